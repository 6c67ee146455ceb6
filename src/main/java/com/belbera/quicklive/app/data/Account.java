/*
 * Keeps the signed-in user's name, phone, token, portrait, id and server address in static fields,
 * persisted to a private SharedPreferences file named after the class. load must run before the
 * getters return stored values; login and clear change the fields and write them straight back
 * through save. A user counts as logged in while the token is non-empty. getPhoneNumber separately
 * reads phone-state identifiers once READ_PHONE_STATE is granted.
 */
package com.belbera.quicklive.app.data;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.belbera.quicklive.app.BaseApp;
import com.belbera.quicklive.app.data.model.LoginModel;

public class Account {
    private static final String TAG="AccountUtils";
    private static final String KEY_NAME="KEY_NAME";
    private static final String KEY_PORTRAIT="KEY_PORTRAIT";
    private static final String KEY_PHONE = "KEY_PHONE";
    private static final String KEY_TOKEN="KEY_TOKEN";
    private static final String KEY_USER_ID="KEY_USER_ID";
    private static final String KEY_SERVER_ADDR = "KEY_SERVER_ADDR";

    /**
     * Shared by the whole process and null until load or login sets them.
     */
    private static String name;
    private static String portrait;
    private static String token;
    private static int userId;
    private static String phone;
    private static String serverAddr;

    public static String getToken() {
        return token;
    }

    public static String getPortrait() {
        return portrait;
    }

    public static String getName() {
        return name;
    }

    public static String getPhone() {
        return phone;
    }

    /**
     * Both null and "" count as logged out, so after clear this returns false.
     */
    public static boolean isLogin(){
        return !TextUtils.isEmpty(token);
    }

    public static String getServerAddr() {
        return serverAddr;
    }

    public static void setServerAddr(String serverAddr) {
        Account.serverAddr = serverAddr;
    }

    /**
     * Returns a DeviceInfo whose fields are all null when the permission is missing or the system
     * refuses access; the permission result arrives later in the activity's callback, so callers
     * must call again after it is granted.
     */
    public static DeviceInfo getPhoneNumber(Activity activity){
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            Log.w(TAG,"需要申请权限读取设备信息！");

            String[] strs={Manifest.permission.READ_PHONE_STATE};

            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_PHONE_STATE)) {
                Toast.makeText(activity,"请开通读取设备码权限，否则无法正常使用本应用！",Toast.LENGTH_SHORT).show();
            }

            // Request code 1 identifies this request in the activity's onRequestPermissionsResult.
            ActivityCompat.requestPermissions(activity,strs,1);

            return new DeviceInfo(null, null,null);
        }

        TelephonyManager telephonyManager = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);

        try {
            // Only logged; the returned DeviceInfo holds just the line number, device id and SIM
            // serial.
            String report = "\nDeviceSoftwareVersion = " + telephonyManager.getDeviceSoftwareVersion() +
                    "\nNetworkCountryIso = " + telephonyManager.getNetworkCountryIso() +
                    "\nNetworkOperator = " + telephonyManager.getNetworkOperator() +
                    "\nNetworkOperatorName = " + telephonyManager.getNetworkOperatorName() +
                    "\nNetworkType = " + telephonyManager.getNetworkType() +
                    "\nPhoneType = " + telephonyManager.getPhoneType() +
                    "\nSimCountryIso = " + telephonyManager.getSimCountryIso() +
                    "\nSimOperator = " + telephonyManager.getSimOperator() +
                    "\nSimOperatorName = " + telephonyManager.getSimOperatorName() +
                    "\nSimState = " + telephonyManager.getSimState() +
                    "\nVoiceMailNumber = " + telephonyManager.getVoiceMailNumber();
            Log.d(TAG,"有权读取设备信息：" + report);

            // Constructor order is phone number, IMEI, then SIM serial.
            return new DeviceInfo(telephonyManager.getLine1Number(), telephonyManager.getDeviceId(), telephonyManager.getSimSerialNumber());
        } catch (SecurityException e) {
            Log.w(TAG,"系统不允许读取设备信息：" + e.getLocalizedMessage());
            return new DeviceInfo(null, null,null);
        }
    }
    public static void load(Context context){
        SharedPreferences preferences = context.getSharedPreferences(Account.class.getName(),Context.MODE_PRIVATE);
        userId=preferences.getInt(KEY_USER_ID,0);
        token=preferences.getString(KEY_TOKEN,"");
        name=preferences.getString(KEY_NAME,"");
        portrait=preferences.getString(KEY_PORTRAIT,"");
        // If the key is missing, phone keeps whatever value it already held.
        phone=preferences.getString(KEY_PHONE,phone);
        // Without a stored address a built-in default is used, so serverAddr is never null after
        // load.
        serverAddr=preferences.getString(KEY_SERVER_ADDR,"https://m.streamhub.example/");
    }

    /**
     * apply writes in the background; the static fields already hold the new values, so readers
     * see them at once.
     */
    public static void save(Context context){
        SharedPreferences preferences = context.getSharedPreferences(Account.class.getName(),Context.MODE_PRIVATE);
        preferences.edit().putString(KEY_NAME,name)
                .putString(KEY_PORTRAIT,portrait)
                .putString(KEY_TOKEN,token)
                .putInt(KEY_USER_ID,userId)
                .putString(KEY_PHONE, phone)
                .putString(KEY_SERVER_ADDR, serverAddr)
                .apply();
    }

    public static void login(LoginModel loginModel){
            name=loginModel.getName();
            phone=loginModel.getPhone();
            token=loginModel.getToken();
            portrait=loginModel.getPortrait();
            userId=loginModel.getUserId();
            save(BaseApp.getInstance());
    }

    public static void clear(){
        name=null;
        token=null;
        phone=null;
        portrait=null;
        userId=0;
        // serverAddr is not reset. Null strings are removed from the preferences on save, so a
        // later load reads them back as empty strings and userId as 0.
        save(BaseApp.getInstance());
    }

    /**
     * Holds the identifiers returned by getPhoneNumber; any of them may be null.
     */
    public static class DeviceInfo{
        private String phoneNumber;
        private String simSn;
        private String IMEI;

        public DeviceInfo(String phoneNumber, String IMEI, String simSn) {
            this.phoneNumber = phoneNumber;
            this.IMEI = IMEI;
            this.simSn = simSn;
        }

        public String getSimSn() {
            return simSn;
        }

        public void setSimSn(String simSn) {
            this.simSn = simSn;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public String getIMEI() {
            return IMEI;
        }

        public void setIMEI(String IMEI) {
            this.IMEI = IMEI;
        }
    }
}
