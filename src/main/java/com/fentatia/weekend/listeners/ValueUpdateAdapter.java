/*
 * Abstract animator update listener that stores a public int given at construction and leaves
 * onAnimationUpdate to subclasses.
 */
package com.fentatia.weekend.listeners;

import com.nineoldandroids.animation.ValueAnimator;

public abstract class ValueUpdateAdapter implements ValueAnimator.AnimatorUpdateListener {

    public int lock;

    public ValueUpdateAdapter(int lock) {
        this.lock = lock;
    }

}
