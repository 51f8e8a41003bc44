/*
 * Turns raw touch events into click callbacks. A press and release count as a click when three
 * things hold: the finger moved less than 40 by MathUtil.sqrtTri of the x and y offsets, the press
 * lasted under 200 ms, and more than 500 ms have passed since the last click. Every event is
 * consumed.
 */
package com.fentatia.weekend.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.fentatia.weekend.util.MathUtil;

public abstract class OnTouchClickListener implements View.OnTouchListener{

    private float downX;
    private float downY;
    private long downTime;
    private long clickTime;  //点击的时间，防止多次点击

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                if (MathUtil.sqrtTri(downX - event.getX(), downY - event.getY()) < 40) {
                    // clickTime starts at 0, so the first quick tap always passes the 500 ms gap.
                    if (System.currentTimeMillis() - downTime < 200 && System.currentTimeMillis() - clickTime > 500) {
                        clickTime =   System.currentTimeMillis();
                        onClick(v);
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    public abstract void onClick(View v);
}
