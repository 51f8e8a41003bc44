package com.fentatia.weekend.link;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Marks the added links in a TextView's current text: coloured, optionally underlined, and
 * calling the link's listener with its text when tapped.
 */
public class LinkBuilder {

    private final TextView textView;
    private final List<Link> links = new ArrayList<Link>();

    public LinkBuilder(TextView textView) {
        this.textView = textView;
    }

    public LinkBuilder addLink(Link link) {
        links.add(link);
        return this;
    }

    public void build() {
        String text = textView.getText().toString();
        SpannableString spannable = new SpannableString(text);
        for (final Link link : links) {
            int start = text.indexOf(link.text);
            while (start >= 0 && link.text.length() > 0) {
                spannable.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (link.clickListener != null) {
                            link.clickListener.onClick(link.text);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(link.textColor);
                        ds.setUnderlineText(link.underlined);
                    }
                }, start, start + link.text.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = text.indexOf(link.text, start + link.text.length());
            }
        }
        textView.setText(spannable);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
    }
}
