/*
 * Toggles a TextView between a two-line form ending in an ellipsis and its full length on each
 * click of the view itself.
 */
package com.fentatia.weekend.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A text shown folded to a few lines; a tap spreads it to full length and a second tap folds it
 * again.
 */
public class SpreadTextView extends TextView implements View.OnClickListener {

    private static final int FOLDED_LINES = 2;
    private boolean spread;

    public SpreadTextView(Context context) {
        this(context, null);
    }

    public SpreadTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    /** Shows text folded. */
    public void setTextAndInit(String text) {
        // Also makes the view visible, and always starts it folded whatever its previous state.
        setText(text);
        setVisibility(VISIBLE);
        spread = false;
        fold();
    }

    private void fold() {
        // Integer.MAX_VALUE lines with no ellipsis is the spread form.
        setMaxLines(spread ? Integer.MAX_VALUE : FOLDED_LINES);
        setEllipsize(spread ? null : TextUtils.TruncateAt.END);
    }

    @Override
    public void onClick(View v) {
        spread = !spread;
        fold();
    }
}
