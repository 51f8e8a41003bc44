/*
 * Supplies the activity_web_reader layout as the root view for this AppDelegate-based screen.
 */
package com.fentatia.weekend.delegate;

import com.fentatia.weekend.R;
import com.dorvenor.sheep.mvp.view.AppDelegate;

public class WebDocReaderUI extends AppDelegate {
    @Override
    protected int getRootLayoutId() {
        return R.layout.activity_web_reader;
    }
}
