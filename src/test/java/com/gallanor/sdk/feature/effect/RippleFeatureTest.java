/*
 * Checks that a tap on a feature host plays the ripple only while the ripple is enabled. The same
 * feature is tapped twice, first disabled and then enabled, and each finished ripple is counted
 * through the completion listener. Before each check the main looper is idled so that work it has
 * queued can run.
 */
package com.gallanor.sdk.feature.effect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.MotionEvent;

import com.gallanor.sdk.absviews.AbsFeatureFrameLayout;
import com.gallanor.sdk.afix.FixedFrameLayout;
import com.gallanor.sdk.feature.effect.features.RippleFeature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RippleFeatureTest {
    @Test
    public void aTapRipplesOnlyWhileTheRippleIsEnabled() {
        AbsFeatureFrameLayout host = new AbsFeatureFrameLayout(RuntimeEnvironment.getApplication());
        // Gives the host a 200 by 100 size, so the tap at (50, 50) falls within its bounds.
        host.layout(0, 0, 200, 100);
        RippleFeature<FixedFrameLayout> ripple = new RippleFeature<>(RuntimeEnvironment.getApplication());
        host.addFeature(ripple);
        // A one-element array lets the lambda raise a count that the loop body can still read.
        int[] ripples = {0};
        ripple.setRippleAnimationCompleteListener(() -> ripples[0]++);
        for (boolean enabled : new boolean[]{false, true}) {
            ripple.setRippleEnable(enabled);
            host.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
            host.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 50, 50, 0));
            // Robolectric's paused main looper runs nothing until it is idled; three seconds of
            // simulated time let the queued ripple work run and reach the listener.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            // The count carries over between passes: 0 after the disabled tap, then 1 after the
            // enabled one.
            assertEquals(enabled ? 1 : 0, ripples[0]);
        }
    }
}
