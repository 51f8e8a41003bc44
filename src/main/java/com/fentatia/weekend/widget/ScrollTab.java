/*
 * Scrolls its own content with a Scroller: smoothScrollTo starts a move from the current scroll
 * offset, and computeScroll applies one step per frame until the move ends.
 */
package com.fentatia.weekend.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * The tab strip of a tab page that lists can slide up out of view: scrollTo moves its content at
 * once, smoothScrollTo animates there.
 */
public class ScrollTab extends LinearLayout {

    private final Scroller scroller;

    public ScrollTab(Context context) {
        this(context, null);
    }

    public ScrollTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
    }

    /**
     * Exposed so callers can check or stop a running move, for example before a direct scrollTo.
     */
    public Scroller getScroller() {
        return scroller;
    }

    public void smoothScrollTo(int x, int y) {
        // No duration is given, so the Scroller's default applies.
        scroller.startScroll(getScrollX(), getScrollY(), x - getScrollX(), y - getScrollY());
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }
}
