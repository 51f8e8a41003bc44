/*
 * Shows one album's detail page with a comment list under a header built from the album data.
 * onCreate sets up a window whose content is drawn under a transparent status bar, reads the album
 * id and cover URL from the intent, and requests the album. When the album arrives, addhead builds
 * the list header (cover, stats, and one row per city of tappable image cards) and the list is
 * asked for a full reload. Comments then page into the shared data list behind CommentAdpter. The
 * detail object gates liking, sharing and posting comments, and the scroll callbacks turn the
 * header image's scroll offset into the bar's alpha and icon colours.
 */
package com.fentatia.weekend.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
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
import com.fentatia.weekend.configs.Params;
import com.fentatia.weekend.configs.PojoParser;
import com.fentatia.weekend.configs.ProfileConstant;
import com.fentatia.weekend.enums.HTTP_REQUEST;
import com.fentatia.weekend.listeners.MBResponseInterface;
import com.fentatia.weekend.models.AlbumDetail;
import com.fentatia.weekend.models.CommentInfo;
import com.fentatia.weekend.models.Status;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.tauth.Tencent;
import com.valtano.library.ShareToWindow;
import com.valtano.library.WeixinReq;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

@RequiresApi(api = Build.VERSION_CODES.M)
public class AlbumDetitalActivity extends BaseBarActivity implements View.OnScrollChangeListener,AbsListView.OnScrollListener,View.OnClickListener {
    /**
     * Bound by ButterKnife.bind in onCreate, which runs after setContentView, so these are null
     * before that point.
     */
    @BindView(R.id.action_back)
    MenuIcon actionMeBack;
    @BindView(R.id.action_share)
    MenuIcon actionShare;
    @BindView(R.id.pull_list)
    TipListView pullList;
    @BindView(R.id.action_bar)
    RelativeLayout actionBar;
    @BindView(R.id.tv_like)
    TextView tvLike;
    private IWeiboShareAPI mWeiboShareAPI;
    private ShareToWindow shareTo;
    private WeixinReq wxreq;
    private Tencent tencent;
    /**
     * Read from the "album_id" extra with a default of 0; it is put into every request URL, the
     * like params and the share link.
     */
    int albumId;
    /**
     * Comment rows shared with CommentAdpter: loadCommentData adds to it on success, and the item
     * click handler reads it with the header offset.
     */
    ArrayList<CommentInfo> data=new ArrayList<>();
    /**
     * Cover image URL from the "img_url" extra; the header shows it and urls wraps it as a
     * one-element array for the QQ share.
     */
    String url="";
    /**
     * Null until loadAlbum succeeds; liking, sharing and posting a comment all check it first.
     */
    AlbumDetail detail;
    /**
     * Set only when the cover image finishes loading, so the WeChat and Weibo shares receive null
     * if shared before then.
     */
    Bitmap urlBitmap;
    private String[] urls;
    @BindView(R.id.et_text)
    EditText etText;
    private CommentAdpter adapter;
    @BindView(R.id.loadingview)
    View loadingView;
    private Window window;
    @BindView(R.id.status_layout)
    View mStatus;
    /**
     * 当前页数
     */
    private int mPage=1;
    /**
     * Id of the comment being replied to; 0 until a comment row is tapped, and it stays set until
     * another row is tapped.
     */
    int reply_id = 0;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in a field because both scroll handlers change its decor view's system UI flags
        // later.
        window=getWindow();
        // On API 21+ the translucent flag is cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added,
        // which setStatusBarColor needs before the transparent colour takes effect; the
        // LAYOUT_FULLSCREEN flag lets the header image extend under the status bar.
        if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP) {//安卓5.0以上
            StatusBarCompat.MIUISetStatusBarLightMode(window, true);
            //小米
            if (Build.MANUFACTURER.equals("Xiaomi")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    StatusBarCompat.MIUISetStatusBarLightMode(window, true);
                }

            } else if(Build.MANUFACTURER.equals("Meizu")){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    StatusBarCompat.MIUISetStatusBarLightMode(window, true);
                }
            }
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);//把布局和状态栏融合

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            //状态栏设置透明
            window.setStatusBarColor(Color.TRANSPARENT);


        } else {
            // Before API 21 there is no setStatusBarColor, so a translucent status flag plus
            // SystemBarTintManager with a transparent tint gives the same see-through bar.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            SystemBarTintManager tintManager =
                    new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(getResources().getColor(
                    R.color.transparent));
            tintManager.setStatusBarTintEnabled(true);
        }
        // The layout must be inflated before ButterKnife.bind, since binding looks the annotated
        // ids up in it.
        setContentView(R.layout.activity_album_detital);
        MobTool.onEvent(this,"lohas_topic_detail");
        ButterKnife.bind(this);
        // The bar starts fully transparent over the cover image; the scroll handlers raise it
        // toward 1 as the header scrolls away.
        setBackgroundAlpha(0);
        initThird();
        // Both extras are read before loadAlbum, because the request URL and the header image
        // depend on them.
        albumId = getIntent().getIntExtra("album_id", 0);
        url = getIntent().getStringExtra("img_url");
        urls=new String[]{url};
        // The retry targets in the empty-state layout route to onClick, which calls loadAlbum
        // again.
        mStatus.findViewById(R.id.status_network_error).setOnClickListener(this);
        mStatus.findViewById(R.id.status_exception).setOnClickListener(this);
        pullList.setEmptyView(mStatus);
        // Comments are not requested here; only a successful album response leads to the list
        // reload.
        loadAlbum();
        pullList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The code counts the first two list positions as non-comment rows, so a comment's
                // index is position - 2: a tap on position 5 selects data.get(3). The size checks
                // drop taps when data is empty or past its end.
                if (position >= 2 && data.size()>0&&(position-2)<data.size()){

                    CommentInfo commentifo = data.get(position - 2);
                    reply_id = commentifo.getId();
                    // The hint shows whom the next post replies to; pushComment sends the stored
                    // reply_id.
                    etText.setHint("@"+commentifo.getUser_name());
                }

            }
        });

        // loadMore raises mPage before the request so the next page is asked for, and the failure
        // handler in loadCommentData lowers it back; loadAll resets to 1 so a successful response
        // replaces the list instead of appending.
        pullList.setLoadCallBack(new OnLoadCallBack() {
            @Override
            public void loadMore() {
                // 加载更多
                mPage++;
                loadCommentData();
            }

            @Override
            public void loadAll() {
                // 加载全部
                mPage=1;
                loadCommentData();
            }
        });
        // Returning true consumes every touch, so the overlay blocks the list until a response
        // hides it.
        loadingView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        etText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only the ACTION_DOWN of Enter is consumed; other keys return false. Posting runs
                // only when logged in, the text is non-empty and detail has loaded; logged-out
                // users are sent to LoginActivity instead.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (ProfileConstant.getInstance(AlbumDetitalActivity.this).getIsLogin()) {
                        DeviceUtil.softInputHide(etText);
                        String content = etText.getText().toString();
                        if (TextUtil.isEmpty(content)) {
                            ToastUtil.showToast(AlbumDetitalActivity.this, "请输入评论信息");
                        } else {
                            if (detail != null) {
                                MobTool.onEvent(AlbumDetitalActivity.this,"lohas_topic_comment");
                                pushComment(content);
                            } else {
                                ToastUtil.showToast(AlbumDetitalActivity.this, "无详情数据，暂时无法评论");
                            }
                        }
                    }else {
                        startActivity(new Intent(AlbumDetitalActivity.this,LoginActivity.class));
                    }
                    return true;
                }
                return false;

            }
        });
    }

    /**
     * Posts reply_id and content to the album's comment endpoint. A status of 200 asks the list
     * for a full reload so the new comment appears, and the list scrolls toward position 3.
     */
    private void pushComment(String content) {
        Params params = new Params(this);
        params.put("reply_id",reply_id);
        params.put("content",content);
        AsyncHttpClient client = new AsyncHttpClient();
        // AsyncHttpClient takes these timeouts in milliseconds.
        client.setConnectTimeout(200);
        client.setTimeout(200);
        client.setResponseTimeout(200);

        client.post("http://api.sampleapp.example/lohas/comment/topic/" + albumId + "/add", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                try {
                    String response = new String(responseBody, "utf-8");
                    Status status = PojoParser.parseStatus(response);
                    // The input is cleared once the response is decoded, whether or not the status
                    // is 200.
                    etText.setText("");
                    if (status.getStatus() == 200) {
                        pullList.tryLoadAll();
                        pullList.smoothScrollToPosition(3);
                    } else {
                        ToastUtil.showToast(AlbumDetitalActivity.this, "发布评论失败");
                    }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });

    }


    /**
     * Requests page mPage with 10 comments per page. A non-empty page is appended (after clearing
     * when mPage is 1) and completeLoad is called; an empty page calls loadNoMore. The adapter is
     * created on the first response with the data list and only notified afterwards.
     */
    private void loadCommentData() {
        Params params = new Params(this);
        params.put("page", mPage);
        params.put("offset", 10);
        AsyncHttpClient client = new AsyncHttpClient();
        client.setConnectTimeout(200);
        client.setTimeout(200);
        client.setResponseTimeout(200);
        client.get("http://api.sampleapp.example/lohas/comment/topic/" + albumId + "/", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Both responses hide the loading overlay; the album request does not, so the
                // overlay stays up until comments answer.
                loadingView.setVisibility(View.GONE);
                String response = null;
                try {
                    response = new String(responseBody, "utf-8");
                    List<CommentInfo> comment = PojoParser.pareCommentInfoList(response);
                    if (comment != null && comment.size() > 0) {
                        if (mPage == 1) {
                            data.clear();
                        }
                        data.addAll(comment);
                        pullList.completeLoad();
                    } else {
                        pullList.loadNoMore();
                    }
                    if (adapter == null) {
                        adapter = new CommentAdpter(AlbumDetitalActivity.this, data);
                        pullList.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loadingView.setVisibility(View.GONE);
                // Rolls back the increment made by loadMore so a retry asks for the same page: if
                // page 3 fails, mPage returns to 2 and the next loadMore requests 3 again. Page 1
                // is never lowered.
                if (mPage > 1) {
                    mPage--;
                }
                pullList.completeLoad();
            }
        });
    }

    /**
     * Fetches the album detail. On success it sets the like count, builds the header and asks the
     * list for a full reload. On failure it hides the overlay and shows the network error state,
     * whose retry views call back here through onClick.
     */
    private void loadAlbum() {
        Params params = new Params(this);
        AsyncHttpClient client = new AsyncHttpClient();
        client.setConnectTimeout(200);
        client.setTimeout(200);
        client.setResponseTimeout(200);
        client.get("http://api.sampleapp.example/lohas/topic/" + albumId + "/", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String response = new String(responseBody, "utf-8");
                    detail = PojoParser.pareAlbumDetail(response);
                    // Counts above 999 show "999+": 1200 shows "999+", 999 shows "999".
                    tvLike.setText(detail.getLike_count()>999?"999+":""+detail.getLike_count());
                    addhead();
                    pullList.tryLoadAll();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loadingView.setVisibility(View.GONE);
                ViewUtil.statusNetworkError(pullList.getEmptyView());
            }
        });

    }

    /**
     * 初始化第三方分享需要的引用，并实现服务器注册
     */
    private void initThird() {
        // WeChat and QQ handles are created every time; Weibo registers only when its app is
        // installed and supports the API.
        wxreq = new WeixinReq(getApplicationContext());
        wxreq.regToWx();// 微信注册
        // 这里有腾迅开发者服务器申请下来的appId.每个应用都不同
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        if (mWeiboShareAPI.isWeiboAppInstalled()
                && mWeiboShareAPI.isWeiboAppSupportAPI()) {
            mWeiboShareAPI.registerApp();
        }

    }

    /**
     * Cover image inside the list header, assigned in addhead; the scroll handlers read its top
     * and height.
     */
    ImageView ivHeader;

    /**
     * Inflates the header, fills title, view count and description from detail, and shows the
     * cover from the intent URL. It then adds one item_album row per city, each with a gallery of
     * image cards for that city's entries, and finally attaches the header to the list.
     */
    public void addhead() {
        View headview= LayoutInflater.from(this).inflate(R.layout.layout_albumhead,null);
        LinearLayout llyout = (LinearLayout) headview.findViewById(R.id.ll_group);
        ivHeader = (ImageView)headview.findViewById(R.id.image_head);
        TextView textTitle=(TextView)headview.findViewById(R.id.tv_title);
        TextView tvSee=(TextView)headview.findViewById(R.id.tv_see);
        TextView tvContents=(TextView)headview.findViewById(R.id.tv_content);
        tvSee.setText(""+detail.getView_count());
        textTitle.setText(detail.getTitle());
        tvContents.setText(detail.getDoc());
        // On failure a placeholder is shown; on success the bitmap is kept in urlBitmap for
        // sharing.
        ImageLoader.getInstance().displayImage(url, ivHeader,null, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                ivHeader.setImageResource(R.drawable.placeholder);

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                urlBitmap=loadedImage;

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
        for(int i=0;i<detail.getCitys().size();i++){
            final AlbumDetail.CitysBean data = detail.getCitys().get(i);
            View convertView =LayoutInflater.from(this).inflate(R.layout.item_album,null,false);
            TextView  tvTitle = (TextView)convertView.findViewById(R.id.title);
            tvTitle.setText(data.getTitle());
            TextView  tvContent = (TextView)convertView.findViewById(R.id.recommended);
            // Html.fromHtml renders the recommendation label plus the city's doc text, so HTML in
            // doc is interpreted rather than shown literally.
            tvContent.setText(Html.fromHtml("推荐理由:<font color=\\\"#000\\\"> " + data.getDoc() + " <font color=\\\"#3A3A3A\\\">"));
            LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.id_gallery);
            for(int j=0;j<data.getLeos().size();j++){
                final AlbumDetail.CitysBean.LeosBean leaos = data.getLeos().get(j);
                View item= LayoutInflater.from(this).inflate(R.layout.item_album_img,layout,false);
                final ImageView ivImg=(ImageView)item.findViewById(R.id.iv_img);
                TextView tvDeltail=(TextView)item.findViewById(R.id.tv_adr);
                tvDeltail.setText(leaos.getCn_name());
                // Only the first image URL of an entry is shown; entries with no URLs keep
                // whatever image item_album_img defines.
                if(leaos.getUrls()!=null&&leaos.getUrls().size()>0) {
                    ImageLoader.getInstance().displayImage(leaos.getUrls().get(0),ivImg , new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            ivImg.setImageResource(R.drawable.placeholder);

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            ivImg.setImageResource(R.drawable.placeholder);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            ivImg.setImageResource(R.drawable.placeholder);
                        }
                    });
                }
             // The card carries its entry as its tag, and the click handler reads the entry back
             // from the tag.
             item.setTag(leaos);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlbumDetail.CitysBean.LeosBean info = (AlbumDetail.CitysBean.LeosBean) item.getTag();
                        Intent intent = new Intent(AlbumDetitalActivity.this, CombineDetailActivity.class);
                        // leo_id goes out as a String extra, so the receiving activity has to read
                        // it with getStringExtra.
                        intent.putExtra("leo_id", "" + info.getLeo_id());
                        startActivity(intent);
                    }
                });
                layout.addView(item);
            }
            llyout.addView(convertView);
        }
        // The header is added only after every city row and card is in it.
        pullList.addHeaderView(headview);
        // 通过ViewTreeObserver获取高度
        ViewTreeObserver vto =ivHeader.getViewTreeObserver();
        // The image height is 0 before layout, so it is read in a one-shot global layout listener
        // that removes itself first. The list's scroll listener is installed only after height is
        // set.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ivHeader.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                height =ivHeader.getHeight();
                pullList.setOnScrollListener(AlbumDetitalActivity.this);
            }
        });

    }


    @OnClick({R.id.action_back, R.id.rl_like, R.id.rl_share})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.action_back:
                finish();
                break;
            case R.id.rl_like:
                // Flips the like state on detail and the counter at once, broadcasts "likealbum"
                // with the new islike value, then sends the like request. A non-200 reply only
                // shows a toast; the local state is not reverted. For example, 10 unliked becomes
                // 11 liked.
                if (ProfileConstant.getInstance(this).getIsLogin()) {
                    if (detail != null) {
                        Intent i=new Intent();
                        i.setAction("likealbum");
                        if (!detail.isIs_liked()) {
                            int likecount = detail.getLike_count();
                            detail.setIs_liked(true);
                            detail.setLike_count(++likecount);
                            tvLike.setText("" + likecount);
                            i.putExtra("islike",true);

                        } else {
                            int likecount = detail.getLike_count();
                            detail.setIs_liked(false);
                            detail.setLike_count(--likecount);
                            // The post-increment prints before adding, so the decremented value is
                            // shown: 11 becomes 10 on screen.
                            tvLike.setText("" + likecount++);
                            i.putExtra("islike",false);

                        }

                        sendBroadcast(i);
                        Params params = new Params(this);
                        params.put("target_id", albumId);
                        params.put("type", "topic");
                        HTTP_REQUEST.LOHASLIKE.execute(params, new MBResponseInterface(this) {
                            @Override
                            public void onMBResponseSuccess(JSONObject response) {
                                Status status = PojoParser.parseStatus(response.toString());
                                if (status.getStatus() != 200) {
                                    ToastUtil.showToast(AlbumDetitalActivity.this, "点赞失败");
                                }
                            }

                            @Override
                            public void onMBResponseFailure(JSONObject response) {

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

                            @Override
                            public void afterSuccess() {

                            }
                        });
                    }
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.rl_share:
                if (detail != null) {
                    doShare();
                }
                break;
        }
    }
    /**
     * Lazily creates the share window and recreates any share handle that is still null, then
     * fills the WeChat, QQ and Weibo entries from detail. Nothing is shown for album id 0, the
     * intent default.
     */
    private void doShare() {// 点击事件,分享
        if (shareTo == null) {
            shareTo = new ShareToWindow(this);
        }
        if (wxreq == null) {
            wxreq = new WeixinReq(getApplicationContext());
            wxreq.regToWx();// 微信注册
        }
        if (tencent == null) {
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID",
                    getApplicationContext());
        }
        if (mWeiboShareAPI == null) {
            mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
            if (mWeiboShareAPI.isWeiboAppInstalled()
                    && mWeiboShareAPI.isWeiboAppSupportAPI()) {
                mWeiboShareAPI.registerApp();
            }
        }
        if (detail != null) {
            if (!TextUtil.isZero("" + albumId)) {
                String show_url = "http://wap.sampleapp.example/goods/common/detail/leo_id=" + albumId;
                String desc = detail.getDoc();
                shareTo.setWeiXin(wxreq, show_url, ""
                                + detail.getTitle(), "" + desc,
                        urlBitmap);
                shareTo.setQQ(tencent, show_url,"" + detail.getTitle(), ""+desc, urls);
                shareTo.setWeibo(mWeiboShareAPI, show_url, "#示例应用# 刚刚在@示例应用 发现了个挺有意思的活动，周末闲着无聊可以去玩玩呢：【"+detail.getTitle()+"】","" + detail.getTitle(), "" + detail.getDoc(), urlBitmap);
                // Keeps the share window from being shown on an activity that is already
                // destroyed.
                if (!isOnDestroyed()) {
                    shareTo.show(this);
                }
            }
        }
    }
    /**
     * Header image height in pixels, 0 until the layout listener in addhead measures it.
     */
    private int height;

    /**
     * Maps top to an alpha in [0,1]. The integer step top*255/height quantises it to 1/255 steps:
     * with height 600 and top 300, 76500/600 is 127, and 127/255 gives about 0.498. Below a third,
     * white icons fade out as 1 - 3a; above it, dark icons fade in as 3a - 1 and the light status
     * bar flag makes the status icons dark.
     */
    @Override
    public void onScrollChange(View v, int scrollX, int top, int oldScrollX, int oldScrollY) {
        float alpha;
        if (top < height) {
            float h = (top * 255 / height) / 255F;
            alpha = h;// 设置透明度的
        } else {
            alpha = 1;// 完全不透明
        }
        // 设置标题的背景颜色
        setBackgroundAlpha(alpha);
        if (alpha < 0.33333334F) {
            getMenuItem(R.id.action_share).setIcon(R.drawable.ic_nav_share_white);
            getMenuItem(R.id.action_back).setIcon(R.drawable.ic_nav_left_white);
            getMenuItem(R.id.action_back).setAlpha(1.0F - alpha * 3);
            getMenuItem(R.id.action_share).setAlpha(1.0F - (alpha * 3));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            // 当不透明的时候，修改图标上的颜色，防止消失
            getMenuItem(R.id.action_share).setIcon(R.drawable.ic_nav_share_black);
            getMenuItem(R.id.action_back).setIcon(R.drawable.ic_nav_left);
            getMenuItem(R.id.action_back).setAlpha((alpha*3)-1.0F);
            getMenuItem(R.id.action_share).setAlpha((alpha*3)-1);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * The offset is minus ivHeader's top plus one image height for each position the first visible
     * row has moved past, so any first position of 1 or more with a non-positive top reaches
     * height and gives alpha 1. If getTop returns -150 at position 0 with height 600, the offset
     * is 150, 38250/600 is 63, and alpha is about 0.247. That is under a third, so the white icons
     * show at about 0.259.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int firstVisiblePosition =  pullList.getFirstVisiblePosition();
        float alpha;
        int top   =  ivHeader.getTop();
        int i = -top+ivHeader.getHeight()*firstVisiblePosition;
        if (i < height) {

            float h = (i * 255 / height) / 255F;
            alpha = h;// 设置透明度的
        } else {
            alpha = 1;// 完全不透明
        }

          // 设置标题的背景颜色
        setBackgroundAlpha(alpha);
        if (alpha < 0.33333334F) {
            getMenuItem(R.id.action_share).setIcon(R.drawable.ic_nav_share_white);
            getMenuItem(R.id.action_back).setIcon(R.drawable.ic_nav_left_white);
            getMenuItem(R.id.action_back).setAlpha(1.0F - alpha * 3);
            getMenuItem(R.id.action_share).setAlpha(1.0F - (alpha * 3));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            // 当不透明的时候，修改图标上的颜色，防止消失
            getMenuItem(R.id.action_share).setIcon(R.drawable.ic_nav_share_black);
            getMenuItem(R.id.action_back).setIcon(R.drawable.ic_nav_left);
            getMenuItem(R.id.action_back).setAlpha((alpha*3)-1.0F);

            getMenuItem(R.id.action_share).setAlpha((alpha*3)-1);

            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }


    }

    /**
     * Only the error views registered in onCreate route here, so any click simply retries the
     * album request.
     */
    @Override
    public void onClick(View v) {
        if (pullList!=null){
            loadAlbum();
        }
    }
}
