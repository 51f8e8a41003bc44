/*
 * Builds a bottom share sheet over a dimmed full-screen backdrop and sends a prepared link to
 * WeChat Moments, WeChat chats, QQ, Qzone or Weibo. The caller constructs it with a focused
 * Activity, fills the payload fields with setWeiXin, setQQ and setWeibo, then calls show. Tapping
 * a grid cell makes MyListener read those fields, send through the matching SDK and post the
 * platform label and title to UIMessagePool. recycle releases the QQ handles and clears the
 * fields, so the setters must run again before the next share.
 */
package com.valtano.library;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.Tencent;
import com.valtano.library.Util.CompressImg;
import com.valtano.library.Util.FileUtil;
import com.valtano.library.Util.ShowImageSize;
import com.valtano.library.Util.ToastUtil;
import com.valtano.library.Util.UIMessagePool;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class ShareToWindow {
	private Activity context;
	/**
	 * Both windows are null when the constructor skipped building them, and the sheet's dismiss
	 * listener also closes the backdrop.
	 */
	private PopupWindow sharePopupWindow,mBackgroundPopupWindow;
	private View contentView;
	
    public static final String WXPYQ = "朋友圈", WXHY = "微信好友", QQHY = "QQ好友", QQKJ = "QQ空间", WBFX = "微博";
    /**
     * The order here decides grid positions: index 0 to 4 must match cases 0 to 4 in MyListener,
     * and icon_list must stay the same length and order.
     */
    private String[] share_name_list = { WXPYQ, WXHY, QQHY, QQKJ, WBFX };
    private int[] icon_list = { R.drawable.icon_moments, R.drawable.icon_conversation, R.drawable.logo_qq,
            R.drawable.logo_zone, R.drawable.weibo_logo };
    
    public Tencent tencent;
    
    /**
     * Holds one prepared QQ request: the bundle passed to the share call and the client that sends
     * it.
     */
    class QQ{
    	public Bundle params;
    	public Tencent tencent;
    }
    /**
     * Both are filled only by setQQ when the QQ client passes its check, and both hold the same
     * Tencent instance.
     */
    public QQ qq,qqZone;
    
    //新浪微博
    public IWeiboShareAPI weiboShareAPI;
    /**
     * Built by setWeibo and sent unchanged on each tap of the Weibo cell.
     */
    public WeiboMultiMessage weiboMessage;	//组合、分享
	
	public ShareToWindow(Activity context){
		this.context = context;

		 // Without window focus nothing is built: contentView stays null, and show() and
		 // isShowing() then treat the sheet as absent.
		 if(context!=null && context.hasWindowFocus()){
	        // 背景
	        LinearLayout mLayout = new LinearLayout(context);
	        // An alpha of 153 out of 255 gives black at about 60% opacity as the dimming layer.
	        mLayout.setBackgroundColor(Color.argb(153, 0, 0, 0));
	        mBackgroundPopupWindow = new PopupWindow(mLayout, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	        mBackgroundPopupWindow.setAnimationStyle(R.style.third_popwin_anim_style_bg);
	        
	        LayoutInflater inflater = LayoutInflater.from(context);
	        // 引入窗口配置文件
	        contentView = inflater.inflate(R.layout.third_popup_share_choose, null);
	        
	        GridView shareGrid = (GridView) contentView.findViewById(R.id.share_grid);
	       
	        ArrayList<HashMap<String, Object>> item = new ArrayList<HashMap<String, Object>>();
	        for (int i = 0; i < share_name_list.length; i++) {
	                HashMap<String, Object> map = new HashMap<String, Object>();
	                map.put("ItemImage", icon_list[i]);
	                map.put("ItemText", share_name_list[i]);
	                item.add(map);
	        }
	        SimpleAdapter saImageItems = new SimpleAdapter(context, item, R.layout.third_share_grid_item,
	                        new String[] {  "ItemImage", "ItemText" }, new int[] {  R.id.item_icon, R.id.item_text });
	        
	        shareGrid.setAdapter(saImageItems);
	        shareGrid.setOnItemClickListener(new MyListener());
		
	        
	        // Full width and as tall as its content, so the grid sits at the bottom over the
	        // backdrop.
	        sharePopupWindow = new PopupWindow(contentView,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
	        sharePopupWindow.setAnimationStyle(R.style.third_down_popwin_anim_style);
	        sharePopupWindow.setFocusable(true);
	        sharePopupWindow.setTouchable(true);
	        sharePopupWindow.setOutsideTouchable(true);
	        sharePopupWindow.update();
	        // A non-null background, here fully transparent, is what lets outside touches and the
	        // back key dismiss a PopupWindow on older Android versions.
	        sharePopupWindow.setBackgroundDrawable(new ColorDrawable(0));
	        // Whether the sheet closes by a tap, an outside touch or dismiss(), this removes the
	        // backdrop with it.
	        sharePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
	        	@Override
	        	public void onDismiss() {
	        		mBackgroundPopupWindow.dismiss();
	        	}
	        });
		}
	}
	
	/**
	 * Returns null if the constructor ran without window focus.
	 */
	public View getContentView(){
		return contentView;
	}
	
	/**
	 * 设置微信分享参数
	 * @param wxreq
	 * @param webUrl
	 * @param title
	 * @param description 要回纯文字
	 * @param imgBm
	 */
	public void setWeiXin(WeixinReq wxreq,String webUrl,String title,String description,Bitmap imgBm){
		// A fresh holder replaces any earlier payload. wxreq must be non-null, and its api exists
		// only after regToWx has run.
		weiXin = new WeiXin();
		weiXin.wxreq = wxreq;
		// If WeChat is missing or too old, msg stays null. The grid then shows the not-installed
		// toast, because it checks the install before the message.
		if(weiXin.wxreq.api!=null && weiXin.wxreq.api.isWXAppInstalled() && weiXin.wxreq.api.isWXAppSupportAPI()){
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = webUrl;
			weiXin.msg = new WXMediaMessage(webpage);
			weiXin.msg.title = "分享 " + title;
			weiXin.msg.description = description;

			// Without a bitmap, the launcher icon is sent as a PNG thumbnail. PNG is lossless, so
			// the quality argument of 100 has no effect.
			if(imgBm==null){
			    ByteArrayOutputStream stream = new ByteArrayOutputStream();
			    Bitmap launcherBm = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
			    launcherBm.compress(Bitmap.CompressFormat.PNG, 100, stream);
			    weiXin.msg.thumbData= stream.toByteArray();
			}else{
				weiXin.msg.thumbData = CompressImg.getCompressImg(imgBm,30);
			}
		}
	}
	
	/**
	 * Gives each WeChat request a unique tag. For example, "webpage" plus a clock reading of 12345
	 * gives "webpage12345", and a null type gives just "12345".
	 */
	private String buildTransaction(final String type) {
		return type == null ? String.valueOf(System.currentTimeMillis()): type + System.currentTimeMillis();
	}
	
	/**
	 * 设置QQ分享参数
	 * @param mTencent
	 * @param url
	 * @param title
	 * @param summary
	 * @param img_url
	 */
	public void setQQ(Tencent mTencent,String url,String title,String summary,String[] img_url){
		tencent = mTencent;
		// tencent must be non-null. If the client check fails, qq and qqZone keep their earlier
		// values.
		if(tencent.isSupportSSOLogin(context)){
			Bundle bundle = new Bundle();
			bundle.putString("title", title);
			// Uses the first URL with the SIZE_M suffix appended. It falls back to the app icon
			// URL when the array is null or empty, or its first entry is null or empty.
			bundle.putString("imageUrl", img_url!=null && img_url.length!=0 && img_url[0]!=null && img_url[0].length()!=0 ? (img_url[0]+ShowImageSize.SIZE_M.toString()) : FileUtil.getAppIconURL());
			bundle.putString("summary", summary);	 
			bundle.putString("appName", "懒人周末");
			bundle.putString("targetUrl", url);
			bundle.putInt("req_type", 1);
			qq = new QQ();
			qq.params = bundle;
			qq.tencent = mTencent;
			// Qzone is prepared only on this path, so it shares the same client check.
			setQQZone(mTencent,url,title,summary,img_url);
		}
	}
	
	/**
	 * Qzone takes a list of images instead of a single URL. Apart from that, the fields match the
	 * QQ bundle.
	 */
	private void setQQZone(Tencent mTencent,String url,String title,String summary,String[] img_url){
		Bundle bundle = new Bundle();
		ArrayList<String> urlList = new ArrayList<String>();
		
		// Unlike setQQ, a non-empty array with a null or empty first entry is not replaced by the
		// icon, and each entry still gets the suffix.
		if(img_url==null || img_url.length==0){
			urlList.add(FileUtil.getAppIconURL());
		}else{
			// 最多取9张图片
			for(int i=0;i<img_url.length && i<9;i++){
				// At most nine entries are taken. For example, twelve URLs give a list of the
				// first nine, each with SIZE_M appended.
				urlList.add(img_url[i]+ShowImageSize.SIZE_M.toString());
			}
		}
		bundle.putStringArrayList("imageUrl", urlList);		
		bundle.putString("title",title);
		bundle.putString("summary",summary);
		bundle.putString("appName","懒人周末");
		bundle.putString("targetUrl", url);
		qqZone = new QQ();
		qqZone.params = bundle;
		qqZone.tencent = mTencent;
	}

	
	/**
	 * 设置新浪微博分享参数
	 * @param mWeiboShareAPI
	 * @param url
	 * @param shareText
	 * @param pageTitle
	 * @param pageDescribe
	 * @param imgBm
	 */
	public void setWeibo(IWeiboShareAPI mWeiboShareAPI, String url, String shareText,String pageTitle,String pageDescribe,Bitmap imgBm) {
		weiboShareAPI = mWeiboShareAPI;
		// mWeiboShareAPI must be non-null. If the app check fails, weiboMessage keeps its earlier
		// value.
		if(weiboShareAPI.isWeiboAppInstalled() && weiboShareAPI.isWeiboAppSupportAPI()){
			weiboMessage = new WeiboMultiMessage();
			TextObject textObject = new TextObject();
			textObject.text = shareText;
			weiboMessage.textObject = textObject;

			ImageObject imageObject = new ImageObject();
			WebpageObject pageObject = new WebpageObject();
			pageObject.identify = Utility.generateGUID();
			pageObject.title = pageTitle;
			pageObject.description = pageDescribe;
			if(imgBm!=null){
		        // 设置图片对象，并用压缩后的图片作为网页缩略图
		        imageObject.setImageObject(imgBm);
		        
				// The bitmap is compressed, then decoded back into a smaller Bitmap for the page
				// thumbnail. The full bitmap goes in the image object.
				ByteArrayInputStream inBm = new ByteArrayInputStream(CompressImg.getCompressImg(imgBm,10));
				pageObject.setThumbImage(BitmapFactory.decodeStream(inBm, null, null));
				weiboMessage.imageObject = imageObject;
			}else{
				// With no bitmap, only the text and the web page are sent, and the launcher icon
				// serves as the thumbnail.
				pageObject.setThumbImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher_no_corn));
			}
			pageObject.actionUrl = url;
			pageObject.defaultText = "Webpage";
			weiboMessage.mediaObject = pageObject;
		}
	}
	
	/**
	 * Also false when the constructor skipped creating the sheet.
	 */
	public boolean isShowing(){
		return (sharePopupWindow!=null && sharePopupWindow.isShowing());
	}
	
	public void dismiss(){
		// The focusable sheet holds window focus itself, so only its showing state is checked.
		if(context!=null && isShowing()){
			sharePopupWindow.dismiss();
		}
	}
	
	
	public void show(Activity context){
		// Uses the passed Activity, not the stored one, for the focus check and as the anchor. The
		// popups are only shown when the constructor built them.
		if(context!=null && context.hasWindowFocus() && !isShowing() && sharePopupWindow!=null){
			// The backdrop is shown first so the sheet, shown after it, stacks on top.
			mBackgroundPopupWindow.showAtLocation((View) context.findViewById(android.R.id.content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			sharePopupWindow.showAtLocation((View) context.findViewById(android.R.id.content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0 );
		}
	}
	
	/**
	 * Clears every payload, so a later tap shows a not-set or not-installed toast until the
	 * setters run again.
	 */
	public void recycle(){
		weiXin = null;
		
		// qq and qqZone hold the same client after setQQ, so release is called on it once for
		// each.
		if(qq!=null && qq.tencent!=null){
			qq.tencent.releaseResource();
		}
		qq = null;
		
		if(qqZone!=null && qqZone.tencent!=null){
			qqZone.tencent.releaseResource();
		}
		qqZone = null;
		
		if(weiboShareAPI!=null){
			weiboShareAPI = null;
		}
	}

	
	/**
	 * Pairs the registered WeChat API with the message built by setWeiXin.
	 */
	class WeiXin{
		public WeixinReq wxreq;
		public WXMediaMessage msg;
	}
	public WeiXin weiXin;
	
    /**
     * Each case checks that the app is present, then that a payload was prepared, and shows a
     * toast for whichever check fails.
     */
    private class MyListener implements AdapterView.OnItemClickListener{
    	@Override
        public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
    		switch(position){
    		case 0:
				//朋友圈 WXSceneTimeline
    			if(weiXin!=null && weiXin.wxreq!=null && weiXin.wxreq.api!=null && weiXin.wxreq.api.isWXAppInstalled() && weiXin.wxreq.api.isWXAppSupportAPI()){
    				// The sheet closes only when a request is actually sent, so after a toast the
    				// user can pick another target.
    				if(weiXin.msg!=null){
    					sharePopupWindow.dismiss();
    					final SendMessageToWX.Req req = new SendMessageToWX.Req();
        	    		req.transaction = buildTransaction("webpage");
        	    		req.message = weiXin.msg;
        	    		// Cases 0 and 1 send the same message and differ only in this scene,
        	    		// Moments or a chat.
        	    		req.scene = SendMessageToWX.Req.WXSceneTimeline;
        	    		weiXin.wxreq.api.sendReq(req);
        	    		UIMessagePool.sendMessage(context, WXPYQ, weiXin.msg.title);
    				}else{
    					ToastUtil.showToast(context, "未设置微信分享相关参数");
    				}
        		}else{
        			ToastUtil.showToast(context, "未安装微信或微信版本不支持");
        		}
				break;
    		case 1:
				//好友 WXSceneSession
    			if(weiXin!=null && weiXin.wxreq!=null && weiXin.wxreq.api!=null && weiXin.wxreq.api.isWXAppInstalled() && weiXin.wxreq.api.isWXAppSupportAPI()){
    				if(weiXin.msg!=null){
    					sharePopupWindow.dismiss();
    					final SendMessageToWX.Req req = new SendMessageToWX.Req();
        	    		req.transaction = buildTransaction("webpage");
        	    		req.message = weiXin.msg;
        	    		// A chat session, where case 0 posts to Moments.
        	    		req.scene = SendMessageToWX.Req.WXSceneSession;
        	    		weiXin.wxreq.api.sendReq(req);
        	    		UIMessagePool.sendMessage(context, WXHY, weiXin.msg.title);
    				}else{
    					ToastUtil.showToast(context, "未设置微信分享相关参数");
    				}
        		}else{
        			ToastUtil.showToast(context, "未安装微信或微信版本不支持");
        		}
				break;
			case 2:
				//QQ
				sharePopupWindow.dismiss();
				// QQ and Qzone close the sheet before checking, so it closes even when only a
				// toast follows.
				if (tencent!=null && tencent.isSupportSSOLogin(context)) {
					if(qq!=null && qq.tencent!=null && qq.params!=null){
						qq.tencent.shareToQQ(context, qq.params, null);
						UIMessagePool.sendMessage(context, QQHY, ""+qq.params.get("title"));
					}else{
						ToastUtil.showToast(context, "未设置QQ分享相关参数");
					}
				}else{
					ToastUtil.showToast(context, "未安装QQ客户端或版本不支持");
				}
				break;
			case 3:
				//QQ空间
				sharePopupWindow.dismiss();
				if (tencent!=null && tencent.isSupportSSOLogin(context)) {
					if(qqZone!=null && qqZone.tencent!=null && qqZone.params!=null){
						qqZone.tencent.shareToQzone(context, qqZone.params, null);
						UIMessagePool.sendMessage(context, QQKJ, ""+qq.params.get("title"));
					}else{
						ToastUtil.showToast(context, "未设置QQ分享相关参数");
					}
				}else{
					ToastUtil.showToast(context, "未安装QQ客户端或版本不支持");
				}
				break;
			case 4:
				//微博
				if(weiboShareAPI!=null && weiboShareAPI.isWeiboAppInstalled() && weiboShareAPI.isWeiboAppSupportAPI()){
					// A message without text counts as not prepared, because its text is what gets
					// posted to UIMessagePool.
					if(weiboMessage!=null && weiboMessage.textObject!=null){
						sharePopupWindow.dismiss();
						SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
						// Only the millisecond clock is used here, with no type prefix.
						request.transaction = String.valueOf(System.currentTimeMillis());
						request.multiMessage = weiboMessage;
						weiboShareAPI.sendRequest(context,request);
						UIMessagePool.sendMessage(context, WBFX, ""+weiboMessage.textObject.text);
					}else{
						ToastUtil.showToast(context, "未设置微博分享相关参数");
					}
				}else{
					ToastUtil.showToast(context, "未安装新浪微博或微博版本不支持");
				}
				break;
    		}
        }  
    }  
}
