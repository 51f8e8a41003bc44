/*
 * Backs a chat-style ListView of the user's requirements, with an optional header row at position
 * 0 followed by one row per Requirement. Each row shows the requirement text, its date, its send
 * state and up to two business replies. Rows in the pending state trigger an HTTP send when drawn,
 * and the response moves them to sent or failed. Replies are indexed by group_id in dataMap as
 * rows are bound, so outside chat events can update their read state and text. attachTo must run
 * before addDataList, setDataList or sendRequirement, because they all scroll mListView.
 */
package com.fentatia.weekend.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fentatia.weekend.R;
import com.fentatia.weekend.activitys.ConversationListActivity;
import com.fentatia.weekend.configs.Params;
import com.fentatia.weekend.configs.ProfileConstant;
import com.fentatia.weekend.enums.HTTP_REQUEST;
import com.fentatia.weekend.link.Link;
import com.fentatia.weekend.link.LinkBuilder;
import com.fentatia.weekend.listeners.MBResponseListener;
import com.fentatia.weekend.models.RequireReply;
import com.fentatia.weekend.models.Requirement;
import com.fentatia.weekend.rong.RongRegister;
import com.fentatia.weekend.rong.util.RongUtils;
import com.fentatia.weekend.util.ImageSize;
import com.fentatia.weekend.util.JsonObjectHelper;
import com.fentatia.weekend.util.MB;
import com.fentatia.weekend.util.TextUtil;
import com.fentatia.weekend.util.ToastUtil;
import com.fentatia.weekend.util.ViewFiller;
import com.fentatia.weekend.util.ViewUtil;
import com.fentatia.weekend.widget.listview.RequireListView;
import com.gallanor.sdk.reforms.Debug;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * send_status:0:已经发送给商家
 *             1:正在发送
 *             -1:发送失败
 *             2:待发送
 *
 */
public class RequireSendAdapter extends BaseAdapter {
    /**
     * Used for inflating, starting activities, showing toasts and building request params.
     */
    private Activity context;

    /**
     * When true, getCount adds one row and position 0 becomes the header view type.
     */
    private boolean showHeader = true;
    private List<Requirement> dataList = new ArrayList<>();
    /**
     * Maps group_id to the reply bound under it; it is emptied on every refresh and refilled only
     * for replies bound by getView since then.
     */
    private HashMap<String, RequireReply> dataMap = new HashMap<>();

    private LayoutInflater inflater;
    private RequireListView mListView;

    public RequireSendAdapter(Activity context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Must be called before any method that restores or moves the scroll position.
     */
    public void attachTo(RequireListView listView) {
        mListView = listView;
    }

    /**
     * An empty list takes the items as they are; otherwise they are inserted at the front, before
     * the existing rows, and the scroll position is shifted so the rows on screen do not jump.
     */
    public void addDataList(@NonNull List<Requirement> subList, boolean showHeader) {
        if (dataList.size() == 0)
            dataList.addAll(subList);
        else
            dataList.addAll(0, subList);
        this.showHeader = showHeader;
        // The shift counts the new items plus the header row; e.g. 10 items with the header shown
        // gives 11.
        stayPositionWhenAddData(subList.size() + extraHeaderCount());
    }

    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
        notifyDataSetChanged();
    }

    public void setDataList(List<Requirement> all, boolean showHeader) {
        // A null or empty list is ignored, so the previous rows and header setting stay in place.
        if (all==null||all.size()==0) return;
        // The caller's list object becomes the adapter's backing list.
        this.dataList = all;
        this.showHeader = showHeader;
        // The position is read before the refresh so the same rows can be put back after it.
        int[] firstOffset = getFirstItemAddOffsetY();
        notifyDataSetChanged();
        mListView.setSelectionFrom(firstOffset[0],firstOffset[1]);
    }

    @Override
    public void notifyDataSetChanged() {
        // Replies are registered again by bindReplyView when rows are redrawn, so any lookup
        // between this refresh and the next draw finds nothing.
        dataMap.clear(); //清空
        super.notifyDataSetChanged();
    }

    /* 添加一条待发送的需求*/
    public void sendRequirement(String requirement_text) {
        Requirement requirement = new Requirement();
        // Status 2 makes getView start the send the first time this row is drawn.
        requirement.send_status = 2; //待发送
        requirement.requirement_text = requirement_text;
        dataList.add(requirement);
        notifyDataSetChanged();
        // Scrolls to the new row at the bottom, which also causes it to be drawn and sent.
        mListView.moveToLast();
    }

    private void stayPositionWhenAddData(int addCount) {
        int[] firstOffset = getFirstItemAddOffsetY();
        int firstVisibleItem = firstOffset[0];
        int offsetY = firstOffset[1];
        notifyDataSetChanged();
        MB.print("stayPositionWhenAddData", "Count: " + (addCount + firstVisibleItem) + "  ; offsetY: " + offsetY);
        // E.g. first visible row 5 with a top offset of -40 and 11 added rows gives
        // setSelectionFrom(16, -40).
        mListView.setSelectionFrom(addCount + firstVisibleItem, offsetY);  //跳到某一个Item
    }

    /**
     * Returns {position, pixel offset of that row's top below the list's top padding}. With one or
     * no children it returns {0, 0}.
     */
    public int[] getFirstItemAddOffsetY() {
        int firstVisibleItem = mListView.getFirstVisiblePosition();
        int offsetY = 0;
        if (mListView.getChildCount() > 1) {

            // When row 0 is on top, row 1's offset is used and its position is reported instead.
            // E.g. child 1 top 50 with padding 10 gives {1, 40}.
            if (firstVisibleItem == 0) {
                offsetY = mListView.getChildAt(1).getTop() - mListView.getPaddingTop();
            } else {
                offsetY = mListView.getChildAt(0).getTop() - mListView.getPaddingTop();
            }

            if (firstVisibleItem == 0) {
                firstVisibleItem = 1;
            }
        } else {
            firstVisibleItem = 0;
        }

        return new int[]{firstVisibleItem, offsetY};
    }

    @Override
    public int getItemViewType(int position) {
        MB.print("stayPositionWhenAddData", "position: " + position + "  ; showHeader: " + showHeader);
        // Only position 0, and only while the header is shown, is type 1; every data row is type
        // 0.
        if (showHeader && position == 0) return 1;
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Two types keep the ListView from handing a header view to a data row for reuse, or the
        // reverse.
        return 2;
    }

    public int extraHeaderCount() {
        return showHeader ? 1 : 0;
    }

    @Override
    public int getCount() {
        // E.g. 3 requirements with the header shown gives 4 rows.
        return (dataList == null ? 0 : dataList.size()) + extraHeaderCount();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)){
            case 0:
                // E.g. with the header shown, position 3 maps to dataList index 2; without it, to
                // index 3.
                final int dataIndex = position - extraHeaderCount();
                ViewHolder holder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_needs_info, parent, false);
                    holder = new ViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                //数据绑定到视图
                final Requirement requirement = dataList.get(dataIndex);

                holder.requirement_text.setText(requirement.requirement_text); //需求信息
                if (!TextUtil.isEmpty(requirement.create_time)) {
                    holder.requirement_date.setText(requirement.create_time);
                    holder.requirement_date.setVisibility(View.VISIBLE);
                } else {
                    holder.requirement_date.setVisibility(View.GONE);
                }

                // Final copy so the retry listener below can reach this row's holder.
                final ViewHolder warningHolder = holder;

                // Statuses other than these four leave the progress and warning views as a
                // recycled row had them.
                switch (requirement.send_status) {
                    case -1:
                        holder.requirement_progress.setVisibility(View.GONE);
                        holder.requirement_warning.setVisibility(View.VISIBLE);
                        // Tapping the warning icon resends the requirement.
                        holder.requirement_warning.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                bindLoadInList(warningHolder, requirement);
                            }
                        });
                        break;
                    case 0:
                        holder.requirement_progress.setVisibility(View.GONE);
                        holder.requirement_warning.setVisibility(View.GONE);
                        break;
                    case 1:
                        holder.requirement_progress.setVisibility(View.VISIBLE);
                        holder.requirement_warning.setVisibility(View.GONE);
                        break;
                    case 2://待发送
                        // bindLoadInList sets the status to 1 before its request returns, so later
                        // redraws show progress and do not send again.
                        bindLoadInList(warningHolder,requirement);
                        break;
                }

                if(requirement.result_list!=null && requirement.result_list.size() > 0) {
                    holder.reply_layout.setVisibility(View.VISIBLE);
                    //（1）显示第一条回答数据
                    holder.first_reply.setVisibility(View.VISIBLE);
                    // Binding also registers the reply in dataMap.
                    bindReplyView(holder.first_reply, requirement.result_list.get(0));//放入哈希表中

                    //（2）商家回复数据的条数
                    if(requirement.result_list.size() > 2) {
                        holder.look_more.setVisibility(View.VISIBLE);
                        holder.look_more.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v){
                                Debug.debug("rid = " + requirement.rid);
                                Intent intent = new Intent(context, ConversationListActivity.class);
                                intent.putExtra("rid", requirement.rid);
                                // rid is read at click time, so a value set by a send response
                                // after this bind is still used.
                                context.startActivity(intent);
                            }
                        });
                    } else {
                        holder.look_more.setVisibility(View.GONE);
                    }

                    //(3)显示第二回答
                    if (requirement.result_list.size() > 1) {
                        holder.gray_line.setVisibility(View.VISIBLE); //显示灰色线条
                        holder.second_reply.setVisibility(View.VISIBLE);
                        // The second reply and the gray line above it are shown together, only
                        // when there are at least two replies.
                        bindReplyView(holder.second_reply, requirement.result_list.get(1));
                    } else {
                        holder.second_reply.setVisibility(View.GONE);
                        holder.gray_line.setVisibility(View.GONE);
                    }
                }else {
                    holder.reply_layout.setVisibility(View.GONE);
                }

                holder.need_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Debug.debug("rid = " + requirement.rid);
                        Intent intent = new Intent(context, ConversationListActivity.class);
                        intent.putExtra("rid", requirement.rid);
                        context.startActivity(intent);
                    }
                });
                break;
            case 1: // type 1 :  header view
                // Header views are only ever recycled into header rows, so an existing one is kept
                // as it is.
                if(convertView ==null)
                    convertView = headerCat();
                break;

        }

        return convertView;
    }

    /*回复视图绑定*/
    public void bindReplyView(View view, RequireReply reply) {
        // The avatar URL gets a small-size suffix appended; the unread marker shows while isread
        // is false.
        ViewFiller.fillImage(view, R.id.reply_avater, reply.avatar + ImageSize.SIZE_S);
        ViewFiller.fillText(view, R.id.reply_name, reply.biz_name);
        ViewFiller.fillText(view, R.id.reply_content, reply.context==null?"":reply.context);
        ViewFiller.fillVisible(view, R.id.reply_isread, !reply.isread);

        // A second reply with the same group_id replaces the earlier entry.
        dataMap.put(reply.group_id, reply);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toGoChat(view, reply);
            }
        });
    }

    /*点击进入后的操作*/
    private void toGoChat(final View view, final RequireReply require) {
        //判断会话存留在会话界面,若打开则为已读
        if (!TextUtil.isEmpty(require.group_id)) {
            // With a group_id, opens the group chat titled with the business name, then marks the
            // reply read locally and hides its marker without a full refresh.
            RongRegister.registerAllProvider(context);
            RongIM.getInstance().setMessageAttachedUserInfo(true);
            RongIM.getInstance().startGroupChat(context, require.group_id, require.biz_name);
            require.isread = true;
            ViewFiller.fillVisible(view, R.id.reply_isread, false);
        } else {
            // Without a group_id no chat is opened and a toast is shown instead.
            ToastUtil.showToast(context, "会话不存在");
        }
    }

    //设置信息是否已读状态
    public void setReplyIsRead(String group_id, boolean isRead) {
        // Does nothing for an empty id, for an id not bound since the last refresh, or when there
        // is no context.
        if (TextUtil.isEmpty(group_id) || dataMap.get(group_id) == null || context == null) return;
        // Only a real change triggers a redraw.
        if (dataMap.get(group_id).isread != isRead) {
            dataMap.get(group_id).isread = isRead;
            notifyDataSetChanged();
        }
    }

    //更新信息
    public boolean updateReplyMessage(final Message message) {
        //判断message值
        if (message == null || TextUtil.isEmpty(message.getTargetId())) return false;
        final String group_id = message.getTargetId();
        if (dataMap.get(group_id) == null || context == null) return false;
        // This local String shadows the context field for the rest of the method.
        String context = RongUtils.getMessageContent(message);
        // The reply object also lives in its requirement's result_list, so the new text and unread
        // state survive the refresh that empties dataMap.
        dataMap.get(group_id).context = context;
        dataMap.get(group_id).isread = false; //更新后转为未读状态
        notifyDataSetChanged();
        // True only when a reply bound since the last refresh matched the message's target id.
        return true;
    }

    /*添加header view*/
    private View headerCat() {
        // Inflated against mListView as the parent for layout params, without being attached to
        // it.
        View view = inflater.inflate(R.layout.header_cat_assistant, mListView, false);
        Link link = new Link("懒喵助理")
                .setUnderlined(true)
                .setTextColor(Color.rgb(255, 102, 0))
                .setOnClickListener(new Link.OnClickListener() {
                    @Override
                    public void onClick(String clickedText) {
                        // Tapping the underlined orange link text calls RongUtils.openKeFu.
                        RongUtils.openKeFu(context);
                    }
                });
        new LinkBuilder((TextView) view.findViewById(R.id.link))
                .addLink(link)
                .build();
        return view;
    }

    //请求数据
    private void bindLoadInList(final RequireSendAdapter.ViewHolder holder, final Requirement requirement) {
        // Status 1 and the progress spinner are set at once, before the request, so the row shows
        // sending while it waits.
        requirement.send_status = 1;
        holder.requirement_progress.setVisibility(View.VISIBLE);
        holder.requirement_warning.setVisibility(View.GONE);

        Params params = new Params(context);
        params.put("requirement_text", requirement.requirement_text);
        // Sends the requirement text together with the user's stored city id.
        params.put("city_id", ProfileConstant.getInstance(context).getMyCity_id());
        HTTP_REQUEST.SEND_REQUIRE.execute(params, new MBResponseListener(context) {
            @Override
            public void onMBResponseSuccess(JSONObject response) {
                // The status changes before the refresh; rid is read from the result object only
                // after it.
                requirement.send_status = 0;
                notifyDataSetChanged();
                JsonObjectHelper json = new JsonObjectHelper(response.toString());
                requirement.rid = json.result().optString("rid");
            }

            @Override
            public void onRequestFailure() {
                // Status -1 makes the next draw show the warning icon, which resends when tapped.
                requirement.send_status = -1;
                notifyDataSetChanged();
            }
        });
    }

    /*列表项视图*/
    class ViewHolder {
        View itemView;
        View reply_layout;
        View need_layout;

        TextView requirement_text;
        TextView requirement_date;

        ProgressBar requirement_progress;
        ImageView requirement_warning;

        View first_reply;
        View second_reply;
        View look_more;
        View gray_line;

        public ViewHolder(View view) {
            this.itemView = view;
            reply_layout = ViewUtil.bindView(view, R.id.reply_layout);
            need_layout = ViewUtil.bindView(view, R.id.need_layout);
            requirement_text = ViewUtil.bindView(view, R.id.requirement_text);
            requirement_date = ViewUtil.bindView(view, R.id.requirement_date);
            requirement_progress = ViewUtil.bindView(view, R.id.requirement_progress);
            requirement_warning = ViewUtil.bindView(view, R.id.requirement_warning);
            first_reply = ViewUtil.bindView(view, R.id.first_reply);
            second_reply = ViewUtil.bindView(view, R.id.second_reply);
            look_more = ViewUtil.bindView(view, R.id.look_more);
            gray_line = ViewUtil.bindView(view, R.id.gray_line);
        }


    }


}
