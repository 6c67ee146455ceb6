/*
 * Serializable login result: a success flag and message, plus the user's name, phone, token,
 * portrait and numeric user id, all exposed read-only through getters.
 */
package com.belbera.quicklive.app.data.model;

import java.io.Serializable;

/**
 * 登录返回的数据
 */
public class LoginModel implements Serializable {
    private boolean succeed;
    private String message;
    private String name;
    private String phone;
    private String token;
    private String portrait;
    private int userId;

    public boolean isSucceed() {
        return succeed;
    }

    public String getMessage() {
        return message;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getToken() {
        return token;
    }

    public String getPortrait() {
        return portrait;
    }

    public int getUserId() {
        return userId;
    }
}
