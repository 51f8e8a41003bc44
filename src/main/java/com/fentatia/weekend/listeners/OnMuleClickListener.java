/*
 * Feeds each onClick into this instance's own OnClickDetector; single and multiple clicks default
 * to no-ops, and subclasses must implement onDoubleClick.
 */
package com.fentatia.weekend.listeners;

import android.view.View;

public abstract class OnMuleClickListener implements OnMuleClickInterface {

    private OnClickDetector detector = new OnClickDetector(this);

    @Override
    public void onClick(View view) {
        detector.onClickEvent(view);
    }

    @Override
    public void onSingleClick(View view) {

    }

    @Override
    public void onMuleClick(View view, int times) {

    }
}
