/*
 * Shows one category of the user's orders as a paged list and, when placed inside a tab host,
 * slides the host's tab strip out of view as the list scrolls. loadData sends the page number and
 * the "mode" argument (kept in finished) with the order list request. Load more, swipe refresh,
 * the error views and an order status broadcast all lead to loadData, and stale responses are
 * dropped by comparing their page with mPage. onScroll moves the tab strip only while onTouch has
 * marked a finger as down, and on release onTouch snaps the strip fully open or fully hidden;
 * scroll_last_y and status are the state these methods share.
 */
package com.fentatia.weekend.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.fentatia.weekend.R;
import com.fentatia.weekend.activitys.OrderDetailActivity;
import com.fentatia.weekend.adapters.OrderListAdapter;
import com.fentatia.weekend.configs.Params;
import com.fentatia.weekend.configs.PojoParser;
import com.fentatia.weekend.enums.HTTP_REQUEST;
import com.fentatia.weekend.listeners.MBResponseListener;
import com.fentatia.weekend.listeners.PagerScrollXListener;
import com.fentatia.weekend.models.OrderListItem;
import com.fentatia.weekend.util.ACTION;
import com.fentatia.weekend.util.JsonArrayHelper;
import com.fentatia.weekend.util.MB;
import com.fentatia.weekend.util.MeasureUtil;
import com.fentatia.weekend.util.ViewUtil;
import com.fentatia.weekend.widget.ScrollTab;
import com.fentatia.weekend.widget.listview.FlowListView;
import com.gallanor.sdk.absviews.FeatureView;
import com.gallanor.sdk.afix.FixedView;
import com.gallanor.sdk.feature.pullrefresh.callback.OnLoadCallBack;
import com.gallanor.sdk.feature.view.features.TouchGestureFeature;
import com.gallanor.sdk.reforms.Debug;

import java.util.List;

import org.json.JSONObject;

public class OrderListFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener,
        View.OnClickListener, View.OnTouchListener, AbsListView.OnScrollListener {
    /**
     * One-based page of the latest request; load more raises it before loading, a full reload sets
     * it back to 1, and a failed later page lowers it again.
     */
    private int mPage = 1;
    private FlowListView mListView;

    private SwipeRefreshLayout mSwipeLayout;
    private View mStatus;
    private OrderListAdapter mAdapter;
    private ScrollTab tabView;
    /**
     * Distance the tab strip can slide up, equal to the spacer header's height; it stays 0 when
     * there is no parent view holding the tab strip.
     */
    private int tab_outer_height;
    private VelocityTracker mVelocityTracker;
    /**
     * Tab strip is fully hidden and stays hidden until the list scrolls down again.
     */
    private static final int CAN_SLIDE_OFF = 0;
    /**
     * Tab strip may follow the list's scrolling.
     */
    private static final int CAN_SLIDE = 1;
    /**
     * Release speed in pixels per second, the unit getScrollVelocity returns, above which the
     * strip snaps in the swipe's direction whatever distance it has slid.
     */
    public static final int SNAP_VELOCITY = 200;
    /**
     * 上次滑动的距离
     */
    private int scroll_last_y;
    /**
     * Either CAN_SLIDE or CAN_SLIDE_OFF; onScroll and onTouch both update it.
     */
    private int status = CAN_SLIDE;
    /**
     * Scroll coordinate from the previous onScroll call; its difference to the new one is what
     * moves the tab strip.
     */
    private int out_last_Y;
    /**
     * Finger's y at ACTION_DOWN, compared at ACTION_UP to tell the swipe's direction.
     */
    float yDown;

    /**
     * Value of the "mode" argument, sent to the server as "finished"; 0 if the fragment has no
     * arguments.
     */
    private int finished;
    /**
     * True from ACTION_DOWN to ACTION_UP, so only scrolling while a finger is down moves the tab
     * strip.
     */
    private boolean handleByUser = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list_view);

        // Clears the list before reloading so orders shown before the status change do not linger;
        // broadcasts that arrive before onActivityCreated has created the adapter, or that lack
        // the "new_order" extra, are ignored.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                MB.d("paytest", "receive");
                if (null != mAdapter) {
                    if (intent.hasExtra("new_order")) {
                        MB.d("paytest", "orderlist");
                        mAdapter.setDetailList(null);
                        loadData(true);
                    }
                }
            }
        }, ACTION.ACTION_ORDER_STATUS_CHANGE);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Has to run before loadData, which sends finished, and before the finished == 2 check
        // below.
        checkArguments();
        mStatus = findViewById(R.id.status_layout);
        mStatus.findViewById(R.id.status_network_error).setOnClickListener(this);
        mStatus.findViewById(R.id.status_exception).setOnClickListener(this);
        ViewUtil.setEmptyStr(mStatus, "您的周末很无聊呐\n快去预定有趣的活动~");
        ViewUtil.setEmptyIcon(mStatus, R.drawable.ic_tip_heart);
        mListView = (FlowListView) findViewById(R.id.book_list);
        mListView.setUpRefreshEnable(false);
        // The status layout doubles as the empty view, so loading, error and empty states share
        // one view.
        mListView.setEmptyView(mStatus);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);
        mListView.setOnTouchListener(this);

        // Load more asks for the next page; a full reload, reached through tryLoadAll from swipe
        // refresh and the error views, starts again at page 1.
        mListView.setLoadCallBack(new OnLoadCallBack() {
            @Override
            public void loadMore() {
                mPage++;
                loadData(false);
            }

            @Override
            public void loadAll() {
                loadData(true);
            }
        });
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.mix_black_d, R.color.light_gray, R.color.mix_black_d, R.color.light_gray);
        // The refresh spinner starts 45dp down and rests at 75dp instead of at the top edge.
        mSwipeLayout.setProgressViewOffset(false, MeasureUtil.dp2px(getActivity(), 45), MeasureUtil.dp2px(getActivity(), 75));
        mAdapter = new OrderListAdapter(getActivity());

        // Inside a tab host with a view, the list gets a spacer header as tall as the tab strip
        // less 5dp, so the first order starts below the strip.
        if (getParentFragment() != null) {
            if (null != getParentFragment().getView()) {
                tabView = (ScrollTab) getParentFragment().getView().findViewById(R.id.tab_outer);
                ((FlowTabFragment) getParentFragment()).setPagerScrollXListener(new PagerScrollXListener() {
                    @Override
                    public void srcollX() {
                        resetScroll();
                    }
                });
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tabView.getLayoutParams();
                tab_outer_height = params.height - MeasureUtil.dp2px(getActivity(), 5);

                View headerView = new View(getActivity());
                headerView.setLayoutParams(new AbsListView.LayoutParams(-1, tab_outer_height));
                headerView.setBackgroundColor(getActivity().getResources().getColor(R.color.light_white));
                mListView.addHeaderView(headerView);
                mAdapter.setHeaderInfo(1, tab_outer_height);
                // The adapter is set after addHeaderView, since older ListView versions reject
                // headers added once an adapter is set.
                mListView.setAdapter(mAdapter);
            } else {
                mListView.setAdapter(mAdapter);
            }
        } else {
            mListView.setAdapter(mAdapter);
        }
        loadData(true);
        // Only mode 2 shows left_view and attaches a touch gesture feature to it.
        if (finished == 2) {
            this.findViewById(R.id.left_view).setVisibility(View.VISIBLE);
            @SuppressWarnings("unchecked")
            final TouchGestureFeature<FixedView> feature = new TouchGestureFeature<FixedView>(getActivity());
            ((FeatureView) this.findViewById(R.id.left_view)).addFeature(feature);
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Builds a scroll coordinate outY from the first visible child's top minus the adapter's
     * offset for its data position, then moves the tab strip by the opposite of its change,
     * clamped to 0..tab_outer_height. Example with tab_outer_height 100 and scroll_last_y 0: the
     * list moving up 30px gives distance -30, so scrollToY is 30 and the strip slides 30px up;
     * another 90px up would reach 120, which is clamped to 100 with status CAN_SLIDE_OFF.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (null != tabView) {
            int outY = 0;
            if (view != null && view.getChildAt(0) != null) {
                outY = view.getChildAt(0).getTop();
                outY -= mAdapter.getPositionVerticalOffset(firstVisibleItem - ((ListView) view).getHeaderViewsCount());
            }
            int distance = outY - out_last_Y;
            if (outY != out_last_Y) {
                out_last_Y = outY;
            }

            if (distance != 0 && handleByUser) {
                // Once the strip is fully hidden, upward scrolling is ignored; the first downward
                // move, distance > 0, lets it follow again.
                if (status == CAN_SLIDE_OFF) {
                    // 向下滚,滚动到顶返回开始滚动
                    if (distance > 0) {
                        status = CAN_SLIDE;
                    }
                }
                if (status == CAN_SLIDE) {
                    int scrollToY = 0;
                    scrollToY = scroll_last_y + (-distance);
                    MB.d("slidetest", "scrollToY" + scrollToY);
                    if (scrollToY < 0) {
                        scrollToY = 0;
                        status = CAN_SLIDE;
                    } else if (scrollToY > tab_outer_height) {
                        scrollToY = tab_outer_height;
                        status = CAN_SLIDE_OFF;
                    }
                    // Skips scrollTo when clamping left the offset unchanged.
                    if (scrollToY != scroll_last_y) {
                        tabView.scrollTo(0, scrollToY);
                        scroll_last_y = scrollToY;
                    }
                }
            }
        }
    }

    /**
     * Observes the list's touches without consuming them, by returning false, so the list still
     * scrolls normally; it does nothing without a tab strip or when the adapter holds fewer than 4
     * items.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Debug.print("onTouch", "2 " + event);
        if (null != tabView && (mAdapter == null || mAdapter.getCount() >= 4)) {
            // Every handled event goes to the velocity tracker, which is created on demand and
            // recycled at ACTION_UP.
            createVelocityTracker(event);
            // 根据不同的action执行不同逻辑
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    MB.d("slidetest", "ACTION_DOWN");
                    handleByUser = true;
                    if (null != tabView.getScroller() && tabView.getScroller().isFinished()) {
                        tabView.getScroller().abortAnimation();
                    }
                    yDown = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                // Snaps to fully shown (0) or fully hidden (tab_outer_height): an upward swipe
                // hides when at least half slid or faster than SNAP_VELOCITY, a downward swipe
                // shows when at most half slid or fast. Example with height 100: an upward swipe
                // at 40px and 150px/s returns to 0, the same at 300px/s hides to 100, and a
                // downward swipe at 60px and 100px/s stays hidden.
                case MotionEvent.ACTION_UP:
                    handleByUser = false;
                    int upDistance = (int) (event.getY() - yDown);
                    // A release with no movement takes the downward branch.
                    if (upDistance < 0) {
                        /** 向上滑 */
                        if (scroll_last_y >= tab_outer_height * 0.5 || getScrollVelocity() > SNAP_VELOCITY) {
                            scroll_last_y = tab_outer_height;
                            status = CAN_SLIDE_OFF;
                        } else {
                            scroll_last_y = 0;
                            status = CAN_SLIDE;
                        }
                    } else {
                        /** 向下滑 */
                        if (scroll_last_y <= tab_outer_height * 0.5 || getScrollVelocity() > SNAP_VELOCITY) {
                            scroll_last_y = 0;
                            status = CAN_SLIDE;
                            MB.d("slide_bug", "scroll_last_y" + scroll_last_y + "下");
                        } else {
                            scroll_last_y = tab_outer_height;
                            status = CAN_SLIDE_OFF;
                            MB.d("slide_bug", "scroll_last_y" + scroll_last_y + "上");

                        }
                    }
                    MB.d("slidetest", "scroll_last_y" + scroll_last_y);
                    // Pull to refresh is enabled only while the strip is fully shown.
                    if (scroll_last_y == 0) {
                        mSwipeLayout.setEnabled(true);
                    } else {
                        mSwipeLayout.setEnabled(false);
                    }
                    tabView.smoothScrollTo(0, scroll_last_y);
                    recycleVelocityTracker();
                    break;
            }
        }

        return false;
    }

    /**
     * Shows the strip at once and lets it follow scrolling again.
     */
    private void resetScroll() {
        if (null != tabView) {
            tabView.scrollTo(0, 0);
            status = CAN_SLIDE;
        }
    }

    private void createVelocityTracker(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    /**
     * 获取手指在content界面滑动的速度。
     *
     * @return 滑动速度，以每秒钟移动了多少像素值为单位。
     */
    private int getScrollVelocity() {
        // computeCurrentVelocity(1000) yields pixels per second; the sign is dropped because
        // direction comes from upDistance.
        mVelocityTracker.computeCurrentVelocity(1000);
        int velocity = (int) mVelocityTracker.getYVelocity();
        return Math.abs(velocity);
    }

    /**
     * 回收VelocityTracker。
     */
    private void recycleVelocityTracker() {
        // The field is nulled after recycling so the next touch obtains a fresh tracker.
        mVelocityTracker.recycle();
        mVelocityTracker = null;
    }

    private void checkArguments() {
        Bundle mArguments = getArguments();
        if (mArguments != null) {
            // Falls back to -1 when the bundle lacks "mode".
            finished = mArguments.getInt("mode", -1);
        }
    }

    /**
     * Goes through the list so the reload follows its loadAll callback; the spinner is stopped in
     * onMBResponseHaveFinished.
     */
    @Override
    public void onRefresh() {
        mListView.tryLoadAll();
        mListView.hideProgressBar();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.status_exception:
            case R.id.status_network_error:
                mListView.tryLoadAll();
                break;
        }
    }

    /**
     * A new load restarts at page 1 and shows the loading state; the listener receives mPage as it
     * is now and keeps it as page.
     */
    public void loadData(boolean isNew) {
        if (isNew) {
            mPage = 1;
            ViewUtil.statusLoading(mStatus);
        }
        Params params = new Params(this);
        params.put("page", mPage);
        params.put("finished", finished);
        HTTP_REQUEST.ORDER_LIST.execute(params,
                new MBResponseListener(getActivity(), mListView, mPage) {
                    @Override
                    public void onRequestFailure() {
                        super.onRequestFailure();
                        // A page that did not load is requested again on the next load more.
                        if (page > 1 && page == mPage) {
                            mPage--;
                        }
                    }

                    @Override
                    public void onMBResponseSuccess(JSONObject response) {
                        // Drops responses overtaken by a newer request, for example page 3 still
                        // pending when a refresh has reset mPage to 1, and responses arriving
                        // after the fragment is destroyed.
                        if (page != mPage || isOnDestroyed()) {
                            return;
                        }
                        List<OrderListItem> list = PojoParser.parseOrderList(response.toString());
                        //保存原生response，便于获取map_icon
                        if (null == list || list.size() == 0) {
                            // An empty or unparsed page ends load more.
                            super.setNoMore(true);
                        } else {
                            // Pairs the i-th parsed order with the i-th JSON object of the raw
                            // response, keeping its text for the detail screen and its mapicon
                            // part when present; this relies on the parser keeping response order.
                            JsonArrayHelper helper = new JsonArrayHelper(response);
                            for (int i = 0; i < list.size(); i++) {
                                OrderListItem item = list.get(i);
                                item.item_json = helper.getJsonObjectHelper(i).getValue().toString();
                                if (helper.getJsonObjectHelper(i).hasKey("mapicon")) {
                                    item.map_icon_helper = helper.getJsonObjectHelper(i).toObj("mapicon");
                                }
                            }
                            super.setNoMore(false);
                        }
                        // Page 1 replaces the list, later pages append to it.
                        if (page == 1) {
                            mAdapter.setDetailList(list);
                        } else {
                            mAdapter.addDetailList(list);
                        }
                    }

                    @Override
                    public void onMBResponseHaveFinished() {
                        // Stops the swipe spinner; mSwipeLayout is checked because the response
                        // can arrive when it is not set.
                        if (null != mSwipeLayout) {
                            mSwipeLayout.setRefreshing(false);
                        }

                    }

                });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
                            long id) {
        // Header rows come first in list positions, so with the spacer header position 1 is
        // adapter item 0; the bounds and null checks skip rows that have no order.
        int _position = position - mListView.getHeaderViewsCount();
        if (_position >= 0 && mAdapter != null && _position < mAdapter.getCount() && mAdapter.getItem(_position) != null) {
            Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
            // The detail screen gets the raw order JSON saved in loadData plus the serial id.
            intent.putExtra("data", mAdapter.getItem(_position).item_json);
            intent.putExtra("serial_id", mAdapter.getItem(_position).serial_id);
            startActivity(intent);
            ViewUtil.setEnterTransition(getActivity());
        }
    }

}
