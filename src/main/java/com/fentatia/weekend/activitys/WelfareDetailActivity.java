/*
 * Shows one article's detail screen, found by the "id" intent extra. It loads the article, then
 * pages its comments into a list. loadWelfare fills info, and setheadView turns info into a list
 * header holding an image, an optional title and a WebView for the HTML body. It then asks the
 * list to load everything, so the list's loadAll callback resets mPage to 1 and calls
 * loadCommentData, which fills the shared data list behind the adapter. The fields info, data,
 * mPage and reply_id are shared by the comment box, the like toggle, sharing and the scroll-driven
 * fade of the action bar, and info stays null until the article response arrives.
 */
package com.fentatia.weekend.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fentatia.weekend.R;
import com.fentatia.weekend.adapters.CommentAdpter;
import com.fentatia.weekend.configs.MBRestClient;
import com.fentatia.weekend.configs.Params;
import com.fentatia.weekend.configs.PojoParser;
import com.fentatia.weekend.configs.ProfileConstant;
import com.fentatia.weekend.enums.HTTP_REQUEST;
import com.fentatia.weekend.listeners.MBResponseInterface;
import com.fentatia.weekend.models.CommentInfo;
import com.fentatia.weekend.models.Status;
import com.fentatia.weekend.models.WelfareInfo;
import com.fentatia.weekend.util.DensityUtil;
import com.fentatia.weekend.util.DeviceUtil;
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
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.tauth.Tencent;
import com.valtano.library.ShareToWindow;
import com.valtano.library.WeixinReq;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class WelfareDetailActivity extends BaseBarActivity implements View.OnClickListener {

    @BindView(R.id.action_bar)
    RelativeLayout mActionBar;
    /**
     * Created on the first comment response, even an empty one, and then reused. Later pages only
     * call notifyDataSetChanged on it.
     */
    CommentAdpter adapter;
    @BindView(R.id.loadingview)
    View loadingView;
    @BindView(R.id.status_layout)
    View mStatus;
    @BindView(R.id.action_me_back)
    MenuIcon mActionBack;
    private WebView mWebView;
    @BindView(R.id.et_text)
    EditText etText;
    @BindView(R.id.recommend_list)
    TipListView recommendList;
    @BindView(R.id.tv_like)
    TextView tvLike;
    /**
     * Comment page number: 1 on a full reload, raised by one for each load-more.
     */
    private int mPage;
    private TextView tv;
    private View headerView;
    /**
     * Article id from the "id" extra, defaulting to 0. It goes into the article, comment, post,
     * like and share URLs.
     */
    int id;
    /**
     * Null until the article request succeeds. Commenting, liking and sharing each check it first.
     */
    WelfareInfo info;
    /**
     * Backing list handed to CommentAdpter. It is cleared only when page 1 returns at least one
     * comment.
     */
    ArrayList<CommentInfo> data = new ArrayList<>();
    private IWeiboShareAPI mWeiboShareAPI;
    private ShareToWindow shareTo;
    private WeixinReq wxreq;
    private Tencent tencent;
    private String url;
    Bitmap urlBitmap;
    /**
     * One-element array wrapping the "img_url" extra, in the form the QQ share call takes.
     */
    private String[] urls;
    private List<String> uu = new ArrayList<>();
    /**
     * Id of the comment being replied to. It stays 0 until a comment row is tapped, is sent with
     * every post, and is not reset afterwards.
     */
    int reply_id = 0;
    private Window mWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Lollipop and later draw the layout under a transparent status bar. Older versions use
        // the translucent flag and paint the tint view transparent instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWindow = getWindow();
            StatusBarCompat.MIUISetStatusBarLightMode(mWindow, true);
            //小米魅族状态栏文字颜色
            if (Build.MANUFACTURER.equals("Xiaomi")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    StatusBarCompat.MIUISetStatusBarLightMode(mWindow, true);
                }
            } else if (Build.MANUFACTURER.equals("Meizu")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    StatusBarCompat.MIUISetStatusBarLightMode(mWindow, true);
                }

            }
            // The translucent flag must be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added, or
            // setStatusBarColor has no effect.
            mWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            mWindow.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            mWindow.setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(getResources().getColor(R.color.transparent));
            tintManager.setStatusBarTintEnabled(true);
        }
        // The window flags are set before super.onCreate and setContentView, so the first layout
        // pass already uses them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welfare_detail);
        MobTool.onEvent(this, "lohas_bonus_detail");
        ButterKnife.bind(this);
        setBackgroundAlpha(0.0f);
        // Both error views in the status layout route to onClick, which retries the article
        // request. The layout also acts as the list's empty view.
        mStatus.findViewById(R.id.status_network_error).setOnClickListener(this);
        mStatus.findViewById(R.id.status_exception).setOnClickListener(this);
        recommendList.setEmptyView(mStatus);
        //声明获取值
        Intent intent = getIntent();
        id = intent.getIntExtra("id", 0);
        url = getIntent().getStringExtra("img_url");
        urls = new String[]{url};
        // Consumes every touch, so the list underneath cannot be used while the loading overlay is
        // visible.
        loadingView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        etText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on key-down, so one Enter press submits once. Returning true also
                // stops the Enter from adding a newline to the text.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (ProfileConstant.getInstance(WelfareDetailActivity.this).getIsLogin()) {

                        DeviceUtil.softInputHide(etText);
                        String str = etText.getText().toString();
                        // Blank input shows a toast and sends nothing.
                        if (TextUtil.isEmpty(str)) {
                            ToastUtil.showToast(WelfareDetailActivity.this, "请输入评论信息");
                        } else {
                            // info is null until the article has loaded, and a comment posted
                            // before then would have no article to attach to.
                            if (info != null) {
                                MobTool.onEvent(WelfareDetailActivity.this, "lohas_bonus_comment");
                                pushComment(str);
                            } else {
                                ToastUtil.showToast(WelfareDetailActivity.this, "无详情数据，暂时无法评论");
                            }

                        }
                    } else {
                        // A logged-out user is sent to login, and the typed text stays in the box.
                        WelfareDetailActivity.this.startActivity(new Intent(WelfareDetailActivity.this, LoginActivity.class));
                    }
                    return true;
                }


                return false;
            }
        });
        loadWelfare();
        recommendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The first two list positions are header rows, so comment rows start at position
                // 2. For example, position 2 maps to data index 0 and position 5 to index 3. Taps
                // on headers or on rows past the data are ignored.
                if (data.size() > 0) {
                    if (position >= 2 && (position - 2) < data.size()) {
                        CommentInfo commentifo = data.get(position - 2);
                        reply_id = commentifo.getId();
                        // The hint shows which user the next comment will reply to.
                        etText.setHint("@" + commentifo.getUser_name());
                    }
                }

            }
        });
        // Paging state lives in mPage. Load-more advances it and a full reload resets it to 1, and
        // both paths then fetch through loadCommentData.
        recommendList.setLoadCallBack(new OnLoadCallBack() {
            @Override
            public void loadMore() {
                //上拉加载更多
                mPage++;
                loadCommentData();
            }

            @Override
            public void loadAll() {
                mPage = 1;
                loadCommentData();
            }
        });
        recommendList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int i1, int i2) {
                // headerView stays null until setheadView runs, so the fade does nothing before
                // the article arrives.
                if (headerView != null) {
                    int position = recommendList.getFirstVisiblePosition();
                    int top = headerView.getTop();
                    // Y estimates the scroll distance in pixels: rows scrolled past times the
                    // header height, plus how far the header's top sits above the list. For
                    // example, position 0 with top -40 gives Y = 40, alpha = 40*255/100 = 102 and
                    // a = 0.4, so the bar alpha becomes 240*0.4 = 96. From Y = 100 on, a stays at
                    // 1.
                    int Y = (position * headerView.getHeight()) + (-top);
                    int alpha = 255;
                    // fraction of the fade, 0..1
                    float a = 1.f;
                    if (Y < 100) {
                        alpha = Y * 255 / 100;
                        a = (float) alpha / 255;
                    }
                    mActionBar.setBackgroundColor(Color.argb((int) (240 * a), 249, 249, 249));

                    // While the bar is under a third opaque, the back icon is white and the status
                    // bar keeps light icons. Once it is more opaque, the dark icon and
                    // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR are used. mWindow is set on Lollipop and
                    // later, so the M checks never see it null.
                    if (a < 1.f / 3) {
                        mActionBack.setIcon(R.drawable.ic_nav_left_white);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            mWindow.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                        }
                    } else {
                        mActionBack.setIcon(R.drawable.ic_nav_left);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            mWindow.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        }
                    }
                }
            }
        });
    }

    /**
     * Fetches comment page mPage, asking for 10 per page with 5-second timeouts. It hides the
     * loading overlay whether the request succeeds or fails.
     */
    private void loadCommentData() {

        Params params = new Params(this);
        params.put("page", mPage);
        params.put("offset", 10);
        AsyncHttpClient client = new AsyncHttpClient();
        client.setConnectTimeout(5000);
        client.setTimeout(5000);
        client.setResponseTimeout(5000);
        client.get(MBRestClient.URL_DEFAULT + "/lohas/comment/bonus/" + id + "/", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int code, Header[] arg1, byte[] result) {
                loadingView.setVisibility(View.GONE);
                try {
                    String content = new String(result, "utf-8");
                    List<CommentInfo> comment = PojoParser.pareCommentInfoList(content);
                    // A null or empty page leaves data untouched and tells the list there is no
                    // more to load. A non-empty first page replaces the old data, and later pages
                    // append to it.
                    if (comment != null && comment.size() > 0) {
                        if (mPage == 1) {
                            data.clear();
                        }
                        data.addAll(comment);
                        recommendList.completeLoad();
                    } else {

                        recommendList.loadNoMore();
                    }

                    if (adapter == null) {
                        adapter = new CommentAdpter(WelfareDetailActivity.this, data);
                        recommendList.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception ignored) {
                }
            }

            public void onFailure(int code, Header[] arg1, byte[] arg2, Throwable arg3) {
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fetches the article for id, passing the user's city_id. It is called from onCreate and again
     * from the retry views.
     */
    private void loadWelfare() {

        Params params = new Params(this);
        params.put("city_id", ProfileConstant.getInstance(this).getCity_id());
        AsyncHttpClient client = new AsyncHttpClient();
        client.setConnectTimeout(5000);
        client.setTimeout(5000);
        client.setResponseTimeout(5000);
        client.get(MBRestClient.URL_DEFAULT + "/lohas/articles/" + id + "/", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int code, Header[] arg1, byte[] result) {
                try {
                    String content = new String(result, "utf-8");
                    // Success replaces info and builds the header from it. Only after the header
                    // exists does it ask the list to reload comments.
                    info = PojoParser.pareWelfareDetail(content);
                    // Like counts above 999 are capped for display. For example, 1200 shows as
                    // "999+" and 42 shows as "42".
                    tvLike.setText(info.getLike_count() > 999 ? "999+" : "" + info.getLike_count());
                    setheadView();
                    recommendList.tryLoadAll();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loadingView.setVisibility(View.GONE);
                // On failure the overlay is hidden and the empty view is switched to its
                // network-error state. Tapping it then retries through onClick.
                ViewUtil.statusNetworkError(recommendList.getEmptyView());
            }
        });
    }

    /**
     * Posts the comment text for this article with the current reply_id. A success status of 200
     * reloads comments from page 1.
     */
    private void pushComment(String str) {
        Params params = new Params(this);
        params.put("reply_id", reply_id);
        params.put("content", str);
        AsyncHttpClient client = new AsyncHttpClient();
        client.setConnectTimeout(5000);
        client.setTimeout(5000);
        client.setResponseTimeout(5000);
        client.post(MBRestClient.URL_DEFAULT + "/lohas/comment/bonus/" + id + "/add", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int code, Header[] arg1, byte[] result) {
                try {
                    String content = new String(result, "utf-8");
                    Status status = PojoParser.parseStatus(content);
                    // The input is cleared whenever a response body arrives, even when the status
                    // is not 200. A network failure reaches the empty onFailure, so the text is
                    // kept for another try.
                    etText.setText("");
                    if (status.getStatus() == 200) {

                        recommendList.tryLoadAll();
                        // Scrolls toward position 3, just past the two header rows, where the
                        // reloaded comments begin.
                        recommendList.smoothScrollToPosition(3);
                    } else {
                        ToastUtil.showToast(WelfareDetailActivity.this, "发布评论失败");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }


            }

            public void onFailure(int code, Header[] arg1, byte[] arg2, Throwable arg3) {

            }
        });
    }

    /**
     * Requires info to be non-null. It inflates a new header, shows the article image, shows the
     * title only when it is non-empty, and renders the article body in the WebView.
     */
    public void setheadView() {
        headerView = LayoutInflater.from(this).inflate(R.layout.item_welfareheard, null);
        ImageView head = (ImageView) headerView.findViewById(R.id.head_img);
        ImageLoader.getInstance().displayImage(info.getImg(), head);
        if (!TextUtil.isEmpty(info.getTitle())) {
            TextView tvTitle = (TextView) headerView.findViewById(R.id.head_title);
            tvTitle.setText("" + info.getTitle());
            tvTitle.setVisibility(View.VISIBLE);
        }

        mWebView = (WebView) headerView.findViewById(R.id.web_view);
        // Zoom is switched off, so the built-in zoom controls set on the next line never appear.
        mWebView.getSettings().setSupportZoom(false);
        //缩放操作
        mWebView.getSettings().setBuiltInZoomControls(true);
        //其他细节操作
        mWebView.getSettings().setAllowContentAccess(false); //是否可访问Content Provider的资源，默认值 true
        mWebView.getSettings().setAllowFileAccess(false);    //是否可访问本地文件，默认值 true
        // JavaScript is on while content-provider and file access are off. The article HTML can
        // run scripts but cannot read local files.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setNeedInitialFocus(true);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }

        // The raw article HTML is wrapped in a full document with a device-width viewport and a
        // remote stylesheet. With a null base URL, relative links in the body have nothing to
        // resolve against.
        mWebView.loadDataWithBaseURL(null, "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <link href=\"https://pic.static-cdn.example/static/css/app.css\" rel=\"stylesheet\" type=\"text/css\"></head><body>" + info.getContent() + "</body></html>", "text/html", "utf-8", null);
        // Tapped links load inside the same WebView instead of an external browser. When a page
        // finishes, the status layout is hidden.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mStatus.setVisibility(View.GONE);
            }
        });

        // The header goes in as a list header, which is why comment rows begin at position 2 in
        // the click handler.
        recommendList.addHeaderView(headerView);
    }

    /**
     * Handles taps on the network-error and exception views by requesting the article again.
     */
    @Override
    public void onClick(View v) {
        if (recommendList != null)
            loadWelfare();
    }

    /**
     * Walks the pull parser's events and appends one view per element to article_new_content. An
     * h2 becomes a heading, an img becomes an image and each text node becomes a paragraph. A
     * strong start tag marks the next text node as bold-styled. Any parse error is printed and
     * stops the walk, leaving the views added so far in place.
     */
    public void readXML(InputStream inStream, LinearLayout article_new_content) {

        XmlPullParser parser = Xml.newPullParser(); //得到pull解析器

        HashMap<String, String> params = new HashMap<String, String>();
        int event = 0;

        try {

            parser.setInput(inStream, "UTF-8");
            event = parser.getEventType(); //得到事件类型

            while (event != XmlPullParser.END_DOCUMENT) {

                switch (event) {

                    //判断当前事件是否为文档开始事件
                    case XmlPullParser.START_DOCUMENT:

                        break;

                    //判断当前事件是否为标签元素开始事件
                    case XmlPullParser.START_TAG:

                        String name = parser.getName(); //获取解析器当前指向的元素的名称

                        // The single params map is cleared at every start tag, including tags that
                        // add no view, so no values carry over between elements.
                        params.clear();

                        if (name.equalsIgnoreCase("h2")) {
                            params.put("tag", "h2");
                            // nextText reads the heading's text and moves past it, so that text
                            // never appears as a separate TEXT event.
                            params.put("txt", parser.nextText());
                            article_new_content.addView(getLayoutItem(params, WelfareDetailActivity.this));
                        } else if (name.equalsIgnoreCase("img")) {
                            params.put("tag", "img");
                            params.put("src", parser.getAttributeValue(null,
                                    "src"));
                            params.put("height", parser.getAttributeValue(null, "height"));
                            params.put("width", parser.getAttributeValue(null, "width"));
                            article_new_content.addView(getLayoutItem(params, WelfareDetailActivity.this));
                        } else if (name.equalsIgnoreCase("strong")) {
                            // Only sets the flag here. The text inside the strong element is
                            // styled by the next TEXT event.
                            p_tag = "strong";
                        }

                        break;

                    //判断当前事件是否为标签元素结束事件
                    case XmlPullParser.END_TAG:

                        break;

                    case XmlPullParser.TEXT:

                        params.clear();
                        params.put("tag", "p");
                        // The strong flag is used by exactly one text node and then reset to the
                        // empty string.
                        if (!"".equals(p_tag)) {
                            params.put("strong", "true");
                            p_tag = "";
                        }

                        try {
                            params.put("txt", parser.getText());
                            article_new_content.addView(getLayoutItem(params, WelfareDetailActivity.this));
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }

                        break;
                }

                event = parser.next(); //进入下一个元素并触发相应事件
            }

            inStream.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Carries the strong marker from a START_TAG to the next TEXT event. The empty string means no
     * pending strong.
     */
    String p_tag = "";

    /**
     * Builds one view from an entity map whose "tag" is chosen by prefix: p, h2 or img. Any other
     * tag yields an empty TTextView. Text views use 16-size text with 4dp extra line spacing.
     */
    public View getLayoutItem(HashMap<String, String> entity, final Context mContext) {

        View view;
        String str = entity.get("tag");

        // The check for p comes first. The tags readXML produces are "p", "h2" and "img", and only
        // "p" starts with p.
        if (str.startsWith("p")) {

            TTextView tv = new TTextView(mContext);
            view = tv;
            str = entity.get("txt");
            tv.setText(str);

            String strong = entity.get("strong");
            // Strong paragraphs get a darker color and 8dp vertical padding. Plain ones use a
            // lighter grey and 7dp.
            if (strong != null) {
                tv.setTextColor(Color.parseColor("#474747"));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.text_size_16));
                tv.setPadding(0, DensityUtil.dip2px(this, 8), 0, DensityUtil.dip2px(this, 8));
                tv.setLineSpacing(DensityUtil.dip2px(this, 4), 1);
            } else {
                tv.setLineSpacing(DensityUtil.dip2px(this, 4), 1);
                tv.setPadding(0, DensityUtil.dip2px(this, 7), 0, DensityUtil.dip2px(this, 7));
                tv.setTextColor(Color.parseColor("#676767"));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.text_size_16));
                tv.setLineSpacing(DensityUtil.dip2px(this, 4), 1);

            }


        } else if (str.startsWith("h2")) {

            TTextView tv = new TTextView(mContext);
            view = tv;
            tv.setPadding(0, DensityUtil.dip2px(this, 15), 0, DensityUtil.dip2px(this, 15));
            str = entity.get("txt");
            tv.setLineSpacing(DensityUtil.dip2px(this, 4), 1);
            tv.setText(str);
            tv.setTextColor(Color.parseColor("#363636"));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.text_size_16));
        } else if (str.startsWith("img")) {

            final String src = entity.get("src");
            final String width = entity.get("width");
            final String height = entity.get("height");
            // A missing or empty src gives an empty text view, so the caller still gets a non-null
            // view to add.
            if ("".equals(src) || src == null) {
                TTextView tv = new TTextView(mContext);
                view = tv;
                tv.setText("");
            } else {
                ImageView iv = new ImageView(this);
                view = iv;
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                iv.setTag(R.id.tag_first, src);
                // Tapping an image opens it full-screen in PictureViewActivity with a fade
                // transition.
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, PictureViewActivity.class);
                        intent.putExtra("img_url", src);
                        startActivity(intent);
                        ViewUtil.setEnterFade(WelfareDetailActivity.this);

                    }
                });

                try {
                    LinearLayout.LayoutParams llp;
                    // When both sizes are given, the image keeps its aspect ratio at full screen
                    // width. For example, 600x400 on a 1080px-wide screen gives a height of
                    // 1080*400/600 = 720px. A non-numeric size throws before the image is loaded,
                    // and the catch below swallows it.
                    if (height != null && width != null) {
                        float h = Float.parseFloat(height);
                        float w = Float.parseFloat(width);
                        float s_w = mContext.getResources().getDisplayMetrics().widthPixels;

                        float s_h = s_w * h / w;
                        llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) s_h);
                    } else {
                        llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    }
                    iv.setLayoutParams(llp);
                    // The margins go on the same params object that was already attached, so they
                    // still apply at the next layout.
                    llp.topMargin = DensityUtil.dip2px(this, 5);
                    llp.bottomMargin = DensityUtil.dip2px(this, 5);
                    ImageLoader.getInstance().displayImage(src + "", iv);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {

            TTextView tv = new TTextView(mContext);
            view = tv;
            tv.setText("");
        }
        return view;
    }

    /**
     * Handles the back button, the like area and the share button, all bound through ButterKnife.
     */
    @OnClick({R.id.action_me_back, R.id.ll_like, R.id.action_share})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.action_me_back:
                finish();
                // The return transition is applied after finish so the closing animation overrides
                // the default.
                ViewUtil.setReturnTransition(this);
                break;
            case R.id.ll_like:

                // The like toggles locally before the request is sent, and a failure status only
                // shows a toast without rolling back. For example, a count of 5 that is not yet
                // liked becomes 6 and liked. A tap before info loads does nothing.
                if (ProfileConstant.getInstance(this).getIsLogin()) {
                    int likecount = 0;
                    if (info != null) {
                        if (!info.isIs_liked()) {
                            likecount = info.getLike_count() + 1;
                            info.setIs_liked(true);
                            info.setLike_count(likecount);
                            // This update shows the raw count with no 999+ cap, unlike the value
                            // set on load.
                            tvLike.setText(likecount + "");
                        } else {
                            likecount = info.getLike_count() - 1;
                            info.setIs_liked(false);
                            info.setLike_count(likecount);
                            tvLike.setText(likecount + "");
                        }
                        Params params = new Params(this);
                        params.put("target_id", id);
                        params.put("type", "bonus");
                        // The same LOHASLIKE request, with target_id and type bonus, is sent for
                        // both like and unlike. Only a non-200 status in a successful response
                        // reaches the user.
                        HTTP_REQUEST.LOHASLIKE.execute(params, new MBResponseInterface(this) {
                            @Override
                            public void afterSuccess() {

                            }

                            @Override
                            public void onMBResponseSuccess(JSONObject entry) {
                                Status status = PojoParser.parseStatus(entry.toString());
                                if (status.getStatus() != 200) {
                                    ToastUtil.showToast(WelfareDetailActivity.this, "点赞失败");

                                }
                            }

                            @Override
                            public void onMBResponseFailure(JSONObject entry) {

                            }

                            @Override
                            public void onMBResponseException() {

                            }


                            @Override
                            protected void onMBRequestError() {

                            }

                            @Override
                            public void onMBRequestFinish() {

                            }

                            @Override
                            public void onMBResponseHaveFinished() {

                            }


                        });
                    }
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.action_share:
                doShare();
                break;

        }
    }

    /**
     * Creates the share window and the WeChat, QQ and Weibo clients on first use and reuses them
     * on later taps. Weibo registers only when its app is installed and supports the API.
     */
    private void doShare() {
        if (shareTo == null) {
            shareTo = new ShareToWindow(this);
        }
        if (wxreq == null) {
            wxreq = new WeixinReq(this.getApplicationContext());
            wxreq.regToWx();
        }
        if (tencent == null) {
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());
        }
        if (this.mWeiboShareAPI == null) {
            this.mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
            boolean isInstalled = this.mWeiboShareAPI.isWeiboAppInstalled();
            boolean isSupport = this.mWeiboShareAPI.isWeiboAppSupportAPI();
            if (isInstalled && isSupport) {
                this.mWeiboShareAPI.registerApp();
            }
        }
        // Sharing goes ahead only once info has loaded, and the id string must also pass the
        // TextUtil.isZero check.
        if (info != null && !TextUtil.isZero(id + "")) {
            String show_url = "http://share.weekend-app.example/goods/common/detail/leo_id=" + id;
            String desc = "";
            // WeChat and Weibo receive urlBitmap, which is assigned only in returnBitmap. QQ
            // receives the urls array built from the image extra.
            shareTo.setWeiXin(wxreq, show_url, info.getTitle() + "", desc + "", urlBitmap);
            shareTo.setQQ(tencent, show_url, info.getTitle() + "", desc + "", urls);
            shareTo.setWeibo(mWeiboShareAPI, show_url, "#示例应用# 刚刚在@示例应用 发现了个挺有意思的活动，周末闲着无聊可以去玩玩呢：【" + info.getTitle() + "】", info.getTitle() + "", "", urlBitmap);
            // The window is shown only while isOnDestroyed returns false, so a finishing activity
            // gets no popup.
            if (!isOnDestroyed()) shareTo.show(this);
        }
    }

    /**
     * Downloads the image at url into urlBitmap with a blocking HttpURLConnection. Android throws
     * NetworkOnMainThreadException for such calls on the main thread, so this must run on a
     * background thread.
     */
    private void returnBitmap(String url) {
        URL fileUrl = null;
        try {
            fileUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) fileUrl
                    .openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            urlBitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The WebView built in setheadView is destroyed before super.onDestroy to release its
     * resources. If the article never loaded, no WebView exists and this step is skipped.
     */
    @Override
    protected void onDestroy() {
        if (mWebView != null) mWebView.destroy();
        super.onDestroy();
    }

}
