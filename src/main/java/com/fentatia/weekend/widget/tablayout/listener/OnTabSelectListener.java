/*
 * Reports a tab becoming selected, or an already selected tab being tapped again.
 */
package com.fentatia.weekend.widget.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
