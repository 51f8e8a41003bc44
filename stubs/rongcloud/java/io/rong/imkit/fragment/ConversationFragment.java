// Stand-in for the RongCloud IM kit's ConversationFragment (io.rong.imkit.fragment): the conversation named by the host
// activity's data Uri (rong://<package>/conversation/<type>?targetId=..), its bubbles drawn by the registered providers,
// and a text input that sends through RongIM.
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

/**
 * Only typed text can be sent, and long presses reach no provider. The RongCloud kit's fragment
 * also offers voice, emoji and extension input, and passes long clicks to each provider's
 * onItemLongClick.
 */
public class ConversationFragment extends Fragment {
    private Conversation.ConversationType type;
    private String targetId;
    private final List<Message> messages = new ArrayList<>();
    private BaseAdapter adapter;
    private final Runnable observer = new Runnable() {
        public void run() { reload(); }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Uri uri = getActivity().getIntent().getData();
        if (uri != null) {
            type = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
            targetId = uri.getQueryParameter("targetId");
        }
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(context);
        list.setDivider(null);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout inputBar = new LinearLayout(context);
        final EditText input = new EditText(context);
        inputBar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setText("发送");
        inputBar.addView(send);
        root.addView(inputBar);

        adapter = new BaseAdapter() {
            public int getCount() { return messages.size(); }

            public Object getItem(int position) { return messages.get(position); }

            public long getItemId(int position) { return position; }

            @SuppressWarnings("unchecked")
            public View getView(int position, View convertView, ViewGroup parent) {
                Message message = messages.get(position);
                LinearLayout row = new LinearLayout(parent.getContext());
                row.setOrientation(LinearLayout.VERTICAL);
                row.setGravity(message.getMessageDirection() == Message.MessageDirection.SEND ? Gravity.END : Gravity.START);
                TextView name = new TextView(parent.getContext());
                UserInfo userInfo = message.getContent().getUserInfo() != null ? message.getContent().getUserInfo()
                        : RongIM.getInstance().getUserInfo(message.getSenderUserId());
                name.setText(userInfo != null ? userInfo.getName() : message.getSenderUserId());
                row.addView(name);
                IContainerItemProvider.MessageProvider provider = RongIM.getMessageTemplate(message.getContent().getClass());
                if (provider != null) {
                    View bubble = provider.newView(parent.getContext(), row);
                    provider.bindView(bubble, position, message.getContent(), UIMessage.obtain(message));
                    row.addView(bubble);
                }
                return row;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressWarnings("unchecked")
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Message message = messages.get(position);
                IContainerItemProvider.MessageProvider provider = RongIM.getMessageTemplate(message.getContent().getClass());
                if (provider != null) provider.onItemClick(view, position, message.getContent(), UIMessage.obtain(message));
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (text.length() > 0 && RongIM.getInstance().sendMessage(Message.obtain(targetId, type, TextMessage.obtain(text)))) {
                    input.setText("");
                }
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        io.rong.imlib.RongIMClient.addObserver(observer);
        reload();
    }

    @Override
    public void onPause() {
        io.rong.imlib.RongIMClient.removeObserver(observer);
        super.onPause();
    }

    private void reload() {
        messages.clear();
        if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null && type != null) {
            messages.addAll(RongIM.getInstance().getRongIMClient().getHistoryMessages(type, targetId));
        }
        adapter.notifyDataSetChanged();
    }
}
