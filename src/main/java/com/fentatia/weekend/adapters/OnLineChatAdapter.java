/*
 * Lists chat questions, each row showing the asker's avatar and name, the question text and, when
 * there are any, a reply count. The list can be replaced with setChatList, extended with
 * addChatList or grown one message at a time with addChat, and each change redraws the whole list.
 */
package com.fentatia.weekend.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentatia.weekend.R;
import com.fentatia.weekend.configs.Options;
import com.fentatia.weekend.models.FaqAskChat;
import com.fentatia.weekend.util.ImageSize;
import com.fentatia.weekend.util.TextUtil;
import com.fentatia.weekend.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class OnLineChatAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    public List<FaqAskChat> chatList;

    public OnLineChatAdapter(Activity context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the given list itself; later addChatList and addChat calls write into it, so the
     * caller's list grows as well.
     */
    public void setChatList(List<FaqAskChat> chatList) {
        this.chatList = chatList;
        notifyDataSetChanged();
    }

    /**
     * A null argument is ignored with no redraw. With no current list the given one is adopted
     * directly rather than copied.
     */
    public void addChatList(List<FaqAskChat> list) {
        if (list != null) {
            if (this.chatList != null) {
                this.chatList.addAll(list);
            } else {
                this.chatList = list;
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Creates the list on first use, so a message can be added before any list was set.
     */
    public void addChat(FaqAskChat mChat) {
        if (chatList == null) {
            chatList = new ArrayList<FaqAskChat>();
        }
        chatList.add(mChat);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return chatList == null ? 0 : chatList.size();
    }

    @Override
    public FaqAskChat getItem(int position) {
        // Only a missing list is checked; the position is passed to the list unchecked.
        return chatList == null ? null : chatList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are recycled: the holder made at inflation is kept in the view's tag and reused on
        // later binds.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.online_chat_reply_item, parent, false);
            holder = new ViewHolder();
            holder.askQuestion = (TextView) convertView.findViewById(R.id.question_content);
            holder.userIcon = (CircleImageView) convertView.findViewById(R.id.user_icon);
            holder.descTitle = (TextView) convertView.findViewById(R.id.reply_title);
            holder.replyNum = (TextView) convertView.findViewById(R.id.reply_num);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        FaqAskChat mChat = chatList.get(position);
        // Resets to the default avatar first, so a recycled row never shows the previous user's
        // picture while a new one loads or when this user has no avatar URL.
        holder.userIcon.setImageResource(R.drawable.default_avatar);
        if (!TextUtil.isEmpty(mChat.user_info.avatar_url)) {
            holder.userIcon.setURI(mChat.user_info.avatar_url + ImageSize.SIZE_S.toString(), Options.imageLoaderOptions());
        }
        holder.descTitle.setText(mChat.user_info.user_name);
        // Zero or negative counts hide the line so a recycled row does not keep an old count; 3
        // gives "3个回复".
        if (mChat.comment_number > 0) {
            holder.replyNum.setText(mChat.comment_number + "个回复");
            holder.replyNum.setVisibility(View.VISIBLE);
        } else {
            holder.replyNum.setVisibility(View.GONE);
        }
        // Appending "" shows a null content as the text "null".
        holder.askQuestion.setText(mChat.content + "");

        return convertView;
    }

    static class ViewHolder {
        public TextView askQuestion;
        public TextView descTitle, replyAnswer, replyNum;
        public View replyLayout;
        public CircleImageView userIcon;
    }
}
