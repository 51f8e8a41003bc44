/*
 * Runs the auto-play feature on a three-page view pager of blank views. The test advances the main
 * looper's fake clock with idleFor and reads the current page after each wait. It expects a step
 * after five seconds and no step while a finger is down. After release, stepping resumes and wraps
 * from the last page to the first, and after stopPlay there are no further steps.
 */
package com.gallanor.sdk.feature.viewpager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.gallanor.sdk.absviews.FeatureViewPager;
import com.gallanor.sdk.feature.viewpager.features.PageAutoPlayFeature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PageAutoPlayFeatureTest {
    @Test
    public void movesOnByItselfAndWaitsWhileTouched() {
        Application app = RuntimeEnvironment.getApplication();
        FeatureViewPager pager = new FeatureViewPager(app);
        pager.setAdapter(new PagerAdapter() {
            public int getCount() { return 3; }
            // Each page view is its own key object, which lets destroyItem remove exactly the view
            // that instantiateItem added.
            public boolean isViewFromObject(View view, Object object) { return view == object; }
            public Object instantiateItem(ViewGroup container, int position) {
                View view = new View(container.getContext());
                container.addView(view);
                return view;
            }
            public void destroyItem(ViewGroup container, int position, Object object) { container.removeView((View) object); }
        });
        PageAutoPlayFeature feature = new PageAutoPlayFeature(app);
        pager.addFeature(feature);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, pager.getCurrentItem());

        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(feature.isOnTouching());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(1, pager.getCurrentItem());

        pager.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        // After the up event, stepping resumes and moves from page 1 to page 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(2, pager.getCurrentItem());
        // Four more seconds bring the next step, which wraps from page 2, the last page, back to
        // page 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(0, pager.getCurrentItem());
        feature.stopPlay();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(0, pager.getCurrentItem());
    }
}
