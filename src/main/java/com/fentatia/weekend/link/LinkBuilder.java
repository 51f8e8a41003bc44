package com.fentatia.weekend.link;

import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes every occurrence of each added link's text in the TextView clickable, coloured and (optionally) underlined.
 */
public class LinkBuilder {
    private final TextView textView;
    private final List<Link> links = new ArrayList<>();

    public LinkBuilder(TextView textView) {
        this.textView = textView;
    }

    public LinkBuilder addLink(Link link) {
        links.add(link);
        return this;
    }

    public void build() {
        SpannableString text = new SpannableString(textView.getText());
        String plain = text.toString();
        for (final Link link : links) {
            for (int start = plain.indexOf(link.text); start >= 0 && !link.text.isEmpty(); start = plain.indexOf(link.text, start + link.text.length())) {
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (link.clickListener != null) link.clickListener.onClick(link.text);
                    }

                    @Override
                    public void updateDrawState(TextPaint paint) {
                        paint.setColor(link.textColor);
                        paint.setUnderlineText(link.underlined);
                    }
                }, start, start + link.text.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(text);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
