/*
 * Copies WebView load progress onto an optional ProgressBar.
 */
package com.fentatia.weekend.widget;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * Shows a page's loading progress in a ProgressBar, hidden once the page has loaded.
 */
public class MBWebChromeClient extends WebChromeClient {

    private final ProgressBar progressBar;

    public MBWebChromeClient(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // A null bar is allowed, and the progress then goes nowhere.
        if (progressBar == null) return;
        progressBar.setProgress(newProgress);
        // Any value below 100 shows the bar again, so a new page load after a finished one brings
        // it back.
        progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
    }
}
