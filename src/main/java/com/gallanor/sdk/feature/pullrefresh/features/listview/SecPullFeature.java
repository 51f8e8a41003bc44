/*
 * Extends CustomFeature over a FixedListView and wraps two of its hooks. Touches still go through
 * the controller, but the head's height is read first, so the pull length survives the release
 * that collapses it to 0. Scrolls still reach the controller, and afterwards the header row's
 * offset is turned into a progress value.
 */
package com.gallanor.sdk.feature.pullrefresh.features.listview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.gallanor.sdk.afix.FixedListView;
import com.gallanor.sdk.feature.pullrefresh.callback.SecondItemScrollCallBack;
import com.gallanor.sdk.feature.pullrefresh.features.common.CustomFeature;

/**
 * Pull feature for detail pages whose first row is a big header: while the header scrolls away
 * the progress runs from 0 to 1, so the page can fade its bar in, and a released pull down at the
 * top is reported with its length through onUpPull.
 */
public class SecPullFeature extends CustomFeature<FixedListView> {
    private SecondItemScrollCallBack mSecondItemScrollCallBack;

    public SecPullFeature(Context context) {
        super(context);
    }

    public void setSecondItemScrollCallBack(SecondItemScrollCallBack callBack) {
        mSecondItemScrollCallBack = callBack;
    }

    @Override
    public boolean beforeDispatchTouchEvent(MotionEvent event) {
        View head = getRefreshController().getHeadView();
        // Read before the controller runs, because on ACTION_UP or ACTION_CANCEL release resets
        // the head's height to 0.
        int pulled = head.getLayoutParams().height;
        boolean result = super.beforeDispatchTouchEvent(event);
        int action = event.getActionMasked();
        // Reported whenever the head was open, including after a cancel or a pull short of the
        // threshold.
        if (mSecondItemScrollCallBack != null && pulled > 0
                && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL))
            mSecondItemScrollCallBack.onUpPull(head, pulled);
        return result;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        // With fewer than two children there is no header row to measure.
        if (mSecondItemScrollCallBack == null || view.getChildCount() < 2)
            return;
        // the rows before the second one are the controller's head and the page header
        int headers = getHost().getHeaderViewsCount();
        // Once every header row has scrolled past, the progress stays 1.
        float progress = 1f;
        if (firstVisibleItem < headers) {
            // Child indices are positions minus firstVisibleItem: with 2 headers and
            // firstVisibleItem 0, the page header is child 1 and the second row is child 2.
            View second = view.getChildAt(headers - firstVisibleItem);
            View first = view.getChildAt(headers - 1 - firstVisibleItem);
            if (second != null && first != null && first.getHeight() > 0)
                progress = Math.min(1f, Math.max(0f, -first.getTop() / (float) first.getHeight()));
        }
        mSecondItemScrollCallBack.onSecondItemScroll(progress);
    }
}
