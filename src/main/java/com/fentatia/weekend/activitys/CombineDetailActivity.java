/*
 * Fills the detail screen from three sources. An optional summary from "advanced_show" shows at
 * once, LEO_DETAIL replaces it with the full detail, and COMMENTS_COLLECTOR fills the extra rows
 * separately. Each onResume rechecks the collect state for a signed-in user and restarts the
 * header autoplay, which onPause stops. detail is the shared state: showDetail sets it, and
 * collecting, sharing and error reporting do nothing, or report differently, while it is null.
 */
package com.fentatia.weekend.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.fentatia.weekend.R;
import com.fentatia.weekend.adapters.CombineDetailAdapter;
import com.fentatia.weekend.adapters.PhotoPagerAdapter;
import com.fentatia.weekend.configs.Params;
import com.fentatia.weekend.configs.PojoParser;
import com.fentatia.weekend.demo.MainActivity;
import com.fentatia.weekend.enums.HTTP_REQUEST;
import com.fentatia.weekend.listeners.MBResponseListener;
import com.fentatia.weekend.models.CollectStatus;
import com.fentatia.weekend.models.DetailExtra;
import com.fentatia.weekend.models.MobEvent;
import com.fentatia.weekend.models.ShowDetail;
import com.fentatia.weekend.util.ACTION;
import com.fentatia.weekend.util.DetailUtil;
import com.fentatia.weekend.util.LeoStoreTo;
import com.fentatia.weekend.util.MobTool;
import com.fentatia.weekend.util.TextUtil;
import com.fentatia.weekend.util.ViewUtil;
import com.fentatia.weekend.widget.MenuIcon;
import com.gallanor.sdk.absviews.FeatureViewPager;
import com.gallanor.sdk.feature.viewpager.features.PageAutoPlayFeature;
import com.gallanor.sdk.util.UIViewUtil;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.tauth.Tencent;
import com.valtano.library.ShareToWindow;
import com.valtano.library.WeixinReq;

import org.json.JSONObject;

/**
 * The item detail for one leo_id: a photo header over the rows of CombineDetailAdapter (info, map,
 * tickets and booking, description, collectors, questions). The collect heart and the collector
 * row both go through doStore, which tells the server and the collect lists.
 */
public class CombineDetailActivity extends MeiZuActivity implements View.OnClickListener {

    private ListView mListView;
    private CombineDetailAdapter detailAdapter;
    private PhotoPagerAdapter photoPagerAdapter;
    private PageAutoPlayFeature autoPlayFeature;
    private ShareToWindow shareTo;
    /**
     * Null until the summary or the full detail arrives.
     */
    private ShowDetail detail;
    private String leo_id;
    /**
     * When true, the bar's back item opens MainActivity before going back.
     */
    private boolean all_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_combine_detail);
        // Showing these ids also makes the bar visible. The title is set only from a non-empty
        // "title" extra.
        setVisible(R.id.action_ask, R.id.action_share, R.id.action_store, R.id.action_back);
        leo_id = getIntent().getStringExtra("leo_id");
        all_back = getIntent().getBooleanExtra("all_back", false);
        if (!TextUtil.isEmpty(getIntent().getStringExtra("title"))) {
            setTitle(getIntent().getStringExtra("title"));
        }
        // The list shows this status layout until the adapter has rows.
        View mStatus = findViewById(R.id.status_layout_padding_up);
        mStatus.findViewById(R.id.status_network_error).setOnClickListener(this);
        mStatus.findViewById(R.id.status_exception).setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.list_view);
        mListView.setEmptyView(mStatus);
        View headerView = getLayoutInflater().inflate(R.layout.list_image_item, null);
        FeatureViewPager headerPager = (FeatureViewPager) headerView.findViewById(R.id.viewpager);
        autoPlayFeature = new PageAutoPlayFeature(this);
        headerPager.addFeature(autoPlayFeature);
        photoPagerAdapter = new PhotoPagerAdapter(this);
        headerPager.setAdapter(photoPagerAdapter);
        // The photo header is sized from the screen width.
        UIViewUtil.onSetSize(headerView, getResources().getDisplayMetrics().widthPixels);
        mListView.addHeaderView(headerView);
        detailAdapter = new CombineDetailAdapter(this, mListView);
        // Retry from the adapter's own status row: it shows loading, then requests the detail
        // again.
        detailAdapter.setStatusListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtil.statusLoading(detailAdapter.getStatusView());
                loadData();
            }
        });
        mListView.setAdapter(detailAdapter);
        // A feed row sends its summary so the page shows at once; the full detail replaces it.
        if (getIntent().getSerializableExtra("advanced_show") != null) {
            // The summary goes in before the request, so the page has content while LEO_DETAIL is
            // loading.
            showDetail((ShowDetail) getIntent().getSerializableExtra("advanced_show"));
        }
        loadData();
        loadExtra();
    }

    private void showDetail(ShowDetail showDetail) {
        detail = showDetail;
        // The screen's leo_id overwrites whatever id the summary or parsed detail carried.
        detail.leo_id = leo_id;
        photoPagerAdapter.setUrls(detail.images);
        if (detail.msg != null) {
            detailAdapter.setLeo_name(detail.msg.title);
        }
        // The store item's enabled flag is used to show the collected state.
        getMenuItem(R.id.action_store).setEnabled(detail.collected);
        mzIconChange(R.id.action_store, detail.collected);
        detailAdapter.setDetail(detail);
    }

    public void loadData() {
        Params params = new Params(this);
        params.put("leo_id", leo_id);
        HTTP_REQUEST.LEO_DETAIL.execute(params, new MBResponseListener(this, mListView) {
            @Override
            public void onMBResponseSuccess(JSONObject response) {
                if (isOnDestroyed() || response == null) return;
                // A response that does not parse keeps the detail already shown.
                ShowDetail showDetail = DetailUtil.parserJSON(leo_id, response.toString());
                if (showDetail != null) {
                    showDetail(showDetail);
                }
            }

            @Override
            public void onMBResponseFailure(JSONObject response) {
                super.onMBResponseFailure(response);
                // Once a detail is shown, the failure goes to the adapter's status row. Before
                // that, only the default handling runs.
                if (detailAdapter != null && detail != null) {
                    ViewUtil.statusException(detailAdapter.getStatusView());
                }
            }

            @Override
            protected void onMBRequestError() {
                super.onMBRequestError();
                if (detailAdapter != null && detail != null) {
                    ViewUtil.statusNetworkError(detailAdapter.getStatusView());
                }
            }
        });
    }

    /**
     * Collectors and questions for the extra rows at the bottom of the page.
     */
    private void loadExtra() {
        Params params = new Params(this);
        params.put("leo_id", leo_id);
        HTTP_REQUEST.COMMENTS_COLLECTOR.execute(params, new MBResponseListener(this) {
            @Override
            public void onMBResponseSuccess(JSONObject response) {
                if (isOnDestroyed() || response == null) return;
                DetailExtra extra = PojoParser.parseDetailExtra(response.toString());
                if (extra != null && detailAdapter != null) {
                    detailAdapter.setDetailExtra(extra);
                }
            }
        });
    }

    private void checkCollectStatus() {
        // Signed-out users skip the check without being sent to login.
        if (!mProfileConstant.getIsLogin()) return;
        Params params = new Params(this);
        params.put("collect", leo_id + "");
        HTTP_REQUEST.CHECK_USER_COLLECT.execute(params, new MBResponseListener(this) {
            @Override
            public void onMBResponseSuccess(JSONObject response) {
                if (isOnDestroyed() || response == null) return;
                CollectStatus status = PojoParser.parseCollectStatus(response.toString());
                // A status that arrives before any detail is dropped; the next onResume checks
                // again.
                if (status != null && detail != null) {
                    detail.collected = status.status;
                    getMenuItem(R.id.action_store).setEnabled(status.status);
                    mzIconChange(R.id.action_store, status.status);
                }
            }
        });
    }

    /**
     * Collects (true) or uncollects the item for a logged-in user: the heart, the collector row,
     * the server and the collect lists all follow.
     */
    public void doStore(boolean toStatus) {
        // Signed-out users are sent to the login screen and nothing changes.
        if (isOnDestroyed() || detail == null || !isLogin()) return;
        // The local state, heart and collector row change at once, without waiting for the server
        // call below.
        detail.collected = toStatus;
        getMenuItem(R.id.action_store).setEnabled(toStatus);
        mzIconChange(R.id.action_store, toStatus);
        if (toStatus) {
            detailAdapter.addCollector();
        } else {
            detailAdapter.removeCollector();
        }
        detailAdapter.onStoreViewChange();
        LeoStoreTo.doStore(this, leo_id, toStatus);
        // Collect lists listening for ACTION_COLLECT_STATUS_CHANGE get the item id and its new
        // state.
        Intent intent = new Intent(ACTION.ACTION_COLLECT_STATUS_CHANGE);
        intent.putExtra("leo_id", leo_id);
        intent.putExtra("collect_status", toStatus);
        sendBroadcast(intent);
    }

    @Override
    public boolean onMenuItemSelected(MenuIcon menuIcon) {
        switch (menuIcon.getId()) {
            case R.id.action_ask:
                Intent intent = new Intent(this, OnLineAskActivity.class);
                intent.putExtra("leo_id", leo_id);
                startActivity(intent);
                return true;
            case R.id.action_store:
                if (detail != null && isLogin()) {
                    // Each tap flips the current state.
                    doStore(!detail.collected);
                    MobTool.onEvent(this, MobEvent.ACTIONBAR_STORE, "leo_id=" + leo_id);
                    menuIcon.startAnimToBig(this);
                }
                // Returns true even when nothing was done; store is not a back id, so the screen
                // stays.
                return true;
            case R.id.action_share:
                doShare();
                return true;
            default:
                // The default true means the back ids go back through onActionBack.
                return super.onMenuItemSelected(menuIcon);
        }
    }

    private void doShare() {
        // Sharing waits until a detail has been shown.
        if (detail == null || TextUtil.isZero(leo_id)) return;
        // The share window is built once and reused by later shares.
        if (shareTo == null) {
            shareTo = new ShareToWindow(this);
        }
        WeixinReq wxreq = new WeixinReq(this);
        wxreq.regToWx();
        Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        IWeiboShareAPI weiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        // The Weibo app is registered only when it is installed and supports the share API.
        if (weiboShareAPI.isWeiboAppInstalled() && weiboShareAPI.isWeiboAppSupportAPI()) {
            weiboShareAPI.registerApp();
        }
        // Without msg the share title is empty.
        String title = detail.msg == null ? "" : "" + detail.msg.title;
        String show_url = "http://wap.example/goods/common/detail/leo_id=" + leo_id;
        shareTo.setWeiXin(wxreq, show_url, title, "" + detail.descForShare, photoPagerAdapter.getFirstImgBitmap());
        shareTo.setQQ(tencent, show_url, title, "" + detail.descForShare, detail.images);
        shareTo.setWeibo(weiboShareAPI, show_url, "#悠闲时光# 刚刚在@悠闲时光 发现了个挺有意思的活动：【" + title + "】", title, "" + detail.descForShare, photoPagerAdapter.getFirstImgBitmap());
        shareTo.show(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.status_network_error:
            case R.id.status_exception:
                loadData();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the share window is open, Back closes only the window.
        if (keyCode == KeyEvent.KEYCODE_BACK && shareTo != null && shareTo.isShowing()) {
            shareTo.dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActionBack() {
        // Opened from a push, a reminder or the splash ad: back goes to the home screen.
        if (all_back) {
            // MainActivity starts first, then the default back finishes this screen.
            startActivity(new Intent(this, MainActivity.class));
        }
        super.onActionBack();
    }

    @Override
    protected void onPause() {
        super.onPause();
        autoPlayFeature.stopPlay();
    }

    @Override
    public void onResume() {
        super.onResume();
        checkCollectStatus();
        // Autoplay restarts on every resume, and the collect state is rechecked in case it changed
        // on another screen.
        autoPlayFeature.startPlay();
    }

    @Override
    public void onDestroy() {
        // The flag is set before the adapter is cleared, so callbacks that arrive later see the
        // screen as destroyed.
        isOnDestroy = true;
        detailAdapter.clearSelf();
        super.onDestroy();
    }
}
