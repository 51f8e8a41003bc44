/*
 * Shows one activity item, identified by leo_id, as a pull list with a swipeable photo header, and
 * lets the user collect, share, ask about and order it. The item comes from the intent, either as
 * a URI query or as extras, and an optional preview item is shown before loadData fetches the full
 * ExpandDetail. detailSetting then binds that detail to the adapters and the fixed order button.
 * Ordering runs in a paged overlay: initOrderPager builds it, updateButton, moveLast and moveNext
 * step through it, MBPayTo pays, and dismissOrderPager tears it down. mHandler carries pay results
 * and delayed steps back to the main thread.
 */
package com.fentatia.weekend.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.fentatia.weekend.R;
import com.fentatia.weekend.demo.MainActivity;
import com.fentatia.weekend.adapters.ExpandDetailAdapter;
import com.fentatia.weekend.adapters.ExpandTcMenuListAdapter;
import com.fentatia.weekend.adapters.PhotoPagerAdapter;
import com.fentatia.weekend.configs.MBRestClient;
import com.fentatia.weekend.configs.Params;
import com.fentatia.weekend.enums.HTTP_REQUEST;
import com.fentatia.weekend.jazz.AnimationAdapter;
import com.fentatia.weekend.listeners.MBListSlideGesture;
import com.fentatia.weekend.listeners.MBResponseListener;
import com.fentatia.weekend.listeners.OnMuleClickListener;
import com.fentatia.weekend.listeners.OnPagerItemClickListener;
import com.fentatia.weekend.listeners.PayCallBack;
import com.fentatia.weekend.listeners.PayCallBackListener;
import com.fentatia.weekend.models.AlipayResult;
import com.fentatia.weekend.models.CollectStatus;
import com.fentatia.weekend.models.ExpandDetail;
import com.fentatia.weekend.models.LeoItem;
import com.fentatia.weekend.models.MobEvent;
import com.fentatia.weekend.models.NextMsg;
import com.fentatia.weekend.models.PackageCheck;
import com.fentatia.weekend.models.SellRestriction;
import com.fentatia.weekend.pay.MBPayTo;
import com.fentatia.weekend.popupwindow.PhotoPopupWindow;
import com.fentatia.weekend.popupwindow.ProgressPopupWindow;
import com.fentatia.weekend.util.ACTION;
import com.fentatia.weekend.util.AnimUtil;
import com.fentatia.weekend.util.BlurUtil;
import com.fentatia.weekend.util.DateUtil;
import com.fentatia.weekend.util.DeviceUtil;
import com.fentatia.weekend.util.LeoStoreTo;
import com.fentatia.weekend.util.MB;
import com.fentatia.weekend.util.MBCounter;
import com.fentatia.weekend.util.MobTool;
import com.fentatia.weekend.configs.PojoParser;
import com.fentatia.weekend.util.SellUtil;
import com.fentatia.weekend.util.TextUtil;
import com.fentatia.weekend.util.ToastUtil;
import com.fentatia.weekend.util.URLTool;
import com.fentatia.weekend.util.ViewUtil;
import com.fentatia.weekend.widget.MenuIcon;
import com.fentatia.weekend.widget.OnResizeFrameLayout;
import com.fentatia.weekend.widget.listview.SecPullListView;
import com.gallanor.sdk.absviews.FeatureViewPager;
import com.gallanor.sdk.afix.FixedViewPager;
import com.gallanor.sdk.feature.pullrefresh.callback.SecondItemScrollCallBack;
import com.gallanor.sdk.feature.viewpager.features.PageAutoPlayFeature;
import com.gallanor.sdk.feature.viewpager.features.PageControllerFeature;
import com.gallanor.sdk.util.UIViewUtil;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.tauth.Tencent;
import com.valtano.library.ShareToWindow;
import com.valtano.library.WeixinReq;

import java.util.Map;

import org.json.JSONObject;

/**
 * Implements View.OnClickListener for the two retry views of the status layout. Implements
 * SecondItemScrollCallBack to receive the list's scroll-fade alpha and its upward-pull height.
 */
public class ExpandDetailActivity extends MeiZuActivity implements View.OnClickListener, SecondItemScrollCallBack {

    private SecPullListView mListView;

    /**
     * The photo pager inside headerView, added as the list's first header. Its current page also
     * decides whether the cached blur can be reused.
     */
    private FeatureViewPager headerPager;

    private ExpandDetailAdapter detailAdapter;

    private PhotoPagerAdapter photoPagerAdapter;

    /**
     * Auto-play on the header pager. It is stopped while the photo window, the order overlay or a
     * pause is active, and restarted when they end.
     */
    private PageAutoPlayFeature autoPlayFeature;

    private PhotoPopupWindow photoPopupWindow;

    private ProgressPopupWindow progressPopupWindow;

    private ShareToWindow shareTo;

    /**
     * Overlay that holds the order pager. It is looked up again each time it is shown or
     * dismissed.
     */
    private OnResizeFrameLayout orderLayout;

    private FeatureViewPager orderPager;

    private ExpandTcMenuListAdapter tcMenuListAdapter;

    private PageControllerFeature controllerFeature;

    private Button lastBtn, nextBtn, fixedOrderBtn;

    /**
     * Screen width in pixels. It sizes the header and sets the bounds for opening the photo window
     * on an upward pull.
     */
    private int widthPixels;

    /**
     * Parsed item. It stays null until a preview or a successful load sets it, and most handlers
     * return early or skip work while it is null.
     */
    private ExpandDetail detail;

    /**
     * Raw response of the last successful load. It is handed to the order adapter, which builds
     * its pages from it.
     */
    private JSONObject detailJson;

    private IWeiboShareAPI mWeiboShareAPI;

    private WeixinReq wxreq;

    private Tencent tencent;

    /**
     * isDoing stops a second initOrderPager from running while one is queued. isOrderShowing is
     * true from the moment the overlay is built until dismissOrderPager starts.
     */
    private boolean isDoing = false, turn_recommend, isOrderShowing;

    private View headerView;

    private String leo_id;

    /**
     * Header page index from which blurBitmap was made. The value -1 means no blur has been made
     * yet.
     */
    private int headerItem = -1;

    /**
     * List index passed in by the opener, or -1 when absent. When set, doStore sends the
     * list-style broadcast.
     */
    private int collect_index;

    private Bitmap firstImg = null;

    /**
     * Collect state passed in by the opener: 1 means collected, any other value except -1 means
     * not collected, and -1 means use the value from the server.
     */
    private int index_want_status = -1;

    /**
     * to_app value from the launching URI. When it is non-empty, pressing back also starts
     * MainActivity.
     */
    private String isFromWap = "";

    private boolean isFromMarket = false;

    /**
     * Blurred copy of the screen, used as the order overlay background. It is reused while the
     * header page has not changed.
     */
    private Bitmap blurBitmap;

    /**
     * View whose drawing cache is blurred. It is kept so the background task can destroy that
     * cache afterwards.
     */
    private View backgroundView;

    /**
     * Item position in an index or market list, or -1. doStore only uses it when collect_index is
     * -1.
     */
    private int leo_position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expand_detail_view);
        // Clears MBPayTo's pay state before anything else happens on this screen.
        MBPayTo.reset();
        hideActionBar();
        setVisible(R.id.action_ask, R.id.action_share, R.id.action_store, R.id.action_back);
        // A URI means the screen was opened from a link. In that case leo_id and to_app come from
        // its encoded query, otherwise leo_id comes from a plain extra.
        Uri uri = getIntent().getData();
        if (uri != null) {
            Map<String, String> parmas = URLTool.getParamsFromUrl(uri.getEncodedQuery());
            leo_id = parmas.get("leo_id");
            isFromWap = parmas.get("to_app");
        } else {
            leo_id = getIntent().getStringExtra("leo_id");
        }
        // All the extras below fall back to false or -1 when they are absent. This is how "not
        // passed" is represented in the rest of the class.
        turn_recommend = getIntent() != null && getIntent().getBooleanExtra("turn_recommend", false);
        isFromMarket = getIntent().getBooleanExtra("isFromMarket", false);
        collect_index = getIntent().getIntExtra("index", -1);
        index_want_status = getIntent().getIntExtra("index_want_status", -1);
        leo_position = getIntent().getIntExtra("leo_position", -1);
        lastBtn = (Button) findViewById(R.id.last_button);
        nextBtn = (Button) findViewById(R.id.next_button);
        fixedOrderBtn = (Button) findViewById(R.id.can_order_button);
        View mStatus = findViewById(R.id.status_layout_padding_up);
        mStatus.findViewById(R.id.status_network_error).setOnClickListener(this);
        mStatus.findViewById(R.id.status_exception).setOnClickListener(this);
        mListView = (SecPullListView) findViewById(R.id.pull_list);
        // The status layout shows in place of the list while the adapter is empty. Its retry views
        // route to onClick.
        mListView.setEmptyView(mStatus);
        detailAdapter = new ExpandDetailAdapter(this);
        // The header is inflated without a parent. It is then resized to the screen width before
        // being added as the list header.
        headerView = getLayoutInflater().inflate(R.layout.list_image_item, null);
        headerPager = (FeatureViewPager) headerView.findViewById(R.id.viewpager);
        autoPlayFeature = new PageAutoPlayFeature(this);
        headerPager.addFeature(autoPlayFeature);
        photoPagerAdapter = new PhotoPagerAdapter(this);
        headerPager.setAdapter(photoPagerAdapter);
        widthPixels = getResources().getDisplayMetrics().widthPixels;
        UIViewUtil.onSetSize(headerView, widthPixels);
        mListView.addHeaderView(headerView);
        // The gesture is also intercepted while auto-play reports a touch on the header pager.
        // This keeps a photo swipe from being taken as a list slide.
        mListView.setOnTouchGestureListener(new MBListSlideGesture(this) {
            @Override
            public boolean intercept() {
                return super.intercept() || (headerPager != null && autoPlayFeature.isOnTouching());
            }
        });
        mListView.setAdapter(detailAdapter);
        mListView.setSecondItemScrollCallBack(this);
        // The photo-click listener is attached 250 ms later, and only if the activity still
        // exists. A tap on the header opens the full-screen photo window.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isOnDestroyed())
                    return;
                photoPagerAdapter.setOnPagerItemClickListener(new OnPagerItemClickListener() {
                    @Override
                    public void onPagerItemClick(View view, int position) {
                        MB.print("debugYY", "" + position);
                        showPhotoWindow();
                    }
                });
            }
        }, 250L);
        // A preview item lets the page render at once from what the caller already had. A retry on
        // its status view calls loadData again.
        if (getIntent().getSerializableExtra("advanced_show") != null) {
            LeoItem item = (LeoItem) getIntent().getSerializableExtra("advanced_show");
            detailAdapter.setStatusListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewUtil.statusLoading(detailAdapter.getStatusView());
                    loadData();
                }
            });
            MB.print(item.toString());
            // The adapter converts the preview item into an ExpandDetail. init() must run before
            // detailSetting reads the detail.
            detail = detailAdapter.toAdvancedDetail(item);
            detail.init();
            detailSetting();
        }
        // A double tap on the bar scrolls the list back to the top.
        getBarView().setOnClickListener(new OnMuleClickListener() {
            @Override
            public void onDoubleClick(View view) {
                mListView.smoothScrollToPosition(0, 0);
            }
        });
        // loadData runs even after a preview is shown. The server result then replaces the preview
        // detail.
        loadData();
    }

    /**
     * Builds the three share clients. It runs on each successful load; doShare builds any client
     * that is still null. Weibo registration happens only when its app is installed and supports
     * the API.
     */
    private void initThird() {
        wxreq = new WeixinReq(this);
        wxreq.regToWx();
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        if (mWeiboShareAPI.isWeiboAppInstalled() && mWeiboShareAPI.isWeiboAppSupportAPI()) {
            mWeiboShareAPI.registerApp();
        }
    }

    /**
     * The first-range icons are light and fade out, and the second-range icons are dark and fade
     * in. Both reach opacity 0 at alpha 1/3. For example, alpha 0.1 gives light icons at 0.7, and
     * alpha 0.5 gives dark icons at 0.5.
     */
    @Override
    public void onSecondItemScroll(float alpha) {
        setBackgroundAlpha(alpha);
        if (alpha < (1.0f / 3.0f)) {
            getMenuItem(R.id.action_ask).setIcon(R.drawable.ic_nav_help_white);
            getMenuItem(R.id.action_store).setIcon(R.drawable.selector_white_heart);
            getMenuItem(R.id.action_share).setIcon(R.drawable.ic_nav_share_white);
            getMenuItem(R.id.action_back).setIcon(R.drawable.ic_nav_left_white);
            getMenuItem(R.id.action_ask).setAlpha(1 - 3 * alpha);
            getMenuItem(R.id.action_store).setAlpha(1 - 3 * alpha);
            getMenuItem(R.id.action_back).setAlpha(1 - 3 * alpha);
            getMenuItem(R.id.action_share).setAlpha(1 - 3 * alpha);
        } else {
            getMenuItem(R.id.action_ask).setIcon(R.drawable.ic_nav_help);
            getMenuItem(R.id.action_store).setIcon(R.drawable.selector_black_heart);
            getMenuItem(R.id.action_share).setIcon(R.drawable.ic_nav_share_black);
            getMenuItem(R.id.action_back).setIcon(R.drawable.ic_nav_left);
            getMenuItem(R.id.action_ask).setAlpha(3 * alpha - 1);
            getMenuItem(R.id.action_store).setAlpha(3 * alpha - 1);
            getMenuItem(R.id.action_back).setAlpha(3 * alpha - 1);
            getMenuItem(R.id.action_share).setAlpha(3 * alpha - 1);
        }
    }

    /**
     * Called with the height of an upward pull. With widthPixels 1080, heights from 361 to 1079
     * open the photo window. A pull of 360 or less, or of 1080 or more, does nothing.
     */
    @Override
    public void onUpPull(View view, int height) {
        MB.print("debugXX", "" + height);
        if (height > widthPixels / 3 && height < widthPixels) {
            showPhotoWindow();
        }
    }

    /**
     * Opens a new photo window at the header's current page unless one is already showing.
     * Auto-play stops while the window is open. On dismiss it restarts only once a detail exists.
     */
    private void showPhotoWindow() {
        if (photoPopupWindow == null || !photoPopupWindow.isShowing()) {
            photoPopupWindow = new PhotoPopupWindow(this, photoPagerAdapter.getUrls(), headerPager.getCurrentItem(), headerView);
            photoPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (autoPlayFeature != null && detail != null) {
                        autoPlayFeature.startPlay();
                    }
                }
            });
            photoPopupWindow.show();
            if (autoPlayFeature != null) {
                autoPlayFeature.stopPlay();
            }
        }
    }

    /**
     * Applies a new collect state. It updates the menu icon, hands the change to LeoStoreTo and
     * broadcasts it. The first of these that applies picks the broadcast: the list index, then the
     * index/market position, then the generic action. The list and generic broadcasts parse
     * detail.leo_id with Integer.valueOf, so it must be a decimal string.
     */
    public void doStore(boolean toStatus) {
        if (isOnDestroyed() || detail == null) return;
        getMenuItem(R.id.action_store).setEnabled(toStatus);
        mzIconChange(R.id.action_store, toStatus);
        //处理完数据后,发广播更新收藏数目
        LeoStoreTo.doStore(this, leo_id, toStatus);
        if (collect_index != -1) {
            Intent intent = new Intent(ACTION.ACTION_COLLECT_STATUS_CHANGE_LIST);
            intent.putExtra("remove", !toStatus);
            intent.putExtra("index", collect_index);
            intent.putExtra("change_status", toStatus);
            intent.putExtra("collect_leo_id", Integer.valueOf(detail.leo_id));
            sendBroadcast(intent);
        } else if (leo_position != -1) {
            Intent intent;
            if (!isFromMarket) {
                intent = new Intent(ACTION.ACTION_COLLECT_STATUS_CHANGE_INDEX);
            } else {
                intent = new Intent(ACTION.ACTION_COLLECT_STATUS_CHANGE_MARKET);
            }
            intent.putExtra("leo_position", leo_position);
            intent.putExtra("collect_status", toStatus);
            sendBroadcast(intent);
        } else {
            Intent intent = new Intent(ACTION.ACTION_COLLECT_CHANGE_OTHER);
            intent.putExtra("change_status", toStatus);
            intent.putExtra("collect_leo_id", Integer.valueOf(detail.leo_id));
            sendBroadcast(intent);
        }
    }

    @Override
    public boolean onMenuItemSelected(final MenuIcon menuIcon) {
        // Only the back item reports handled. Ask, store and share act and then return false.
        // Unknown items go to the superclass.
        boolean handled = false;
        switch (menuIcon.getId()) {
            case R.id.action_back:
                // isFromWap is only set when the screen was opened from a URI with a to_app
                // parameter. In that case there may be no home below this one, so one is
                // started.
                if (!TextUtil.isEmpty(isFromWap)) {
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                }
                handled = true;
                break;
            case R.id.action_ask:
                // Uses detail.leo_id, so this branch needs detail to be loaded.
                Intent intent = new Intent(this, OnLineAskActivity.class);
                intent.putExtra("leo_id", detail.leo_id);
                startActivity(intent);
                break;
            case R.id.action_store:
                // Needs a login and a loaded detail. The flag is flipped first so the adapter and
                // doStore both see the new state.
                if (isLogin() && detailAdapter != null && detail != null) {
                    detail.collected = !detail.collected;
                    detailAdapter.notifyDataSetChanged();
                    doStore(detail.collected);
                    MobTool.onEvent(this, MobEvent.ACTIONBAR_STORE, "leo_id=" + detail.leo_id + " ,title=" + detail.title);
                    menuIcon.startAnimToBig(this);
                }
                break;
            case R.id.action_share:
                doShare();
                break;
            default:
                return super.onMenuItemSelected(menuIcon);
        }
        return handled;
    }

    /**
     * Back closes the top layer first: the photo window, then the order overlay, then the share
     * window. Only when none is open does it fall through to normal back handling. Other keys are
     * passed straight on.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (photoPopupWindow != null && photoPopupWindow.isShowing()) {
                    photoPopupWindow.dismiss();
                    photoPopupWindow = null;
                } else if (isOrderShowing) {
                    dismissOrderPager();
                } else if (shareTo != null && shareTo.isShowing() && !isOnDestroyed()) {
                    shareTo.dismiss();
                    shareTo.recycle();
                    shareTo = null;
                } else {
                    handled = super.onKeyDown(keyCode, event);
                }
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Requests the item detail. Results arrive on the listener below, and the list is passed in so
     * the listener can use it for its status display.
     */
    public void loadData() {
        Params params = new Params(this);
        params.put("leo_id", leo_id);
        HTTP_REQUEST.LEO_DETAIL.execute(params, new MBResponseListener(this, mListView) {
            @Override
            public void onMBResponseSuccess(JSONObject response) {
                if (isOnDestroyed() || response == null) return;
                initThird();
                // Parse failures return null. In that case, or when the adapters are already gone,
                // nothing is bound and the last state stays.
                ExpandDetail cd = PojoParser.parseConcertDetail(response.toString());
                if (cd != null && photoPagerAdapter != null && detailAdapter != null) {
                    cd.init();
                    detailJson = response;
                    // Only the "list" representation keeps the server's sell restriction; every
                    // other representation gets a new, empty one. initOrderPager applies the same
                    // "list" test before opening the order flow.
                    if (cd.sku_representation == null || !"list".equals(cd.sku_representation.represent_type)) {
                        cd.sell_restriction = new SellRestriction();
                    }
                    showActionBar();
                    detail = cd;
                    detailSetting();
                }
            }

            // All three error callbacks let the base listener act first. They then switch the
            // adapter's status view: exception for failure and exception, network error for
            // request errors.
            @Override
            public void onMBResponseFailure(JSONObject response) {
                super.onMBResponseFailure(response);
                if (detailAdapter != null) {
                    ViewUtil.statusException(detailAdapter.getStatusView());
                }
            }

            @Override
            public void onMBResponseException() {
                super.onMBResponseException();
                if (detailAdapter != null) {
                    ViewUtil.statusException(detailAdapter.getStatusView());
                }
            }

            @Override
            protected void onMBRequestError() {
                super.onMBRequestError();
                if (detailAdapter != null) {
                    ViewUtil.statusNetworkError(detailAdapter.getStatusView());
                }
            }

            // For an item that will go on sale, the cached response is removed under the key of
            // request name plus params. The next load then asks the server again instead of
            // reusing this result.
            @Override
            public void afterSuccess() {
                if (detail != null && SellUtil.isWillSell(detail.sell_status)) {
                    MBRestClient.getInstance().removeCache(HTTP_REQUEST.LEO_DETAIL.toString() + params.toString());
                }
            }
        });
    }

    /**
     * Binds detail to the views. It first forces detail.leo_id to the screen's leo_id, because
     * preview and parsed details may carry another value.
     */
    private void detailSetting() {
        if (detail != null) {
            detail.leo_id = leo_id;
            // Starts a countdown only for a bookable will-sell item that has both times. waitTime
            // is startTime minus currTime; for example, a start of 10:00:00 and a server time of
            // 09:58:00 give 120000 ms. A zero or negative wait starts no counter.
            if (SellUtil.isWillSell(detail.sell_status)) {
                if (detail.is_can_book && detail.sell_restriction != null
                        && !TextUtil.isEmpty(detail.sell_restriction.startTime)
                        && !TextUtil.isEmpty(detail.sell_restriction.currTime)) {
                    detail.waitTime = DateUtil.getDate(detail.sell_restriction.startTime).getTime()
                            - DateUtil.getDate(detail.sell_restriction.currTime).getTime();
                    if (detail.waitTime > 0) {
                        detailAdapter.setCounter(new MBCounter(detail.waitTime) {
                            @Override
                            public void onFinish() {
                                if (!isOnDestroyed()) {
                                    detail.sell_status = 2;
                                    fixedOrderBtn.setVisibility(View.VISIBLE);
                                    fixedOrderBtn.setText("预订");
                                    fixedOrderBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            initOrderPager();
                                        }
                                    });
                                    super.onFinish();
                                }
                            }

                            @Override
                            public void onTick(long millisUntilFinished) {
                                if (!isOnDestroyed()) {
                                    detail.waitTime = millisUntilFinished;
                                    super.onTick(millisUntilFinished);
                                }
                            }
                        }.toDo());
                    }
                }
            }
            photoPagerAdapter.setUrls(detail.images);
            // A collect state passed by the opener overrides the parsed one. checkCollectStatus
            // can override both later.
            if (index_want_status != -1) {
                detail.collected = index_want_status == 1;
            }
            getMenuItem(R.id.action_store).setEnabled(detail.collected);
            mzIconChange(R.id.action_store, detail.collected);
            // Three cases set the bottom button. Bookable and selling opens ordering. Not bookable
            // with a website opens that site in a web view; without a website the button is left
            // as it was. Bookable but not selling hides it.
            if (detail.is_can_book && SellUtil.isSelling(detail.sell_status)) {
                fixedOrderBtn.setVisibility(View.VISIBLE);
                fixedOrderBtn.setText("马上预订");
                fixedOrderBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initOrderPager();
                    }
                });
            } else if (!detail.is_can_book) {
                if (!TextUtil.isEmpty(detail.biz_website)) {
                    fixedOrderBtn.setVisibility(View.VISIBLE);
                    fixedOrderBtn.setText("去看看");
                    fixedOrderBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MobTool.onEvent(ExpandDetailActivity.this, MobEvent.ACTION_WEBSITE, "website:" + detail.biz_website
                                    + " leo_id:" + detail.leo_id + "  title:" + detail.title);
                            Intent i = new Intent(ExpandDetailActivity.this, WebViewActivity.class);
                            i.putExtra("url", detail.biz_website);
                            i.putExtra("title", detail.title);
                            startActivity(i);
                        }
                    });
                }
            } else {
                fixedOrderBtn.setVisibility(View.GONE);
            }
            detailAdapter.setDoShareListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doShare();
                }
            });
            // The in-list heart flips the state only for a logged-in user and animates its own
            // image. The analytics event is sent either way.
            detailAdapter.setDoStoreListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isLogin()) {
                        detail.collected = !detail.collected;
                        ImageView checkStatus = (ImageView) v.findViewById(R.id.check_status);
                        checkStatus.setEnabled(detail.collected);
                        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(ExpandDetailActivity.this, R.anim.heart_bigger_anim);
                        checkStatus.startAnimation(hyperspaceJumpAnimation);
                        doStore(detail.collected);
                    }
                    MobTool.onEvent(ExpandDetailActivity.this, MobEvent.BOTTOM_STORE, "leo_id=" + detail.leo_id + " ,title= " + detail.title);
                }
            });
            detailAdapter.setDetail(detail);
        }
    }

    /**
     * The share window and the share clients are created on first need. The method stops before
     * showing anything while detail is missing or leo_id is zero. The first header bitmap becomes
     * the thumbnail for two of the three targets; QQ gets the image list instead.
     */
    private void doShare() {
        if (shareTo == null) {
            shareTo = new ShareToWindow(this);
        }
        if (wxreq == null) {
            wxreq = new WeixinReq(this);
            wxreq.regToWx();
        }
        if (tencent == null) {
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        }
        if (mWeiboShareAPI == null) {
            mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
            if (mWeiboShareAPI.isWeiboAppInstalled() && mWeiboShareAPI.isWeiboAppSupportAPI()) {
                mWeiboShareAPI.registerApp();
            }
        }
        if (detail == null || TextUtil.isZero(leo_id)) return;
        if (photoPagerAdapter != null) {
            firstImg = photoPagerAdapter.getFirstImgBitmap();
        }
        String show_url = "http://wap.example/goods/common/detail/leo_id=" + leo_id;
        shareTo.setWeiXin(wxreq, show_url, "" + detail.title, "" + detail.address, firstImg);
        shareTo.setQQ(tencent, show_url, "" + detail.title, "" + detail.address, detail.images);
        shareTo.setWeibo(mWeiboShareAPI, show_url, "#悠闲时光# 刚刚在@悠闲时光 发现了个挺有意思的活动，周末闲着无聊可以去玩玩呢：【" + detail.title + "】", "" + detail.title, "" + detail.address, firstImg);
        if (!isOnDestroyed()) {
            shareTo.show(ExpandDetailActivity.this);
        }
    }

    /**
     * Runs only for a logged-in user. The server's answer always sets the menu icon, but the
     * adapter is refreshed only when detail.collected really changes.
     */
    private void checkCollectStatus() {
        if (mProfileConstant.getIsLogin()) {
            Params params = new Params(this);
            params.put("collect", leo_id + "");
            HTTP_REQUEST.CHECK_USER_COLLECT.execute(params, new MBResponseListener(this) {
                @Override
                public void onMBResponseSuccess(JSONObject response) {
                    if (isOnDestroyed() || response == null) return;
                    CollectStatus status = PojoParser.parseCollectStatus(response.toString());
                    if (status != null && detail != null && detailAdapter != null) {
                        getMenuItem(R.id.action_store).setEnabled(status.status);
                        mzIconChange(R.id.action_store, status.status);
                        if (detail.collected != status.status) {
                            detail.collected = status.status;
                            detailAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }
    }

    /**
     * Both status views retry the detail request.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.status_network_error:
                loadData();
                break;
            case R.id.status_exception:
                loadData();
                break;
        }
    }

    /**
     * On request code 18 with RESULT_OK, a non-empty serial_id opens the order detail screen 300
     * ms later, unless this activity has been destroyed by then.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 18 && resultCode == RESULT_OK) {
            String serial_id = data.getStringExtra("serial_id");
            if (!TextUtil.isEmpty(serial_id)) {
                final Intent intent = new Intent(this, ExpandOrderDetailActivity.class);
                intent.putExtra("serial_id", serial_id);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isOnDestroyed()) {
                            startActivity(intent);
                            ViewUtil.setEnterTransition(ExpandDetailActivity.this);
                        }
                    }
                }, 300L);
            }
        }
    }

    /**
     * Opens the order overlay. It needs a loaded detail with a "list" representation and a
     * logged-in user. The bottom button is hidden and the event is logged before the isDoing and
     * isOrderShowing checks. So a repeat tap while the overlay is open still hides the button but
     * builds nothing.
     */
    public void initOrderPager() {
        if (detail.sku_representation == null || !"list".equals(detail.sku_representation.represent_type) || !isLogin())
            return;
        if (fixedOrderBtn != null) {
            fixedOrderBtn.setVisibility(View.GONE);
        }
        MobTool.onEvent(this, MobEvent.DO_SCHEDULED);
        if (isDoing || mListView == null || isOrderShowing) return;
        isDoing = true;
        // The list jumps to its top and auto-play stops. Re-setting the header to its current page
        // without animation leaves it still at that page for the background snapshot.
        mListView.setSelection(0);
        if (headerPager != null && autoPlayFeature != null) {
            autoPlayFeature.stopPlay();
            headerPager.setCurrentItem(headerPager.getCurrentItem(), false);
        }
        // The overlay is built on a later main-thread pass through mHandler. isDoing is cleared at
        // the end of that pass.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                orderLayout = (OnResizeFrameLayout) findViewById(R.id.order_layout);
                orderLayout.setVisibility(View.VISIBLE);
                orderLayout.setOnSizeChangedListener(new OnResizeFrameLayout.OnSizeChangedListener() {
                    @Override
                    public void onSizeChange(float fw, float fh) {
                        // The overlay reports its size as fractions. Below 0.6 of the height the
                        // action bar is hidden, otherwise it is shown.
                        if (fh < 0.6) {
                            hideActionBar();
                        } else {
                            showActionBar();
                        }
                    }
                });
                tcMenuListAdapter = new ExpandTcMenuListAdapter(ExpandDetailActivity.this);
                tcMenuListAdapter.setPagerItemClickListener(new OnPagerItemClickListener() {
                    @Override
                    public void onPagerItemClick(View view, int position) {
                        dismissOrderPager();
                    }
                });
                tcMenuListAdapter.setDetailJson(detailJson);
                orderPager = (FeatureViewPager) findViewById(R.id.order_pager);
                controllerFeature = new PageControllerFeature(ExpandDetailActivity.this);
                controllerFeature.setTransChildId(R.id.menu_container);
                orderPager.addFeature(controllerFeature);
                orderPager.setAdapter(tcMenuListAdapter);
                orderPager.setOnPageUpdateListener(new FixedViewPager.OnPageUpdateListener() {
                    @Override
                    public void onUpdate(int i) {
                        updateButton();
                    }
                });
                isOrderShowing = true;
                updateButton();
                // The cached blur is reused only when the header page is the one it was made from.
                // Otherwise the old bitmap is recycled, a new drawing cache of the container is
                // taken, and it is blurred off the main thread.
                if (headerItem == headerPager.getCurrentItem() && blurBitmap != null && !blurBitmap.isRecycled()) {
                    tcMenuListAdapter.setBackgroundBitmap(blurBitmap);
                } else {
                    headerItem = headerPager.getCurrentItem();
                    if (blurBitmap != null && !blurBitmap.isRecycled()) {
                        blurBitmap.recycle();
                        blurBitmap = null;
                    }
                    backgroundView = findViewById(R.id.container);
                    backgroundView.buildDrawingCache();
                    Bitmap bitmap = backgroundView.getDrawingCache();
                    new BitmapMakeAsyncTask().execute(bitmap);
                }
                isDoing = false;
            }
        });
    }

    /**
     * Fades the overlay out. The pager and its adapter are released only when the animation ends;
     * auto-play and the action bar also come back then. isOrderShowing is cleared at once, so back
     * and resume already treat the overlay as closed.
     */
    public void dismissOrderPager() {
        if (isOnDestroyed()) return;
        if (fixedOrderBtn != null) {
            fixedOrderBtn.setVisibility(View.VISIBLE);
        }
        isOrderShowing = false;
        orderLayout = (OnResizeFrameLayout) findViewById(R.id.order_layout);
        orderLayout.startAnimation(AnimUtil.getAlphaAnimation(1.0F, 0.0F, new AnimationAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                orderLayout.setVisibility(View.GONE);
                if (orderPager != null) {
                    orderPager.removeAllViews();
                    orderPager.setAdapter(null);
                    orderPager = null;
                }
                if (tcMenuListAdapter != null) {
                    tcMenuListAdapter.clearSelf();
                    tcMenuListAdapter = null;
                }
                System.gc();
                if (autoPlayFeature != null) {
                    autoPlayFeature.startPlay();
                }
                showActionBar();
            }
        }));
    }

    /**
     * Sets the two button labels from the type of the current order page. The summary page shows
     * the total from tcMenuListAdapter.getMoney() in its next label.
     */
    public void updateButton() {
        if (tcMenuListAdapter == null) return;
        int i = orderPager.getCurrentItem();
        switch (tcMenuListAdapter._TYPE(i)) {
            case MENU_MSG:
                setLastText("上一步");
                setNextText("前往付款（￥" + tcMenuListAdapter.getMoney() + "）");
                break;
            case MENU_COUNT:
                setLastText("返回");
                setNextText("下一步");
                break;
            case MENU_TC_LIST:
                setLastText("上一步");
                setNextText("下一步");
                break;
        }
    }

    public void setLastText(String str) {
        if (lastBtn != null) {
            lastBtn.setText(str);
        }
    }

    public void setNextText(String str) {
        if (nextBtn != null) {
            nextBtn.setText(str);
        }
    }

    /**
     * On the first order page, "last" closes the overlay; on any other page it steps back one
     * page. The soft keyboard is hidden first in both cases.
     */
    public void moveLast(View view) {
        DeviceUtil.softInputHide(view);
        if (orderPager != null && orderPager.getCurrentItem() == 0 && isOrderShowing) {
            dismissOrderPager();
        } else if (isOrderShowing && controllerFeature != null) {
            controllerFeature.moveLast();
        }
    }

    /**
     * The adapter validates the current page and returns a NextMsg. null stops here. "sure" starts
     * payment. isCanNext moves one page forward. Any other message is shown as a toast.
     */
    public void moveNext(View view) {
        DeviceUtil.softInputHide(view);
        NextMsg msg = tcMenuListAdapter == null ? null : tcMenuListAdapter.update(orderPager.getCurrentItem());
        if (msg == null) return;
        if ("sure".equals(msg.message)) {
            // At most one progress window runs at a time, so repeat taps while it shows are
            // ignored. Payment starts 200 ms later, and only if that window is still showing.
            if (progressPopupWindow == null || !progressPopupWindow.isShowing()) {
                progressPopupWindow = new ProgressPopupWindow(this, "正在验证订单...");
                progressPopupWindow.show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (progressPopupWindow != null && progressPopupWindow.isShowing()) {
                            // Pay type 2 is used only if detail offers it and the named package is
                            // installed on the device. Otherwise type 1 is tried. If neither
                            // applies, the progress window is dismissed.
                            // MBPayTo reports the finished payment through the shared PayCallBackListener.
                            PayCallBackListener.getInstance().setPayCallBack(new PayCallBack() {
                                @Override
                                public void onFinish(BaseActivity context, int delayTime) {
                                    dismissOrderPager();
                                }
                            });
                            if (MBPayTo.containType(detail.pay_methods, 2) && PackageCheck.isExist(ExpandDetailActivity.this, "com.eg.android.AlipayGphone")) {
                                MBPayTo.createAndPay(ExpandDetailActivity.this, tcMenuListAdapter.getParams(), 2, mHandler, progressPopupWindow, HTTP_REQUEST.CREATE_ORDER);
                            } else if (MBPayTo.containType(detail.pay_methods, 1)) {
                                MBPayTo.createAndPay(ExpandDetailActivity.this, tcMenuListAdapter.getParams(), 1, mHandler, progressPopupWindow, HTTP_REQUEST.CREATE_ORDER);
                            } else {
                                progressPopupWindow.dismiss();
                            }
                        }
                    }
                }, 200L);
            }
        } else if (msg.isCanNext) {
            controllerFeature.moveNext();
        } else {
            ToastUtil.showToast(this, msg.message);
        }
    }

    // 支付结果：16 为支付失败，17 为支付宝返回的结果
    private Handler mHandler = new Handler() {

        // Messages that arrive after the activity is destroyed are dropped. Any other what value
        // is ignored.
        @Override
        public void handleMessage(Message msg) {
            if (isOnDestroyed()) return;
            switch (msg.what) {
                case 16:
                    ToastUtil.showToast(ExpandDetailActivity.this, "支付失败");
                    break;
                case 17:
                    AlipayResult result = new AlipayResult((String) msg.obj);
                    ToastUtil.showToast(ExpandDetailActivity.this, result.getResult());
                    break;
            }
        }

    };

    @Override
    protected void onPause() {
        super.onPause();
        if (autoPlayFeature != null) {
            autoPlayFeature.stopPlay();
        }
    }

    /**
     * On each resume the collect state is fetched again. Auto-play restarts only when neither the
     * order overlay nor the photo window is showing.
     */
    @Override
    public void onResume() {
        super.onResume();
        checkCollectStatus();
        if (autoPlayFeature != null && !isOrderShowing && (photoPopupWindow == null || !photoPopupWindow.isShowing())) {
            autoPlayFeature.startPlay();
        }
    }

    /**
     * The destroyed flag is set first, before the adapter is cleared and the references are
     * dropped.
     */
    @Override
    public void onDestroy() {
        isOnDestroy = true;
        if (detailAdapter != null) {
            detailAdapter.clearSelf();
            detailAdapter = null;
        }
        photoPopupWindow = null;
        photoPagerAdapter = null;
        headerPager = null;
        mListView = null;
        shareTo = null;
        super.onDestroy();
    }

    /**
     * Blurs a snapshot of the screen off the main thread. The result is handed to the order
     * adapter through mHandler, so the adapter is touched only on the main thread.
     */
    private class BitmapMakeAsyncTask extends AsyncTask<Bitmap, Void, Void> {

        @Override
        protected Void doInBackground(Bitmap... params) {
            // A missing or recycled input clears isDoing and does nothing else.
            if (params != null && params.length > 0 && params[0] != null && !params[0].isRecycled()) {
                blurBitmap = BlurUtil.BoxBlurFilter(params[0]);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (tcMenuListAdapter != null) {
                            tcMenuListAdapter.setBackgroundBitmap(blurBitmap);
                        }
                    }
                });
                // After blurring, the view's drawing cache is destroyed and the input bitmap is
                // recycled. The param slot is cleared, so only blurBitmap stays alive.
                backgroundView.destroyDrawingCache();
                if (params[0] != null && !params[0].isRecycled()) {
                    params[0].recycle();
                }
                params[0] = null;
            } else {
                isDoing = false;
            }
            return null;
        }
    }

}
