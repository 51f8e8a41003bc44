/*
 * Adds to TEditText an opt-in clear icon at the right end. showClearIcon installs a TextWatcher
 * that shows the icon only while the field has text. onTouchEvent turns a finger lift over that
 * icon into clearing the field.
 */
package com.gallanor.sdk.absviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.gallanor.sdk.widget.TEditText;

/**
 * Edit text that can show a clear icon at its right end while it holds text; a tap on the icon
 * empties the field.
 */
public class FeatureEditText extends TEditText {
    private Drawable mClearIcon;

    public FeatureEditText(Context context) {
        super(context);
    }

    public FeatureEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeatureEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showClearIcon() {
        // Repeated calls return here, so only one TextWatcher is ever added.
        if (mClearIcon != null)
            return;
        mClearIcon = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // The icon is a square as tall as the text; with a 42 px text size its bounds are
        // 0,0,42,42.
        int size = (int) getTextSize();
        mClearIcon.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
            }
        });
        updateClearIcon();
    }

    private void updateClearIcon() {
        Drawable[] drawables = getCompoundDrawables();
        // Slot 2 is the right drawable; the left, top and bottom drawables are passed back
        // unchanged.
        setCompoundDrawables(drawables[0], drawables[1], length() > 0 ? mClearIcon : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The check on slot 2 means that taps do nothing while the field is empty and the icon is
        // hidden. Example: with width 600, right padding 20 and a 42 px icon, a lift at x of 538
        // or more clears the field.
        if (mClearIcon != null && event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - mClearIcon.getBounds().width()) {
            // Setting the text fires afterTextChanged, which calls updateClearIcon and hides the
            // icon again.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
