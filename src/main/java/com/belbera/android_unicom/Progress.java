/*
 * Keeps one shared progress dialog in static state and closes it after a timeout. Showing it with
 * a different Context dismisses and rebuilds the dialog, while the same Context reuses it with new
 * title and message. Each show restarts one pending timeout message on the static handler; unless
 * hideProgressDialog removes it first, it shows a toast using the last Context passed in and hides
 * the dialog.
 */
package com.belbera.android_unicom;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

/**
 * desc :在APP全局框显示自动隐藏ProgressDialog提示的类。
 * 超时自动关闭
 */
public class Progress {
    private  static ProgressDialog progressDialog = null;
    private static final String TAG = "ProgressDialog";
    /**
     * Last Context passed to showProgressDialog; the timeout toast is built with it.
     */
    private static Context parent=null;
    public static final int TIME_OUT_MSG=500;

    public static void showProgressDialog(Context c, String title, String msg) {
        showProgressDialog(c, title, msg, 6000);
    }

    /**
     *
     * @param c          控件显示的哪一个窗口下面
     * @param title    进度框的标题
     * @param msg       进度框的提示字符串
     * @param timeOut   请输入超时自动隐藏的毫秒数，1000毫秒=1秒,默认6000毫秒
     */
    public static void showProgressDialog(final Context c, String title, String msg, long timeOut) {
        parent=c ;
        // The dialog belongs to the Context it was created with, so a different one forces a new
        // dialog.
        if (progressDialog != null && !c.equals(progressDialog.getContext())) {
            Log.e(TAG, "换了Context!重新初始化！");
            progressDialog.dismiss();
            progressDialog = null;
        }

        if (progressDialog == null) {
            try {
                Log.w(TAG, "准备初始化progressDialog:title=" + title + ",message=" + msg);
                // Indeterminate and not cancelable, so only hideProgressDialog or the timeout
                // closes it.
                progressDialog = ProgressDialog.show(c, title, msg, true,false);
            } catch (Exception e) {
                Log.e(TAG, "准备初始化progressDialog时失败了！title=" + title + ",message=" + msg
                        + ",error=" + e.getLocalizedMessage());
                e.printStackTrace();
                return;
            }
        } else if (progressDialog.isShowing()) {
            Log.w(TAG, "准备直接显示progressDialog:title=" + title + ",message=" + msg);
        }

        progressDialog.setTitle(title);
        progressDialog.setMessage(msg);
        progressDialog.show();


        // Removing first keeps only the latest timeout: shows at 0 and 4000 ms with the default
        // 6000 time out at 10000, not 6000.
        handler.removeMessages(TIME_OUT_MSG);
        handler.sendEmptyMessageDelayed(TIME_OUT_MSG, timeOut);
    }

    /**
     * 关闭progressDialog
     */
    public static void hideProgressDialog() {
        // Works when no dialog was ever created and still cancels any pending timeout.
        if (progressDialog != null && progressDialog.isShowing()) {
            Log.w(TAG, "准备隐藏progressDialog");
            progressDialog.dismiss();
        }
        handler.removeMessages(TIME_OUT_MSG);
    }

    /**
     * 处理ProgressDialog显示的Handler，主要处理超时的逻辑
     */
    public static final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case TIME_OUT_MSG:
                    Toast.makeText(parent,"超时错误，请过一段时间重试！或者，修改服务器设置后再试！",Toast.LENGTH_LONG).show();
                    Log.e(TAG, "超时错误！关闭这个进度框！");
                    hideProgressDialog();
                    break;
            }
        }

    };
}
