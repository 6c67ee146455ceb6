/*
 * Logs a user in either with a typed phone and password or automatically with identifiers read
 * from the device. Both paths show a progress dialog and pass this activity to ApiHelper.login as
 * the callback, and dataSucceed or dataFailed then hides the dialog. On success the returned model
 * is stored through Account.login, the gallery opens and this screen closes. On a refused login
 * the server message, or a default text, is shown as a toast and as a dialog.
 */
package com.belbera.quicklive.app.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.belbera.quicklive.app.R;
import com.belbera.quicklive.app.Utils.Progress;
import com.belbera.quicklive.app.data.Account;
import com.belbera.quicklive.app.data.model.LoginModel;
import com.belbera.quicklive.app.net.ApiHelper;
import com.belbera.quicklive.app.net.DataSourceCallback;
import com.belbera.quicklive.app.ui.gallery.GalleryActivity;
import com.belbera.quicklive.app.ui.setup.SetupActivity;
import com.belbera.util.MD5Utils;

import java.security.NoSuchAlgorithmException;

public class LoginActivity extends AppCompatActivity implements DataSourceCallback<LoginModel> {
    private final String REGEX_MOBILE="[1][3,4,5,7,8][0-9]{9}$"; // 验证手机号

    private static final String TAG="LoginActivity";
    private TextView autoLogin;

    public LoginActivity(){
        super();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        final EditText usernameEditText = findViewById(R.id.username);
        final EditText passwordEditText = findViewById(R.id.password);
        final Button loginButton = findViewById(R.id.login);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String username = usernameEditText.getText().toString();
                String password = passwordEditText.getText().toString();

                doLogin(username, password);
            }
        });

        findViewById(R.id.btn_setup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, SetupActivity.class));
            }
        });

        // The auto-login row appears only when the device reports a phone number; its text is that
        // number followed by the autoLogin string, and tapping it runs autoLogin.
        autoLogin = findViewById(R.id.textViewAutoLogin);
        if(autoLogin != null){
            Account.DeviceInfo info= Account.getPhoneNumber(this);
            if(info.getPhoneNumber()!=null){
                autoLogin.setText(info.getPhoneNumber()+getResources().getString(R.string.autoLogin));
                autoLogin.setVisibility(View.VISIBLE);
                autoLogin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        autoLogin();
                    }
                });
            }else{
                autoLogin.setVisibility(View.GONE);
            }
        }

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void dataSucceed(LoginModel data) {
        // Hidden first so the dialog closes whatever the outcome.
        Progress.hideProgressDialog();
        Log.d(TAG,"登录返回："+data.isSucceed()+",messge="+data.getMessage());
        if(data.isSucceed()){
            // Account state is stored, then the gallery is opened, then this activity finishes, so
            // back does not return to the login form.
            Account.login(data);
            Log.d(TAG,"登陆成功："+data.getName());
            GalleryActivity.show(LoginActivity.this);
            finish();
        }else{
            String tips = data.getMessage();
            // A null or empty server message falls back to a fixed prompt asking the user to check
            // the account and password; the same text feeds both the toast and the dialog.
            if(tips == null || tips.isEmpty()){
                tips = "请核对您的帐号和密码，稍后再尝试登录！";
            }
            Toast.makeText(LoginActivity.this, tips, Toast.LENGTH_SHORT).show();
            new AlertDialog.Builder(LoginActivity.this,R.style.MyDialogStyle).
                    setTitle("登录失败！").
                    setMessage("目前无法登录：\n"+tips).
                    setPositiveButton("确定",null).
                    show();
        }
    }

    @Override
    public void dataFailed(String reason) {
        // Only the dialog is closed; the reason string is not shown to the user.
        Progress.hideProgressDialog();
    }

    public void autoLogin(){
        Account.DeviceInfo info = Account.getPhoneNumber(this);
        String mobilePhone = info.getPhoneNumber();
        // Auto-login needs a non-empty phone number; otherwise the attempt is only logged and no
        // request is made.
        if(mobilePhone == null || mobilePhone.isEmpty()){
            Log.e(TAG,"无法获取手机号码，放弃自动登录！");
        }else {
            String password = null;
            try {
                // The credential is two MD5 strings joined by ';': the first hashes a fixed prefix
                // plus the SIM serial, the second hashes the prefix plus the IMEI, ';' and the MD5
                // of the prefix plus the phone number. If MD5 is unavailable the password stays
                // null and the request is still sent.
                password = MD5Utils.getMD5String("fortune"+info.getSimSn())+";"+
                        MD5Utils.getMD5String("fortune"+info.getIMEI()+";"+MD5Utils.getMD5String("fortune"+mobilePhone));
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            Progress.showProgressDialog(this,"正在登录","请稍后。。。");
            ApiHelper.login(mobilePhone,password,this);
        }
    }

    public void doLogin(String phone,String password){
        // Input is validated before any network call: an empty phone, or a password shorter than 6
        // characters, shows a toast and returns, so "12345" is rejected and "123456" proceeds.
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(LoginActivity.this, "账号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(password) || password.length()<6){
            Toast.makeText(LoginActivity.this, "密码不能小于6位", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // Only the MD5 of the password is sent; if hashing throws, the variable keeps the
            // typed text.
            password=MD5Utils.getMD5String(password);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        Log.d(TAG,"准备登录：phone="+phone);
        Progress.showProgressDialog(this,"正在登录","请稍后.....");

        // The reply arrives in dataSucceed or dataFailed on this activity.
        ApiHelper.login(phone, password, this);
    }
}
