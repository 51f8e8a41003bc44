/*
 * Shows a paged list of question topics for one leo_id in category 6, with a header view holding
 * the user's avatar and a box for posting a new question. The list view's load callback sets mPage
 * and calls loadData. Responses for a page that is no longer current are dropped, page 1 replaces
 * the adapter contents and later pages are appended. A submit goes through postFeedBackAsk, which
 * shows a progress popup and, on success, reloads from page 1 and broadcasts
 * ACTION_COMMENT_CHANGE. A login-status broadcast rebuilds the header.
 */
package com.fentatia.weekend.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;

import com.fentatia.weekend.R;
import com.fentatia.weekend.adapters.OnLineChatAdapter;
import com.fentatia.weekend.configs.Options;
import com.fentatia.weekend.configs.Params;
import com.fentatia.weekend.configs.PojoParser;
import com.fentatia.weekend.enums.HTTP_REQUEST;
import com.fentatia.weekend.listeners.MBResponseListener;
import com.fentatia.weekend.models.FaqAskChat;
import com.fentatia.weekend.popupwindow.ProgressPopupWindow;
import com.fentatia.weekend.util.ACTION;
import com.fentatia.weekend.util.ImageSize;
import com.fentatia.weekend.util.MB;
import com.fentatia.weekend.util.TextUtil;
import com.fentatia.weekend.util.ToastUtil;
import com.fentatia.weekend.util.ViewUtil;
import com.fentatia.weekend.widget.CircleImageView;
import com.fentatia.weekend.widget.listview.FlowListView;
import com.gallanor.sdk.feature.pullrefresh.callback.OnLoadCallBack;

import java.util.List;

import org.json.JSONObject;

public class OnLineAskActivity extends BaseBarActivity implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

    /**
     * Current page number, shared with the response listener: loadMore adds one, loadAll resets it
     * to 1, and loadData sends it as "page".
     */
    private int mPage = 1;
    private SwipeRefreshLayout mSwipeLayout;
    private FlowListView mListView;
    private OnLineChatAdapter mAdapter;
    private View header;

    private EditText quesText;
    private String leo_id;
    private String leo_name;
    /**
     * Read from the launching intent; when true, beforeTurnBack opens CombineDetailActivity for
     * the same leo_id.
     */
    private boolean all_back;

    /**
     * At most one progress popup is kept; each submit dismisses the previous one before creating a
     * new one.
     */
    private ProgressPopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.fentatia.weekend.R.layout.activity_online_chat);
        setTitle("在线咨询");
        setVisible(com.fentatia.weekend.R.id.action_me_back);
        leo_id = getIntent().getStringExtra("leo_id");
        leo_name = getIntent().getStringExtra("leo_name");
        all_back = getIntent().getBooleanExtra("all_back",false);
        mListView = (FlowListView) findViewById(com.fentatia.weekend.R.id.list_view);

        mListView.setUpRefreshEnable(false);

        header = getLayoutInflater().inflate(R.layout.edit_chat_header_view, null);
        // The header is filled in before it is attached, so the avatar and submit handler are
        // ready when the list first draws.
        updateHeader(header);
        mListView.addHeaderView(header);
        mAdapter = new OnLineChatAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setLoadCallBack(new OnLoadCallBack() {

            @Override
            public void loadMore() {
                // The page is advanced before the request, so after page 1 has loaded, loadMore
                // asks for page 2.
                mPage++;
                loadData();
            }

            @Override
            public void loadAll() {
                mPage = 1;
                loadData();
            }
        });


        mSwipeLayout = (SwipeRefreshLayout) findViewById(com.fentatia.weekend.R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(com.fentatia.weekend.R.color.black, com.fentatia.weekend.R.color.light_gray,
                com.fentatia.weekend.R.color.black, com.fentatia.weekend.R.color.light_gray);

        // Re-runs updateHeader on each login-status change so the avatar matches the current
        // profile; the destroyed check avoids touching views after teardown.
        registerReceiver(new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (!isOnDestroyed() && header != null) {
                    updateHeader(header);
                }
            }
        }, ACTION.ACTION_LOGIN_STATUS_CHANGE);

        mListView.tryLoadAll();

    }

    /**
     * Shows the profile avatar with the small-size suffix appended to its URL, or the default
     * drawable when the URL is empty. It then re-binds quesText and the submit click handler, and
     * runs both at creation and on every login change.
     */
    private void updateHeader(View header) {
        CircleImageView myIcon = (CircleImageView) header.findViewById(com.fentatia.weekend.R.id.my_icon);
        if (!TextUtil.isEmpty(mProfileConstant.getAvatarUrl())) {
            MB.d("getAvatarUrl",mProfileConstant.getAvatarUrl());
            myIcon.setURI(mProfileConstant.getAvatarUrl() + ImageSize.SIZE_S.toString(),
                    Options.imageLoaderOptions());
        } else {
            myIcon.setImageResource(com.fentatia.weekend.R.drawable.default_avatar);
        }

        quesText = (EditText) header.findViewById(com.fentatia.weekend.R.id.ques_text);

        header.findViewById(com.fentatia.weekend.R.id.question_submit).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Posting needs non-empty text and isLogin() returning true; the soft keyboard is
                // hidden before the request is sent.
                if (TextUtil.isEmpty(quesText.getText().toString())) {
                    ToastUtil.showToast(OnLineAskActivity.this, "请输入问题");
                    return;
                }
                if (isLogin()) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(quesText.getWindowToken(), 0);
                    postFeedBackAsk();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        mListView.tryLoadAll();
        mListView.hideProgressBar();//刷新时隐藏listview当前的progressbar
    }

    private void loadData() {
        Params params = new Params(this);
        params.put("leo_id", leo_id);
        params.put("page", mPage);  // 页码
        params.put("category_id", "6");
        // The listener receives mPage as it was when the request was made, and exposes it as page.
        HTTP_REQUEST.FAQ_TOPIC_GET_LIST.execute(params, new MBResponseListener(this, mListView, mPage) {

            @Override
            public void onMBResponseSuccess(JSONObject response) {
                if (isOnDestroyed()) {
                    return;
                }
                if (response != null) {
                    // Drops stale responses: if a pull-down reset mPage to 1 while a page 3
                    // request was still running, that response has page 3, which does not match,
                    // so it is ignored.
                    if (mPage != page) {
                        return;
                    }
                    List<FaqAskChat> dataList = PojoParser.parseFaqAskChatList(response.toString());
                    if (page == 1) {
                        mAdapter.setChatList(dataList);
                    } else {
                        mAdapter.addChatList(dataList);
                    }
                    // A null or empty page marks the list as having no more data; on page 1 this
                    // also leaves the adapter empty.
                    if (null == dataList || dataList.size() == 0) {
                        super.setNoMore(true);
                    } else {
                        super.setNoMore(false);
                    }
                }
            }

            @Override
            public void onMBResponseHaveFinished() {
                // Stops the swipe indicator once the request has finished, whatever its result.
                if (mSwipeLayout != null) {
                    mSwipeLayout.setRefreshing(false);
                }
            }
        });
    }

    private void postFeedBackAsk() {
        Params params = new Params(this);
        // The same trimmed text is sent as both title and content.
        params.put("title", getRealMessage(quesText.getText().toString()));
        params.put("content", getRealMessage(quesText.getText().toString()));
        params.put("leo_id", leo_id);
        params.put("category_id", "6");
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = new ProgressPopupWindow(this, "正在提交问题");
        popupWindow.show();
        HTTP_REQUEST.ADD_FEEDBACK_ASK_LIST.execute(params, new MBResponseListener(OnLineAskActivity.this) {

            @Override
            public void onMBResponseSuccess(JSONObject response) {
                if (isOnDestroyed()) {
                    return;
                }
                if (response != null) {
                    ToastUtil.showToast(OnLineAskActivity.this, "发表成功");
                    MB.print("feedback", "" + response.toString());
                    // Clears the input and reloads from the first page so the new question shows
                    // up, then notifies other screens that comments changed.
                    quesText.setText("");
                    mListView.tryLoadAll();
                    sendBroadcast(new Intent(ACTION.ACTION_COMMENT_CHANGE));
                }
            }

            @Override
            public void onRequestFailure() {
                ToastUtil.showToast(OnLineAskActivity.this, "发表失败，请重试");
            }

            @Override
            public void onMBResponseHaveFinished() {
                // The popup is dismissed only while the activity is alive and the popup is still
                // showing, for example not after the back button has already closed it.
                if (!isOnDestroyed() && popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions count the header view. With one header, position 1 maps to adapter item
        // 0, and a click on the header gives -1, which fails the range check.
        final int adjPosition = position - mListView.getHeaderViewsCount();
        if (adjPosition >= 0 && adjPosition < mAdapter.getCount()) {
            Intent intent = new Intent(OnLineAskActivity.this, AskCommentActivity.class);
            intent.putExtra("faq_id", mAdapter.getItem(adjPosition).faq_id);
            intent.putExtra("leo_id", leo_id);
            intent.putExtra("leo_name",leo_name);
            startActivity(intent);
            ViewUtil.setEnterTransition(this);
        }
    }

    /**
     * Removes only trailing newlines; leading and inner ones stay. For example, "hi\n\n" becomes
     * "hi", and "\n\n" becomes "". Null or empty input returns "".
     */
    private String getRealMessage(String message) {
        if (TextUtil.isEmpty(message)) {
            return "";
        }
        while (message.endsWith("\n")) {
            message = message.substring(0, message.length() - 1);
        }
        return message;
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes an open progress popup and drops the reference; the
        // request itself is not cancelled. A later press leaves the screen.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        } else {
            super.onBackPressed();
        }
    }
    @Override
    public void beforeTurnBack() {
        // When launched with all_back, leaving this screen also opens CombineDetailActivity with
        // the same leo_id.
        if(all_back) {
            Intent intent = new Intent(this,CombineDetailActivity.class);
            intent.putExtra("leo_id",leo_id);
            startActivity(intent);
        }
    }
}
