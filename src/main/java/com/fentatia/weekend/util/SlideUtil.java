/*
 * Runs a 300 ms vertical translate animation on a view. A shared static flag tracks whether one is
 * running.
 */
package com.fentatia.weekend.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Vertical slide of a view (e.g. the order button coming up from below).
 */
public class SlideUtil {
    /**
     * False while a slide runs.
     */
    public static boolean isBtnAnimFinish = true;

    public static void slideview(View view, float fromY, float toY) {
        // fromY and toY are absolute pixel offsets from the view's own position.
        TranslateAnimation animation = new TranslateAnimation(0, 0, fromY, toY);
        animation.setDuration(300);
        // Keeps the view drawn at toY after the end. The view's layout position, and so its touch
        // area, stays where it was.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The flag is one static for all views, so a slide on any view clears it.
                isBtnAnimFinish = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isBtnAnimFinish = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }
}
