/*
 * Application subclass that keeps the server base URL and other string settings in the private
 * "data" preferences, using a built-in default URL when none is stored, and classifies devices as
 * tablet-sized by screen layout.
 */
package com.belbera.android_unicom;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

public class AppContext extends Application {
    public  AppContext(){
     super();
    }
    public static boolean isPad(Context con)
    {
        // Only the size bits of screenLayout are compared, so large and extra-large screens both
        // count as tablets.
        return((con.getResources().getConfiguration().screenLayout&Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE);
    }
    public String getServerUrl(){
        SharedPreferences _storage=getSharedPreferences("data", MODE_PRIVATE);
        String serverUrl =_storage.getString("serverUrl","");
        if ("".equals(serverUrl)){
            serverUrl = "https://m.portal.example/";
        }
        return serverUrl;
    }
    public void setSystemCfg(String key,String value){
        SharedPreferences _storage=getSharedPreferences("data", MODE_PRIVATE);
        SharedPreferences.Editor _editor=_storage.edit();
        _editor.putString(key,value);
        _editor.commit();
    }
}
