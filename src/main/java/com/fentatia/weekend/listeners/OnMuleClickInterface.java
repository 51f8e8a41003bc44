/*
 * Click listener contract that splits a raw onClick into single, double and multiple-click
 * callbacks.
 */
package com.fentatia.weekend.listeners;

import android.view.View;

public interface OnMuleClickInterface extends View.OnClickListener {

    @Override
    void onClick(View v);

    void onSingleClick(View view);

    void onDoubleClick(View view);

    void onMuleClick(View view, int times);
}
