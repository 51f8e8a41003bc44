/*
 * Builds its views in onCreateRefreshController, which CustomFeature's constructor calls. The head
 * gets an image pinned to its bottom centre, so the bottom of the image shows first as the pull
 * grows. The foot gets a centred row with a hidden spinner and a text, placed below the foot
 * spacer. setFooterMode both toggles the spinner and switches the controller's down mode between
 * PULL_AUTO and PULL_SMOOTH.
 */
package com.gallanor.sdk.feature.pullrefresh.features.common;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gallanor.sdk.feature.pullrefresh.RefreshController;
import com.gallanor.sdk.feature.pullrefresh.builders.PullModeBuilder;

/**
 * Pull feature with a look: an image in the head that the pull reveals, and a footer holding a
 * loading spinner or a text. SHOW_LOADING loads more by itself at the end of the list;
 * SHOW_NO_MORE shows the text instead and loads only when pulled.
 */
public class PullToRefreshFeature<T extends View> extends CustomFeature<T> {
    /**
     * These are assigned in onCreateRefreshController during the super constructor; they have no
     * initializers, which would reset them to null afterwards.
     */
    private ImageView mHeaderImage;
    private ProgressBar mDownLoading;
    private TextView mFooterText;
    /**
     * This initializer runs after onCreateRefreshController, which does not read it.
     */
    private FooterMode mFooterMode = FooterMode.SHOW_LOADING;

    public PullToRefreshFeature(Context context) {
        super(context);
    }

    @Override
    protected void onCreateRefreshController(RefreshController refreshController) {
        super.onCreateRefreshController(refreshController);
        Context context = getContext();
        mHeaderImage = new ImageView(context);
        ((FrameLayout) refreshController.getHeadView()).addView(mHeaderImage, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        LinearLayout footer = new LinearLayout(context);
        footer.setGravity(Gravity.CENTER);
        // 8 dp of padding, which is 16 px at density 2.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        footer.setPadding(padding, padding, padding, padding);
        mDownLoading = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        // Hidden until setDownLoadingVisible(true).
        mDownLoading.setVisibility(View.GONE);
        footer.addView(mDownLoading);
        mFooterText = new TextView(context);
        footer.addView(mFooterText);
        // Placed under the controller's zero-height spacer, so a pull up opens space above this
        // row.
        refreshController.addInnerFooter(footer);
    }

    public void setHeaderImageResource(int resId) {
        mHeaderImage.setImageResource(resId);
    }

    /**
     * The spinner only shows in SHOW_LOADING mode.
     */
    public void setDownLoadingVisible(boolean visible) {
        // Shown only when both requested and in SHOW_LOADING mode; hiding works in either mode.
        mDownLoading.setVisibility(visible && mFooterMode == FooterMode.SHOW_LOADING ? View.VISIBLE : View.GONE);
    }

    public void setFooterMode(FooterMode mode) {
        mFooterMode = mode;
        if (mode == FooterMode.SHOW_NO_MORE) {
            // The spinner stays hidden after switching back to SHOW_LOADING until
            // setDownLoadingVisible(true) is called.
            mDownLoading.setVisibility(View.GONE);
            getRefreshController().setDownMode(PullModeBuilder.PullMode.PULL_SMOOTH);
        } else {
            getRefreshController().setDownMode(PullModeBuilder.PullMode.PULL_AUTO);
        }
    }

    public void setFooterText(String text) {
        mFooterText.setText(text);
    }

    public enum FooterMode {
        SHOW_LOADING, SHOW_NO_MORE
    }
}
