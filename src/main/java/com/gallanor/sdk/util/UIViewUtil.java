/*
 * Two static helpers: one sets a view's size through its layout params, and one measures a view
 * outside of layout.
 */
package com.gallanor.sdk.util;

import android.view.View;
import android.view.ViewGroup;

public class UIViewUtil {
    /**
     * Makes the view a square of the given side, e.g. a header as wide as the screen.
     */
    public static void onSetSize(View view, int size) {
        // Existing params keep their class, and only the width and height change.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            // List headers are the usual callers: a list casts its children's params to its own kind.
            params = new android.widget.AbsListView.LayoutParams(size, size);
        } else {
            params.width = size;
            params.height = size;
        }
        // Setting the params again makes the view request a new layout, even when the params
        // object was edited in place.
        view.setLayoutParams(params);
    }

    /**
     * Measures a view that is not laid out yet, so getMeasuredWidth/Height can be read.
     */
    public static void measureView(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null)
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A parent spec of 0 is UNSPECIFIED with size 0. A fixed width becomes EXACTLY that width,
        // while MATCH_PARENT and WRAP_CONTENT become UNSPECIFIED, so the view picks its own width.
        int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, params.width);
        // A height of 0 or less, such as WRAP_CONTENT, MATCH_PARENT or exactly 0, is measured
        // unbounded; only a positive height is exact.
        int heightSpec = params.height > 0
                ? View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
    }
}
