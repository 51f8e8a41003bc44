/*
 * Checks that a move delivered while the gesture listener's intercept() returns true leaves no
 * trace in a later move's delta. A down at y 0 is followed by moves to y 10, 60 and 70, and
 * interception is on only for the move to 60. The listener records each dy passed to onTouch, so
 * the expected list shows both that the intercepted move is not reported and that its 50 pixels
 * are not added to the next one.
 */
package com.gallanor.sdk.feature.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.MotionEvent;

import com.gallanor.sdk.absviews.AbsFeatureFrameLayout;
import com.gallanor.sdk.afix.FixedFrameLayout;
import com.gallanor.sdk.feature.view.callback.OnTouchGestureListener;
import com.gallanor.sdk.feature.view.features.TouchGestureFeature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TouchGestureFeatureTest {
    @Test
    public void movesMadeWhileInterceptedAreNotPassedOnAfterwards() {
        AbsFeatureFrameLayout host = new AbsFeatureFrameLayout(RuntimeEnvironment.getApplication());
        TouchGestureFeature<FixedFrameLayout> gesture = new TouchGestureFeature<>(RuntimeEnvironment.getApplication());
        // Held in an array so the anonymous listener can read a flag that the test flips between
        // events.
        boolean[] intercept = {false};
        List<Float> moves = new ArrayList<>();
        gesture.setOnTouchGestureListener(new OnTouchGestureListener() {
            @Override public boolean intercept() { return intercept[0]; }
            @Override public boolean onDown(float x, float y, long time) { return true; }
            // Only dy is recorded, because every event keeps x at 5.
            @Override public boolean onTouch(float dx, float dy, long dTime) { moves.add(dy); return true; }
            @Override public boolean onUp(float x, float y, long time) { return true; }
            @Override public void onCancel(float x, float y, long time) { }
        });
        host.addFeature(gesture);
        host.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 0, 0));
        host.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 5, 10, 0));
        // Interception covers just the move to y 60 and is switched off again before the next
        // move.
        intercept[0] = true;
        host.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 5, 60, 0));
        intercept[0] = false;
        host.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_MOVE, 5, 70, 0));
        // The first move gives 10 - 0 = 10. The intercepted move adds nothing. The last move gives
        // 70 - 60 = 10, not 70 - 10 = 60, so the reference point moved to 60 while that move was
        // intercepted.
        assertEquals(Arrays.asList(10f, 10f), moves);
    }
}
