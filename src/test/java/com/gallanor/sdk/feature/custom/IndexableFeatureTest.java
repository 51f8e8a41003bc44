/*
 * Robolectric checks for the indexing add-on of the feature list view. A touch on the index bar at
 * one letter's height must bring that letter's first row to the top after a layout pass. The
 * string matcher must ignore case and reject null.
 */
package com.gallanor.sdk.feature.custom;

import static org.junit.Assert.*;

import android.app.Application;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallanor.sdk.absviews.FeatureListView;
import com.gallanor.sdk.feature.custom.features.IndexableFeature;
import com.gallanor.sdk.feature.custom.util.StringMatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IndexableFeatureTest {
    @Test
    public void touchOnIndexBarJumpsToSection() {
        final Application app = RuntimeEnvironment.getApplication();
        FeatureListView list = new FeatureListView(app);
        list.addFeature(new IndexableFeature(app));
        list.setAdapter(new IndexableFeature.IndexerAdapter() {
            // Row i starts with the letter 'A' + i / 3, so rows 0–2 are A, rows 6–8 are C and rows
            // 75–77 are Z.
            public String getIndexText(int index) { return (char) ('A' + index / 3) + "city" + index; }
            public int getCount() { return 78; }
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = new TextView(app);
                view.setText(getIndexText(position));
                view.setMinimumHeight(50);
                return view;
            }
        });
        layout(list);
        // bar from y 10 to 790, 10 px inner margin, 27 sections "#A..Z": section 3 is 'C'
        float y = 20 + (760f / 27) * 3.5f;
        // y is about 118.5, the middle of slice 3 of the 760 px band and clear of its edges; x =
        // 470 lies 10 px inside the list's right edge.
        assertTrue(list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 470, y, 0)));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 470, y, 0));
        // The second pass applies the new selection before the first visible row is read.
        layout(list);
        // Row 6 is the first C row.
        assertEquals(6, list.getFirstVisiblePosition());
    }

    private static void layout(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    @Test
    public void matcherIgnoresCase() {
        assertTrue(StringMatcher.match("beijing", "B"));
        assertFalse(StringMatcher.match("Shanghai", "B"));
        // A null value yields false instead of throwing.
        assertFalse(StringMatcher.match(null, "B"));
    }
}
