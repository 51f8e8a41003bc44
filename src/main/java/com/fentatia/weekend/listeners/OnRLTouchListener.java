/*
 * Detects quick horizontal swipes from the down and up points. onDown records position and time,
 * and onUp fires onR2L or onL2R; cancel is treated as up. Both swipe hooks default to doing
 * nothing.
 */
package com.fentatia.weekend.listeners;

import com.gallanor.sdk.feature.view.callback.OnTouchGestureListener;

public abstract class OnRLTouchListener implements OnTouchGestureListener {

    float downX;
    float downY;
    long downTime;

    @Override
    public boolean onTouch(float x, float y, long time) {
        return true;
    }

    @Override
    public boolean onUp(float x, float y, long time) {
        float distanceX = x - downX;
        float distanceY = y - downY;
        long timeSub = time - downTime;
        // A swipe must move more than 150 across, more than twice the vertical drift plus one,
        // within 10 to 350 time units. Example: down (400,300) at 1000, up (200,340) at 1200 gives
        // dx -200 against a limit of 82, so onR2L fires.
        if (distanceX < -2 * (Math.abs(distanceY) + 1) &&
                distanceX < -150 && timeSub < 350 && timeSub > 10) {
            onR2L();
        }
        if (distanceX > 2 * (Math.abs(distanceY) + 1) &&
                distanceX > 150 && timeSub < 350 && timeSub > 10) {
            onL2R();
        }
        return true;
    }

    @Override
    public void onCancel(float x, float y, long time) {
        onUp(x, y, time);
    }

    @Override
    public boolean onDown(float x, float y, long time) {
        downX = x;
        downY = y;
        downTime = time;
        return true;
    }

    @Override
    public boolean intercept() {
        return false;
    }

    public void onR2L() {
    }

    public void onL2R() {
    }
}
