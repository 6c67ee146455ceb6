/*
 * Detects two presses on a view less than 700 ms apart and reports them through
 * DoubleClickCallback, counting ACTION_DOWN events in instance fields that carry over from one
 * touch to the next.
 */
package com.belbera.quicklive.app.Utils;

import android.view.MotionEvent;
import android.view.View;

public class DoubleClickListener implements View.OnTouchListener {
    private DoubleClickCallback mCallback;

    private final int skip = 700;// 双击间隔
    private int cnt = 0;
    private long first = 0, second = 0;

    public DoubleClickListener(DoubleClickCallback callback) {
        this.mCallback = callback;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cnt++;
                if (1 == cnt) {
                    first = System.currentTimeMillis();
                    // Returning false lets the view's own touch handling still see a single press.
                    return false;
                } else if (2 == cnt) {
                    second = System.currentTimeMillis();
                    // Example: presses at 0 and 500 ms fire the callback and reset the count;
                    // presses at 0 and 900 ms make the second press the new first, so a third
                    // press at 1300 ms fires.
                    if (second - first < skip) {
                        if (mCallback != null) {
                            mCallback.onDoubleClick();
                        }
                        cnt = 0;
                        first = 0;
                        second = 0;
                        return true;
                    } else {
                        first = second;
                        cnt = 1;
                        return false;
                    }
                }
                break;
        }
        // Moves, ups and other actions are consumed here.
        return true;
    }


    public interface DoubleClickCallback {
        void onDoubleClick();
    }
}
