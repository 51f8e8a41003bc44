/*
 * Callback for a click on a pager item, given its view and position.
 */
package com.fentatia.weekend.listeners;

import android.view.View;

public interface OnPagerItemClickListener {
    void onPagerItemClick(View view, int position);
}
