/*
 * Positions are in the host view's coordinates, and times are wall-clock milliseconds as
 * TouchGestureFeature passes them. onCancel returns nothing, so it cannot hold back an event.
 */
package com.gallanor.sdk.feature.view.callback;

/**
 * A gesture on a host view. While intercept() is true the gesture stays out and the host handles
 * the events. onTouch gets the move since the last event and the time since down. A false from
 * onDown, onTouch or onUp means the gesture took the event away from the host.
 */
public interface OnTouchGestureListener {
    /**
     * TouchGestureFeature checks this on moves only, never on down, up or cancel.
     */
    boolean intercept();

    boolean onDown(float x, float y, long time);

    boolean onTouch(float dx, float dy, long dTime);

    boolean onUp(float x, float y, long time);

    void onCancel(float x, float y, long time);
}
