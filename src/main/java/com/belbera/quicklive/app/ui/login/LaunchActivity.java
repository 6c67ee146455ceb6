/*
 * Shows a splash screen that fades the app image in over 2.5 seconds and logs whether an account
 * is already logged in. When the fade ends it opens WebViewActivity and closes itself. It also
 * handles permission results by logging whether every requested permission was granted.
 */
package com.belbera.quicklive.app.ui.login;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.belbera.quicklive.app.R;
import com.belbera.quicklive.app.data.Account;
import com.belbera.quicklive.app.ui.gallery.WebViewActivity;

public class LaunchActivity extends AppCompatActivity {

    private static final String TAG="LaunchActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.activity_launch);
        }catch (Exception e){
            e.printStackTrace();
        }

        ImageView imageView=findViewById(R.id.appImageView);
        // Animates alpha from 0 (invisible) to 1 (opaque) over 2500 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(imageView, "alpha", 0, 1);
        animator.setDuration(2500);
        animator.start();
        if(Account.isLogin()){
            Log.e(TAG,"用户已经登录："+ Account.getPhone());
        }else{
            Log.e(TAG,"用户未登录!");
        }
        // The listener is attached after start(), which still works because the animation ends on
        // a later frame, well after this method returns.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                startActivity(new Intent(LaunchActivity.this, WebViewActivity.class));
                // finish() removes the splash from the back stack, so back navigation from the
                // next screen does not return here.
                finish();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts true and flips on the first denied result, so an empty result array counts as
        // granted.
        boolean granted = true;
        for (final int grantResult : grantResults) {
            if(grantResult != PackageManager.PERMISSION_GRANTED){
                granted=false;
                break;
            }
        }

        if(granted){
            Log.d(TAG,"已经允许操作："+Account.getPhoneNumber(this));
        }else{
            Log.e(TAG,"权限申请被拒绝！");
        }
    }

}
