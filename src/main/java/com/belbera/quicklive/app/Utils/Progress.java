/*
 * Shows and hides one modal, non-cancelable, indeterminate ProgressDialog held in a static field,
 * reusing it while calls come from the same context and building a new one when the context
 * changes.
 */
package com.belbera.quicklive.app.Utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

public class Progress {
    private static final String TAG = "ProgressDialog";

    private static ProgressDialog progressDialog;

    public static void showProgressDialog(Context context, String title, String message) {
        // The dialog's context wraps the context it was built from, so comparing base contexts
        // detects a call from a different context.
        if (progressDialog == null || ((ContextWrapper) progressDialog.getContext()).getBaseContext() != context) {
            try {
                Log.w(TAG, "准备初始化progressDialog:title=" + title + ",message=" + message);

                progressDialog = ProgressDialog.show(context, title, message, true, false);
            } catch (Exception e) {
                Log.e(TAG, "准备初始化progressDialog时失败了！title=" + title + ",message=" + message
                        + ",error=" + e.getLocalizedMessage());

                e.printStackTrace();
                // If creation fails nothing is shown, and the previous dialog, if any, stays in
                // the field.
                return;
            }
        } else {
            if (progressDialog.isShowing()) {
                Log.w(TAG, "准备直接显示progressDialog:title=" + title + ",message=" + message);
            }
        }

        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public static void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            Log.w(TAG, "准备隐藏progressDialog");

            // dismiss keeps the object, so the next show from the same context reuses it.
            progressDialog.dismiss();
        }
    }
}
