/*
 * Shows the user's messages as a paged list. onActivityCreated gives a TipListView two load
 * callbacks: loadAll resets mPage to 1, loadMore advances it, and both call loadData. loadData
 * fetches ten messages per page from GETMSGLIST. The first page replaces the adapter's list and
 * later pages are appended to it. The first load, pull-to-refresh and taps on the status views all
 * go through the list's tryLoadAll. The login receiver registered in onCreate calls mAdapter,
 * which is only assigned in onActivityCreated.
 */
package com.fentatia.weekend.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentatia.weekend.R;
import com.fentatia.weekend.activitys.AskCommentActivity;
import com.fentatia.weekend.activitys.OfficialActivity;
import com.fentatia.weekend.configs.Options;
import com.fentatia.weekend.configs.Params;
import com.fentatia.weekend.configs.PojoParser;
import com.fentatia.weekend.enums.HTTP_REQUEST;
import com.fentatia.weekend.listeners.MBResponseListener;
import com.fentatia.weekend.models.MsgInfo;
import com.fentatia.weekend.util.ACTION;
import com.fentatia.weekend.util.DateUtil;
import com.fentatia.weekend.util.TextUtil;
import com.fentatia.weekend.util.ViewUtil;
import com.fentatia.weekend.widget.listview.TipListView;
import com.gallanor.sdk.feature.pullrefresh.callback.OnLoadCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONObject;

/**
 * 消息列表显示
 */
public class MessageFragment extends BaseBarFragment implements AdapterView.OnItemClickListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    public static final String OFFICIAL_MSG = "懒人周末《官方消息》";
    private TipListView mListView;
    private MsgAdapter mAdapter;
    /**
     * One-based page counter shared by the load callbacks and the response handler, which compares
     * it against the page a request was sent for.
     */
    private int mPage = 1;
    /**
     * Holds the most recent parsed page; for page 1 the adapter stores this same list object and
     * appends later pages into it.
     */
    private List<MsgInfo> dataList;
    private View mStatus;
    public SwipeRefreshLayout mSwipeLayout;

    public static MessageFragment getInstance() {
        MessageFragment mf = new MessageFragment();
        return mf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msglist);
        // On a login status change this only re-renders the rows already held by the adapter; it
        // does not fetch messages again.
        BroadcastReceiver login = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mAdapter.setData();
                mAdapter.notifyDataSetChanged();
            }
        };
        registerReceiver(login, ACTION.ACTION_LOGIN_STATUS_CHANGE);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle("我的消息");

        findViewById(R.id.action_me_back).setVisibility(View.VISIBLE);
        findViewById(R.id.action_me_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
        hideUnderLine();
        setBackgroundColor(getResources().getColor(R.color.white));

        // The status layout doubles as the list's empty view; its network-error and exception
        // children route to onClick, which reloads from the first page.
        mStatus = findViewById(R.id.status_layout);
        mStatus.findViewById(R.id.status_network_error).setOnClickListener(this);
        mStatus.findViewById(R.id.status_exception).setOnClickListener(this);
        ViewUtil.setEmptyStr(mStatus, "暂无消息~");

        mListView = (TipListView) findViewById(R.id.setting_list);
        mListView.setEmptyView(mStatus);
        mAdapter = new MsgAdapter();
        mAdapter.setData();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemClickListener(this);
        // loadAll restarts paging from page 1 and loadMore requests the next page; both share
        // loadData and its stale-response check.
        mListView.setLoadCallBack(new OnLoadCallBack() {
            @Override
            public void loadMore() {
                mPage++;
                loadData();
            }

            @Override
            public void loadAll() {
                mPage = 1;
                loadData();
            }
        });
        // Starts the initial load through the list itself rather than by calling loadData
        // directly.
        mListView.tryLoadAll();

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.black, R.color.light_gray, R.color.black, R.color.light_gray);
    }

    /**
     * 加载消息数据
     */
    public void loadData() {
        Params params = new Params(getActivity());
        params.put("page", mPage);
        params.put("page_size", 10);
        // The listener keeps the page number of this request as its own page field, so each
        // response knows which page it answers.
        HTTP_REQUEST.GETMSGLIST.execute(params, new MBResponseListener(getActivity(),
                mListView, mPage) {

            @Override
            public void onMBResponseSuccess(JSONObject response) {
                // Drops late replies: if a refresh resets mPage to 1 while a page-3 request is in
                // flight, that reply carries page 3, and since 3 is not equal to 1 it is ignored.
                if (isOnDestroyed() || response == null || mPage != this.page)
                    return;
                dataList = PojoParser.parseMsgList(response.toString());
                // Page 1 replaces the whole list so a refresh discards old rows; any other page is
                // appended after the rows already shown.
                if (page == 1) {
                    mAdapter.setChatList(dataList);
                } else {
                    mAdapter.addChatList(dataList);
                }
                // A null or empty page ends paging; on page 1 this also leaves the list empty, so
                // the status view switches to its empty-message state.
                if (dataList == null || dataList.size() == 0) {
                    super.setNoMore(true);
                    ViewUtil.statusEmpty(mListView.getEmptyView());
                } else {
                    super.setNoMore(false);
                    mListView.hideFooter();
                }
            }

            @Override
            public void onMBResponseHaveFinished() {
                // Runs once the request has finished, so the pull-to-refresh spinner stops
                // whatever the outcome.
                if (mSwipeLayout != null) mSwipeLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 列表项点击回调
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracts one from the ListView position before indexing the adapter, so list position 1
        // maps to the first message.
        MsgInfo data = mAdapter.getItem(position - 1);
        // Message type 2 opens the official-message screen with only the text and time; every
        // other type opens the question-and-answer screen with its ids.
        if (data.getMessage_type() == 2) {//跳转官方消息
            Intent i = new Intent(getActivity(), OfficialActivity.class);
            i.putExtra("content", data.getMessage());
            i.putExtra("time", data.getNotify_time());
            startActivity(i);
            ViewUtil.setEnterTransition(getActivity());
        } else {//跳转问答
            Intent ntent = new Intent(getActivity(), AskCommentActivity.class);
            ntent.putExtra("faq_id", "" + data.getFaq_id());
            ntent.putExtra("leo_id", data.getLeo_id());
            ntent.putExtra("leo_name", data.getLeo_name());
            ntent.putExtra("_id", data.get_id());
            ntent.toURI();
            startActivity(ntent);
            ViewUtil.setEnterTransition(getActivity());
            // Marks the message read only in the local model; the refresh that follows hides its
            // unread dot.
            data.setIs_checked(1);//更新为已经阅读
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 消息列表的adapter
     */
    public class MsgAdapter extends BaseAdapter {

        public List<MsgInfo> chatList;

        /**
         * Stores the given list without copying it and redraws; a null list makes the adapter
         * report zero rows.
         */
        public void setChatList(List<MsgInfo> chatList) {
            this.chatList = chatList;
            notifyDataSetChanged();
        }

        /**
         * Ignores a null page; if no list is held yet, the incoming list is adopted as it is
         * instead of being appended.
         */
        public void addChatList(List<MsgInfo> chatList) {

            if (chatList != null) {
                if (this.chatList != null) {
                    this.chatList.addAll(chatList);
                } else {
                    this.chatList = chatList;
                }
                notifyDataSetChanged();
            }
        }

        /**
         * Only triggers a redraw with the current list; used after a login change and on resume so
         * the rows reflect model changes.
         */
        public void setData() {
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return chatList == null ? 0 : chatList.size();
        }

        @Override
        public MsgInfo getItem(int position) {
            // Has no bounds or null check, so callers must pass a position below getCount.
            return chatList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            final ViewHolder hodler;
            if (view == null) {
                hodler = new ViewHolder();
                view = LayoutInflater.from(getActivity()).inflate(R.layout.list_msg, parent, false);
                hodler.itemContent = (ViewGroup) view.findViewById(R.id.item_content);
                hodler.tvTime = (TextView) view.findViewById(R.id.list_text);
                hodler.underLine = view.findViewById(R.id.under_line);
                hodler.leftIcon = (ImageView) view.findViewById(R.id.setting_icon);
                hodler.rightText = (TextView) view.findViewById(R.id.list_text_right);
                hodler.tvName = (TextView) view.findViewById(R.id.name);
                hodler.tvSignal = (TextView) view.findViewById(R.id.tv_type);
                hodler.ivRead = (ImageView) view.findViewById(R.id.msg_unread);
                view.setTag(hodler);
            } else {
                hodler = (ViewHolder) view.getTag();
            }
            final MsgInfo info = chatList.get(position);
            // Type 2 rows show the extra type label and the launcher icon; other rows use the cat
            // icon; either icon can then be replaced by the avatar below.
            if (info.getMessage_type() == 2) {
                hodler.tvSignal.setVisibility(View.VISIBLE);
                hodler.leftIcon.setImageResource(R.drawable.ic_launcher);
            } else {
                hodler.tvSignal.setVisibility(View.GONE);
                hodler.leftIcon.setImageResource(R.drawable.black_cat);
            }

            if (info.getIs_checked() == 1) {//0未读  1已读
                hodler.ivRead.setVisibility(View.GONE);
            } else {
                hodler.ivRead.setVisibility(View.VISIBLE);
            }
            // The avatar is loaded only when its URL is non-empty; otherwise the icon set above
            // stays in place.
            if (!TextUtil.isEmpty(info.getUser_info().getAvatar_url()))
                ImageLoader.getInstance().displayImage(info.getUser_info().getAvatar_url(), hodler.leftIcon, Options.imageLoaderOptions());
            hodler.tvName.setText(info.getUser_info().getUsername());
            hodler.rightText.setText(info.getMessage());
            hodler.tvTime.setText(completeTime(info.getNotify_time()));
            // Hides the divider under the last row only; recycled views need the else branch to
            // show it again.
            if (position == getCount() - 1) {
                hodler.underLine.setVisibility(View.GONE);
            } else {
                hodler.underLine.setVisibility(View.VISIBLE);
            }
            return view;
        }

        class ViewHolder {
            public ImageView ivRead;
            public TextView tvSignal;
            public ImageView leftIcon;
            public TextView tvTime;
            public TextView rightText;
            public View underLine;
            public ViewGroup itemContent;
            public TextView tvName;

        }
    }

    @Override
    public void onClick(View v) {
        if (mListView != null) {
            mListView.tryLoadAll();
        }
    }

    /**
     * 下拉刷新的回调
     */
    @Override
    public void onRefresh() {

        mListView.tryLoadAll();
    }

    /**
     * Turns a timestamp into a relative label: 30 s gives 刚刚, 150 s gives 2分钟前, 7200 s gives 2小时前
     * and 90000 s gives 1天前. Gaps of three days or more, and zero or negative gaps, return the
     * input string unchanged.
     */
    private String completeTime(String re) {
        String replyTime = re;
        long dT = (System.currentTimeMillis() - DateUtil.getDate(replyTime).getTime()) / 1000;//差值
        if (dT > 0) {
            if (dT < 60) {//小于一分钟
                replyTime = "刚刚";
            } else if (dT < 60 * 60) {
                long min = dT / 60;
                replyTime = "" + min + "分钟前";
            } else if (dT < 24 * 60 * 60) {
                long hour = dT / (60 * 60);
                replyTime = "" + hour + "小时前";
            } else if (dT < 3 * 24 * 60 * 60) {
                long day = dT / (24 * 60 * 60);
                replyTime = "" + day + "天前";
            }
        }
        return replyTime;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws on every resume so that changes made to the models while the screen was hidden
        // appear; the null check covers resumes before the adapter exists.
        if (mAdapter != null) mAdapter.setData();
    }
}
