/*
 * Fades a view in from fully transparent to opaque, using a new AlphaAnimation on each call and a
 * 600 ms default duration.
 */
package com.fentatia.weekend.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class AnimUtils {
    /**
     * 列表加载动画(600毫秒)
     *
     * @param view
     */
    public static void loadAnim(View view) {
        Animation animator = new AlphaAnimation(0.0f, 1.0f);
        animator.setDuration(600);
        view.startAnimation(animator);
    }
    /**
     * 列表加载动画(可设置动画时长)
     *
     * @param view
     * @param dur 动画时长(毫秒)
     */
    public static void loadAnim(View view,int dur) {
        Animation animator = new AlphaAnimation(0.0f, 1.0f);
        // dur is in milliseconds; passing 600 matches the one-argument form.
        animator.setDuration(dur);
        view.startAnimation(animator);
    }
}
