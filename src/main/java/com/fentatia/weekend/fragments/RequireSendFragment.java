/*
 * Shows the logged-in user's requirement list with its replies, loads older entries through
 * pull-to-refresh, and sends new requirements typed into a single-line input. Two broadcast
 * receivers connect it to the rest of the app: a login change loads the list, and a paused chat
 * screen marks that conversation's reply as read in the adapter. It also registers with
 * RongListener as a message listener, so incoming IM messages update a matching row in place or,
 * when no row matches, force a full reload; it unregisters in onDestroy. start_id is the paging
 * cursor shared by every load.
 */
package com.fentatia.weekend.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fentatia.weekend.R;
import com.fentatia.weekend.adapters.RequireSendAdapter;
import com.fentatia.weekend.configs.Params;
import com.fentatia.weekend.configs.PojoParser;
import com.fentatia.weekend.enums.HTTP_REQUEST;
import com.fentatia.weekend.listeners.GuideStart;
import com.fentatia.weekend.listeners.GuideStartListener;
import com.fentatia.weekend.listeners.MBResponseListener;
import com.fentatia.weekend.models.Requirement;
import com.fentatia.weekend.rong.RongListener;
import com.fentatia.weekend.rong.listener.TargetIdListener;
import com.fentatia.weekend.util.ACTION;
import com.fentatia.weekend.util.JsonObjectHelper;
import com.fentatia.weekend.util.TextUtil;
import com.fentatia.weekend.util.ToastUtil;
import com.fentatia.weekend.widget.listview.RequireListView;
import com.gallanor.sdk.reforms.Debug;

import io.rong.imlib.model.Message;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class RequireSendFragment extends BaseBarFragment implements SwipeRefreshLayout.OnRefreshListener, TargetIdListener {

    SwipeRefreshLayout mSwipeLayout;
    RequireListView mListView;
    RequireSendAdapter mAdapter;
    EditText inputText;
    /**
     * Rid of the oldest row shown so far; empty means the request starts from the newest page.
     */
    String start_id = "";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_require_send);
        // Registered before the views exist, so it depends on onActivityCreated having set
        // mSwipeLayout before a login broadcast arrives.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (mProfileConstant.getIsLogin()) {
                    mSwipeLayout.setEnabled(true);
                    loadData(false);
                }
            }
        }, ACTION.ACTION_LOGIN_STATUS_CHANGE);

        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Skips broadcasts that arrive after destruction or before onActivityCreated has
                // created the adapter.
                if (!isOnDestroyed() && mAdapter != null) {
                    String targetId = intent.getStringExtra("targetId");
                    mAdapter.setReplyIsRead(targetId, true);
                }
            }
        }, ACTION.ACTION_COVERSATION_PAUSE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered before mAdapter is assigned, which is why onReceived checks for a null
        // adapter.
        RongListener.registerMessageListener(this);
        setTitle("懒喵助理");

        mListView = (RequireListView) findViewById(R.id.list_view);
        mAdapter = new RequireSendAdapter(getActivity());
        mAdapter.attachTo(mListView);
        // The list's up-refresh stays off while the swipe layout handles paging; loadData swaps
        // the two once no older page remains.
        mListView.setUpRefreshEnable(false);
        mListView.setAdapter(mAdapter);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.mix_black_d, R.color.light_gray, R.color.mix_black_d, R.color.light_gray);

        inputText = (EditText) findViewById(R.id.input_need);
        inputText.setImeOptions(EditorInfo.IME_ACTION_SEND);
        inputText.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        inputText.setSingleLine(true);
        inputText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String send = inputText.getText().toString();
                // Accepts either the IME send action or a hardware Enter key; empty text or a
                // logged-out user leaves the input untouched. Returning true consumes every editor
                // action, not just sends.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if(isLogin() && !TextUtil.isEmpty(send)){
                        mAdapter.sendRequirement(send);
                        inputText.setText("");
                    }
                }
                return true;
            }
        });

        if (mProfileConstant.getIsLogin()) {
            loadData(false);
        } else {
            mSwipeLayout.setEnabled(false);
        }

        // When a guide flow starts, the input gets focus and the soft keyboard is toggled so the
        // user can type immediately.
        GuideStartListener.getInstance().setGuideStart(new GuideStart() {
            @Override
            public void onStart() {
                inputText.requestFocus();
                InputMethodManager inputManager = (InputMethodManager)inputText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
    }

    @Override
    public void onRefresh() {
        loadData(false);
    }

    /**
     * With reset, loading restarts from the newest page and requests as many rows as the adapter
     * now holds, or 10 if it is empty, so a reload after a new reply refetches the whole visible
     * list in one page; for example, 23 rows shown gives page_size 23. Without reset, page_size is
     * not sent, start_id continues from the oldest row, and the rows are appended.
     */
    private void loadData(final boolean reset) {
        if (reset) {
            start_id = "";
        }

        Params params = new Params(this);
        params.put("start_id", start_id);
        if(reset){
            params.put("page_size", mAdapter.getCount()==0?10:mAdapter.getCount());
        }

        HTTP_REQUEST.GET_REQUIRE_LIST.execute(params, new MBResponseListener(getActivity(), mListView) {
            @Override
            public void onMBResponseSuccess(JSONObject json) {
                if(isOnDestroyed())return;

                if(json != null) {
                    List<Requirement> dataList = PojoParser.parseRequirementList(json.toString());
                    // isFinal is true only when the result's total_page is exactly the string "1".
                    boolean isFinal = "1".equals(new JsonObjectHelper(json.toString()).result().optString("total_page"));

                    if(dataList != null && dataList.size() > 0){
                        // The page comes newest first and is shown reversed (oldest first); the
                        // oldest row's rid is the start_id of the next, older page.
                        Collections.reverse(dataList);
                        start_id = dataList.get(0).rid;

                        if (!reset) {
                            mAdapter.addDataList(dataList, isFinal);
                        } else {
                            mAdapter.setDataList(dataList, isFinal);
                        }

                    } else {
                        if(page == 1){
                            mAdapter.setShowHeader(true);
                        }
                    }

                    // On the last page or an empty one, pull-to-refresh is turned off and the
                    // list's up-refresh is turned on; otherwise the reverse.
                    if (isFinal || dataList == null || dataList.size() == 0) {
                        mSwipeLayout.setEnabled(false);
                        mListView.setUpRefreshEnable(true);
                    } else {
                        mSwipeLayout.setEnabled(true);
                        mListView.setUpRefreshEnable(false);
                    }
                }
            }

            @Override
            public void onRequestFailure() {
                ToastUtil.debug(getActivity(), "数据获取失败");
                // A failure changes the layout only when nothing is shown yet; existing rows stay
                // as they are.
                if(mAdapter.getCount()==0) {
                    mAdapter.setShowHeader(true);
                    mSwipeLayout.setEnabled(false);
                    mListView.setUpRefreshEnable(true);
                }
            }

            @Override
            public void onMBRequestFinish() {
                super.onMBRequestFinish();
                // Stops the refresh spinner once the request ends.
                mSwipeLayout.setRefreshing(false);
            }
        });
    }


    @Override
    public void onReceived(final Message message) {
        if (isOnDestroyed()||mAdapter == null) return;
        // The adapter is updated on the UI thread because the IM callback may run elsewhere; if no
        // row accepted the message, a reset reload fetches the new reply.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean result=mAdapter.updateReplyMessage(message);
                Debug.print("RequireSendFragment", "onReceived " + result);
                if(!result) {
                    loadData(true);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        RongListener.unregisterMessageListener(this);
        super.onDestroy();
    }

}
