/*
 * Pages through an array of image URLs, inflating one page per position that holds an image and a
 * circular progress indicator driven by the image loader's callbacks. The bitmap loaded for page 0
 * is kept for getFirstImgBitmap, and taps on a page's image go to the registered listener with
 * that page's position. Pages are added to the container in instantiateItem and removed in
 * destroyItem, and the page view itself serves as the key object.
 */
package com.fentatia.weekend.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fentatia.weekend.R;
import com.fentatia.weekend.listeners.OnPagerItemClickListener;
import com.fentatia.weekend.util.ImageSize;
import com.fentatia.weekend.widget.CircularProgressBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

public class PhotoPagerAdapter extends PagerAdapter {

	/**
	 * Null until page 0 finishes loading. It is replaced each time page 0 is instantiated and
	 * loaded again.
	 */
	private Bitmap		firstImgBitmap;
	private String[]				urls;
	private OnPagerItemClickListener	listener;
	private Activity								context;

	public void setUrls(String[] urls) {
		// The page count follows the array length, and a null array gives zero pages.
		this.urls = urls;
		notifyDataSetChanged();
	}

	public String[] getUrls() {
		return urls;
	}

	public PhotoPagerAdapter(Activity context) {
		firstImgBitmap = null;
		this.context = context;
	}

	public void setOnPagerItemClickListener(OnPagerItemClickListener l) {
		listener = l;
	}

	@Override
	public View instantiateItem(ViewGroup container, final int position) {
		View imageLayout = LayoutInflater.from(context).inflate(R.layout.simple_image_page, container, false);
		
		final CircularProgressBar circularProgressBar = (CircularProgressBar)imageLayout.findViewById(R.id.detail_img_progress);
        // A maximum of 100 matches the percentage computed in onProgressUpdate. The bar stays
        // hidden until loading starts.
        circularProgressBar.setMax(100);
        circularProgressBar.setBackgroundColor(Color.WHITE);
        circularProgressBar.setPrimaryColor(context.getResources().getColor(R.color.black));
        circularProgressBar.setCircleWidth(3.0f);
        circularProgressBar.setVisibility(View.GONE);
		ImageView imageView = (ImageView)imageLayout.findViewById(R.id.image);
		imageLayout.setClickable(true);

		
		// getCount returns urls.length, so position is always below it and the modulo returns
		// position itself. The null argument leaves the display options to the loader's defaults.
		ImageLoader.getInstance().displayImage(urls[position%urls.length]+ImageSize.SIZE_DETAIL.toString(), imageView, null, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				circularProgressBar.setVisibility(View.VISIBLE);
				circularProgressBar.setProgress(0);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				circularProgressBar.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				circularProgressBar.setVisibility(View.GONE);
				// Only page 0 keeps its bitmap. Other pages just hide the progress bar.
				if (position == 0) {
					firstImgBitmap = loadedImage;
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}

		}, new ImageLoadingProgressListener() {

			@Override
			public void onProgressUpdate(String imageUri, View view, int current, int total) {
				// Example: 512 of 2048 bytes gives 512*100/2048 = 25. An unknown or zero total
				// shows the bar as full.
				if (total > 0) {
				circularProgressBar.setProgress(current*100/total);
				} else {
					circularProgressBar.setProgress(100);
				}
			}

		});

		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is read at tap time, so it can be set after pages already exist. A
				// null listener ignores taps.
				if (listener != null) {
					listener.onPagerItemClick(v, position);
				}

			}
		});

		container.addView(imageLayout);
		return imageLayout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only views are removed, because instantiateItem returns the page view as the key object.
		if (object != null && object instanceof View) {
			container.removeView((View) object);
		}
	}

	@Override
	public int getCount() {
		return urls == null ? 0 : urls.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison works because the key object returned by instantiateItem is the page
		// view itself.
		return view == object;
	}

	public Bitmap getFirstImgBitmap() {
		return firstImgBitmap;
	}

}
