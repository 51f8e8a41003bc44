/*
 * Shows one question with its comment thread and posts new comments. A full load comes from
 * tryLoadAll, pull-to-refresh or a successful post; it resets mPage to 1 and fetches the question,
 * and that callback then fetches comment page 1. The page-1 result rebuilds the list with the
 * question as its first row. Load-more only increments mPage and appends the next comment page.
 * replyTo is shared: onClick sets it from a row's tag, and postComment sends its id and clears it
 * once the post succeeds.
 */
package com.fentatia.weekend.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.fentatia.weekend.R;
import com.fentatia.weekend.adapters.CommentAdapter;
import com.fentatia.weekend.configs.Params;
import com.fentatia.weekend.configs.PojoParser;
import com.fentatia.weekend.demo.MainActivity;
import com.fentatia.weekend.enums.HTTP_REQUEST;
import com.fentatia.weekend.listeners.MBResponseListener;
import com.fentatia.weekend.models.FaqAskChat;
import com.fentatia.weekend.models.FaqComment;
import com.fentatia.weekend.util.ACTION;
import com.fentatia.weekend.util.TextUtil;
import com.fentatia.weekend.util.ToastUtil;
import com.fentatia.weekend.widget.listview.FlowListView;
import com.gallanor.sdk.feature.pullrefresh.callback.OnLoadCallBack;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One question's thread: the question first (FAQ_FEEDBACK_HEADER_LIST), then its comments page by page
 * (FAQ_COMMENT_GET_LIST), and an input that comments on the question or replies to the comment whose reply icon
 * was tapped (ADD_FEEDBACK_COMMENT).
 */
public class AskCommentActivity extends BaseBarActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * faq_id keys every request on this screen; leo_id is only sent with a posted comment and
     * passed on by beforeTurnBack.
     */
    private String faq_id, leo_id;
    /**
     * These pick the screen beforeTurnBack opens; when both are set, all_back wins.
     */
    private boolean all_back, ispushback;
    /**
     * The 1-based comment page being requested. Each listener keeps its own copy, so a response
     * for an older page can be told apart and dropped.
     */
    private int mPage = 1;
    /**
     * The header row reused by every page-1 rebuild. A header response without a parseable result
     * leaves the previous question in place, and it stays null until one arrives.
     */
    private FaqComment question;
    /**
     * Null means the next post comments on the question itself; otherwise the post replies to this
     * row.
     */
    private FaqComment replyTo;
    private FlowListView mListView;
    private SwipeRefreshLayout mSwipeLayout;
    private CommentAdapter mAdapter;
    private EditText commentInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_comment);
        faq_id = getIntent().getStringExtra("faq_id");
        leo_id = getIntent().getStringExtra("leo_id");
        all_back = getIntent().getBooleanExtra("all_back", false);
        ispushback = getIntent().getBooleanExtra("ispushback", false);
        String leo_name = getIntent().getStringExtra("leo_name");
        setTitle(TextUtil.isEmpty(leo_name) ? "问答详情" : leo_name);
        setVisible(R.id.action_me_back);

        mListView = (FlowListView) findViewById(R.id.list_view);
        // Pull-down refresh belongs to the SwipeRefreshLayout, so the list's own top refresh is
        // turned off.
        mListView.setUpRefreshEnable(false);
        mAdapter = new CommentAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setLoadCallBack(new OnLoadCallBack() {
            @Override
            public void loadMore() {
                mPage++;
                loadComments();
            }

            @Override
            public void loadAll() {
                mPage = 1;
                // A full load starts from the header rather than the comments, so page 1 is always
                // rebuilt with a fresh question row.
                loadQuestion();
            }
        });
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        commentInput = (EditText) findViewById(R.id.comment_input);
        findViewById(R.id.comment_send).setOnClickListener(this);
        mListView.tryLoadAll();
    }

    @Override
    public void onRefresh() {
        mListView.tryLoadAll();
        // The swipe spinner already shows progress, so the list's own progress bar is hidden.
        mListView.hideProgressBar();
    }

    /** The question heads the list; its comments load once it is in. */
    private void loadQuestion() {
        Params params = new Params(this);
        params.put("faq_id", faq_id);
        HTTP_REQUEST.FAQ_FEEDBACK_HEADER_LIST.execute(params, new MBResponseListener(this) {
            @Override
            public void onMBResponseSuccess(JSONObject response) {
                if (isOnDestroyed() || response == null) {
                    return;
                }
                JSONObject result = response.optJSONObject("result");
                FaqAskChat ask = result == null ? null : PojoParser.parseFaqAskChat(result.toString());
                if (ask != null) {
                    question = ask.toFaqComment();
                }
                // Comments load even when the header had no result, so the thread still shows
                // without its question row.
                loadComments();
            }

            @Override
            public void onMBResponseHaveFinished() {
                // The spinner stops whether or not the header arrived.
                mSwipeLayout.setRefreshing(false);
            }
        });
    }

    private void loadComments() {
        Params params = new Params(this);
        params.put("faq_id", faq_id);
        params.put("page", mPage);
        HTTP_REQUEST.FAQ_COMMENT_GET_LIST.execute(params, new MBResponseListener(this, mListView, mPage) {
            @Override
            public void onMBResponseSuccess(JSONObject response) {
                // page is the value mPage had when this request went out. For example, if a
                // refresh set mPage back to 1 while page 3 was in flight, 1 != 3 and the page-3
                // result is ignored.
                if (isOnDestroyed() || response == null || mPage != page) {
                    return;
                }
                List<FaqComment> comments = PojoParser.parseFaqCommentList(response.toString());
                // Page 1 replaces the whole list: the question, if any, then the comments. Later
                // pages only append.
                if (page == 1) {
                    List<FaqComment> rows = new ArrayList<>();
                    if (question != null) {
                        rows.add(question);
                    }
                    if (comments != null) {
                        rows.addAll(comments);
                    }
                    mAdapter.setDataList(rows);
                } else {
                    mAdapter.addDataList(comments);
                }
                // Load-more stops only after a page comes back empty or unparsed, so the last full
                // page is always followed by one more request.
                super.setNoMore(comments == null || comments.isEmpty());
            }

            @Override
            public void onMBResponseHaveFinished() {
                mSwipeLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.comment_send) {
            // The text is trimmed, so input made only of whitespace counts as empty and is not
            // sent.
            String content = commentInput.getText().toString().trim();
            if (TextUtil.isEmpty(content)) {
                ToastUtil.showToast(this, "请输入内容");
            } else if (isLogin()) {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
                // Reached only when signed in. Otherwise isLogin has opened the login screen and
                // the typed text stays in the input.
                postComment(content);
            }
        } else if (v.getTag() instanceof FaqComment) {
            // A row's reply icon: the next comment answers that row.
            replyTo = (FaqComment) v.getTag();
            // If the row has no user_info, the hint shows the reply mark with an empty name.
            commentInput.setHint("回复@" + (replyTo.user_info == null ? "" : replyTo.user_info.user_name));
            commentInput.requestFocus();
        }
    }

    private void postComment(String content) {
        Params params = new Params(this);
        params.put("faq_id", faq_id);
        params.put("leo_id", leo_id);
        params.put("content", content);
        if (replyTo != null) {
            // Only replies carry reply_comment_id; without it the server gets a plain comment on
            // faq_id.
            params.put("reply_comment_id", replyTo.comment_id);
        }
        HTTP_REQUEST.ADD_FEEDBACK_COMMENT.execute(params, new MBResponseListener(this) {
            @Override
            public void onMBResponseSuccess(JSONObject response) {
                if (isOnDestroyed()) {
                    return;
                }
                ToastUtil.showToast(AskCommentActivity.this, "发表成功");
                commentInput.setText("");
                commentInput.setHint("说点什么吧");
                // The reply target is cleared together with the input and hint, so the next post
                // goes to the question again.
                replyTo = null;
                // A full reload rather than an insert, so the new comment appears in server order
                // on page 1.
                mListView.tryLoadAll();
                // Other screens listening for ACTION_COMMENT_CHANGE learn that this thread
                // changed.
                sendBroadcast(new Intent(ACTION.ACTION_COMMENT_CHANGE));
            }

            @Override
            public void onRequestFailure() {
                // On failure the input text and replyTo are kept, so a second tap resends the same
                // comment.
                ToastUtil.showToast(AskCommentActivity.this, "发表失败，请重试");
            }
        });
    }

    @Override
    public void beforeTurnBack() {
        // Opened from a push or a detail link that wants the item behind it: back goes there.
        if (all_back) {
            // The detail screen for leo_id opens first; BaseActivity then finishes this screen on
            // top of it.
            Intent intent = new Intent(this, CombineDetailActivity.class);
            intent.putExtra("leo_id", leo_id);
            startActivity(intent);
        } else if (ispushback) {
            startActivity(new Intent(this, MainActivity.class));
        }
    }
}
