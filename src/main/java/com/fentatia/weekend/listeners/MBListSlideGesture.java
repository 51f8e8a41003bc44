/*
 * Drags the activity's content view sideways with the finger through ViewScroll and, on release,
 * animates it either to the full screen width or back to 0, based on position and speed. onDown
 * starts again from the current offset. onTouch adds up horizontal movement, clamped at 0, and
 * tracks a speed. onUp and onCancel choose the snap target. The first move that gives a positive
 * offset decides once, through the intercept flag, whether the gesture counts as vertical.
 */
package com.fentatia.weekend.listeners;

import com.fentatia.weekend.activitys.BaseActivity;
import com.fentatia.weekend.manager.ViewScroll;
import com.fentatia.weekend.models.MobEvent;
import com.fentatia.weekend.util.MB;
import com.fentatia.weekend.util.MobTool;
import com.gallanor.sdk.feature.view.callback.OnTouchGestureListener;

public class MBListSlideGesture implements OnTouchGestureListener {
    /**
     * A touch that starts within 20 px of the left edge sets intercept to false in onDown.
     */
    private final int MIN_DX = 20;
    private float sumDx = 0;
    private boolean intercept = true;// 是否拦截呀
    private boolean actHorizontal = false;

    private ViewScroll scroll;
    private BaseActivity context;
    private long lastTime;
    private int SNAP_VELOCITY = 500;
    private double ver = 0.0;
    private int widthPixels;

    public MBListSlideGesture(BaseActivity context) {
        this.context = context;
        widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        scroll = new ViewScroll(context, context.findViewById(android.R.id.content));
    }

    @Override
    public boolean intercept() {
        // This is false from onDown until the first qualifying move, since actHorizontal stays
        // true until then.
        return intercept && !actHorizontal;
    }

    @Override
    public boolean onDown(float downX, float downY, long time) {
        intercept = downX > MIN_DX;// 小于MIN_DX的那个宽度,还是不想拦截呀
        ver = 0.0;
        scroll.stopAnim();
        // Starting from the current offset after stopping the animation lets a drag pick up a
        // moving view where it stopped.
        sumDx = (float) scroll.currX;
        actHorizontal = true;
        lastTime = 0;
        return true;
    }

    public int getCurrX() {
        return scroll.currX;
    }

    @Override
    public boolean onTouch(float dx, float dy, long dTime) {
        // The speed comes from this step's dx and the time since the previous step, and the 0.1
        // keeps the divisor above zero; e.g. dx 12 with dTime 20 past the last gives 1000*12/20.1,
        // about 597, above SNAP_VELOCITY.
        ver = 1000 * dx / (dTime - lastTime + 0.1);
        lastTime = dTime;
        if (Math.abs(dx) < 0.5) {
            // 忽略微小滑动，保持状态不变
            return intercept;
        } else {
            sumDx += dx;
            if (sumDx < 0) {
                sumDx = 0;
            }
            if (intercept && actHorizontal && Math.abs(sumDx) > 0) {
                // 此时若actHorizontal依旧为true的话，需要判断是否需要改成竖直模式了
                MB.print("debug", "look:  " + dy + ":" + sumDx);
                actHorizontal = false;
                // The gesture counts as vertical when |dy| is over 0.4 times the offset; e.g. dy
                // 10 against sumDx 20 gives 10/20.1, about 0.5, so intercept stays true and sumDx
                // is cleared.
                intercept = Math.abs(dy) / (Math.abs(sumDx) + 0.1) > 0.4;
                if (intercept) {
                    // 需要改成竖直模式，当然sumDx也清空了
                    sumDx = 0;
                    return true;
                }
            }
            scroll.setWindowTranslateX(sumDx < 0 ? 0 : (int) sumDx);
        }
        return intercept;
    }

    @Override
    public boolean onUp(float upX, float upY, long time) {
        boolean filter = false;
        // A gesture that leaves intercept true with the content still at 0 is not snapped, and
        // onUp returns true only in this case.
        if (intercept && scroll.currX == 0) {
            // 就是这么忽略了
            filter = true;
        } else {
            MobTool.onEvent(context, MobEvent.TRANS_ANIM);
            int nowX = scroll.currX;
            if (scroll.currX <= widthPixels / 2) {
                // In the left half the view opens to full width if ver is over 500 or over the
                // distance to the midpoint plus 250; e.g. width 1080, nowX 400, ver 450 gives
                // 540-400+250=390, and 450 is greater, so it opens; otherwise it goes back to 0.
                if (ver > SNAP_VELOCITY || ver > widthPixels / 2 - nowX + SNAP_VELOCITY / 2) {
                    scroll.startTranslateXAnim(nowX, widthPixels, Math.abs(ver));
                } else {
                    scroll.startTranslateXAnim(nowX, 0);
                }
            } else {
                // The right half mirrors this: a speed under -500, or under the midpoint distance
                // minus 250 (e.g. nowX 700 gives 540-700-250=-410), returns the view to 0;
                // otherwise it completes to full width.
                if (ver < -SNAP_VELOCITY || ver < widthPixels / 2 - nowX - SNAP_VELOCITY / 2) {
                    scroll.startTranslateXAnim(nowX, 0);
                } else {
                    scroll.startTranslateXAnim(nowX, widthPixels, Math.abs(ver));
                }
            }
        }
        return filter;
    }

    @Override
    public void onCancel(float upX, float upY, long time) {
        // A cancelled gesture snaps as if it had been released.
        onUp(upX, upY, time);
    }

}
