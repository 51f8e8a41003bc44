/*
 * Adds an index bar to a FixedListView host by forwarding host events to an IndexScroller. The
 * scroller is created in afterAddFeature and then receives size changes, the adapter, a draw call
 * after the host has drawn, and touch events. Touches it does not consume go to a lazily built
 * GestureDetector whose flings show the bar. The feature must be added before setAdapter,
 * otherwise afterSetAdapter throws. IndexerAdapter is a base adapter whose SectionIndexer maps a
 * section character to the first item whose text matches it.
 */
package com.gallanor.sdk.feature.custom.features;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.SectionIndexer;

import com.gallanor.sdk.afix.FixedListView;
import com.gallanor.sdk.feature.abs.AbsFeature;
import com.gallanor.sdk.feature.abs.AbsViewFeature;
import com.gallanor.sdk.feature.callback.AddFeatureCallBack;
import com.gallanor.sdk.feature.callback.DispatchTouchEventCallBack;
import com.gallanor.sdk.feature.callback.DrawCallBack;
import com.gallanor.sdk.feature.callback.OnSizeChangeCallBack;
import com.gallanor.sdk.feature.custom.IndexScroller;
import com.gallanor.sdk.feature.custom.util.StringMatcher;
import com.gallanor.sdk.feature.pullrefresh.callback.SetListAdapterCallBack;

public class IndexableFeature extends AbsViewFeature<FixedListView> implements OnSizeChangeCallBack
        , SetListAdapterCallBack, DispatchTouchEventCallBack, DrawCallBack, AddFeatureCallBack {

    /**
     * Null until afterAddFeature runs; every callback except afterSetAdapter skips its work while
     * it is null.
     */
    private IndexScroller mScroller = null;
    private GestureDetector mGestureDetector = null;
    /**
     * Whether the scroller consumed the latest event; rewritten on every call to
     * beforeDispatchTouchEvent.
     */
    boolean flag;

    public IndexableFeature(Context context) {
        super(context);
    }

    @Override
    public void constructor(Context context, AttributeSet attrs, int defStyle) {

    }

    @Override
    public void beforeOnSizeChanged(int w, int h, int oldw, int oldh) {

    }

    @Override
    public void afterOnSizeChanged(int w, int h, int oldw, int oldh) {
        if (mScroller != null) {
            mScroller.onSizeChanged(w, h, oldw, oldh);
        }

    }

    @Override
    public void beforeSetAdapter(ListAdapter adapter) {

    }


    /**
     * Needs the scroller from afterAddFeature; without it this throws IllegalArgumentException
     * instead of dropping the adapter.
     */
    @Override
    public void afterSetAdapter(ListAdapter adapter) {
        if (mScroller == null)
            throw new IllegalArgumentException("you should add this feature before setAdapter");
        mScroller.setAdapter(adapter);
    }

    @Override
    public boolean beforeDraw(Canvas canvas) {

        return true;
    }

    @Override
    public void afterDraw(Canvas canvas) {
        if (mScroller != null) {
            mScroller.draw(canvas);
        }

    }

    @Override
    public void beforeAddFeature(AbsFeature feature) {

    }

    @Override
    public void afterAddFeature(AbsFeature feature) {
        // Builds a new scroller on every call, replacing any earlier one and its state; getHost()
        // must already return the list.
        mScroller = new IndexScroller(getContext(), getHost());
    }

    /**
     * Returns false when the scroller consumed the event and true otherwise; in the second case
     * the event also feeds the gesture detector, created once on first need.
     */
    @Override
    public boolean beforeDispatchTouchEvent(MotionEvent ev) {
        flag = mScroller != null
                && mScroller.onTouchEvent(ev);
        if (!flag) {
            if (mGestureDetector == null) {
                // a fling on the list makes the index bar visible
                mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

                        if (mScroller != null) {
                            mScroller.show();
                        }

                        return super.onFling(e1, e2, velocityX, velocityY);
                    }
                });
            }
            mGestureDetector.onTouchEvent(ev);
            return true;
        }
        return false;
    }

    @Override
    public int afterDispatchTouchEvent(MotionEvent ev) {
        // Always reports RT_FULL, the value 7 that combines all three flag bits.
        return RT_FULL;
    }

    /**
     * Subclasses supply getCount, getView and getIndexText; item ids equal positions and getItem
     * always returns null.
     */
    public static abstract class IndexerAdapter extends BaseAdapter implements SectionIndexer {

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * With the default sections, asking for section 3 ("C") scans every item for the first
         * whose index text starts with a match for C; if none matches it retries B, then A, then
         * digits, and with no match at all it returns position 0. Each pass rescans all items, so
         * cost grows with sections times items.
         */
        @Override
        public int getPositionForSection(int section) {
            // walk back from the requested section until one has a matching item;
            // section 0 matches items starting with a digit
            for (int i = section; i >= 0; i--) {
                for (int j = 0; j < getCount(); j++) {
                    if (i == 0) {
                        for (int k = 0; k <= 9; k++) {
                            // getIndexText must return at least one character; for an empty string
                            // charAt(0) throws StringIndexOutOfBoundsException.
                            if (StringMatcher.match(String.valueOf(getIndexText(j).charAt(0)), String.valueOf(k))) {
                                return j;

                            }
                        }

                    } else {
                        // section is used as an index into getSections(), so it must be smaller
                        // than that array's length.
                        if (StringMatcher.match(String.valueOf(getIndexText(j).charAt(0)), String.valueOf(getSections()[i]))) {
                            return j;
                        }
                    }
                }
            }
            return 0;
        }

        @Override
        public int getSectionForPosition(int position) {
            // Every position reports section 0.
            return 0;
        }

        /**
         * Called for items during getPositionForSection, possibly once per section tried.
         */
        @NonNull
        public abstract String getIndexText(int index);

        /**
         * Default section characters: '#' first, then A to Z, giving 27 sections.
         */
        private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

        private String[] sections;

        @Override
        public String[] getSections() {
            // The array is built lazily on first use, so a setSections call made before then takes
            // its place.
            if (sections == null)
                setSections(mSections);
            return sections;
        }

        /**
         * Rebuilds the array with one single-character string per character: "#AB" yields "#",
         * "A", "B". Section 0 is always matched against digits, whatever its character.
         */
        public final void setSections(String sections) {
            mSections = sections;
            this.sections = new String[mSections.length()];
            for (int i = 0; i < mSections.length(); i++)
                this.sections[i] = String.valueOf(mSections.charAt(i));
        }
    }
}
