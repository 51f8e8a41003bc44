/*
 * Gates the paging list's footer behind one flag: after hideFooter, the footer spinner stays
 * hidden and further page loads are refused.
 */
package com.fentatia.weekend.widget.listview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Paged pull-to-refresh list of the content screens. hideFooter turns loading more off for lists
 * that come in one page.
 */
public class TipListView extends FlowListView {
    /**
     * Nothing here sets it back to false, so hiding the footer lasts for the life of the view.
     */
    private boolean isFooterHidden = false;

    public TipListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUpRefresh(boolean isUpRefresh) {
        setUpRefreshEnable(isUpRefresh);
    }

    public void hideFooter() {
        isFooterHidden = true;
        hideProgressBar();
    }

    @Override
    public void showProgressBar() {
        if (!isFooterHidden)
            super.showProgressBar();
    }

    @Override
    public void tryLoadMore() {
        if (!isFooterHidden)
            super.tryLoadMore();
    }
}
