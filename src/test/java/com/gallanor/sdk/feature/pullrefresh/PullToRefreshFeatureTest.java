/*
 * Robolectric tests for the pull-to-refresh feature on a 50-row list. setUp logs three controller
 * callbacks by name: a full reload, a load of more rows and a spring-back. Each test drives the
 * list with synthetic touches, or selects a row and lays out again, and then compares the log.
 */
package com.gallanor.sdk.feature.pullrefresh;

import static org.junit.Assert.*;

import android.app.Application;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gallanor.sdk.absviews.FeatureListView;
import com.gallanor.sdk.afix.FixedListView;
import com.gallanor.sdk.feature.pullrefresh.callback.ControllerCallBack;
import com.gallanor.sdk.feature.pullrefresh.features.common.PullToRefreshFeature;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullToRefreshFeatureTest {
    /**
     * JUnit makes a new instance per test, so each test starts with an empty log; entries keep the
     * order in which the callbacks fire.
     */
    private final List<String> log = new ArrayList<>();
    private FeatureListView list;
    private PullToRefreshFeature<FixedListView> feature;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        list = new FeatureListView(app);
        feature = new PullToRefreshFeature<>(app);
        feature.getRefreshController().setControllerCallBack(new ControllerCallBack() {
            public void onStopScroll() { }
            public void onResetLayout() { }
            public void onUpRefresh() { log.add("loadAll"); }
            public void onDownRefresh() { log.add("loadMore"); }
            public void onUpBack() { log.add("upBack"); }
            public void onDownBack() { }
            public void onUpMove(View headView, int hiddenPart, float percent) { }
            public void onDownMove(View footView, int hiddenPart, float percent) { }
            public void onPull(View pullView, int movePart) { }
        });
        list.addFeature(feature);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 50; i++) rows.add("row " + i);
        list.setAdapter(new ArrayAdapter<String>(app, android.R.layout.simple_list_item_1, rows) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // At 50 px or more per row, the 50 rows are far taller than the 800 px list, so
                // there is an end to scroll to.
                view.setMinimumHeight(50);
                return view;
            }
        });
        layout();
    }

    private void layout() {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    /**
     * Presses at y 100, moves to 130, then moves to toY and lifts there; the tests count finger
     * travel from 130.
     */
    private void pull(float toY) {
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 130, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 100, toY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void pullPastThresholdAtTopLoadsAll() {
        // the threshold is 64 px at mdpi and the pull follows the finger at half speed
        pull(130 + 2 * 70);
        // 140 px of travel past y 130 gives a 70 px pull, beyond the 64 px threshold, so only the
        // reload is logged.
        assertEquals("[loadAll]", log.toString());
        assertEquals(0, feature.getRefreshController().getHeadView().getLayoutParams().height);
    }

    @Test
    public void pullShortOfThresholdSpringsBack() {
        // 80 px of travel gives a 40 px pull, short of 64, so the release logs a spring-back and
        // no reload.
        pull(130 + 2 * 40);
        assertEquals("[upBack]", log.toString());
    }

    @Test
    public void endOfListLoadsMoreOnceUntilLockIsLost() {
        assertTrue(log.isEmpty());
        // Selecting the last row and laying out brings the end into view, which logs one load of
        // more rows.
        list.setSelection(list.getCount() - 1);
        layout();
        assertEquals("[loadMore]", log.toString());
        // Leaving the end and coming back while the lock is held logs nothing new.
        list.setSelection(list.getCount() - 2);
        layout();
        assertEquals(1, log.size());
        // Once the lock is released, the next arrival at the last row logs a second load.
        feature.getRefreshController().loseDownRefreshLock();
        list.setSelection(list.getCount() - 1);
        layout();
        assertEquals("[loadMore, loadMore]", log.toString());
    }

    @Test
    public void loadMoreStaysLockedWhileAFullReloadIsInFlight() {
        pull(130 + 2 * 70);
        // The end is reached while the reload from the pull is pending, and no load of more rows
        // is logged.
        list.setSelection(list.getCount() - 1);
        layout();
        assertEquals("[loadAll]", log.toString());
        // Releasing the lock and taking it again at once leaves it held, so the later arrival at
        // the end still logs nothing.
        feature.getRefreshController().loseDownRefreshLock();
        feature.getRefreshController().holdDownRefreshLock();
        list.setSelection(list.getCount() - 2);
        layout();
        list.setSelection(list.getCount() - 1);
        layout();
        assertEquals("[loadAll]", log.toString());
    }

    @Test
    public void footerModeSwitchesSpinnerAndText() {
        // The casts assume that the foot view's second child holds the spinner first and the text
        // second.
        ViewGroup footer = (ViewGroup) ((ViewGroup) feature.getRefreshController().getFootView()).getChildAt(1);
        ProgressBar spinner = (ProgressBar) footer.getChildAt(0);
        feature.setDownLoadingVisible(true);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        feature.setFooterMode(PullToRefreshFeature.FooterMode.SHOW_NO_MORE);
        feature.setFooterText("no more");
        // In SHOW_NO_MORE mode the same call hides the spinner with GONE and keeps the text set
        // just before it.
        feature.setDownLoadingVisible(true);
        assertEquals(View.GONE, spinner.getVisibility());
        assertEquals("no more", ((TextView) footer.getChildAt(1)).getText().toString());
        // at the end of the list nothing loads by itself any more
        list.setSelection(list.getCount() - 1);
        layout();
        assertTrue(log.isEmpty());
    }
}
