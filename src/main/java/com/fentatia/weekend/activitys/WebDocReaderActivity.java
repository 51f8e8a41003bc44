/*
 * Builds the screen from a WebDocReaderUI root and titles the bar, then loads the intent's url
 * into the layout's web_view with JavaScript on.
 */
package com.fentatia.weekend.activitys;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fentatia.weekend.R;
import com.fentatia.weekend.delegate.WebDocReaderUI;
import com.fentatia.weekend.util.TextUtil;

/**
 * Reads a web document ("url") under its "title", for the home ad and the splash ad. The view is
 * the WebDocReaderUI delegate; links stay inside the page.
 */
public class WebDocReaderActivity extends BaseBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebDocReaderUI viewDelegate = new WebDocReaderUI();
        viewDelegate.create(getLayoutInflater(), null);
        setContentView(viewDelegate.getRootView());
        String title = getIntent().getStringExtra("title");
        // An empty title, as judged by TextUtil.isEmpty, falls back to the fixed text.
        setTitle(TextUtil.isEmpty(title) ? "懒人周末" : title);
        setVisible(R.id.action_me_back);
        WebView webView = (WebView) viewDelegate.getRootView().findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps every followed link in this
                // WebView instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
        // Concatenation turns a missing url extra into the text "null", so loadUrl never gets a
        // null reference.
        webView.loadUrl("" + getIntent().getStringExtra("url"));
    }
}
