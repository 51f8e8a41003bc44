/*
 * Groups rapid clicks into single, double or multiple clicks. The first click on an id posts a 200
 * ms runnable on a Handler, and later clicks inside that window only raise the count. When the
 * runnable fires, it reports the count to the listener and resets.
 */
package com.fentatia.weekend.listeners;

import android.os.Handler;
import android.view.View;

public class OnClickDetector {

    private final int DELAY_TIME = 200;
    /**
     * new Handler() binds to the creating thread's Looper, so the detector must be built on a
     * thread that has one.
     */
    private Handler mHandler = new Handler();
    private int _count = 0;
    private int currId = -2;
    private ClickRunnable runnable;
    private OnMuleClickInterface mListener;

    public OnClickDetector(OnMuleClickInterface listener) {
        this.mListener = listener;
    }

    public void onClickEvent(View view) {
        onClickEvent(view, 0);
    }

    public void onClickEvent(View view, int id) {
        // A click on a different id restarts counting, and the pending runnable for the old view
        // is removed, so the old view's clicks are never reported.
        if (id != currId)
            _count = 0;
        currId = id;
        _count++;
        if (_count == 1) {
            if (runnable != null) {
                mHandler.removeCallbacks(runnable);
                runnable = null;
            }
            runnable = new ClickRunnable(view);
            // The window counts from the first click: clicks at 0, 80 and 150 ms give
            // onMuleClick(view, 3) at 200 ms.
            mHandler.postDelayed(runnable, DELAY_TIME);
        }
    }

    private class ClickRunnable implements Runnable {
        private View view;

        public ClickRunnable(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            if (_count == 1) {
                if (mListener != null)
                    mListener.onSingleClick(view);
            } else if (_count == 2) {
                if (mListener != null)
                    mListener.onDoubleClick(view);
            } else if (_count > 2) {
                if (mListener != null)
                    mListener.onMuleClick(view, _count);
            }
            _count = 0;
            currId = -100;
        }
    }
}
