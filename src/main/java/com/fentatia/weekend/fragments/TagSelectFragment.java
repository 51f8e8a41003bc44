/*
 * Lets the user pick interest tags and saves the selection. On each resume, the interest tags are
 * fetched with GET_INTEREST if none are cached; otherwise init runs at once. init builds the tag
 * rows from two string resources and a fixed id table and checks the tags the user already has.
 * The checked ids at that moment become originInterest. The save menu item compares the current
 * checked ids with it: a changed, non-empty selection is sent by updateTag, while an unchanged one
 * only shows a toast and broadcasts a user status change. When the save request finishes, the
 * screen opens MainActivity and closes itself.
 */
package com.fentatia.weekend.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fentatia.weekend.R;
import com.fentatia.weekend.adapters.TagSelectAdapter;
import com.fentatia.weekend.configs.Params;
import com.fentatia.weekend.configs.PojoParser;
import com.fentatia.weekend.demo.MainActivity;
import com.fentatia.weekend.enums.HTTP_REQUEST;
import com.fentatia.weekend.listeners.MBResponseListener;
import com.fentatia.weekend.models.InterestTag;
import com.fentatia.weekend.models.MobEvent;
import com.fentatia.weekend.models.Status;
import com.fentatia.weekend.models.TagDetail;
import com.fentatia.weekend.popupwindow.ProgressPopupWindow;
import com.fentatia.weekend.util.ACTION;
import com.fentatia.weekend.util.MobTool;
import com.fentatia.weekend.util.TextUtil;
import com.fentatia.weekend.util.ToastUtil;
import com.fentatia.weekend.util.ViewUtil;
import com.fentatia.weekend.widget.MenuIcon;
import com.gallanor.sdk.absviews.FeatureListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TagSelectFragment extends BaseBarFragment{
    private FeatureListView mListView;
    private TagSelectAdapter mAdapter;
    /**
     * Checked ids as they stood when init last built the list. The save action compares against
     * this value to tell whether anything changed.
     */
    private String originInterest;
    private Bundle bundle;
    /**
     * Created on the first save, then set back to null when dismissed, so the next save builds a
     * new one.
     */
    private ProgressPopupWindow progressPopupWindow;
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle("选择您的兴趣标签");
        bundle =getArguments();
        mListView = (FeatureListView) findViewById(R.id.tag_list);
        mListView.setEmptyView(findViewById(R.id.status_loading));
        mAdapter = new TagSelectAdapter(getActivity());
        // The inflated header sits above the adapter's rows in the list.
        mListView.addHeaderView(getActivity().getLayoutInflater().inflate(R.layout.item_empty, null));
        mListView.setAdapter(mAdapter);
    }

    @Override
    public boolean onMenuItemSelected(MenuIcon menuIcon) {
        switch (menuIcon.getId())
        {
            case R.id.action_right_title:
                if (mAdapter != null) {
                    String ids = mAdapter.getCheckedIds();
                    // An empty selection only gets a toast from checkInterest. A non-empty
                    // selection that differs from originInterest is sent to the server.
                    if (checkInterest(ids)) {
                        if (!ids.equals(originInterest)) {
                            updateTag(ids);
                        }
                    }
                    // This check runs whether or not a save was started. An unchanged non-empty
                    // selection sends nothing; it only shows the toast and broadcasts the status
                    // change.
                    if (!TextUtil.isEmpty(ids)) {
                        if (ids.equals(originInterest))
                        {
                            ToastUtil.showToast(getActivity(), "未重新选择兴趣哦");
                            sendBroadcast(new Intent(ACTION.ACTION_USER_STATUS_CHANGE));
                        }
                    }
                }
                break;
        }
        return super.onMenuItemSelected(menuIcon);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // The interest tags are fetched only when none are cached. Otherwise the list is built
        // straight away from the stored tags.
        if (mProfileConstant.getInterestTags() == null) {
            HTTP_REQUEST.GET_INTEREST.execute(new Params(getActivity()),
                    new MBResponseListener(getActivity()) {

                        @Override
                        public void onMBResponseSuccess(JSONObject response) {
                            if (!TagSelectFragment.this.isOnDestroyed())
                            {
                                if (response != null)
                                {
                                    List<InterestTag> updateInterest = PojoParser.parseUpdateInterest(response.toString());
                                    // The fetched tags are cached before init runs in the finished
                                    // callback, so init can mark them as selected.
                                    mProfileConstant.storeInterestTags(updateInterest);

                                }
                            }

                        }

                        @Override
                        public void onRequestFailure() {
                            ToastUtil.showToast(TagSelectFragment.this.getActivity(), "获取标签失败");
                        }

                        @Override
                        public void onMBResponseHaveFinished() {
                            // init is called from this callback rather than from the success
                            // branch, so the list is built after the fetch ends.
                            TagSelectFragment.this.init();
                        }
                    });
        }
        else
        {
            init();
        }
    }

    private void init()
    {
        // init can be reached from a network callback, so it does nothing once the fragment has no
        // activity or is destroyed.
        if (getActivity() != null&&!isOnDestroyed())
        {
            String[] tags = getResources().getStringArray(
                    R.array.tag_list);
            String[] tags_name = getResources().getStringArray(
                    R.array.tag_name_list);
            // Interest ids in the same order as the tag_list and tag_name_list resources, so id i
            // belongs to tagDetails entry i. tag_list must have at least as many entries as this
            // table, or tagDetails.get(index) fails for a matched id. tag_name_list must be at
            // least as long as tag_list.
            int[] tags_id = {6, 8, 9, 12, 13, 16, 17, 18, 19, 20, 21, 22};
            ArrayList<TagDetail> tagDetails = new ArrayList<TagDetail>();
            int index = 0;
            for (index = 0; index < tags.length; index++) {
                tagDetails.add(new TagDetail(
                        tags_name[index], tags[index]));
            }
            List<InterestTag> interest_array_list = mProfileConstant.getInterestTags();

            if (interest_array_list != null
                    && interest_array_list.size() > 0) {
                // Each stored interest marks at most one row: the first index whose id equals its
                // id. Ids not in tags_id are ignored. For example, a stored interest with id 12
                // selects tagDetails index 3.
                for (InterestTag interest : interest_array_list) {
                    for (index = 0; index < tags_id.length; index++) {
                        if (interest.getInterest_id() == tags_id[index]) {
                            tagDetails.get(index).isSelected = true;
                            break;
                        }
                    }
                }

            }
            mAdapter.setTagList(tagDetails, tags_id);
            // This is read after setTagList, so the baseline includes the selections just restored
            // from the stored tags.
            originInterest = mAdapter.getCheckedIds();
            setRightText("保存");
            // The back control closes the screen without saving.
            findViewById(R.id.action_me_back).setVisibility(View.VISIBLE);
            findViewById(R.id.action_me_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // The save title is made visible only once the list exists, so the save action always
            // has an adapter with tags to read.
            setVisible(R.id.action_right_title);
        }
    }

    /**
     * Returns false and warns the user when no tag is checked; returns true for any non-empty id
     * string.
     */
    private boolean checkInterest(String ids) {
        if (TextUtil.isEmpty(ids)) {
            ToastUtil.showToast(getActivity(), "还没有选兴趣标签哦~");
            return false;
        }
        return true;
    }

    private void updateTag(String checkedIds) {
        // An analytics event is logged each time a save is attempted.
        MobTool.onEvent(getActivity(), MobEvent.SAVE_TAG);
        if (progressPopupWindow == null) {
            progressPopupWindow = new ProgressPopupWindow(getBaseActivity());
            progressPopupWindow.setText("保存中...");
        }
        progressPopupWindow.show();
        Params params = new Params(this);
        params.put("interests", checkedIds);
        HTTP_REQUEST.UPDATE_INTEREST.execute(params,
                new MBResponseListener(getActivity()) {
                    @Override
                    public void onMBResponseSuccess(JSONObject response) {
                        if (!TagSelectFragment.this.isOnDestroyed()) {
                        if (response != null) {

                                List<InterestTag> updateInterest = PojoParser
                                        .parseUpdateInterest(response
                                                .toString());
                                // The server's answer replaces the cached interest tags, and a
                                // broadcast then announces the user status change.
                                mProfileConstant
                                        .storeInterestTags(updateInterest);
                                TagSelectFragment.this.sendBroadcast(
                                        new Intent(
                                                ACTION.ACTION_USER_STATUS_CHANGE));
                            }
                        }
                    }

                    @Override
                    public void onMBResponseFailure(JSONObject response) {
                        // On failure, the raw response is logged with the analytics event, and the
                        // toast shows the server's status message or a generic one if no status
                        // parses.
                        MobTool.onEvent(TagSelectFragment.this.getActivity(),
                                MobEvent.FAIL_SAVE_TAG,
                                response.toString());
                        Status status = PojoParser.parseStatus(response
                                .toString());
                        ToastUtil.showToast(
                                TagSelectFragment.this.getActivity(),
                                status == null ? "保存失败" : status
                                        .getMsg());
                    }

                    @Override
                    public void onMBRequestFinish() {
                        // The popup is dismissed and dropped before navigating, since this
                        // fragment is finished right after.
                        if (progressPopupWindow != null && progressPopupWindow.isShowing()) {
                            progressPopupWindow.dismiss();
                            progressPopupWindow = null;
                        }
                        // This callback then opens MainActivity, closes this screen and applies
                        // the down-to-up transition.
                        Intent intent = new Intent(TagSelectFragment.this.getActivity(), MainActivity.class);
                        TagSelectFragment.this.startActivity(intent);

                        TagSelectFragment.this.finish();
                        ViewUtil.setDownToUpTransition(TagSelectFragment.this.getActivity());
                    }
                }, 500);
    }
}
