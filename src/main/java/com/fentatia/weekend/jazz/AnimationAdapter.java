/*
 * Lets an animation listener be written with just one callback, such as onAnimationEnd, since the
 * other interface methods already exist and ignore the animation they get.
 */
package com.fentatia.weekend.jazz;

import android.view.animation.Animation;

/**
 * Animation listener whose callbacks do nothing; override only the ones needed.
 */
public abstract class AnimationAdapter implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
