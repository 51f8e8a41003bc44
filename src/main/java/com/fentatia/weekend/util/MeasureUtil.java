/*
 * Computes pixel heights for list and grid views by building and measuring their items, plus dp
 * and px conversions based on display density.
 */
package com.fentatia.weekend.util;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.gallanor.sdk.util.UIViewUtil;

public class MeasureUtil {
    public static int measureHeight(ListView listView) {
        int totalHeight;
        if (listView == null) {
            totalHeight = 0;
        } else {
            totalHeight = listView.getPaddingBottom() + listView.getPaddingTop();
            // Each item is built fresh from the adapter and measured unconstrained; every item,
            // the last included, adds one divider height to the padding total.
            for (int i = 0; i < listView.getCount(); i++) {
                View listItem = listView.getAdapter().getView(i, null, listView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight() + listView.getDividerHeight();
            }
        }
        return totalHeight;
    }

    public static int measureHeight(GridView gridView, int col, int itemHeight) {
        int totalHeight;
        if (gridView == null) {
            totalHeight = 0;
        } else {
            totalHeight = gridView.getPaddingBottom() + gridView.getPaddingTop();
            // Only the first item of each row is measured, stepping by col, e.g. 7 items with col
            // 3 measure items 0, 3 and 6; col must be positive or the loop never advances.
            for (int i = 0; i < gridView.getCount(); i += col) {
                View listItem = gridView.getAdapter().getView(i, null, gridView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight() + itemHeight;
            }
        }
        return totalHeight;
    }

    public static int measureView(View view) {
        int height = 0;
        if (view != null) {
            UIViewUtil.measureView(view);
            height = view.getMeasuredHeight();
        }
        return height;
    }

    public static int dp2px(Context context, int dp) {
        // applyDimension multiplies by the display density and the cast truncates, e.g. 10 dp at
        // density 1.5 gives 15 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources()
                .getDisplayMetrics());
    }
    /**
     * Divides the value by the display density; the int cast truncates.
     */
    public static int px2dp(Context context, int dp) {
        return (int) (dp / context.getResources()
                .getDisplayMetrics().density);
    }
}
