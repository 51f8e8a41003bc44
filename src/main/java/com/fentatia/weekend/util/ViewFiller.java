/*
 * Fills child views of a layout, each found by id with findViewById on sourceView. It can set
 * text, images loaded by URL through Universal Image Loader or from resources, visibility, enabled
 * state and tags. When no view of the expected type is found, each method does nothing or only
 * logs. So one binding routine can serve layouts that lack some ids.
 */
package com.fentatia.weekend.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ViewFiller {

	/**
	 * 填充文字
	 * 
	 * @param sourceView
	 * @param id
	 * @param text
	 */
	public static void fillText(@NonNull final View sourceView, final int id, final String text) {
		View view = sourceView.findViewById(id);
		// A null text or the string "null" is shown as empty text.
		if (view != null && view instanceof TextView) {
			((TextView) view).setText(TextUtil.ignoreNull(text));
		}else{
			// Also reached when the id exists but the view is not a TextView.
			MB.print("ViewFiller.fillText:无法找到TextView");
		}
	}

	public static void fillText(@NonNull final View sourceView, final int id, final int number) {
		// Numbers are turned into text by string concatenation, so 3 shows "3" and 2.5f shows
		// "2.5".
		fillText(sourceView, id, ""+number);
	}
	
	public static void fillText(@NonNull final View sourceView, final int id, final float number) {
		fillText(sourceView, id, ""+number);
	}
	
	public static void fillImage(@NonNull final View sourceView, final int id, final String url){
		// An empty URL leaves the image the view already shows unchanged. Use the overload with a
		// default image to reset it.
		if (!TextUtil.isEmpty(url)) {
			View view = sourceView.findViewById(id);
			if (view instanceof ImageView) {
				ImageLoader.getInstance().displayImage(url, ((ImageView) view));
			}
		}
	}

	public static void fadeInImage(@NonNull final View sourceView, final int id, final String url){
		if (!TextUtil.isEmpty(url)) {
			View view = sourceView.findViewById(id);
			if (view instanceof ImageView) {
				ImageLoader.getInstance().displayImage(url,
						((ImageView) view), new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// Once the image is set, calls AnimUtils.loadAnim with 500 on the view.
						// Failed and cancelled loads do nothing.
						AnimUtils.loadAnim(view,500);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
			}
		}
	}
	
	/**
	 * 
	 * @param sourceView
	 * @param id
	 * @param resId
	 */
	public static void fillImage(final @NonNull View sourceView, final int id, int resId) {
		View view = sourceView.findViewById(id);
		if (view instanceof ImageView) {
			((ImageView) view).setImageResource(resId);
		}
	}
	
	/**
	 * 添加网络图片
	 * 
	 * @param sourceView
	 * @param id
	 * @param url
	 */
	public static void fillImage(final @NonNull View sourceView, final int id, final String url, int defaultImg) {
		View view = sourceView.findViewById(id);
		if (view instanceof ImageView) {
			// Anything not starting with http gets the default image instead of a network load,
			// for example a local name like "icon".
			if (TextUtil.isEmpty(url) || url.startsWith("@") || !url.startsWith("http")) {
				((ImageView) view).setImageResource(defaultImg);
				return;
			}
			ImageLoader.getInstance().displayImage(url, ((ImageView) view));
		}
	}

	/**
	 * 添加identifier指定图片
	 * 
	 * @param context
	 * @param sourceView
	 * @param id
	 * @param url
	 */
	public static void fillImageIdentifier(final @NonNull Context context, final @NonNull View sourceView, final int id,
			final String url) {
		View view = sourceView.findViewById(id);
		// The url is used as a drawable name in the app package and resolved through
		// getIdentifier, so "ic_home" sets the drawable ic_home.
		if (view instanceof ImageView) {
			((ImageView) view).setImageResource(context.getResources().getIdentifier(url, "drawable",
					context.getPackageName()));
		}
	}

	/**
	 * 显示隐藏组建
	 * 
	 * @param id
	 * @param visible
	 */
	public static void fillVisible(final @NonNull View sourceView, final int id, final boolean visible) {
		View view = sourceView.findViewById(id);
		if (view != null) {
			// Uses GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
			view.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * 设置按钮是否可以使用
	 * 
	 * @param sourceView
	 * @param id
	 * @param enable
	 */
	public static void fillEnable(final @NonNull View sourceView, final int id, final boolean enable) {
		View view = sourceView.findViewById(id);
		if (view != null) {
			view.setEnabled(enable);
		}
	}

	/**
	 * 设置组建tag，用于辨识当前view位置等信息
	 * 
	 * @param sourceView
	 * @param id
	 * @param object
	 */
	public static void fillTag(final @NonNull View sourceView, final int id, final Object object) {
		View view = sourceView.findViewById(id);
		if (view != null) {
			// Replaces any earlier tag on the view, and null clears it.
			view.setTag(object);
		}
	}
	

   
}
