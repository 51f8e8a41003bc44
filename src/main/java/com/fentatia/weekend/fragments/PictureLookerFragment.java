/*
 * Shows one image from the "img_url" argument, with a circular progress ring while it downloads.
 * setArguments captures the URL, onCreateView inflates the layout, and onActivityCreated starts
 * the load. Once the image arrives it becomes zoomable, and a tap closes the host activity.
 */
package com.fentatia.weekend.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fentatia.weekend.R;
import com.fentatia.weekend.util.ViewUtil;
import com.fentatia.weekend.widget.CircularProgressBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PictureLookerFragment extends Fragment {

	private String img_url;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reuses the fragment's existing view instead of inflating a second one.
		View view = getView();
		if(view == null)
			view = inflater.inflate(R.layout.inner_picture_look_view, container, false);

		return view;
	}

	@Override
	public void setArguments(Bundle bundle) {
		super.setArguments(bundle);
		// The URL is captured here; the bundle must be non-null.
		img_url = bundle.getString("img_url");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Without a view there is nothing to load into.
		if(getView() == null)
			return;
		
		final ImageView look_image = (ImageView) getView().findViewById(R.id.look_image);
		final CircularProgressBar circularProgressBar = (CircularProgressBar) getView().findViewById(R.id.circular_progressbar);

		circularProgressBar.setMax(100);
		circularProgressBar.setBackgroundColor(getActivity().getResources().getColor(R.color.alpha_white_circle));
		circularProgressBar.setPrimaryColor(getActivity().getResources().getColor(R.color.white));
		circularProgressBar.setCircleWidth(3.0f);
		circularProgressBar.setVisibility(View.VISIBLE);
		circularProgressBar.setProgress(0);

		// Passing null options makes the loader use its configured default display options.
		ImageLoader.getInstance().displayImage(img_url, look_image, null,
			new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
					circularProgressBar.setProgress(0);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					// Failure and cancellation only hide the ring; no zoom or tap handler is
					// attached then.
					circularProgressBar.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					circularProgressBar.setVisibility(View.GONE);

					// The attacher is added only after a successful load, so zoom and tap-to-close
					// work only on a loaded image.
					PhotoViewAttacher attacher = new PhotoViewAttacher(look_image);
					attacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
						@Override
						public void onViewTap(View view, float x, float y) {

							// The tap can arrive after the fragment detaches, hence the null
							// check.
							if(getActivity() != null) {
								getActivity().finish();
								ViewUtil.setEnterFade(getActivity());
							}
						}
					});
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					circularProgressBar.setVisibility(View.GONE);
				}

			},
			new ImageLoadingProgressListener() {

				@Override
				public void onProgressUpdate(String imageUri, View view, int current,
											 int total) {
					// Converts to a percent of the max of 100. Example: 512 of 2048 bytes gives
					// 512*100/2048 = 25. An unknown total (0 or less) fills the ring.
					if (total > 0)
						circularProgressBar.setProgress((int) (current * 100 / total));
					else
						circularProgressBar.setProgress(100);
				}
			});
	}
}
