/*
 * Shows one article, chosen by the integer "id" intent extra, as a list whose header holds the
 * cover image, title, HTML body in a WebView, like button and recommended leos. onCreate styles
 * the status bar, wires the status overlay and the list, then calls loadData, which fetches the
 * article for the saved city. A valid reply drives addArticleHeader, and the overlay stays until
 * the WebView finishes its page. A scroll listener switches the action bar to an opaque background
 * once the header has scrolled 100 px. Liking goes through doLike after a login check, and readXML
 * with getLayoutItem can turn article XML into native views instead of HTML.
 */
package com.fentatia.weekend.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.fentatia.weekend.R;
import com.fentatia.weekend.adapters.ArticleDetailAdapter;
import com.fentatia.weekend.configs.MBRestClient;
import com.fentatia.weekend.configs.Params;
import com.fentatia.weekend.configs.PojoParser;
import com.fentatia.weekend.configs.ProfileConstant;
import com.fentatia.weekend.enums.HTTP_REQUEST;
import com.fentatia.weekend.listeners.MBResponseListener;
import com.fentatia.weekend.models.ArticleDetailResponce;
import com.fentatia.weekend.models.Status;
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
import com.gallanor.sdk.widget.TTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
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
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * Acts as its own click listener for the status overlay's retry views and as the item click
 * listener for the recommendation rows.
 */
public class ArticleDetailActivity extends AppCompatActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    private WeixinReq wxreq;
    private ShareToWindow shareTo;
    private IWeiboShareAPI mWeiboShareAPI;
    private Tencent tencent;
    /**
     * Filled by getUrls with the src of each img tag in document order; replaced by a fresh list
     * at the start of each scan.
     */
    List<String> imageUrls;
    @BindView(R.id.action_me_back)
    MenuIcon mActionBack;
    @BindView(R.id.action_bar)
    RelativeLayout mActionBar;
    /**
     * Set to "strong" by readXML when a strong tag opens, so the next text event gets the strong
     * style; as a field, a pending flag carries over into a later readXML call.
     */
    String p_tag = "";
    /**
     * Assigned only on Lollipop and later; the scroll listener uses it only on Marshmallow and
     * later, where it is always set.
     */
    private Window mWindow;
    private TipListView mListView;
    /**
     * Article id from the intent, 0 when absent; used in the request path and as the like target.
     */
    private int id;
    private ProfileConstant mProfileConstant;
    /**
     * Replaced by each successful load; addArticleHeader and doLike read its result, so they must
     * run only after a reply with a non-null result.
     */
    private ArticleDetailResponce mDetailResponce;
    private WebView mWebView;
    /**
     * Null until the first good reply, so the scroll listener does nothing before then.
     */
    private View headerView;
    private ArticleDetailAdapter mAdapter;
    /**
     * Status overlay for loading, error and empty states; its error views trigger a reload, and it
     * is hidden once the WebView page finishes.
     */
    private View mStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On Lollipop and later the content draws under a transparent status bar; older versions
        // get a translucent bar tinted transparent through SystemBarTintManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWindow = getWindow();
            StatusBarCompat.MIUISetStatusBarLightMode(mWindow, true);
            if (android.os.Build.MANUFACTURER.equals("Xiaomi")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    StatusBarCompat.MIUISetStatusBarLightMode(mWindow, true);
                }
            } else if (android.os.Build.MANUFACTURER.equals("Meizu")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    StatusBarCompat.MIUISetStatusBarLightMode(mWindow, true);
                }
            }
            // The translucent flag must be cleared and the bar-background flag added for
            // setStatusBarColor to take effect.
            mWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            mWindow.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            mWindow.setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(getResources().getColor(R.color.transparent));
            tintManager.setStatusBarTintEnabled(true);
        }
        setContentView(R.layout.activity_article_detail);
        ButterKnife.bind(this);
        MobTool.onEvent(this, "lohas_article_detail");
        mProfileConstant = ProfileConstant.getInstance(this);
        id = getIntent().getIntExtra("id", 0);
        mStatus = findViewById(R.id.status_layout);
        // Both error views route to onClick, which retries the load.
        mStatus.findViewById(R.id.status_network_error).setOnClickListener(this);
        mStatus.findViewById(R.id.status_exception).setOnClickListener(this);
        ViewUtil.setEmptyStr(mStatus, "暂时没有发现详情.");
        mListView = (TipListView) findViewById(R.id.listview);
        mAdapter = new ArticleDetailAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.loadNoMore();
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }


            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (headerView != null) {
                    // 根据头部滚动距离切换标题栏背景与返回图标
                    int scrollY = -headerView.getTop() + headerView.getHeight() * mListView.getFirstVisiblePosition();
                    // scrollY is the header height times the first visible position plus how far
                    // the header's top sits above the list. Integer arithmetic makes percent only
                    // 0 or 1: scrollY 99 gives 99*255/100 = 252, then 252/255 = 0, while 100 or
                    // more keeps 1. Alpha is therefore 0 or 240, with no gradual fade.
                    int percent = 1;
                    if (scrollY < 100)
                        percent = scrollY * 255 / 100 / 255;
                    mActionBar.setBackgroundColor(Color.argb(percent * 240, 249, 249, 249));
                    // While the bar is clear, the white back icon and default status-bar content
                    // sit over the cover image; once the near-white bar shows, the dark icon is
                    // used and, on Marshmallow and later, dark status-bar icons.
                    if (percent < 0.33333334f) {
                        mActionBack.setIcon(R.drawable.ic_nav_left_white);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            mWindow.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                        }
                    } else {
                        mActionBack.setIcon(R.drawable.ic_nav_left);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            mWindow.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                        }
                    }


                }
            }
        });
        loadData();
    }

    private void loadData() {
        // Shows the loading state over the list; only the WebView's onPageFinished hides it, and
        // the error paths switch it to the exception view.
        mStatus.setVisibility(View.VISIBLE);
        ViewUtil.statusLoading(mStatus);
        Params params = new Params(this);
        params.put("city_id", mProfileConstant.getCity_id());
        // A new client for each call, with 5-second connect, socket and response timeouts.
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setConnectTimeout(5 * 1000);
        asyncHttpClient.setTimeout(5 * 1000);
        asyncHttpClient.setResponseTimeout(5 * 1000);
        // Path is URL_DEFAULT + "/lohas/articles/" + id + "/", so id 42 gives
        // ".../lohas/articles/42/", with city_id as a parameter.
        asyncHttpClient.get(MBRestClient.URL_DEFAULT + "/lohas/articles/" + id + "/", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // A 200 reply whose body status is not 200 or has no result adds no header, and
                // the status layout shows its exception view.
                mListView.completeLoad();
                try {
                    String responce = new String(responseBody, "utf-8");
                    MB.d("ArticleDetailActivity", responce);
                    Gson gson = new Gson();
                    mDetailResponce = gson.fromJson(responce, ArticleDetailResponce.class);
                    if (mDetailResponce != null && (mDetailResponce.getStatus() == 200) && mDetailResponce.getResult() != null) {
                        addArticleHeader();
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

            // Network errors and timeouts end the list's loading state and show the exception
            // view, whose tap retries through onClick.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                mListView.completeLoad();
                ViewUtil.statusException(mStatus);
            }
        });
    }

    /**
     * Builds the list header from mDetailResponce's result; the caller has already checked that
     * the result is non-null.
     */
    private void addArticleHeader() {
        // Inflated against the list so it gets list layout params, but not attached; addHeaderView
        // attaches it below.
        headerView = getLayoutInflater().inflate(R.layout.layout_article_header_view, mListView, false);
        ImageView head = (ImageView) headerView.findViewById(R.id.head_img);
        ImageLoader.getInstance().displayImage(mDetailResponce.getResult().getImg(), head);
        // The title view appears only for a non-empty title.
        if (!TextUtil.isEmpty(mDetailResponce.getResult().getTitle())) {
            TextView tvTitle = (TextView) headerView.findViewById(R.id.head_title);
            tvTitle.setText("" + mDetailResponce.getResult().getTitle());
            tvTitle.setVisibility(View.VISIBLE);
        }
        mWebView = (WebView) headerView.findViewById(R.id.web_view);
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setAllowContentAccess(false);
        mWebView.getSettings().setAllowFileAccess(false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setNeedInitialFocus(true);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        // TEXT_AUTOSIZING is available from KitKat; earlier versions use NORMAL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }

        // The article body is wrapped in a minimal HTML page with a device-width viewport and the
        // app stylesheet, and loaded as "text/html" with the "utf-8" encoding and no base URL.
        mWebView.loadDataWithBaseURL(null, "<html><head><meta name=\"viewport\" " +
                "content=\"width=device-width, initial-scale=1.0, user-scalable=no\">" +
                " <link href=\"https://cdn.example/static/css/app.css\" " +
                "rel=\"stylesheet\" type=\"text/css\"></head><body>" + mDetailResponce.getResult().getContent() + "</body></html>",
                "text/html", "utf-8", null);
        // Links tapped in the body load inside the same WebView instead of leaving the app.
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
        // Added with isSelectable false, so taps on the header do not reach onItemClick.
        mListView.addHeaderView(headerView, null, false);
        // Recommended leos fill the adapter rows; with none, the recommendation section inside the
        // header is hidden.
        if (mDetailResponce.getResult().getLeos() != null && mDetailResponce.getResult().getLeos().size() > 0) {
            mAdapter.setData(mDetailResponce.getResult().getLeos());
        } else {
            headerView.findViewById(R.id.ll_recommend_leo).setVisibility(View.GONE);
        }

        // An article already liked shows the liked state and gets no click listener; otherwise
        // tapping the like view checks login and sends guests to LoginActivity.
        if (mDetailResponce.getResult().isIs_liked()) {
            setLikedState(mDetailResponce.getResult().getLike_count());
        } else {
            headerView.findViewById(R.id.tv_like).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ProfileConstant.getInstance(ArticleDetailActivity.this).getIsLogin()) {
                        doLike();
                    } else {
                        startActivity(new Intent(ArticleDetailActivity.this, LoginActivity.class));
                    }
                }
            });
        }
    }

    /**
     * Marks the like view as liked and caps the shown count: 42 shows "42", while 10000 or more
     * shows "9999+".
     */
    private void setLikedState(int count) {
        TextView tv = (TextView) headerView.findViewById(R.id.tv_like);
        tv.setBackgroundResource(R.drawable.like_article);
        tv.setText(count >= 10000 ? "9999+" : (count + ""));
    }

    /**
     * Scans the same XML twice, each time from its own byte stream because a parser consumes its
     * input: getUrls first collects image URLs, then readXML appends one view per element or text
     * run into llContent.
     */
    private void addDetailFromXML(LinearLayout llContent, String contentXML) {
        ByteArrayInputStream getUrl = new ByteArrayInputStream(contentXML.getBytes());
        getUrls(getUrl);
        ByteArrayInputStream in = new ByteArrayInputStream(contentXML.getBytes());
        readXML(in, llContent);
    }

    /**
     * 获取所有<img>节点的src
     **/
    public void getUrls(InputStream inStream) {
        XmlPullParser pullParser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
        try {
            pullParser.setInput(inStream, "UTF-8"); //设置输入流 并指明编码方式

            // The first event is START_DOCUMENT, so imageUrls becomes an empty list before any tag
            // is seen.
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        imageUrls = new ArrayList<String>();
                        break;
                    case XmlPullParser.START_TAG:
                        // Names match case-insensitively, and the event right after an img start
                        // tag is never examined because the loop's own next() advances once more.
                        if (pullParser.getName().equalsIgnoreCase("img")) {
                            imageUrls.add(pullParser.getAttributeValue(null, "src").toString());
                            //获取到img标签后略过下一个事件
                            pullParser.next();
                        }
                        break;
                    default:
                        break;
                }
                eventType = pullParser.next();
            }
            inStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析XML
     **/
    public void readXML(InputStream inStream, LinearLayout article_new_content) {
        XmlPullParser pullParser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
        // One map is reused for every item; it is cleared before each element or text is
        // described, and getLayoutItem reads it at once.
        HashMap<String, String> hashMap = new HashMap<String, String>();

        try {
            pullParser.setInput(inStream, "UTF-8"); //设置输入流 并指明编码方式
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String startTag = pullParser.getName();
                        hashMap.clear();
                        if (startTag.equalsIgnoreCase("p")) {
                            //p标签本身不生成视图，其文字在TEXT事件中处理
                        } else if (startTag.equalsIgnoreCase("h2")) {
                            hashMap.put("tag", "h2");
                            // nextText consumes the heading's text and leaves the parser on its
                            // end tag, so that text is not seen again as a TEXT event.
                            hashMap.put("txt", pullParser.nextText());
                            article_new_content.addView(getLayoutItem(hashMap,
                                    this));
                        } else if (startTag.equalsIgnoreCase("img")) {
                            // src, height and width are stored as given; a missing attribute is
                            // stored as null, which getLayoutItem handles.
                            hashMap.put("tag", "img");
                            hashMap.put("src",
                                    pullParser.getAttributeValue(null, "src"));
                            hashMap.put("height",
                                    pullParser.getAttributeValue(null, "height"));
                            hashMap.put("width",
                                    pullParser.getAttributeValue(null, "width"));
                            article_new_content.addView(getLayoutItem(hashMap,
                                    this));
                        } else if (startTag.equalsIgnoreCase("strong")) {
                            // Only sets the flag; the styling lands on the next TEXT event.
                            p_tag = "strong";
                        }
                        break;
                    // Every text event becomes a paragraph item: for <p>Hi <strong>big</strong>
                    // end</p> this gives "Hi " plain, "big" in the strong style and " end" plain.
                    case XmlPullParser.TEXT:
                        hashMap.clear();
                        hashMap.put("tag", "p");
                        if (!"".equals(p_tag)) {
                            hashMap.put("strong", "true");
                            p_tag = "";
                        }
                        // A failure while building one text view is logged, and parsing goes on
                        // with the next event.
                        try {
                            hashMap.put("txt", pullParser.getText());
                            article_new_content.addView(getLayoutItem(hashMap,
                                    this));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
                eventType = pullParser.next();
            }
            inStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns one item map into a view keyed by its "tag" entry, which must be non-null: p and h2
     * become TTextViews, img an ImageView or an empty text view, and anything else an empty
     * TTextView.
     */
    public View getLayoutItem(HashMap<String, String> hashMap, Context mContext) {
        View item = null;

        String tag = hashMap.get("tag");
        //布局排版
        if (tag.startsWith("p")) {
            item = new TTextView(mContext);
            String text = hashMap.get("txt");
            ((TTextView) item).setText(text);
            // A non-null strong entry picks the darker #474747 colour and 8 dp padding; plain
            // paragraphs use #676767 and 7 dp; both use 4 dp extra line spacing and the
            // text_size_16 size.
            if (hashMap.get("strong") != null) {
                ((TTextView) item).setTextColor(Color.parseColor("#474747"));
                ((TTextView) item).setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext
                        .getResources().getDimension(R.dimen.text_size_16));
                ((TTextView) item).setPadding(0, DensityUtil.dip2px(this, 8), 0,
                        DensityUtil.dip2px(this, 8));
                ((TTextView) item).setLineSpacing(DensityUtil.dip2px(this, 4), 1f);
            } else {
                ((TTextView) item).setLineSpacing(DensityUtil.dip2px(this, 4), 1f);
                ((TTextView) item).setPadding(0, DensityUtil.dip2px(this, 7), 0,
                        DensityUtil.dip2px(this, 7));
                ((TTextView) item).setTextColor(Color.parseColor("#676767"));
                ((TTextView) item).setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext
                        .getResources().getDimension(R.dimen.text_size_16));
                ((TTextView) item).setLineSpacing(DensityUtil.dip2px(this, 4), 1f);
            }

        } else if (tag.startsWith("h2")) {
            item = new TTextView(mContext);
            ((TTextView) item).setPadding(0, DensityUtil.dip2px(this, 15), 0,
                    DensityUtil.dip2px(this, 15));
            String text = hashMap.get("txt");
            ((TTextView) item).setLineSpacing(DensityUtil.dip2px(this, 4), 1f);
            ((TTextView) item).setText(text);
            ((TTextView) item).setTextColor(Color.parseColor("#363636"));
            ((TTextView) item).setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext
                    .getResources().getDimension(R.dimen.text_size_16));

        } else if (tag.startsWith("img")) {
            final String src = hashMap.get("src");
            final String width = hashMap.get("width");
            final String height = hashMap.get("height");

            // A null or empty src yields an empty text view, so the item still takes a slot in the
            // layout.
            if ("".equals(src) || src == null) {
                item = new TTextView(mContext);
                ((TTextView) item).setText("");
            } else {
                item = new ImageView(this);
                ((ImageView) item).setScaleType(ImageView.ScaleType.FIT_XY);

                ((ImageView) item).setTag(R.id.tag_first, src);
                ((ImageView) item).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // The src, also kept under tag_first, is passed as "img_url" to
                        // PictureViewActivity when the image is tapped.
                        Intent intent = new Intent(mContext,
                                PictureViewActivity.class);
                        intent.putExtra("img_url", src);
                        startActivity(intent);
                        ViewUtil.setEnterFade(ArticleDetailActivity.this);
                    }
                });

                // A non-numeric width or height throws in parseFloat; the catch logs it and the
                // view is returned without layout params or a loaded image.
                try {
                    LinearLayout.LayoutParams lp = null;
                    // Without both dimensions the image takes full width and its own height;
                    // otherwise the height is scaled to the screen width, so a 600x400 image on a
                    // 1080 px screen gets 400*1080/600 = 720 px.
                    if (height == null || width == null) {
                        lp = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                    } else {
                        // 获取控件的高
                        float good_height = Float.parseFloat(height);
                        // 获取控件的宽
                        float good_width = Float.parseFloat(width);
                        // 获取屏幕宽度
                        float dm_width = mContext.getResources()
                                .getDisplayMetrics().widthPixels;
                        // 获取缩放后高度
                        float new_height = (good_height * dm_width)
                                / good_width;
                        lp = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, (int) new_height);

                    }
                    item.setLayoutParams(lp);
                    // The margins are set on the params object already attached to the view, so
                    // they apply at its next layout.
                    lp.topMargin = DensityUtil.dip2px(this, 5);
                    lp.bottomMargin = DensityUtil.dip2px(this, 5);
                    ImageLoader.getInstance().displayImage(src + "", (ImageView) item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            item = new TTextView(mContext);
            ((TTextView) item).setText("");
        }
        return item;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.status_network_error:
            case R.id.status_exception:
                // Only the two status error views are handled; a retry reruns the whole request.
                mListView.tryLoadAll();
                loadData();
                break;
        }
    }

    /**
     * Bound to the back icon through the ButterKnife binding; closes the screen and applies the
     * return transition.
     */
    @OnClick(R.id.action_me_back)
    public void onViewClicked(View v) {
        finish();
        ViewUtil.setReturnTransition(this);
    }

    /**
     * Posts a like for this article through the LOHASLIKE request. On status 200 the view shows
     * the loaded count plus one and stops taking clicks, so no second like can be sent from it;
     * any other status shows a toast.
     */
    private void doLike() {
        Params params = new Params(this);
        params.put("target_id", id);
        params.put("type", "article");
        HTTP_REQUEST.LOHASLIKE.execute(params, new MBResponseListener(this) {
            @Override
            public void onMBResponseSuccess(JSONObject response) {
                Status status = PojoParser.parseStatus(response.toString());
                if (status.getStatus() == 200) {
                    setLikedState(mDetailResponce.getResult().getLike_count() + 1);
                    headerView.findViewById(R.id.tv_like).setClickable(false);
                } else {
                    ToastUtil.showToast(ArticleDetailActivity.this, "点赞失败");
                }
            }

            @Override
            public void onMBResponseFailure(JSONObject response) {
                super.onMBResponseFailure(response);
                setLikedState(mDetailResponce.getResult().getLike_count());
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Adapter rows start at list position 2, so position 3 maps to datas.get(1) and opens
        // CombineDetailActivity with that leo_id as a string; positions past the data are ignored.
        if (mAdapter.getDatas() != null && ((position - 2) < mAdapter.getDatas().size())) {
            Intent intent = new Intent(ArticleDetailActivity.this, CombineDetailActivity.class);
            intent.putExtra("leo_id", "" + mAdapter.getDatas().get(position - 2).getLeo_id());
            startActivity(intent);
            ViewUtil.setEnterTransition(ArticleDetailActivity.this);
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is null when no article loaded; otherwise it is destroyed before the
        // activity goes.
        if (mWebView != null) mWebView.destroy();
        super.onDestroy();
    }

}
