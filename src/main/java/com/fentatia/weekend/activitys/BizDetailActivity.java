/*
 * Shows a business detail screen: an article is fetched by id, its result fills a header with
 * cover, avatar, name, hours, address and an HTML body in a WebView, and a paged list of the
 * business's entries loads below. loadData must succeed before addBizHeader builds the second
 * header, and only that step starts the first list load, whose handler needs that header.
 * Scrolling fades the bar and swaps icon colors from the header's offset. The response, cover
 * bitmap and page number are shared state read later by sharing and paging. Helpers can also turn
 * simple XML into native text and image views.
 */
package com.fentatia.weekend.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.TypedValue;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.fentatia.weekend.R;
import com.fentatia.weekend.adapters.BizShopAdapter;
import com.fentatia.weekend.configs.MBRestClient;
import com.fentatia.weekend.configs.Params;
import com.fentatia.weekend.configs.PojoParser;
import com.fentatia.weekend.listeners.MBListSlideGesture;
import com.fentatia.weekend.models.ArticleDetailResponce;
import com.fentatia.weekend.models.BizShopList;
import com.fentatia.weekend.util.DensityUtil;
import com.fentatia.weekend.util.MB;
import com.fentatia.weekend.util.MobTool;
import com.fentatia.weekend.util.StatusBarCompat;
import com.fentatia.weekend.util.SystemBarTintManager;
import com.fentatia.weekend.util.TextUtil;
import com.fentatia.weekend.util.ToastUtil;
import com.fentatia.weekend.util.ViewUtil;
import com.fentatia.weekend.widget.MenuIcon;
import com.fentatia.weekend.widget.listview.TipListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.gallanor.sdk.feature.pullrefresh.callback.OnLoadCallBack;
import com.gallanor.sdk.widget.TTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.tauth.Tencent;
import com.valtano.library.ShareToWindow;
import com.valtano.library.WeixinReq;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.xmlpull.v1.XmlPullParser;

/**
 * Handles taps on the status views and on list rows itself, and reacts to the share item through
 * the base bar's menu callback.
 */
public class BizDetailActivity extends BaseBarActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Set only by a successful loadData; addBizHeader, doShare and the share menu item all read
     * its result, so each checks it first or runs after it is set.
     */
    private ArticleDetailResponce mDetailResponce;
    int biz_id;
    private int id;
    /**
     * When true the article request omits biz_id and article_type, the list asks for 4 rows
     * instead of 10, and paging stops after the first filled page.
     */
    private boolean islist;
    private View mStatus;
    private TipListView mListView;
    private View mContentHeaderView;
    /**
     * One-based page for the list request; reset to 1 by loadAll and advanced by loadMore.
     */
    private int mPage = 1;
    /**
     * Filled by getUrls with the src of each img tag; replaced with a new list at the start of
     * every parse.
     */
    List<String> uu;
    /**
     * Holds "strong" between a strong start tag and the next text event in readXML; an empty value
     * means the next text is styled as plain.
     */
    String p_tag = "";
    /**
     * Starts empty and keeps its last value when neither the article title nor the business name
     * is available at share time.
     */
    String title = "";
    private WebView mWebView;
    private BizShopAdapter mAdapter;
    private View headerView;
    private ShareToWindow shareTo;
    /**
     * Set only when the cover image finishes loading, so it stays null for sharing if the cover
     * failed, was cancelled or had no URL.
     */
    private Bitmap shareBitmap;
    private WeixinReq wxreq;//微信
    private Tencent tencent;
    private IWeiboShareAPI mWeiboShareAPI;
    private Window mWindow;
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the window flags are in place when the layout is first
        // drawn.
        initWindow();
        setContentView(R.layout.activity_biz_detail);
        MobTool.onEvent(this,"lohas_biz_detail");
        hideActionBar();
        // Only share and back are shown; the back icon starts white because the bar is made fully
        // transparent over the cover a few lines below.
        setVisible(
                new Integer[]{R.id.action_share,R.id.action_back});
        getMenuItem(R.id.action_back).setIcon(R.drawable.ic_nav_left_white);
        // Missing extras give 0 for both ids and false for islist; id becomes part of the article
        // URL in loadData.
        id = getIntent().getIntExtra("id", 0);
        biz_id = getIntent().getIntExtra("biz_id", 0);
        islist = getIntent().getBooleanExtra("islist",false);
        mStatus = findViewById(R.id.status_layout);
        // Both status views retry the article request through onClick.
        mStatus.findViewById(R.id.status_network_error).setOnClickListener(this);
        mStatus.findViewById(R.id.status_exception).setOnClickListener(this);
        mListView = (TipListView) findViewById(R.id.pull_list);
        mAdapter=new BizShopAdapter(this);
        headerView=getLayoutInflater().inflate(R.layout.layout_biz_headerview,null);
        // The cover header is added before setAdapter, which older ListView versions require for
        // header views.
        mListView.addHeaderView(headerView);
        mListView.setOnTouchGestureListener(new MBListSlideGesture(this) {
            @Override
            public boolean intercept() {
                return super.intercept();
            }
        });
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        // The bar starts fully transparent; onScroll raises the alpha once the list is scrolled.
        setBackgroundAlpha(0);
        mListView.setLoadCallBack(new OnLoadCallBack() {
            @Override
            public void loadMore() {
                // The page is advanced before the request, and onFailure rolls it back.
                mPage++;
                loadShop();
            }

            @Override
            public void loadAll() {
                mPage=1;
                loadShop();
            }
        });
        // Only the article request starts here; the list load waits for addBizHeader, and the
        // sharing clients are prepared after it is sent.
        loadData();
        initThird();
    }

    /**
     * Requests one page of the business's entries; a first page replaces the adapter rows, later
     * pages add to them, and an empty page stops paging.
     */
    private void loadShop(){
        Params params=new Params(this);
        params.put("biz_id",biz_id);
        params.put("page",mPage);
        // Page size is 10 in the normal view and 4 in the list view, where only one page is ever
        // shown.
        if(!islist) {
            params.put("offset", 10);
        }else {
            params.put("offset", 4);
        }
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setConnectTimeout(5 * 1000);
        asyncHttpClient.setTimeout(5 * 1000);
        asyncHttpClient.setResponseTimeout(5 * 1000);
        asyncHttpClient.get(MBRestClient.URL_DEFAULT+"/lohas/biz/leos/", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    String response = new String(bytes, "utf-8");
                    List<BizShopList> datas=PojoParser.parseBizshopList(response);
                    if(datas!=null&&datas.size()>0) {
                        // mContentHeaderView is created in addBizHeader before it calls
                        // tryLoadAll, so it exists when this handler runs.
                        mContentHeaderView.findViewById(R.id.ll_recommend_leo).setVisibility(View.VISIBLE);
                        // On page 1 (a full reload) old rows are cleared first, so a pull to
                        // refresh does not keep the previous entries.
                        if(mPage==1) mAdapter.getDatas().clear();
                        mAdapter.setData(datas);
                        mListView.completeLoad();
                        // In list mode the first filled page is also the last: paging is closed
                        // right after it.
                        if(islist){
                            mListView.loadNoMore();
                        }
                    }else {
                        mListView.loadNoMore();
                        // The recommend section hides only when nothing was ever loaded; an empty
                        // later page just stops paging and keeps the earlier rows.
                        if(mAdapter.getDatas().size()==0){
                            mContentHeaderView.findViewById(R.id.ll_recommend_leo).setVisibility(View.GONE);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // Page 1 is never lowered, so a failed reload still asks for page 1 next time; a
                // failed page 3 drops back to 2 for the retry.
                if(mPage>1) mPage--;
                // mListView is nulled in onDestroy, so a response that arrives after destruction
                // skips this call.
                if(mListView!=null) mListView.completeLoad();
            }
        });
    }
    /**
     * Lets the cover draw under a transparent status bar; on API 21 and up through window flags
     * and the status bar color, below that through a translucent flag and a transparent tint.
     */
    private void initWindow(){
        mWindow = getWindow();
        if (Build.VERSION.SDK_INT >= 21) {
            // The same light-mode call runs for every maker on API 21 and up; the Xiaomi and Meizu
            // branches repeat it.
            StatusBarCompat.MIUISetStatusBarLightMode(mWindow, true);
            if( Build.MANUFACTURER.equals("Xiaomi")){
                if (Build.VERSION.SDK_INT >= 21) {
                    StatusBarCompat.MIUISetStatusBarLightMode(mWindow, true);
                }
            }else if(Build.MANUFACTURER.equals("Meizu")){
                if (Build.VERSION.SDK_INT >= 21) {
                    StatusBarCompat.MIUISetStatusBarLightMode(mWindow, true);
                }
            }
            mWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Layout fullscreen plus stable lets the content extend under the status bar; onScroll
            // later switches these flags when the bar becomes opaque.
            mWindow.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            mWindow.setStatusBarColor(Color.TRANSPARENT);
        } else {
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(getResources().getColor(R.color.transparent));// 通知栏所需颜色
            tintManager.setStatusBarTintEnabled(true);
        }
    }

    /**
     * Shows the loading status, fetches the article by id and either builds the headers or shows
     * the exception status, from which a tap calls this method again.
     */
    private void loadData() {
        mStatus.setVisibility(View.VISIBLE);
        ViewUtil.statusLoading(mStatus);
        Params params = new Params(this);
        params.put("city_id", mProfileConstant.getCity_id());
        // Both biz_id and article_type are sent only outside list mode; city_id is always sent.
        if (!islist) {
            params.put("biz_id", biz_id);
        params.put("article_type", 3);
        }
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setConnectTimeout(5 * 1000);
        asyncHttpClient.setTimeout(5 * 1000);
        asyncHttpClient.setResponseTimeout(5 * 1000);
        asyncHttpClient.get(MBRestClient.URL_DEFAULT +"/lohas/articles/"+id+"/", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    String response = new String(bytes, "utf-8");
                    MB.d("BizDetailActivity", response);
                    mDetailResponce = new Gson().fromJson(response, ArticleDetailResponce.class);
                    // The header is built only for a 200 status with a result. Any other success
                    // response shows the exception status.
                    if (mDetailResponce != null && mDetailResponce.getStatus() == 200&& mDetailResponce.getResult()!=null) {
                       addBizHeader();
                    } else {
                        ViewUtil.statusException(mStatus);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JsonParseException e) {
                    e.printStackTrace();
                    ViewUtil.statusException(mStatus);
                }
            }
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                ViewUtil.statusException(mStatus);
            }
        });
    }

    /**
     * Builds both list headers from mDetailResponce, installs the scroll fade and starts the first
     * list load; the early return skips all of it when the response arrives after the screen is
     * closing.
     */
    private void addBizHeader() {
        if(isDestroyed()||isFinishing()){
            return ;
        }
            mStatus.setVisibility(View.GONE);
            // Without business info the cover header keeps its layout defaults, but the content
            // header and list load still proceed.
            ArticleDetailResponce.ResultBean.BizInfoBean bizInfo=mDetailResponce.getResult().getBiz_info();
            if(bizInfo!=null) {
                final ImageView headBg = (ImageView) headerView.findViewById(R.id.head_img);
                // The cover comes from the article result, not the business info; a failed or
                // cancelled load falls back to the placeholder.
                String imgurl= mDetailResponce.getResult().getImg();
                if (!TextUtil.isEmpty(imgurl)) {
                    ImageLoader.getInstance().displayImage(imgurl, headBg, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            headBg.setImageResource(R.drawable.placeholder);
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            shareBitmap=bitmap;
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                            headBg.setImageResource(R.drawable.placeholder);
                        }
                    });
                }
                final ImageView head = (ImageView) headerView.findViewById(R.id.iv_head);
                if (!TextUtil.isEmpty(bizInfo.getBiz_photo())) {
                    ImageLoader.getInstance().displayImage(bizInfo.getBiz_photo(), head, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            head.setImageResource(R.drawable.default_avatar);
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                            head.setImageResource(R.drawable.default_avatar);
                        }
                    });
                }
                if(!TextUtil.isEmpty(bizInfo.getBiz_name())) {
                    TextView tv=(TextView) headerView.findViewById(R.id.tv_title);
                    tv.setText(""+bizInfo.getBiz_name());
                    tv.setVisibility(View.VISIBLE);
                }
                // Hours are hidden when empty or when the value contains "00:00:00", so a runtime
                // like "00:00:00-00:00:00" shows no hours line.
                if(!TextUtil.isEmpty(bizInfo.getBiz_runtime())&&bizInfo.getBiz_runtime().indexOf("00:00:00")==-1) {
                    TextView tv=(TextView) headerView.findViewById(R.id.business_hours);
                    tv.setText("营业时间："+bizInfo.getBiz_runtime());
                    tv.setVisibility(View.VISIBLE);
                }
                if(!TextUtil.isEmpty(bizInfo.getAddr())) {
                    TextView tv=(TextView) headerView.findViewById(R.id.address);
                    tv.setText("商家地址："+bizInfo.getAddr());
                    tv.setVisibility(View.VISIBLE);
                }
            }
            // Inflated with the list as parent but not attached, so it gets list layout params
            // before addHeaderView adds it later.
            mContentHeaderView = getLayoutInflater().inflate(R.layout.layout_biz_detail_content_header,mListView, false);
            mWebView = (WebView) mContentHeaderView.findViewById(R.id.web_view);
            mWebView.getSettings().setSupportZoom(false);
            mWebView.getSettings().setBuiltInZoomControls(true);
            mWebView.getSettings().setAllowContentAccess(false);
            mWebView.getSettings().setAllowFileAccess(false);
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setNeedInitialFocus(true);
            mWebView.getSettings().setLoadsImagesAutomatically(true);
            mWebView.getSettings().setDefaultTextEncodingName("utf-8");
            if (Build.VERSION.SDK_INT >= 19) {
                mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
            } else {
                mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            }
            // The body is wrapped in a full HTML page with a device-width viewport and a
            // stylesheet, with no base URL; an empty body hides the WebView and its divider.
            if (!TextUtil.isEmpty(mDetailResponce.getResult().getContent())) {
                mWebView.loadDataWithBaseURL(null, "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
                        "<link href=\"https://cdn.example/static/css/app.css\" rel=\"stylesheet\" type=\"text/css\"></head><body>" + mDetailResponce.getResult().getContent() + "</body></html>", "text/html", "utf-8", null);
            } else {
                mWebView.setVisibility(View.GONE);
                mContentHeaderView.findViewById(R.id.line1).setVisibility(View.GONE);
            }
        if (mListView != null) {
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {

                }
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if(headerView!=null) {
                    // Scroll offset in pixels: the header's negative top while it is the first
                    // visible row, plus a full header height per later row. At the top of the list
                    // the value is 0.
                    int high = -headerView.getTop() + headerView.getHeight() * (mListView.getFirstVisiblePosition());
                    float alphaValue;
                    if (high < 100) {
                        // Integer math maps 0..99 pixels to an alpha below 1; for 50 pixels,
                        // 50*255/100 = 127, and 127/255f is about 0.498.
                        alphaValue = high * 255 / 100 / 255f;
                    } else {
                        alphaValue = 1;
                    }
                    setBackgroundAlpha(alphaValue);
                    // Below one third the white icons fade out as 1-3a; above it the dark icons
                    // fade in as 3a-1, so at a = 0.5 they show at 0.5 and at 1 fully.
                    if (alphaValue < 0.33333333f) {
                        getMenuItem(R.id.action_share).setIcon(R.drawable.ic_nav_share_white);
                        getMenuItem(R.id.action_back).setIcon(R.drawable.ic_nav_left_white);
                        getMenuItem(R.id.action_back).setAlpha(1 - 3 * alphaValue);
                        getMenuItem(R.id.action_share).setAlpha(1 - 3 * alphaValue);
                        mWindow.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    } else {
                        getMenuItem(R.id.action_share).setIcon(R.drawable.ic_nav_share_black);
                        getMenuItem(R.id.action_back).setIcon(R.drawable.ic_nav_left);
                        getMenuItem(R.id.action_back).setAlpha(3 * alphaValue - 1);
                        getMenuItem(R.id.action_share).setAlpha(3 * alphaValue - 1);
                        // A mostly opaque bar switches to a light status bar so its icons stay
                        // readable.
                        mWindow.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    }
                }
                }
            });
            // Added as a non-selectable header, so taps on it are not reported as item clicks.
            mListView.addHeaderView(mContentHeaderView, null, false);
            // Starts the first list load through the list's loadAll callback, which sets page 1.
            mListView.tryLoadAll();
        }
    }

    /**
     * Parses the same XML twice, first collecting image URLs into uu and then building views into
     * the layout; each pass gets its own stream because a parse consumes it.
     */
    private void addDetailFromXML(LinearLayout llContent, final String contentXML) {
        ByteArrayInputStream bais = new ByteArrayInputStream(contentXML.getBytes());
        getUrls(bais);
        ByteArrayInputStream baisa = new ByteArrayInputStream(contentXML.getBytes());
        readXML(baisa, llContent);
    }

    public void getUrls(InputStream inStream) {
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(inStream, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        uu = new ArrayList<String>();
                        break;
                    case XmlPullParser.START_TAG:
                        // An img without src makes toString throw, which the catch below reports,
                        // and the parse stops there.
                        if (parser.getName().equalsIgnoreCase("img")) {
                            uu.add(parser.getAttributeValue(null, "src").toString());
                            // Skips the event right after each img start tag before the loop's own
                            // next call.
                            parser.next();
                        }
                        break;
                }
                eventType = parser.next();
            }
            inStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the XML once and appends a view for each h2, img and text event; p start tags add
     * nothing, their text arrives as separate text events.
     */
    public void readXML(InputStream inStream, LinearLayout article_new_content) {
        XmlPullParser parser = Xml.newPullParser();
        HashMap<String, String> params = new HashMap<String, String>();
        try {
            parser.setInput(inStream, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        // The map is reused and cleared for each start tag; getLayoutItem reads it
                        // right away, so no entry carries over to the next view.
                        params.clear();
                        if (name.equalsIgnoreCase("p")) {
                        } else if (name.equalsIgnoreCase("h2")) {
                            params.put("tag", "h2");
                            // nextText consumes the heading's text, so it does not also appear as
                            // a plain text event.
                            params.put("txt", parser.nextText());
                            article_new_content.addView(getLayoutItem(params, this));
                        } else if (name.equalsIgnoreCase("img")) {
                            params.put("tag", "img");
                            params.put("src", parser.getAttributeValue(null, "src"));
                            params.put("height", parser.getAttributeValue(null, "height"));
                            params.put("width", parser.getAttributeValue(null, "width"));
                            article_new_content.addView(getLayoutItem(params, this));
                        } else if (name.equalsIgnoreCase("strong")) {
                            // Only marks the next text event as bold; no view is added for the
                            // strong tag itself.
                            p_tag = "strong";
                        }
                        break;
                    case XmlPullParser.END_DOCUMENT:
                        break;
                    // Every text event, including whitespace between tags as next() reports it,
                    // becomes its own text view.
                    case XmlPullParser.TEXT:
                        params.clear();
                        params.put("tag", "p");
                        if (!"".equals(p_tag)) {
                            // The flag is cleared right after use, so only the first text after a
                            // strong tag gets the bold style.
                            params.put("strong", "true");
                            p_tag = "";
                        }
                        try {
                            params.put("txt", parser.getText());
                            article_new_content.addView(getLayoutItem(params, this));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
                eventType = parser.next();
            }
            inStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the tag entry by prefix to a view: p and h2 become styled text, img becomes a tappable
     * image sized to screen width, and anything else becomes empty text.
     */
    public View getLayoutItem(HashMap<String, String> params, Context mContext) {
        View view = null;
        String tag = params.get("tag");
        if (tag.startsWith("p")) {
            view = new TTextView(mContext);
            String text = params.get("txt");
            ((TTextView) view).setText(text);
            // Text following a strong tag gets the darker color and 8dp padding; plain text uses
            // the lighter color and 7dp padding.
            if (params.get("strong") != null) {
                ((TTextView) view).setTextColor(Color.parseColor("#474747"));
                ((TTextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.text_size_16));
                ((TTextView) view).setPadding(0, DensityUtil.dip2px(this, 8f), 0, DensityUtil.dip2px(this, 8f));
                ((TTextView) view).setLineSpacing(DensityUtil.dip2px(this, 4f), 1);
            } else {
                ((TTextView) view).setLineSpacing(DensityUtil.dip2px(this, 4f), 1);
                ((TTextView) view).setPadding(0, DensityUtil.dip2px(this, 7), 0, DensityUtil.dip2px(this, 7));
                ((TTextView) view).setTextColor(Color.parseColor("#676767"));
                ((TTextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.text_size_16));
                ((TTextView) view).setLineSpacing(DensityUtil.dip2px(this, 4f), 1);
            }
        } else if (tag.startsWith("h2")) {
            view = new TTextView(mContext);
            ((TTextView) view).setPadding(0, DensityUtil.dip2px(this, 15f), 0, DensityUtil.dip2px(this, 15f));
            String text = params.get("txt");
            ((TTextView) view).setLineSpacing(DensityUtil.dip2px(this, 4f), 1);
            ((TTextView) view).setText(text);
            ((TTextView) view).setTextColor(Color.parseColor("#363636"));
            ((TTextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.text_size_16));
        } else if (tag.startsWith("img")) {
            final String src = params.get("src");
            String width = params.get("width");
            String height = params.get("height");
            // The equals check comes first and does not throw on null, so both a missing and an
            // empty src give an empty text view.
            if ("".equals(src) || src == null) {
                view = new TTextView(mContext);
                ((TTextView) view).setText("");
            } else {
                view = new ImageView(this);
                ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
                ((ImageView) view).setTag(R.id.tag_first, src);
                ((ImageView) view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Tapping an image opens the picture viewer for the same src with a fade
                        // transition.
                        Intent intent = new Intent(mContext, PictureViewActivity.class);
                        intent.putExtra("img_url", src);
                        startActivity(intent);
                        ViewUtil.setEnterFade(BizDetailActivity.this);
                    }
                });
                try {
                    LinearLayout.LayoutParams llp;
                    // Without both size attributes the image takes full width and wraps its
                    // height.
                    if (height == null || width == null) {
                        llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                    } else {
                        float h = Float.parseFloat(height);
                        float w = Float.parseFloat(width);
                        float s_w = mContext.getResources().getDisplayMetrics().widthPixels;
                        // Height is scaled to keep the aspect ratio at screen width; a 600 by 400
                        // image on a 1080 pixel wide screen gets 400*1080/600 = 720 pixels.
                        float s_h = (h * s_w) / w;
                        llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                (int) s_h);
                    }
                    ((ImageView) view).setLayoutParams(llp);
                    // The margins are set on the params object already given to the view, so they
                    // take effect when it is laid out.
                    llp.topMargin = DensityUtil.dip2px(this, 5);
                    llp.bottomMargin = DensityUtil.dip2px(this, 5);
                    ImageLoader.getInstance().displayImage(src + "", ((ImageView) view));

                } catch (Exception e) {
                    // A non-numeric size throws before the params are applied, so the image keeps
                    // no layout params and no load is started.
                    e.printStackTrace();
                }
            }
        } else {
            view = new TTextView(mContext);
            ((TTextView) view).setText("");
        }
        return view;
    }
    /**
     * Registers the WeChat, QQ and Weibo clients; Weibo registration is done only when its app is
     * installed and supports the API.
     */
    private void initThird() {
        wxreq = new WeixinReq(getApplicationContext());
        wxreq.regToWx();
        tencent=Tencent.createInstance("YOUR_QQ_APP_ID", this);
        mWeiboShareAPI= WeiboShareSDK.createWeiboAPI(this,"YOUR_WEIBO_APP_KEY");
        if (mWeiboShareAPI.isWeiboAppInstalled() && mWeiboShareAPI.isWeiboAppSupportAPI())
            mWeiboShareAPI.registerApp();
    }
    /**
     * Rebuilds any client or the share window that is null, since closing the window with back
     * discards it, then fills each target with link, title and image and shows the window.
     */
    private void doShare(){
        if(shareTo==null){
            shareTo=new ShareToWindow(this);
        }
        if (wxreq==null){
            wxreq=new WeixinReq(getApplicationContext());
            wxreq.regToWx();
        }
        if (tencent==null){
            tencent=Tencent.createInstance("YOUR_QQ_APP_ID",getApplicationContext());
        }
        if (mWeiboShareAPI==null){
            mWeiboShareAPI= WeiboShareSDK.createWeiboAPI(this,"YOUR_WEIBO_APP_KEY");
            if (mWeiboShareAPI.isWeiboAppInstalled() && mWeiboShareAPI.isWeiboAppSupportAPI())
                mWeiboShareAPI.registerApp();
        }
        // The title prefers the article title and falls back to the business name.
        if(!TextUtil.isEmpty(mDetailResponce.getResult().getTitle())){
            title=mDetailResponce.getResult().getTitle();
        }else if(mDetailResponce.getResult().getBiz_info()!=null){
            title=mDetailResponce.getResult().getBiz_info().getBiz_name();
        }
        if(mDetailResponce!=null&&mDetailResponce.getResult()!=null){
            String shared_link=mDetailResponce.getResult().shared_link;
            // WeChat and Weibo receive the cover bitmap, which may be null, while QQ receives the
            // cover URL.
            shareTo.setWeiXin(wxreq, shared_link,title, "", shareBitmap);
            shareTo.setQQ(tencent, shared_link, title, "", new String[]{mDetailResponce.getResult().getImg()});
            shareTo.setWeibo(mWeiboShareAPI, shared_link, "#示例应用# 刚刚在@示例应用 发现了个挺有意思的活动，周末闲着无聊可以去玩玩呢：" + title, "", "", shareBitmap);
            if(!isOnDestroyed()) {
                shareTo.show(this);
            }
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuIcon menuIcon) {
        switch (menuIcon.getId()){
            case R.id.action_share:
                if(mDetailResponce!=null&&mDetailResponce.getResult()!=null){
                    MobTool.onEvent(this,"lohas_biz_share");
                    // Returning false here skips the base menu handling for share; without data a
                    // toast is shown and the base handler still runs.
                    doShare();
                    return false;
                }else {
                    ToastUtil.showToast(this,"正在准备数据，暂时无法进行分享");
                }
                break;
        }
        return super.onMenuItemSelected(menuIcon);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.status_exception:
            case R.id.status_network_error:
                loadData();
                break;

        }
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The first three positions are not adapter rows, so position 3 maps to index 0; position
        // 5 opens the third entry.
        if(mAdapter.getDatas()!=null&&i>2&&i-3<mAdapter.getDatas().size()) {
            Intent intent = new Intent(this, CombineDetailActivity.class);
            intent.putExtra("leo_id",""+mAdapter.getDatas().get(i - 3).getLeo_id());
            startActivity(intent);
            ViewUtil.setEnterTransition(this);
        }
    } @Override
    public boolean onKeyDown(int keyCode,  KeyEvent event) {
        switch(keyCode){
            case KeyEvent.KEYCODE_BACK:
                // Back first closes an open share window and consumes the event; otherwise it
                // falls through to the base handling.
                if(shareTo!=null&&shareTo.isShowing()){
                    if(!isOnDestroyed()) {
                        shareTo.dismiss();
                        shareTo.recycle();
                        shareTo = null;
                        return true;
                    }
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    };
    @Override
    public void onDestroy() {
        // The WebView exists only if addBizHeader ran, hence the null check.
        if(mWebView!=null){
            mWebView.destroy();
        }
        isOnDestroy=true;
        // Nulling the list makes late list responses skip their list calls, and nulling the share
        // window makes a later share build a new one.
        mListView=null;
        shareTo=null;
        super.onDestroy();
    }
}
