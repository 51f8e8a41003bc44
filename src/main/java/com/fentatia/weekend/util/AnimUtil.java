/*
 * Static helpers that animate a View's opacity, scale and translation. `getAlphaAnimation` builds
 * a fade for the caller to start. `show` and `dismiss` fade a view in or out over a given time and
 * set its visibility. `viewDisplay` runs a 0-to-1 `ValueAnimator` that blends each property from
 * one `ViewStatus` toward another.
 */
package com.fentatia.weekend.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.fentatia.weekend.jazz.AnimationAdapter;
import com.fentatia.weekend.models.ViewStatus;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

public class AnimUtil {

	/**
	 * The returned animation is not started, and with fill-after off the view returns to its own
	 * alpha when it ends.
	 */
	public static AlphaAnimation getAlphaAnimation(float startAlpha,
			float endAlpha, Animation.AnimationListener animationAdapter) {
		AlphaAnimation alphaAnimation = new AlphaAnimation(startAlpha,
				endAlpha);
		alphaAnimation.setDuration(400);
		alphaAnimation.setFillAfter(false);
		alphaAnimation.setAnimationListener(animationAdapter);
		return alphaAnimation;
	}

    public static void show(final View view,long time) {
        if (view != null) {
            AlphaAnimation animation = new AlphaAnimation(0, 1);
            animation.setDuration(time);
            // Visibility is set right after the animation is attached, so the view is visible
            // while it fades from 0 to 1 on its next draw.
            view.setAnimation(animation);
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void dismiss(final View view,long time){
        if (view != null) {
            AlphaAnimation animation = new AlphaAnimation(1, 0);
            animation.setDuration(time);
            // The view goes to GONE only after the fade ends, because hiding it first would cut
            // the fade off.
            animation.setAnimationListener(new AnimationAdapter() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.GONE);
                }
            });
            // startAnimation attaches the animation and invalidates the view, so the fade starts
            // on the next frame.
            view.startAnimation(animation);
        }
    }

    /**
     * A property is written only when its two `ViewStatus` values differ, so unchanged properties
     * keep the view's current value; x and y are applied as translations.
     */
    public static void viewDisplay(final View sourceView,int duration,final ViewStatus fromStatus,final ViewStatus toStatus,
            Animator.AnimatorListener animatorListener){
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0,1);
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // At value 0.25, an alpha going from 1 to 0 is 1*0.75 + 0*0.25 = 0.75.
                float value = (Float) animation.getAnimatedValue();

                if(toStatus.alpha != fromStatus.alpha)
                    ViewHelper.setAlpha(sourceView,fromStatus.alpha*(1-value) + toStatus.alpha*value);
                if(toStatus.scaleX != fromStatus.scaleX)
                    ViewHelper.setScaleX(sourceView,fromStatus.scaleX*(1-value)+toStatus.scaleX*value);
                if(toStatus.scaleY != fromStatus.scaleY)
                    ViewHelper.setScaleY(sourceView,fromStatus.scaleY*(1-value)+toStatus.scaleY*value);

                if(toStatus.x != fromStatus.x)
                    ViewHelper.setTranslationX(sourceView,fromStatus.x*(1-value)+toStatus.x*value);
                if(toStatus.y != fromStatus.y)
                    ViewHelper.setTranslationY(sourceView,fromStatus.y*(1-value)+toStatus.y*value);
            }
        });

        // The listener is optional and lets callers react to the animation's start or end.
        if(animatorListener != null)
            valueAnimator.addListener(animatorListener);

        valueAnimator.start();
    }
}
