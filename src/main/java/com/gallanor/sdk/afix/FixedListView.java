/*
 * Passes each of its three constructor forms straight to ListView and adds no behaviour; it serves
 * as the host type that FeatureListView, IndexScroller and RippleFeature use.
 */
package com.gallanor.sdk.afix;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class FixedListView extends ListView {
    public FixedListView(Context context) {
        super(context);
    }

    public FixedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
