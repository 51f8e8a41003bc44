/*
 * Passes each touch event to an optional listener before the frame's own handling, so a drag
 * gesture can claim events while taps still click.
 */
package com.fentatia.weekend.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A layout whose touches go first to an OnTouchEventListener (the home panel's drag gesture).
 * Events the listener returns false for are taken by the gesture, so they neither press nor click
 * this view; the others (a tap) get the normal handling, so click listeners still work.
 */
public class MBView extends FrameLayout {

    public interface OnTouchEventListener {
        boolean onTouchEvent(MotionEvent event);
    }

    private OnTouchEventListener onTouchEventListener;

    public MBView(Context context) {
        super(context);
    }

    public MBView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchEventListener(OnTouchEventListener listener) {
        this.onTouchEventListener = listener;
    }

    public OnTouchEventListener getOnTouchEventListener() {
        return onTouchEventListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (onTouchEventListener != null && !onTouchEventListener.onTouchEvent(event)) {
            // the gesture took the event: drop the pressed state so no click follows
            MotionEvent cancel = MotionEvent.obtain(event);
            // The copy comes from the event pool and is recycled right after use, and the original
            // event is left unchanged.
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            // Returning true keeps the later events of the gesture coming to this view.
            return true;
        }
        // With a listener set, this returns true even when the frame is not clickable, because a
        // view that refuses ACTION_DOWN gets no MOVE or UP events, and the listener would then see
        // only the start of a drag.
        return super.onTouchEvent(event) || onTouchEventListener != null;
    }
}
