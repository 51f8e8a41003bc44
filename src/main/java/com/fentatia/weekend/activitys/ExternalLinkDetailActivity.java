/*
 * Shows a web page whose URL and optional title arrive as intent extras, with a fallback title
 * when none is given. The WebView runs JavaScript, loads images automatically, keeps followed
 * links inside itself and hides the progress bar once a page finishes loading.
 */
package com.fentatia.weekend.activitys;

import android.os.Bundle;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fentatia.weekend.R;
import com.fentatia.weekend.util.TextUtil;

public class ExternalLinkDetailActivity extends BaseBarActivity implements View.OnClickListener {

    @BindView(R.id.progress)
    ContentLoadingProgressBar mProgress;
    @BindView(R.id.web_view)
    WebView mWebView;
    private String mTitle;
    private String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads_detail);
        ButterKnife.bind(this);
        mTitle = this.getIntent().getStringExtra("title");
        mUrl = this.getIntent().getStringExtra("url");
        setTitle(TextUtil.isEmpty(mTitle) ? "懒人周末" : mTitle);
        setVisible(R.id.action_me_back);
        hideUnderLine();
        setBackgroundColor(getResources().getColor(R.color.white));
        initView();
    }

    protected void initView() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setNeedInitialFocus(true); //   当webview调用requestFocus时为webview设置节点
        mWebView.getSettings().setLoadsImagesAutomatically(true); //      支持自动加载图片
        // Concatenating with an empty string turns a missing url extra into the text "null" rather
        // than a null reference.
        mWebView.loadUrl("" + mUrl);
        mWebView.setWebViewClient(new WebViewClient() {
            // 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation in this view instead
                // of handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every finished page, so the bar stays hidden once the first page
                // completes.
                mProgress.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // No view has a case here, so clicks do nothing.
        switch (v.getId()) {
            default:
                break;
        }
    }
}
