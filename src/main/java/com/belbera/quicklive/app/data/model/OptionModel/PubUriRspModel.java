/*
 * Serializable response that carries a success flag and the RTMP URI for pushing a stream.
 */
package com.belbera.quicklive.app.data.model.OptionModel;

import java.io.Serializable;

/**
 * 推流地址的返回数据
 */
public class PubUriRspModel implements Serializable {
    private boolean succeed;
    private String rtmpURI;

    public boolean isSucceed() {
        return succeed;
    }

    public String getRtmpURI() {
        return rtmpURI;
    }
}
