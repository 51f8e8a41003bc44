/*
 * Base for refresh indicators: it holds the context and the owning layout for subclasses, leaves
 * progress, colors and vertical shift abstract, and reports itself as translucent. setAlpha and
 * setColorFilter do nothing, so those calls have no effect unless a subclass overrides them.
 */
package com.dorvenor.sheep.widget.refreshlayout;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * Indicator drawn by a {@link PullRefreshLayout}: it follows the pull through setPercent and
 * offsetTopAndBottom, and runs (start/stop) while the layout refreshes.
 */
public abstract class RefreshDrawable extends Drawable implements Animatable {

    private final Context mContext;
    private final PullRefreshLayout mRefreshLayout;

    public RefreshDrawable(Context context, PullRefreshLayout layout) {
        mContext = context;
        mRefreshLayout = layout;
    }

    public Context getContext() {
        return mContext;
    }

    public PullRefreshLayout getRefreshLayout() {
        return mRefreshLayout;
    }

    /**
     * PullRefreshLayout passes overScroll divided by the final offset, which exceeds 1 on a long
     * pull and is set to exactly 1 when refreshing starts.
     */
    public abstract void setPercent(float percent);

    public abstract void setColorSchemeColors(int[] colorSchemeColors);

    public abstract void offsetTopAndBottom(int offset);

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
