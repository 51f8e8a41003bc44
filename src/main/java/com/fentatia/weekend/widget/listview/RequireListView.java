/*
 * A list view that attaches a CustomFeature on every constructor path, with helpers to switch its
 * up pull mode and to jump to the last adapter row.
 */
package com.fentatia.weekend.widget.listview;

import android.content.Context;
import android.util.AttributeSet;

import com.gallanor.sdk.absviews.FeatureListView;
import com.gallanor.sdk.afix.FixedListView;
import com.gallanor.sdk.feature.pullrefresh.builders.PullModeBuilder;
import com.gallanor.sdk.feature.pullrefresh.features.common.CustomFeature;

public class RequireListView extends FeatureListView {
    CustomFeature<FixedListView> mFeature;

    public RequireListView(Context context) {
        super(context);
        init();
    }

    public RequireListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RequireListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mFeature = new CustomFeature<>(getContext());
        addFeature(mFeature);
    }

    public void setUpRefreshEnable(boolean isUpRefresh) {
        if (isUpRefresh) {
            mFeature.getRefreshController().setUpMode(PullModeBuilder.PullMode.PULL_SMOOTH);
        } else {
            mFeature.getRefreshController().setUpMode(PullModeBuilder.PullMode.PULL_STATE);
        }
    }

    public void moveToLast() {
        moveToLast(false);
    }

    /**
     * Does nothing when there is no adapter or it is empty. With 5 items it targets position 4,
     * either jumping with setSelection or animating with smoothScrollToPosition.
     */
    public void moveToLast(boolean isSmooth) {

        if (getAdapter() != null && getAdapter().getCount() > 0) {
            int last = getAdapter().getCount() - 1;

            if (!isSmooth)
                setSelection(last);
            else
                smoothScrollToPosition(last);
        }
    }

    /**
     * intSel is passed as setSelectionFromTop's distance in pixels from the list's top edge to the
     * row at position.
     */
    public void setSelectionFrom(int position, int intSel) {
        super.setSelectionFromTop(position, intSel);
    }


}
