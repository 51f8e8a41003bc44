/*
 * Shows a profile screen: a header with avatar, nickname, background and shortcut buttons, and
 * below it a paged list of the user's collected activities loaded through the COLLECT_LIST
 * request. onActivityCreated builds the header and a shared status view, then loadCollect installs
 * the paging callbacks and starts loading; loadData requests one page and its listener either
 * replaces or appends the adapter data. Receivers registered in onCreate react to collect, user
 * and login changes. A collect change either removes a row in place or sets isNeedFresh, so that
 * the next resume reloads from page 1. mPage, isNoMore and isNeedFresh are shared by these
 * callbacks.
 */
package com.fentatia.weekend.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentatia.weekend.R;
import com.fentatia.weekend.activitys.OrderListActivity;
import com.fentatia.weekend.activitys.PersonModifyActivity;
import com.fentatia.weekend.activitys.SettingActivity;
import com.fentatia.weekend.activitys.TagModifyActivity;
import com.fentatia.weekend.adapters.CollectRecyclerAdapter;
import com.fentatia.weekend.configs.Params;
import com.fentatia.weekend.configs.PojoParser;
import com.fentatia.weekend.enums.HTTP_REQUEST;
import com.fentatia.weekend.listeners.MBResponseListener;
import com.fentatia.weekend.models.CollectDetail;
import com.fentatia.weekend.util.ACTION;
import com.fentatia.weekend.util.ImageSize;
import com.fentatia.weekend.util.MeasureUtil;
import com.fentatia.weekend.util.ViewUtil;
import com.fentatia.weekend.widget.CircleImageView;
import com.fentatia.weekend.widget.FloatTabRecyclerView;
import com.gallanor.sdk.feature.imageview.features.CircleImageFeature;
import com.gallanor.sdk.feature.pullrefresh.callback.OnLoadCallBack;

import java.util.List;

import org.json.JSONObject;

public class PersonFragment extends BaseBarFragment implements View.OnClickListener {

    private CollectRecyclerAdapter mAdapter;
    private FloatTabRecyclerView mRecyclerView;
    private CircleImageView user_avatar;
    private ImageView personBg;
    private TextView user_name;
    /**
     * Set when a collect broadcast cannot be applied to the shown list; onResume or
     * onFragmentResume clears it and reloads from page 1.
     */
    private boolean isNeedFresh;


    /**
     * 1-based page of the latest request: loadMore increments it, loadAll resets it to 1, and
     * loadData drops responses for any other page.
     */
    private int mPage = 1;
    private final int page_size = 10;
    /**
     * Becomes true once a page returns fewer than page_size items; onRemove reads it to decide
     * whether fetching more is still possible.
     */
    private boolean isNoMore = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_person);


        /**
         * 收藏
         */
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String leoId = intent.getStringExtra("leo_id");
                boolean needFresh = true;
                // In-place removal is chosen only when the intent lacks "collect_list_need", the
                // adapter exists and it already holds this id; anything else, such as a newly
                // collected activity that is not in the list yet, falls through to a full reload.
                if (!intent.hasExtra("collect_list_need") && mAdapter != null
                        && mAdapter.containsLeoId(leoId)) {
                    // the item is in the list, remove it directly instead of reloading
                    needFresh = false;
                }
                if (!needFresh) {
                    // A missing "collect_status" extra counts as collected, so removeItem then
                    // receives false as its second argument.
                    boolean isCollected = intent.getBooleanExtra("collect_status", true);
                    mAdapter.removeItem(leoId, !isCollected);
                    isNeedFresh = false;
                    // After a row is removed the list may end short of the bottom, so onRemove may
                    // fetch the next page.
                    onRemove();
                } else {
                    isNeedFresh = true;
                }
            }
        }, ACTION.ACTION_COLLECT_STATUS_CHANGE);
        /**
         * 我的收藏要更新头像
         */
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateAvatar();
            }
        }, ACTION.ACTION_USER_STATUS_CHANGE);

        /**
         * 我的收藏，登录后刷新
         */
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Reinstalls the paging callbacks and reloads, which also replaces the
                // not-logged-in empty text.
                loadCollect();
            }
        }, ACTION.ACTION_LOGIN_STATUS_CHANGE);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Clears any flag set by a broadcast that arrived before the views existed.
        isNeedFresh = false;

        // Inflated with no parent because it is handed to the recycler view as a header, not
        // attached to the fragment layout.
        View header = getActivity().getLayoutInflater().inflate(R.layout.person_header, null);
        View floatLayout = findViewById(R.id.float_layout);
        floatLayout.setVisibility(View.GONE);

        user_avatar = (CircleImageView) header.findViewById(R.id.user_avatar);
        user_name = (TextView) header.findViewById(R.id.user_name);
        View my_collect_title = header.findViewById(R.id.my_collect_title);
        personBg = (ImageView) header.findViewById(R.id.person_bg);
        ((TextView) my_collect_title.findViewById(R.id.title)).setText("我收藏的活动");
        ((TextView) floatLayout.findViewById(R.id.title)).setText("我收藏的活动");
        updateAvatar();


        // This one status view is both the second header and the empty view; tapping its error,
        // exception or empty state calls onClick, which retries with tryLoadAll.
        View status_layout = getActivity().getLayoutInflater().inflate(R.layout.status_view_100_padding_common, null);
        status_layout.findViewById(R.id.status_network_error).setOnClickListener(this);
        status_layout.findViewById(R.id.status_exception).setOnClickListener(this);
        status_layout.findViewById(R.id.status_empty).setOnClickListener(this);
        ViewUtil.statusLoading(status_layout);


        mRecyclerView = (FloatTabRecyclerView) findViewById(R.id.recycler_view);

        mRecyclerView.attachFloatTab(floatLayout);

        mRecyclerView.addHeaderView(header);
        mRecyclerView.addHeaderView(status_layout);
        mRecyclerView.setEmptyView(status_layout);
        ViewUtil.statusEmpty(status_layout);

        mAdapter = new CollectRecyclerAdapter(getActivity());
        mAdapter.setRecyclerView(mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);

        // Both pull directions start disabled; loadData enables down refresh after a full first
        // page and disables it when the list ends up empty.
        mRecyclerView.setUpRefreshEnable(false);
        mRecyclerView.setDownRefreshEnable(false);
        mRecyclerView.setResetWhenLoadAll(false);

        user_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Avatar and orders are gated by isLogin(); the interest and setting buttons below
                // open without that check.
                if (isLogin()) {
                    startActivity(new Intent(getActivity(), PersonModifyActivity.class));
                }
            }
        });
        header.findViewById(R.id.my_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    startActivity(new Intent(getActivity(), OrderListActivity.class));
                }
            }
        });
        header.findViewById(R.id.my_interest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TagModifyActivity.class);
                intent.putExtra("modify", true);
                startActivity(intent);
            }
        });
        header.findViewById(R.id.my_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SettingActivity.class));
            }
        });

        // When logged out no request is made; the login broadcast later calls loadCollect.
        if (mProfileConstant.getIsLogin()) {
            loadCollect();
        } else {
            ViewUtil.setEmptyStr(mRecyclerView.getEmptyView(), "您还没有登录哦~");
            ViewUtil.setEmptyIcon(mRecyclerView.getEmptyView(), R.drawable.ic_cat_shock_gray);
        }

    }

    /**
     * Sets the empty text for a logged-in user, maps loadMore to the next page and loadAll to page
     * 1 with isNoMore reset, then asks the view to load all.
     */
    public void loadCollect() {
        ViewUtil.setEmptyStr(mRecyclerView.getEmptyView(), "您还没有收藏过活动");
        ViewUtil.setEmptyIcon(mRecyclerView.getEmptyView(), R.drawable.ic_cat_shock_gray);
        mRecyclerView.setLoadCallBack(new OnLoadCallBack() {
            @Override
            public void loadMore() {
                mPage++;
                loadData();
            }

            @Override
            public void loadAll() {
                mPage = 1;
                isNoMore = false;
                loadData();
            }
        });
        mRecyclerView.tryLoadAll();
    }

    /**
     * Logged in with a non-empty avatar URL gives a white 3dp border and a remote image; otherwise
     * a gray 2dp border and the bundled image.
     */
    public void updateAvatar() {
        CircleImageFeature feature = user_avatar.getFeature();
        boolean isLogin = mProfileConstant.getIsLogin();
        String avater_url = mProfileConstant.getAvatarUrl();
        if (isLogin) {
            user_name.setText(mProfileConstant.getNickname());
            personBg.setImageResource(R.drawable.person_bg_login);
        } else {
            personBg.setImageResource(R.drawable.person_bg_unlogin);
        }
        if (isLogin && !TextUtils.isEmpty(avater_url)) {
            feature.setBorderColor(Color.WHITE);
            feature.setBorderWidth(MeasureUtil.dp2px(getActivity(), 3));
            // The requested image size is chosen by appending ImageSize.SIZE_180's string to the
            // stored URL.
            user_avatar.setURI(avater_url + ImageSize.SIZE_180.toString());
        } else {
            feature.setBorderColor(Color.rgb(0x50, 0x54, 0x56));
            feature.setBorderWidth(MeasureUtil.dp2px(getActivity(), 2));
            user_avatar.setImageResource(R.drawable.big_black_cat);
        }
    }


    public void loadData() {
        // Requests are skipped once the fragment is destroyed, because the listener touches views
        // and the adapter.
        if (isOnDestroyed()) return;
        Params params = new Params(this);
        params.put("page", mPage);
        params.put("page_size", page_size);
        // The listener is given the current mPage, which it keeps as page for the staleness check
        // below.
        HTTP_REQUEST.COLLECT_LIST.execute(params, new MBResponseListener(getActivity(), mRecyclerView, mPage) {

            @Override
            public void onMBResponseSuccess(JSONObject response) {

                // Drops stale pages: if a page 2 request is in flight when loadAll resets mPage to
                // 1, its response has page 2 ≠ 1 and is ignored.
                if (page != mPage) return;
                if (isOnDestroyed()) return;
                List<CollectDetail> mList = PojoParser.parseCollectDetail(response.toString());
                //全部加载完毕
                if (mList == null || mList.size() == 0) {
                    isNoMore = true;
                    super.setNoMore(true);
                } else if (mList.size() < page_size) {
                    isNoMore = true;
                    super.setNoMore(true);
                } else {
                    if (page == 1) {
                        if (mRecyclerView != null) {
                            mRecyclerView.setDownRefreshEnable(true);
                        }
                    }
                    super.setNoMore(false);
                }

                // Page 1 replaces the list so a reload discards old rows; later pages append.
                if (page == 1) {
                    mAdapter.setDataList(mList);
                } else {
                    mAdapter.addDataList(mList);
                }

            }

            @Override
            public void onMBResponseHaveFinished() {
                // Runs after the response is handled: rows hide the status view, none show the
                // empty state and turn down refresh off.
                if (mAdapter.getCount() > 0) {
                    mRecyclerView.getEmptyView().setVisibility(View.GONE);
                } else {
                    ViewUtil.statusEmpty(mRecyclerView.getEmptyView());
                    mRecyclerView.getEmptyView().setVisibility(View.VISIBLE);
                    if (mRecyclerView != null) {
                        mRecyclerView.setDownRefreshEnable(false);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // All three status states retry the same way, restarting from page 1.
        switch (v.getId()) {
            case R.id.status_network_error:
            case R.id.status_exception:
            case R.id.status_empty:
                mRecyclerView.tryLoadAll();
                break;
        }

    }

    /**
     * 当item被删除的时候，没有达到一页数据，要继续加载
     */
    public void onRemove() {
        // Skipped once the last page has arrived; an emptied list returns early, and a list
        // scrolled to its bottom asks for the next page to fill the gap.
        if (!isNoMore) {
            //没有加载完毕的情况 如果滚动到底部了则加载数据
            if (mAdapter.getCount() == 0) {
                return;
            }
            if (mRecyclerView.arrivedBottom()) {
                mRecyclerView.tryLoadMore();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both resume hooks check and clear the same flag, so whichever runs first reloads once
        // and the other does nothing.
        if (isNeedFresh) {
            isNeedFresh = false;
            mRecyclerView.tryLoadAll();
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (isNeedFresh) {
            isNeedFresh = false;
            mRecyclerView.tryLoadAll();
        }
    }


}
