/*
 * Extends the list pull feature with a loading footer view and a two-state footer mode. The mode
 * switches pull-down between automatic and smooth, and shows or hides the footer to match. The
 * controller and footer view are assigned only in onCreateRefreshController, so setFooterMode and
 * setDownLoadingVisible work only after that callback has run.
 */
package com.fentatia.weekend.features;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.fentatia.weekend.R;
import com.gallanor.sdk.feature.pullrefresh.RefreshController;
import com.gallanor.sdk.feature.pullrefresh.builders.PullModeBuilder;
import com.gallanor.sdk.feature.pullrefresh.features.listview.SecPullFeature;

public class NewSecPullFeature extends SecPullFeature {
    private FooterMode footerMode;
    private RefreshController mRefreshController;
    private View downLoadingView;

    public NewSecPullFeature(Context context) {
        super(context);
    }

    @Override
    protected void onCreateRefreshController(RefreshController refreshController) {
        super.onCreateRefreshController(refreshController);
        // Kept for setFooterMode, which switches the controller's down mode; the field is null
        // until this callback runs.
        this.mRefreshController = refreshController;

        // Inflated without a parent view, then added to the controller as an inner footer.
        downLoadingView = LayoutInflater.from(getContext()).inflate(R.layout.ui_down_loading_footer,null);
        mRefreshController.addInnerFooter(downLoadingView);

        // footerMode is still null here, so this first call always takes effect and shows the
        // loader.
        setFooterMode(FooterMode.SHOW_LOADING);
    }

    /**
     * 切换底部加载模式，同时切换下拉模式与加载视图的显示
     */
    public void setFooterMode(FooterMode mode) {
        // Setting the current mode again does nothing, so the pull mode and view change only on a
        // real switch.
        if(footerMode != mode) {
            footerMode = mode;
            switch (mode) {
                case STOP_LOADING:
                    mRefreshController.setDownMode(PullModeBuilder.PullMode.PULL_SMOOTH);
                    setDownLoadingVisible(false);

                    break;
                case SHOW_LOADING:
                    mRefreshController.setDownMode(PullModeBuilder.PullMode.PULL_AUTO);
                    setDownLoadingVisible(true);
                    break;
            }
        }
    }

    public void setDownLoadingVisible(boolean visible){
        downLoadingView.setVisibility(visible?View.VISIBLE:View.GONE);
    }

    public enum FooterMode {
        STOP_LOADING, SHOW_LOADING
    }
}
