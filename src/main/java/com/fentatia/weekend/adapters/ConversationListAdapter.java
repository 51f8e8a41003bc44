/*
 * Holds the conversation rows behind the list and keeps them in step with server pages and local
 * events. setDataList replaces the rows and addDataList appends to them. updateToTop moves or
 * creates the row for an incoming message's target id and puts it first, marked unread. Rows are
 * matched by group_id through findConversationIndex. setConversationIsRead flips the flag and
 * reports it to the server, while a tap on a row opens a group chat and only clears the unread dot
 * locally.
 */
package com.fentatia.weekend.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentatia.weekend.R;
import com.fentatia.weekend.configs.Params;
import com.fentatia.weekend.enums.HTTP_REQUEST;
import com.fentatia.weekend.models.Conversation;
import com.fentatia.weekend.rong.RongRegister;
import com.fentatia.weekend.rong.RongUserDB;
import com.fentatia.weekend.rong.util.RongUtils;
import com.fentatia.weekend.util.DateUtil;
import com.fentatia.weekend.util.ImageSize;
import com.fentatia.weekend.util.TextUtil;
import com.fentatia.weekend.util.ToastUtil;
import com.fentatia.weekend.util.ViewFiller;
import com.fentatia.weekend.util.ViewUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ConversationListAdapter extends BaseAdapter {
	/**
	 * Can be replaced by a caller's list, or by null through setDataList, so the readers below
	 * check it for null.
	 */
	private List<Conversation> dataList = new ArrayList<>();
	private LayoutInflater inflater;
	private Activity context;

	public ConversationListAdapter(Activity context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void setDataList(List<Conversation> dataList) {
		this.dataList = dataList;
		this.notifyDataSetChanged();
	}

	/**
	 * A null argument is ignored; otherwise the rows are appended in place to whatever list is
	 * currently held.
	 */
	public void addDataList(List<Conversation> dataList) {
		if (dataList != null) {
			if (this.dataList == null)
				this.dataList = dataList;
			else
				this.dataList.addAll(dataList);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * For rows [A,B,C], a message for C finds index 2, and C is removed and reinserted first,
	 * giving [C,A,B], unread, with new text. A message for an unknown id D builds a new row from
	 * the message instead.
	 */
	public void updateToTop(Message message){
		int index = findConversationIndex(message.getTargetId());
		Conversation conversation;
		if (index == -1){
			conversation = new Conversation();
			conversation.isread = false;
			UserInfo info = message.getContent().getUserInfo();
			// Falls back to the locally stored user record when the message carries no usable
			// sender info.
			if (info == null || TextUtil.isEmpty(info.getUserId())) {
				info = RongUserDB.queryById(message.getSenderUserId());
			}
			if (info != null) {
				conversation.avatar = "" + info.getPortraitUri();
				conversation.biz_name = info.getName();
			}
			conversation.reply_time = DateUtil.getString(new Date(message.getReceivedTime()));
			conversation.group_id = message.getTargetId();
			conversation.say = RongUtils.getMessageContent(message);
		}
		else{
			conversation = dataList.get(index);
			dataList.remove(index);
			conversation.isread = false;
			conversation.say = RongUtils.getMessageContent(message);
		}
		// The new-row branch can be reached with a null list, because the lookup returns -1 in
		// that case.
		if (dataList == null)
			dataList = new ArrayList<>();
		dataList.add(0, conversation);
		notifyDataSetChanged();
	}
	
	/**
	 * Does a linear scan and returns the first match, or -1 for a null id, a null list or no
	 * match.
	 */
	public int findConversationIndex(String groupId) {
		int index = -1;
		if (groupId == null || dataList == null)
			return index;
		for (int i = 0; i < dataList.size(); i++) {
			if (groupId.equals(dataList.get(i).group_id)) {
				index = i;
				break;
			}
		}
		return index;
	}

	public void setConversationIsRead(String groupId) {
		int index = findConversationIndex(groupId);
		// Unknown group ids change nothing and send no request.
		if (index != -1) {
			dataList.get(index).isread = true;
			notifyDataSetChanged();
			Params params = new Params(context);
			params.put("group_id", groupId);
			// No listener is passed, so the server's reply is not handled here.
			HTTP_REQUEST.SET_IS_READ.execute(params, null);
		}
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}


	@Override
	public Object getItem(int position) {
		// getView reads rows from dataList directly, so it does not use this method.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Recycled views reuse the holder stored in their tag, which avoids a fresh view lookup on
		// each bind.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_conversation_list, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Conversation conversation = dataList.get(position);
		ViewFiller.fillImage(convertView, R.id.conversation_avater, conversation.avatar + ImageSize.SIZE_S);
		holder.conversation_content.setText("" + conversation.say);
		// The unread dot shows only while isread is false.
		holder.conversation_isread.setVisibility(conversation.isread ? View.GONE : View.VISIBLE);
		holder.conversation_name.setText("" + conversation.biz_name);
		holder.conversation_time.setText("" + conversation.reply_time);
		// The listener is set again on each bind and captures this row's conversation, so a
		// recycled view opens the chat now shown.
		convertView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
                        toGoChat(v,conversation);
			}
		});
		
		return convertView;
	}

	class ViewHolder {
		TextView conversation_name, conversation_time, conversation_content;
		View conversation_isread;

		public ViewHolder(View view) {
			conversation_isread = (View) ViewUtil.bindView(view,R.id.conversation_isread);
			conversation_name = (TextView) ViewUtil.bindView(view,R.id.conversation_name);
			conversation_content = (TextView) ViewUtil.bindView(view,R.id.conversation_content);
			conversation_time = (TextView) ViewUtil.bindView(view,R.id.conversation_time);
		}
	}
	/**
	 * 开始聊天
	 * **/
	private void toGoChat(View view,Conversation conversationItem) {
		// A row without a group_id shows a toast and does not open a chat.
		if(!TextUtil.isEmpty(conversationItem.group_id)){
			//初始化rongyun数据
			RongRegister.registerAllProvider(context);
			RongUtils.initExtendProvider(io.rong.imlib.model.Conversation.ConversationType.GROUP);
			RongIM.getInstance().setMessageAttachedUserInfo(true);
			RongIM.getInstance().startGroupChat(context, conversationItem.group_id,conversationItem.biz_name);
			//设为已读
			conversationItem.isread = true;
			// The dot is hidden directly on the tapped view; no server read request is sent from
			// this path.
			ViewFiller.fillVisible(view,R.id.conversation_isread,false);
		}else{
			ToastUtil.showToast(context, "会话不存在");
		}
	}

}
