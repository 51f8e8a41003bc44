/*
 * Tests how AbsFeatureFrameLayout runs the features added to it. Recorder features log every add
 * hook and touch hook into one shared list, and the asserts compare the list's order. One test
 * shows that all before hooks run in adding order ahead of all after hooks, with the after flags
 * deciding whether the event is consumed. The other shows that a before hook returning false ends
 * dispatch at once, while the host still reports the event consumed.
 */
package com.gallanor.sdk.absviews;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.gallanor.sdk.afix.FixedFrameLayout;
import com.gallanor.sdk.feature.abs.AbsFeature;
import com.gallanor.sdk.feature.abs.AbsViewFeature;
import com.gallanor.sdk.feature.callback.AddFeatureCallBack;
import com.gallanor.sdk.feature.callback.DispatchTouchEventCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeatureHostTest {
    /**
     * Shared by every Recorder in a test, and empty at each test's start because JUnit makes a new
     * instance per test.
     */
    private final List<String> log = new ArrayList<>();

    /**
     * pass is what the before hook returns and flags what the after hook returns, so each test
     * sets how a feature votes.
     */
    private class Recorder extends AbsViewFeature<FixedFrameLayout> implements DispatchTouchEventCallBack, AddFeatureCallBack {
        final String name;
        final boolean pass;
        final int flags;

        Recorder(String name, boolean pass, int flags) {
            super(RuntimeEnvironment.getApplication());
            this.name = name;
            this.pass = pass;
            this.flags = flags;
        }

        @Override public void constructor(Context context, AttributeSet attrs, int defStyle) { }
        /**
         * Logs whether a host is set; the asserts expect none before adding and one after.
         */
        @Override public void beforeAddFeature(AbsFeature feature) { log.add(name + ".beforeAdd:" + (getHost() != null)); }
        @Override public void afterAddFeature(AbsFeature feature) { log.add(name + ".afterAdd:" + (getHost() != null)); }
        @Override public boolean beforeDispatchTouchEvent(MotionEvent event) { log.add(name + ".before"); return pass; }
        @Override public int afterDispatchTouchEvent(MotionEvent event) { log.add(name + ".after"); return flags; }
    }

    private static MotionEvent down() {
        // A fresh down event at (5, 5) with no meta state for each dispatch.
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0);
    }

    @Test
    public void featuresSeeEventsInOrderAndFlagsDecide() {
        AbsFeatureFrameLayout host = new AbsFeatureFrameLayout(RuntimeEnvironment.getApplication());
        Recorder a = new Recorder("a", true, AbsFeature.RT_FULL);
        host.addFeature(a);
        host.addFeature(new Recorder("b", true, AbsFeature.RT_TRUE));
        host.addFeature(a); // a duplicate is ignored
        // a plain frame layout does not consume a down; b's RT_TRUE makes the host take it
        assertTrue(host.dispatchTouchEvent(down()));
        // Before hooks run in adding order, then after hooks; the duplicate add logs nothing.
        assertEquals("[a.beforeAdd:false, a.afterAdd:true, b.beforeAdd:false, b.afterAdd:true, a.before, b.before, a.after, b.after]", log.toString());
        host.removeFeature(a);
        // Removing a feature detaches it from the host.
        assertNull(a.getHost());
    }

    @Test
    public void vetoStopsLaterFeaturesAndConsumes() {
        AbsFeatureFrameLayout host = new AbsFeatureFrameLayout(RuntimeEnvironment.getApplication());
        host.addFeature(new Recorder("a", false, AbsFeature.RT_FALSE));
        host.addFeature(new Recorder("b", true, AbsFeature.RT_FALSE));
        // Drops the add hooks' entries so that only dispatch is compared.
        log.clear();
        assertTrue(host.dispatchTouchEvent(down()));
        // a's false before hook skips b and every after hook, yet the host reports the event
        // consumed.
        assertEquals("[a.before]", log.toString());
    }
}
