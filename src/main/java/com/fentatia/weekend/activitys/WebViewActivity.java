/*
 * Shows a web page passed in the launch intent and intercepts its navigation. The app's
 * package-detail scheme opens CombineDetailActivity, http and https links stay in this view, and
 * other schemes go to an outside app when one can handle them. Each page start is matched against
 * a list of payment callback addresses. A match reports success to the caller after a delay and
 * then closes the screen. Downloads go to the system viewer, and Back steps through page history
 * before leaving.
 */
package com.fentatia.weekend.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.fentatia.weekend.R;
import com.fentatia.weekend.models.MobEvent;
import com.fentatia.weekend.util.DeviceUtil;
import com.fentatia.weekend.util.MB;
import com.fentatia.weekend.util.MobTool;
import com.fentatia.weekend.util.TextUtil;
import com.fentatia.weekend.util.ToastUtil;
import com.fentatia.weekend.util.URLTool;
import com.fentatia.weekend.util.ViewUtil;
import com.fentatia.weekend.widget.MBWebChromeClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class WebViewActivity extends BaseBarActivity {

    private WebView webView;
    /**
     * Both values come from intent extras. serial_id may be absent, and it is returned with a
     * payment result only when present.
     */
    private String loadUrl;
    private String serial_id;
    /**
     * Recomputed at the start of every page load, and true only while the current page matches a
     * payment callback.
     */
    private boolean isPayCallBackUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view);

        loadUrl=getIntent().getStringExtra("url");
        serial_id=getIntent().getStringExtra("serial_id");

        String title=getIntent().getStringExtra("title");
        setTitle(title);
        setVisible(new Integer[]{R.id.action_back});

        // The no_title extra defaults to false, so the action bar stays unless a caller asks to
        // hide it.
        if (getIntent().getBooleanExtra("no_title", false)) {
            hideActionBar();
        }

        webView=(WebView)findViewById(R.id.web_view);
        webView.getSettings().setLoadsImagesAutomatically(true);

        // 开启JavaScript支持
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new MBWebChromeClient((ProgressBar) findViewById(R.id.webview_progress)));
        webView.setDownloadListener(new WebViewDownLoadListener());
        // Text autosizing is used from API 19 on, with the normal layout on older devices.
        if (Build.VERSION.SDK_INT >= 19) {
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }

        
        webView.loadUrl(loadUrl);
        //实现shouldOverrideUrlLoading  ---  内部Scheme
        webView.setWebViewClient(new MyWebViewClient());
    }

    private class WebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // The file is never fetched in-app. Its URL goes to whatever activity handles
            // ACTION_VIEW.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    private class MyWebViewClient extends WebViewClient{

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            MB.print("url", "shouldOverrideUrlLoading  ---   " + url);
            if(!TextUtil.isEmpty(url)){
                /*
                * lazyweekend page scheme
                * lazyweekend://PackageDetailViewController/?leo_id=xxx
                * */
                if(url.contains("lazyweekend://PackageDetailViewController/")){

                    // Takes the text after the last '?', e.g. a URL ending in "/?leo_id=7" gives
                    // "leo_id=7". leo_id is null when that key is absent.
                    int start_index=url.lastIndexOf("?");
                    if(start_index<=0){
                        start_index=0;
                    }
                    String params=url.substring(start_index+1);
                    Map<String,String> mapParams=URLTool.getParamsFromUrl(params);
                    String leo_id=mapParams.get("leo_id");
                    Intent i = new Intent(WebViewActivity.this, CombineDetailActivity.class);
                    i.putExtra("leo_id",leo_id);
                    startActivity(i);
                    ViewUtil.setEnterTransition(WebViewActivity.this);
                }else if(url.startsWith("http://")||url.startsWith("https://")){
                    webView.loadUrl(url);
                }else{
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // Launched only when some activity resolves the intent, and otherwise the link
                    // does nothing.
                    if(DeviceUtil.isIntentAvailable(WebViewActivity.this, i))
                        startActivity(i);
                }

            }

            return true;

        }



        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            isPayCallBackUrl=false;
            // Only the first 70 characters are examined, e.g. a 200-character URL is cut to 70 and
            // a 40-character one is kept whole.
            int len=70;
            if (len >= url.length())
                len = url.length();
            String shortUrl=url.substring(0, len);
            String[] callbackURL={ "wap.weekend-shop.example/order/pay/callback","tradeexprod.alipay.com/fastpay/cashierReturnMiddlePage.htm","api.order-service.example/order/order/pay_callback"};

            try {
                for (String curl : callbackURL) {
                    // Each address is matched both raw and URL-encoded, so a callback carried
                    // inside another URL's query string also counts.
                    isPayCallBackUrl = shortUrl.contains(URLEncoder.encode(curl, "UTF-8")) || shortUrl.contains(curl);

                    if (isPayCallBackUrl) {
                        // For the first address only: when its index plus its length plus 3 is
                        // greater than shortUrl's length, the activity finishes at once without
                        // setting a result. With length 70, index 30 and an address of 40
                        // characters, 30+40+3 = 73 > 70, so the screen closes.
                        int ix=shortUrl.lastIndexOf(callbackURL[0]);
                        if(ix>=0){
                            if(ix+callbackURL[0].length()+3> shortUrl.length()){
                                finish();
                                return;
                            }
                        }

                    }
                    // Stops at the first match, because each pass assigns the flag and a later
                    // non-matching address would reset it to false.
                    if(isPayCallBackUrl){
                        break;
                    }

                }
            } catch (UnsupportedEncodingException e) {
                // Java always supports UTF-8, so this path is not expected to run. It only clears
                // the flag.
                e.printStackTrace();
                isPayCallBackUrl=false;
            }

            if (isPayCallBackUrl) {

                // Waits 2.5 s, then returns RESULT_OK with pay=true and serial_id when the launch
                // intent supplied one.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(WebViewActivity.this, "付款成功");
                        MobTool.onEvent(WebViewActivity.this, MobEvent.PAY_SUCCESS);
                        Intent intent=new Intent();
                        intent.putExtra("pay",true);
                        if(!TextUtil.isEmpty(serial_id)){
                            intent.putExtra("serial_id",serial_id);
                        }
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                }, 2500);

            }

            // The WebView receives the shortened URL, not the full one.
            super.onPageStarted(view, shortUrl, favicon);
        }


    }


    /**
     * 重写BACK方法
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the page history, and only an empty history lets the key close the
        // activity.
        if((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()){
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
