/*
 * Builds a share popup over a dimmed full-screen backdrop, showing a product card (image, title,
 * price, address and a QR code for the product page built from leoId) and a grid of five share
 * targets. Callers construct it and call setWeiXin, setQQ and setWeibo to store per-platform
 * payloads in fields, then call show. Grid taps in MyListener read those fields to send web-page
 * shares. The two text buttons capture the card as a bitmap with getViewBp and send it to WeChat
 * as an image, with a thumbnail that checkBitmap shrinks below 32 KB. Dismissing the share popup
 * also dismisses the backdrop through its dismiss listener, and recycle releases the Tencent
 * instances and clears the stored payloads.
 */
package com.valtano.library;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.Tencent;
import com.valtano.library.Util.CompressImg;
import com.valtano.library.Util.DensityUtil;
import com.valtano.library.Util.FileUtil;
import com.valtano.library.Util.RxQRCode;
import com.valtano.library.Util.ShowImageSize;
import com.valtano.library.Util.ToastUtil;
import com.valtano.library.Util.UIMessagePool;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class ShareImgToWindow {
    /**
     * Grid labels in display order. Grid position i pairs share_name_list[i] with icon_list[i],
     * and MyListener's switch depends on this order (0 WXPYQ, 1 WXHY, 2 QQHY, 3 QQKJ, 4 WBFX).
     * Both arrays must keep the same length, because the grid loop indexes icon_list by
     * share_name_list's length.
     */
    private String[] share_name_list = {WXPYQ, WXHY, QQHY, QQKJ, WBFX};
    private int[] icon_list = {R.drawable.icon_moments, R.drawable.icon_conversation, R.drawable.logo_qq, R.drawable.logo_zone, R.drawable.weibo_logo};

    /**
     * Stays null when the constructor skips building because the activity had no window focus.
     */
    private View contentView;
    private Activity context;
    public WeiXin weiXin;
    public QQ qq;
    public QQ qqZone;
    public Tencent tencent;
    public WeiboMultiMessage weiboMessage;
    public IWeiboShareAPI weiboShareAPI;
    /**
     * sharePopupWindow holds the card and buttons, and mBackgroundPopupWindow is the dimming layer
     * shown beneath it. The constructor creates both, and only when it passes its focus check.
     */
    private PopupWindow sharePopupWindow, mBackgroundPopupWindow;

    public static final String WXPYQ = "朋友圈", WXHY = "微信好友", QQHY = "QQ好友", QQKJ = "QQ空间", WBFX = "微博";

    /**
     * Everything is built only when context is non-null and has window focus. Otherwise the views
     * and popups stay null, isShowing returns false and show does nothing.
     */
    public ShareImgToWindow(Activity context, String leoId,String imgUrl,String title,String price,String address) {
        this.context = context;
        if (context != null && context.hasWindowFocus()) {
            LinearLayout mLayout = new LinearLayout(context);
            // Alpha 153 of 255 gives a black overlay that is 60% opaque.
            mLayout.setBackgroundColor(Color.argb(153, 0, 0, 0));
            //黑色透明背景
            mBackgroundPopupWindow = new PopupWindow(mLayout,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mBackgroundPopupWindow.setAnimationStyle(R.style.third_popwin_anim_style_bg);

            LayoutInflater inflater = LayoutInflater.from(context);
            contentView = inflater.inflate(R.layout.third_popup_share_img_choose, null);
            final RelativeLayout relativeLayout= (RelativeLayout) contentView.findViewById(R.id.fl_sharecontent);
            // The card is 3/5 of the screen in each direction. The multiplication happens before
            // the integer division, so a 1080x1920 screen gives 648x1152 px. The card sits below
            // the close icon, centred horizontally.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtil.getScreenWidth(context)*3/5,
                    DensityUtil.getScreenHeight(context)*3/5);
            params.addRule(RelativeLayout.BELOW,R.id.img_close);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            relativeLayout.setLayoutParams(params);
            //二维码
            ImageView imgQR = (ImageView) contentView.findViewById(R.id.iv_QR);
            // The QR code encodes the product detail page URL with leoId appended, drawn as black
            // modules on a white background.
            RxQRCode.builder("http://wap.shop.example/goods/common/detail/leo_id="+leoId)
                    .backColor(context.getResources().getColor(android.R.color.white))
                    .codeColor(context.getResources().getColor(android.R.color.black))
                    .into(imgQR);
            //img
            ImageView img = (ImageView) contentView.findViewById(R.id.img);
            // Image height is 3/5 of the pixel value DensityUtil.dip2px returns for 220. If that
            // value is 660, the height is 660*3/5 = 396 px, and the width fills the card.
            RelativeLayout.LayoutParams paramsImg = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    DensityUtil.dip2px(context,220)*3/5);
            img.setLayoutParams(paramsImg);
            ImageLoader.getInstance().displayImage(imgUrl,img);
            //title
            TextView tvTitle= (TextView) contentView.findViewById(R.id.tv_title);
            tvTitle.setText(title+"");
            //price
            TextView tvPrice= (TextView) contentView.findViewById(R.id.tv_price);
            tvPrice.setText("¥"+price);
            //address
            TextView tvAddr= (TextView) contentView.findViewById(R.id.tv_adrss);
            tvAddr.setText(address+"");
            // The close icon only dismisses the share popup. The dismiss listener registered below
            // then removes the backdrop.
            contentView.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sharePopupWindow.dismiss();
                }
            });
            // Sends a snapshot of the card to a WeChat chat (WXSceneSession). The popup is
            // dismissed first, and the client checks run after that. weiXin.msg must exist, which
            // happens only when setWeiXin got past its install check, even though this path builds
            // its own message rather than sending that one.
            contentView.findViewById(R.id.tv_wechat).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sharePopupWindow.dismiss();
                    if (weiXin == null || weiXin.wxreq == null || weiXin.wxreq.api == null
                            || !weiXin.wxreq.api.isWXAppInstalled()
                            || !weiXin.wxreq.api.isWXAppSupportAPI()) {
                        ToastUtil.showToast(context, "未安装微信或微信版本不支持");
                        return;
                    }
                    if (weiXin.msg != null) {
                        // Captures the card layout, not the whole popup, so the close icon and
                        // buttons stay out of the shared image.
                        Bitmap bit=getViewBp(relativeLayout);
                        WXImageObject imgObj = new WXImageObject(bit);
                        WXMediaMessage msg = new WXMediaMessage();
                        msg.mediaObject = imgObj;
                        // The full bitmap goes in the media object. The thumbnail is the same
                        // bitmap, re-encoded by checkBitmap to under 32 KB.
                        msg.thumbData = checkBitmap(bit);
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        // This tags the request as "img" followed by the current millisecond
                        // count.
                        req.transaction = buildTransaction("img");
                        req.message = msg;
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                        weiXin.wxreq.api.sendReq(req);
                    } else {
                        ToastUtil.showToast(context, "未设置微信分享相关参数");
                    }
                }
            });
            // Same flow as tv_wechat, but the scene is WXSceneTimeline.
            contentView.findViewById(R.id.tv_friend).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sharePopupWindow.dismiss();
                    if (weiXin == null || weiXin.wxreq == null || weiXin.wxreq.api == null
                            || !weiXin.wxreq.api.isWXAppInstalled()
                            || !weiXin.wxreq.api.isWXAppSupportAPI()) {
                        ToastUtil.showToast(context, "未安装微信或微信版本不支持");
                        return;
                    }
                    if (weiXin.msg != null) {
                        Bitmap bit=getViewBp(relativeLayout);
                        WXImageObject imgObj = new WXImageObject(bit);
                        WXMediaMessage msg = new WXMediaMessage();
                        msg.mediaObject = imgObj;
                        msg.thumbData = checkBitmap(bit);
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("img");
                        req.message = msg;
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                        weiXin.wxreq.api.sendReq(req);
                    } else {
                        ToastUtil.showToast(context, "未设置微信分享相关参数");
                    }
                }
            });

            // Each row maps "ItemImage" to the item_icon view and "ItemText" to the item_text view
            // through SimpleAdapter's parallel from/to arrays.
            GridView shareGrid = (GridView) contentView.findViewById(R.id.share_grid);
            ArrayList<HashMap<String, Object>> item = new ArrayList<>();
            for (int i = 0; i < this.share_name_list.length; i++) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("ItemImage", this.icon_list[i]);
                map.put("ItemText", this.share_name_list[i]);
                item.add(map);
            }
            SimpleAdapter saImageItems = new SimpleAdapter(context, item,
                    R.layout.third_share_grid_item, new String[]{"ItemImage", "ItemText"},
                    new int[]{R.id.item_icon, R.id.item_text});
            shareGrid.setAdapter(saImageItems);
            shareGrid.setOnItemClickListener(new MyListener());

            // The popup spans the full width and wraps its content height. show anchors it to the
            // bottom of the screen.
            sharePopupWindow = new PopupWindow(contentView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            sharePopupWindow.setAnimationStyle(R.style.third_down_popwin_anim_style);
            // It is focusable and outside-touchable, and it gets a background drawable
            // (ColorDrawable(0) is fully transparent). Together these let a tap outside the popup,
            // or the back key, close it.
            sharePopupWindow.setFocusable(true);
            sharePopupWindow.setTouchable(true);
            sharePopupWindow.setOutsideTouchable(true);
            sharePopupWindow.update();
            sharePopupWindow.setBackgroundDrawable(new ColorDrawable(0));
            // Every dismissal path ends here: the close icon, the share actions, an outside tap
            // and dismiss(). This keeps the backdrop from staying on screen after the share popup
            // closes.
            sharePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    mBackgroundPopupWindow.dismiss();
                }
            });
        }
    }
    /**
     * Returns null if the constructor skipped building.
     */
    public View getContentView(){
        return contentView;
    }
    /**
     * This always replaces weiXin with a new wrapper holding wxreq, so wxreq must be non-null. If
     * WeChat is missing or unsupported, it returns with msg null, and the share handlers treat
     * that as not configured. The title gets the "分享 " prefix. The thumbnail is either the
     * launcher icon as PNG (lossless, so quality 100 has no effect) or imgBm passed through
     * CompressImg.getCompressImg with 30.
     */
    public void setWeiXin(WeixinReq wxreq, String webUrl, String title, String description,
                          Bitmap imgBm) {
        this.weiXin = new WeiXin();
        this.weiXin.wxreq = wxreq;
        if (this.weiXin.wxreq.api == null || !this.weiXin.wxreq.api.isWXAppInstalled()
                || !this.weiXin.wxreq.api.isWXAppSupportAPI()) {
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webUrl;
        this.weiXin.msg = new WXMediaMessage(webpage);
        this.weiXin.msg.title = "分享 " + title;
        this.weiXin.msg.description = description;
        if (imgBm == null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            Bitmap launcherBm = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.ic_launcher);
            launcherBm.compress(Bitmap.CompressFormat.PNG, 100, stream);
            this.weiXin.msg.thumbData = stream.toByteArray();
        } else {
            this.weiXin.msg.thumbData = CompressImg.getCompressImg(imgBm, 30);
        }
    }

    /**
     * Prefixes the current millisecond count with type. If the millis are 12345, "img" gives
     * "img12345", and a null type gives "12345" alone.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }

    /**
     * Stores mTencent in the tencent field, which the grid's QQ cases use for their client check.
     * It returns early when SSO login is unsupported, leaving qq and qqZone as they were. The
     * image URL is the first entry plus the SIZE_M suffix when that entry is non-empty, and the
     * app icon URL otherwise. After building the QQ bundle, it builds the QZone bundle from the
     * same inputs.
     */
    public void setQQ(Tencent mTencent, final String url, final String title,
                      final String summary, final String[] img_url) {
        tencent = mTencent;
        if (!tencent.isSupportSSOLogin(context)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        // 分享的图片URL
        bundle.putString("imageUrl", img_url != null
                && img_url.length != 0 && img_url[0] != null
                && img_url[0].length() != 0 ? img_url[0] + ShowImageSize.SIZE_M.toString()
                : FileUtil.getAppIconURL());
        bundle.putString("summary", summary);
        bundle.putString("appName", "示例应用");
        bundle.putString("targetUrl", url);
        bundle.putInt("req_type", 1);
        this.qq = new QQ();
        this.qq.params = bundle;
        this.qq.tencent = mTencent;
        setQQZone(mTencent, url, title, summary, img_url);
    }

    private void setQQZone(Tencent mTencent, final String url, final String title,
                           final String summary, final String[] img_url) {
        Bundle bundle = new Bundle();
        ArrayList<String> urlList = new ArrayList<String>();
        // The QZone bundle carries a list of at most 9 URLs, each with the SIZE_M suffix. With 12
        // inputs, only the first 9 are kept. A null or empty array gives a list holding only the
        // app icon URL.
        if (img_url == null || img_url.length == 0) {
            urlList.add(FileUtil.getAppIconURL());
        } else {
            int count = 0;
            while (count < img_url.length && count < 9) {
                urlList.add(img_url[count] + ShowImageSize.SIZE_M.toString());
                count++;
            }
        }
        bundle.putStringArrayList("imageUrl", urlList);
        bundle.putString("title", title);
        bundle.putString("summary", summary);
        bundle.putString("appName", "示例应用");
        bundle.putString("targetUrl", url);
        this.qqZone = new QQ();
        this.qqZone.params = bundle;
        this.qqZone.tencent = mTencent;
    }

    /**
     * Keeps the API and returns early if Weibo is missing or unsupported, leaving weiboMessage
     * unchanged. Otherwise it always sets a text object, which the Weibo grid case checks for. A
     * web page object with a fresh GUID carries the title, description and URL. With imgBm, the
     * full image is attached and the thumbnail is imgBm passed through getCompressImg with 10,
     * decoded back to a Bitmap. Without it, the thumbnail comes from a drawable resource.
     */
    public void setWeibo(IWeiboShareAPI mWeiboShareAPI, final String url, String shareText,
                         final String pageTitle, final String pageDescribe, Bitmap imgBm) {
        this.weiboShareAPI = mWeiboShareAPI;
        if (!this.weiboShareAPI.isWeiboAppInstalled()
                || !this.weiboShareAPI.isWeiboAppSupportAPI()) {
            return;
        }
        this.weiboMessage = new WeiboMultiMessage();
        TextObject textObject = new TextObject();
        textObject.text = shareText;
        this.weiboMessage.textObject = textObject;
        ImageObject imageObject = new ImageObject();
        WebpageObject pageObject = new WebpageObject();
        pageObject.identify = Utility.generateGUID();
        pageObject.title = pageTitle;
        pageObject.description = pageDescribe;
        if (imgBm != null) {
            imageObject.setImageObject(imgBm);
            ByteArrayInputStream inBm = new ByteArrayInputStream(CompressImg.getCompressImg(imgBm, 10));
            pageObject.setThumbImage(BitmapFactory.decodeStream(inBm, null, null));
            this.weiboMessage.imageObject = imageObject;
        } else {
            pageObject.setThumbImage(BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.ic_launcher_no_corn));
        }
        pageObject.actionUrl = url;
        pageObject.defaultText = "Webpage";
        this.weiboMessage.mediaObject = pageObject;
    }

    /**
     * Returns false when the constructor did not build the popup, as well as when it is hidden.
     */
    public boolean isShowing() {
        return sharePopupWindow != null && sharePopupWindow.isShowing();
    }

    /**
     * Dismisses the popup if it is showing, whether or not the activity has window focus.
     */
    public void dismiss() {
        // context is null only if the object was constructed with null. In that case no popup
        // exists to dismiss.
        if (context == null) {
            return;
        }
        if (isShowing()) {
            sharePopupWindow.dismiss();
        }
    }

    /**
     * The activity passed here, not the stored one, must have window focus. The backdrop is shown
     * before the share popup so the share popup stacks above it. Both are anchored at the bottom
     * centre of the activity's content view. Nothing happens if the popup is already showing or
     * was never built.
     */
    public void show(Activity context) {
        if (context == null || !context.hasWindowFocus()) {
            return;
        }
        if (!isShowing() && sharePopupWindow != null) {
            mBackgroundPopupWindow.showAtLocation((View) context.findViewById(android.R.id.content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            sharePopupWindow.showAtLocation((View) context.findViewById(android.R.id.content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * Calls releaseResource on each stored Tencent, then drops the WeChat, QQ and QZone payloads
     * and the Weibo API reference. Shares made after this show the "not installed" or "not set"
     * toasts until the setters run again.
     */
    public void recycle() {
        this.weiXin = null;
        if (this.qq != null && this.qq.tencent != null) {
            this.qq.tencent.releaseResource();
        }
        this.qq = null;
        if (this.qqZone != null && this.qqZone.tencent != null) {
            this.qqZone.tencent.releaseResource();
        }
        this.qqZone = null;
        if (this.weiboShareAPI != null) {
            this.weiboShareAPI = null;
        }
    }

    /**
     * The position follows share_name_list order. Each case dismisses the popup first and then
     * checks its platform. On success it sends the share and passes the platform label and share
     * title to UIMessagePool.sendMessage.
     */
    private class MyListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {
                case 0:
                    sharePopupWindow.dismiss();
                    if (weiXin == null || weiXin.wxreq == null || weiXin.wxreq.api == null
                            || !weiXin.wxreq.api.isWXAppInstalled()
                            || !weiXin.wxreq.api.isWXAppSupportAPI()) {
                        ToastUtil.showToast(context, "未安装微信或微信版本不支持");
                        return;
                    }
                    // Sends the web page message prepared by setWeiXin unchanged, with a "webpage"
                    // transaction, to the timeline scene.
                    if (weiXin.msg != null) {
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("webpage");
                        req.message = weiXin.msg;
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                        weiXin.wxreq.api.sendReq(req);
                        UIMessagePool.sendMessage(context, WXPYQ, weiXin.msg.title);
                    } else {
                        ToastUtil.showToast(context, "未设置微信分享相关参数");
                    }
                    break;
                case 1:
                    sharePopupWindow.dismiss();
                    if (weiXin == null || weiXin.wxreq == null || weiXin.wxreq.api == null
                            || !weiXin.wxreq.api.isWXAppInstalled()
                            || !weiXin.wxreq.api.isWXAppSupportAPI()) {
                        ToastUtil.showToast(context, "未安装微信或微信版本不支持");
                        return;
                    }
                    // Same as case 0, but the scene is a chat session.
                    if (weiXin.msg != null) {
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("webpage");
                        req.message = weiXin.msg;
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                        weiXin.wxreq.api.sendReq(req);
                        UIMessagePool.sendMessage(context, WXHY, weiXin.msg.title);
                    } else {
                        ToastUtil.showToast(context, "未设置微信分享相关参数");
                    }
                    break;
                case 2:
                    sharePopupWindow.dismiss();
                    // Checks the QQ client through the tencent field that setQQ stores, then
                    // requires the bundle that setQQ built.
                    if (!tencent.isSupportSSOLogin(context)) {
                        ToastUtil.showToast(context, "未安装QQ客户端或版本不支持");
                        return;
                    }
                    if (qq == null || qq.tencent == null || qq.params == null) {
                        ToastUtil.showToast(context, "未设置QQ分享相关参数");
                        return;
                    }
                    // Passes no listener, so the share result is not reported back to this class.
                    qq.tencent.shareToQQ(context, qq.params, null);
                    UIMessagePool.sendMessage(context, QQHY, "" + qq.params.get("title"));
                    break;
                case 3:
                    sharePopupWindow.dismiss();
                    if (!tencent.isSupportSSOLogin(context)) {
                        ToastUtil.showToast(context, "未安装QQ客户端或版本不支持");
                        return;
                    }
                    if (qqZone == null || qqZone.tencent == null || qqZone.params == null) {
                        ToastUtil.showToast(context, "未设置QQ分享相关参数");
                        return;
                    }
                    // Shares the list-based bundle built by setQZone.
                    qqZone.tencent.shareToQzone(context, qqZone.params, null);
                    UIMessagePool.sendMessage(context, QQKJ, "" + qq.params.get("title"));
                    break;
                case 4:
                    sharePopupWindow.dismiss();
                    if (weiboShareAPI == null || !weiboShareAPI.isWeiboAppInstalled()
                            || !weiboShareAPI.isWeiboAppSupportAPI()) {
                        ToastUtil.showToast(context, "未安装新浪微博或微博版本不支持");
                        return;
                    }
                    // setWeibo always sets textObject once it gets past its install check, so a
                    // missing textObject means setWeibo has not completed.
                    if (weiboMessage == null || weiboMessage.textObject == null) {
                        ToastUtil.showToast(context, "未设置微博分享相关参数");
                        return;
                    }
                    SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                    // The Weibo transaction is just the current millisecond count, with no type
                    // prefix.
                    request.transaction = String.valueOf(System.currentTimeMillis());
                    request.multiMessage = weiboMessage;
                    weiboShareAPI.sendRequest(context, request);
                    UIMessagePool.sendMessage(context, WBFX, "" + weiboMessage.textObject.text);
                    break;
            }
        }

    }

    /**
     * Pairs the WeChat request wrapper with the prepared web page message. A null msg marks WeChat
     * as not configured.
     */
    class WeiXin {
        public WeixinReq wxreq;
        public WXMediaMessage msg;
    }

    /**
     * Holds a Tencent instance and the Bundle passed to shareToQQ or shareToQzone.
     */
    class QQ {
        public Tencent tencent;
        public Bundle params;
    }

    /**
     * Renders a view into a new bitmap through its drawing cache and returns null for a null view.
     * Below API 11, the view is measured unconstrained and laid out at the origin. Otherwise it is
     * measured at exactly its current width and height and laid out again at its current position.
     * The measured region is copied out of the cache into a separate bitmap before the cache is
     * disabled and destroyed, so the returned bitmap outlives the cache.
     */
    public static Bitmap getViewBp(View v) {
        if (null == v) {
            return null;
        }
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();

        if (Build.VERSION.SDK_INT < 11) {
            v.measure(View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                    .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        } else {
            v.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(v.getHeight(), View.MeasureSpec.EXACTLY));
            v.layout((int) v.getX(), (int) v.getY(), (int) v.getX() + v.getMeasuredWidth(),
                    (int) v.getY() + v.getMeasuredHeight());
        }

        Bitmap bitmap = Bitmap
                .createBitmap(v.getDrawingCache(), 0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        v.setDrawingCacheEnabled(false);
        v.destroyDrawingCache();
        return bitmap;
    }

    /**
     * Produces JPEG bytes under 32 KB in two stages. The first stage picks a scale factor from the
     * full-quality size: a 200 KB encoding gives i = 200/1024-based integer KB/32 + 1 = 6 + 1 = 7.
     * Each side is then targeted at 1/sqrt(7), about 0.38, so a 1080x1920 bitmap targets 408x725
     * and calculateInSampleSize returns 3. Anything under 32 KB gives i = 1, and no downsampling
     * is requested.
     */
    public byte[] checkBitmap(Bitmap bm) {
        // 最大只允许压缩32kb
        // 首先进行一次大范围的压缩
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        BitmapFactory.Options o = new BitmapFactory.Options();

        double i = baos.toByteArray().length / 1024 / 32 + 1;

        o.inSampleSize = calculateInSampleSize(bm,
                (int) (bm.getWidth() / Math.sqrt(i)),
                (int) (bm.getHeight() / Math.sqrt(i)));
        Bitmap bitmap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0,
                baos.toByteArray().length, o);

        // 精细压缩
        ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
        // The second stage lowers JPEG quality one step at a time from 100 until the output is
        // below 32 whole KB. Because the size is measured in whole KB, anything up to 32767 bytes
        // passes.
        int options = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos1);
        while (baos1.toByteArray().length / 1024 >= 32) {
            baos1.reset();
            options--;
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos1);
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos1.toByteArray());
        BitmapFactory.decodeStream(isBm);

        return baos1.toByteArray();
    }

    /**
     * Starts at 1 and changes only if either side exceeds the request. It then divides the shorter
     * side by its target and rounds to the nearest integer. For example, 1080x1920 against 408x725
     * gives round(1080/408) = round(2.65) = 3. The factor is then raised until the sampled pixel
     * count is at most twice the requested pixel count. Here 2073600/9 = 230400 is within
     * 408*725*2 = 591600, so the result stays 3.
     */
    public static int calculateInSampleSize(Bitmap bit, int reqWidth,
                                            int reqHeight) {
        final int height = bit.getHeight();
        final int width = bit.getWidth();
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            if (width > height) {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }

            final float totalPixels = width * height;
            final float totalReqPixelsCap = reqWidth * reqHeight * 2;

            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }
        return inSampleSize;
    }

}
