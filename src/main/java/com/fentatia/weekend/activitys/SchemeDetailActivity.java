/*
 * Shows the details of one scheme, identified by the "sid" intent extra, in a pull list whose
 * header is an auto-playing photo pager. onCreate builds the views and starts loadData. A
 * successful response is parsed into detail, and detailSetting then fills the pager, the page
 * dots, the order button and the list adapter. Page changes keep one dot disabled to mark the
 * current photo, and a dot click moves the pager. Tapping a photo or an up-pull of the header
 * opens a photo popup, which pauses autoplay until it is dismissed.
 */
package com.fentatia.weekend.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.fentatia.weekend.R;
import com.fentatia.weekend.adapters.PhotoPagerAdapter;
import com.fentatia.weekend.adapters.SchemeDetailAdapter;
import com.fentatia.weekend.configs.Params;
import com.fentatia.weekend.configs.PojoParser;
import com.fentatia.weekend.enums.HTTP_REQUEST;
import com.fentatia.weekend.listeners.MBListSlideGesture;
import com.fentatia.weekend.listeners.MBResponseListener;
import com.fentatia.weekend.listeners.OnMuleClickListener;
import com.fentatia.weekend.listeners.OnPagerItemClickListener;
import com.fentatia.weekend.models.ImgDot;
import com.fentatia.weekend.models.SchemeDetail;
import com.fentatia.weekend.paymodel.SchemePayActivity;
import com.fentatia.weekend.popupwindow.PhotoPopupWindow;
import com.fentatia.weekend.util.ListUtil;
import com.fentatia.weekend.util.MB;
import com.fentatia.weekend.util.MeasureUtil;
import com.fentatia.weekend.util.SlideUtil;
import com.fentatia.weekend.util.ViewUtil;
import com.fentatia.weekend.widget.MenuIcon;
import com.fentatia.weekend.widget.listview.SecPullListView;
import com.gallanor.sdk.absviews.FeatureViewPager;
import com.gallanor.sdk.feature.pullrefresh.callback.SecondItemScrollCallBack;
import com.gallanor.sdk.feature.viewpager.features.PageAutoPlayFeature;
import com.gallanor.sdk.util.UIViewUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class SchemeDetailActivity extends BaseBarActivity implements View.OnClickListener, SecondItemScrollCallBack, ViewPager.OnPageChangeListener {
    private SecPullListView mListView;
    private View mStatus;

    private View headerView;
    private FeatureViewPager headerPager;
    private LinearLayout imgDotLayout;
    /**
     * Index of the dot that is currently disabled to mark the shown page; onPageSelected
     * re-enables it when another page is selected.
     */
    private int mLastPosition;
    private PageAutoPlayFeature autoPlayFeature;

    private PhotoPagerAdapter photoPagerAdapter;
    private Button orderBtn;

    /**
     * Stays null until a response parses successfully; detailSetting and the popup's dismiss
     * listener both check it.
     */
    private SchemeDetail detail;

    private SchemeDetailAdapter mAdapter;
    private String sid;

    /**
     * Screen width in pixels; it sizes the header and sets the thresholds in onUpPull.
     */
    private int widthPixels;

    private PhotoPopupWindow photoPopupWindow;
    private ArrayList<ImgDot> img_dot_array;

    /**
     * Pay parameters from the parsed detail; goToOrder copies them into the pay intent.
     */
    private Bundle payDataBundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheme_detail);

        hideActionBar();
        setVisible(R.id.action_back);

        // Sent as the request parameter in loadData and as the "custom_id" extra in goToOrder.
        sid = getIntent().getStringExtra("sid");

        orderBtn = (Button) findViewById(R.id.can_order_button);

        mStatus = findViewById(R.id.status_layout_padding_up);
        mListView = (SecPullListView) findViewById(R.id.pull_list);
        mStatus.findViewById(R.id.status_network_error).setOnClickListener(this);
        mStatus.findViewById(R.id.status_exception).setOnClickListener(this);

        // The status view starts in its empty state and acts as the list's empty view, so it stays
        // visible until the adapter has data.
        ViewUtil.statusEmpty(mStatus);

        mListView.setEmptyView(mStatus);

        mAdapter = new SchemeDetailAdapter(this);

        headerView = getLayoutInflater().inflate(R.layout.list_image_item, null);

        headerPager = (FeatureViewPager) headerView.findViewById(R.id.viewpager);
        imgDotLayout = (LinearLayout) headerView.findViewById(R.id.img_dot_layout);

        autoPlayFeature = new PageAutoPlayFeature(this);
        headerPager.addFeature(autoPlayFeature);
        headerPager.setOnPageChangeListener(this);

        photoPagerAdapter = new PhotoPagerAdapter(this);
        headerPager.setAdapter(photoPagerAdapter);

        widthPixels = getResources().getDisplayMetrics().widthPixels;
        // The header is sized from the screen width before it is added to the list.
        UIViewUtil.onSetSize(headerView, widthPixels);

        mListView.addHeaderView(headerView);
        mListView.setOnTouchGestureListener(new MBListSlideGesture(this) {

            @Override
            public boolean intercept() {
                // Also intercepts while a finger is on the pager's autoplay feature, so the list
                // slide gesture does not act during photo swipes.
                return super.intercept() || headerPager != null && autoPlayFeature
                        .isOnTouching();
            }
        });
        mListView.setAdapter(mAdapter);
        mListView.setSecondItemScrollCallBack(this);

        // Photo clicks are wired only after a 250 ms delay on a handler created on the main
        // thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (photoPagerAdapter != null)
                    photoPagerAdapter.setOnPagerItemClickListener(new OnPagerItemClickListener() {
                        @Override
                        public void onPagerItemClick(View view, int position) {
                            showPhotoWindow();
                        }
                    });
            }
        }, 250);


        // A double click on the bar scrolls the list back to the top.
        getBarView().setOnClickListener(new OnMuleClickListener() {
            @Override
            public void onDoubleClick(View view) {
                ListUtil.smoothScrollToPosition(mListView, 0);
            }
        });
        loadData();
    }

    private void loadData() {
        Params params = new Params(this);
        params.put("sid", sid);
        // The list view is passed to the listener with the request. A success is ignored if the
        // activity is destroyed or the response is null, and a failed parse leaves the screen
        // unchanged.
        HTTP_REQUEST.GET_SCHEME_DETAIL.execute(params, new MBResponseListener(this, mListView) {
            @Override
            public void onMBResponseSuccess(JSONObject response) {
                if (!SchemeDetailActivity.this.isOnDestroyed() && response != null) {
                    detail = PojoParser.parseSchemeDetail(response.toString());
                    if (detail != null) {
                        showActionBar();

                        payDataBundle = detail.getPayParams();

                        detailSetting();
                    }
                }
            }

            @Override
            public void onMBResponseFailure(JSONObject response) {
                super.onMBResponseFailure(response);
                // Failures and exceptions show the exception state, and request errors show the
                // network state; a click on either one retries through onClick.
                ViewUtil.statusException(mStatus);
            }

            @Override
            public void onMBResponseException() {
                super.onMBResponseException();
                ViewUtil.statusException(mStatus);
            }

            @Override
            protected void onMBRequestError() {
                super.onMBRequestError();
                ViewUtil.statusNetworkError(mStatus);
            }
        });
    }

    private void detailSetting() {
        if (detail != null) {
            photoPagerAdapter.setUrls(detail.image_list);

            if (imgDotLayout != null) {
                // Dots are built only for two or more images. For example, 3 images give three
                // 20dp dots with 5dp margins, tagged 0 to 2. With a single image the dot row is
                // hidden.
                if (detail.image_list.length > 1) {
                    mLastPosition = 0;
                    int dotSize = MeasureUtil.dp2px(this, 20);
                    int marginPx = MeasureUtil.dp2px(this, 5);
                    for (int i = 0; i < detail.image_list.length; i++) {
                        ImageView imageView = new ImageView(this);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
                        params.setMargins(marginPx, marginPx, marginPx, marginPx);
                        imageView.setImageResource(R.drawable.selector_guide_dot);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        // The first dot starts disabled because mLastPosition was just reset to 0,
                        // the page the pager shows first.
                        if (i == 0) {
                            imageView.setEnabled(false);
                        } else {
                            imageView.setEnabled(true);
                        }
                        imageView.setOnClickListener(this);
                        // The tag is the page index that onClick reads to move the pager.
                        imageView.setTag(i);
                        imgDotLayout.addView(imageView, params);
                    }
                } else {
                    imgDotLayout.setVisibility(View.GONE);
                }
            }


            // A positive price gets a yuan sign, so a price of 128 becomes "￥128.0". Zero or a
            // negative price uses a fixed free label instead.
            String show_price = "";
            if (detail.price > 0.f) {
                show_price += "￥" + detail.price;
            } else {
                show_price = "免费";
            }

            orderBtn.setVisibility(View.VISIBLE);
            // The button is revealed with a slide animation, and clicks do nothing until SlideUtil
            // reports that the animation has finished.
            SlideUtil.slideview(orderBtn, (MeasureUtil.dp2px(this, (int) getResources().getDimension(R.dimen.detail_button_height))), 0);
            orderBtn.setText("立即预订（" + show_price + ")");
            orderBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SlideUtil.isBtnAnimFinish)
                        goToOrder();
                }
            });

            // The adapter receives the detail last, after the header and button are set up.
            mAdapter.setData(detail);
        }
    }

    private void showPhotoWindow() {
        // A new popup is built only when none is showing, so repeated taps or pulls do not stack
        // windows. It opens at the pager's current item.
        if (photoPopupWindow == null || !photoPopupWindow.isShowing()) {
            photoPopupWindow = new PhotoPopupWindow(SchemeDetailActivity.this, photoPagerAdapter.getUrls(), headerPager.getCurrentItem(), headerView);
            photoPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Autoplay restarts on dismiss only when a detail has loaded.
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

    private void goToOrder() {
        // The pay screen opens only when the user is logged in; otherwise this method does
        // nothing.
        if (isLogin()) {
            Intent intent = new Intent(this, SchemePayActivity.class);
            intent.putExtra("custom_id", sid);
            // Every key in the pay bundle is added next to custom_id.
            intent.putExtras(payDataBundle);

            startActivity(intent);
            ViewUtil.setEnterTransition(this);
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuIcon item) {
        // Share returns false without acting; all other items go to the base bar activity.
        switch (item.getId()) {
            case R.id.action_share:
                return false;
            default:
                return super.onMenuItemSelected(item);
        }
    }

    @Override
    public void onClick(View v) {
        // Both error states retry the same request. The tag check below still runs for every
        // clicked view and handles the dot clicks.
        switch (v.getId()) {
            case R.id.status_network_error:
                loadData();
                break;
            case R.id.status_exception:
                loadData();
                break;
        }
        // Dot views carry their page index as tag
        if (v.getTag() instanceof Integer) {
            headerPager.setCurrentItem(((Integer) v.getTag()));
        }
    }

    @Override
    public void onSecondItemScroll(float progress) {
        // The bar background alpha follows progress directly. The back icon fades out until a
        // third of the way, then switches to the dark icon and fades in. For example, 0.2 gives a
        // white icon at alpha 0.4, 0.5 gives a dark icon at 0.5, and at two thirds the dark icon
        // reaches 1.
        setBackgroundAlpha(progress);
        if (progress < 0.33333334f) {
            getMenuItem(R.id.action_back).setIcon(R.drawable.ic_nav_left_white);
            getMenuItem(R.id.action_back).setAlpha(1 - progress * 3);
        } else {
            getMenuItem(R.id.action_back).setIcon(R.drawable.ic_nav_left);
            getMenuItem(R.id.action_back).setAlpha(-1 + progress * 3);
        }
    }

    @Override
    public void onUpPull(View v, int top) {
        // With a 1080 px wide screen, an up-pull whose top is from 361 to 1079 opens the popup;
        // integer division gives a threshold of 360.
        if (top > widthPixels / 3 && top < widthPixels) {
            showPhotoWindow();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        MB.d("onPageSelected", "" + position);
        if (imgDotLayout != null) {
            // The newly selected dot is disabled and the previous one re-enabled, so one dot marks
            // the current page; mLastPosition then moves to the new page.
            imgDotLayout.getChildAt(position).setEnabled(false);
            imgDotLayout.getChildAt(mLastPosition).setEnabled(true);
        }
        mLastPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
