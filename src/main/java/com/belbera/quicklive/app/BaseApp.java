/*
 * Application that publishes itself through a static getter and loads the saved Account as soon as
 * the process creates it.
 */
package com.belbera.quicklive.app;

import com.belbera.android_unicom.AppContext;
import com.belbera.quicklive.app.data.Account;

/**
 * 应用入口，与2.4.2版的AppContext是同一个Application
 */
public class BaseApp extends AppContext {
    private static BaseApp instance;

    /**
     * Returns null until onCreate has run, so callers earlier in startup get nothing.
     */
    public static BaseApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Account.load(this);
    }
}
