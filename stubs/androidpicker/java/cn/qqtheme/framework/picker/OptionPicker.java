// Stand-in for AndroidPicker's OptionPicker (cn.qqtheme.framework.picker): a bottom dialog with a cancel/submit bar
// over a wheel of options; submit reports the selected index and text.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

public class OptionPicker {
    public interface OnOptionPickListener {
        void onOptionPicked(int index, String item);
    }

    private final Activity activity;
    private final String[] options;
    private final Dialog dialog;
    private final LinearLayout root, top;
    private final TextView cancel, submit;
    private final NumberPicker wheel;
    private OnOptionPickListener onOptionPickListener;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;

    public OptionPicker(Activity activity, String[] options) {
        this.activity = activity;
        this.options = options;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        top = new LinearLayout(activity);
        top.setGravity(Gravity.CENTER_VERTICAL);
        cancel = new TextView(activity);
        cancel.setText("取消");
        submit = new TextView(activity);
        submit.setText("确定");
        int padding = dp(15);
        cancel.setPadding(padding, 0, padding, 0);
        submit.setPadding(padding, 0, padding, 0);
        top.addView(cancel);
        top.addView(new View(activity), new LinearLayout.LayoutParams(0, 1, 1));
        top.addView(submit);
        root.addView(top, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(40)));
        wheel = new NumberPicker(activity);
        wheel.setMinValue(0);
        wheel.setMaxValue(options.length - 1);
        wheel.setDisplayedValues(options);
        wheel.setWrapSelectorWheel(false);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        root.addView(wheel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { dismiss(); }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With a listener set, submit leaves the dialog open here, so the listener must
                // call dismiss(); AndroidPicker dismisses the popup before it reports the pick.
                if (onOptionPickListener != null) onOptionPickListener.onOptionPicked(wheel.getValue(), options[wheel.getValue()]);
                else dismiss();
            }
        });
        dialog.setContentView(root);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, activity.getResources().getDisplayMetrics());
    }

    public void setTopBackgroundColor(int color) { top.setBackgroundColor(color); }

    public void setTopHeight(int heightDp) { top.getLayoutParams().height = dp(heightDp); }

    public void setTopLineVisible(boolean visible) {
        // No divider drawable is ever set on top, so this stub draws no line either way, unlike
        // AndroidPicker, which draws a line under the top bar.
        top.setShowDividers(visible ? LinearLayout.SHOW_DIVIDER_END : LinearLayout.SHOW_DIVIDER_NONE);
    }

    public void setCancelTextColor(int color) { cancel.setTextColor(color); }

    public void setCancelTextSize(int sizeSp) { cancel.setTextSize(sizeSp); }

    public void setSubmitTextColor(int color) { submit.setTextColor(color); }

    public void setSubmitTextSize(int sizeSp) { submit.setTextSize(sizeSp); }

    /** Colour of the selected option, then of the others (the platform wheel draws all in the first). */
    public void setTextColor(int focusColor, int normalColor) { wheel.setTextColor(focusColor); }

    public void setBackgroundColor(int color) { root.setBackgroundColor(color); }

    /** Height of the whole picker in pixels. */
    public void setHeight(int height) { this.height = height; }

    public void setSelectedIndex(int index) {
        if (index >= 0 && index < options.length) wheel.setValue(index);
    }

    public void setCanceledOnTouchOutside(boolean cancel) { dialog.setCanceledOnTouchOutside(cancel); }

    public void setOnOptionPickListener(OnOptionPickListener listener) { onOptionPickListener = listener; }

    public void show() {
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
    }

    public void dismiss() { dialog.dismiss(); }
}
