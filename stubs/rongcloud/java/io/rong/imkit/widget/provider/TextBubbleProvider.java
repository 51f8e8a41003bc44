// Stand-in for the RongCloud IM kit's stock bubble layout: a text view with id text1 on the bubble drawable of its side.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

abstract class TextBubbleProvider<T extends MessageContent> extends IContainerItemProvider.MessageProvider<T> {
    abstract CharSequence text(T content);

    @Override
    public View newView(Context context, ViewGroup group) {
        TextView textView = new TextView(context);
        textView.setId(android.R.id.text1);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    @Override
    public void bindView(View v, int position, T content, UIMessage message) {
        TextView textView = (TextView) v.findViewById(android.R.id.text1);
        textView.setText(text(content));
        Context context = v.getContext();
        int bubble = context.getResources().getIdentifier(message.getMessageDirection() == Message.MessageDirection.SEND
                ? "rc_ic_bubble_right" : "rc_ic_bubble_left", "drawable", context.getPackageName());
        if (bubble != 0) v.setBackgroundResource(bubble);
    }

    @Override
    public Spannable getContentSummary(T data) { return new SpannableString(text(data)); }

    /**
     * Empty for every stock bubble in this stub, so a tap does nothing. In RongCloud, tapping an
     * image or location bubble opens a viewer.
     */
    @Override
    public void onItemClick(View view, int position, T content, UIMessage message) {
    }

    @Override
    public void onItemLongClick(View view, int position, T content, UIMessage message) {
    }
}
