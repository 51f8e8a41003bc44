/*
 * Shows a list of image URLs as a full-screen swipeable pager in a popup, with a "current/total"
 * counter and a circular progress bar on each page while its image downloads. The view-based
 * constructors chain to the base constructor, then measure the tapped thumbnail against the screen
 * to build a scale and a translate animation that show() plays on the pager. A private flag guards
 * show() against repeat calls and is cleared by dismiss(). Once an image finishes loading it
 * becomes zoomable, and a tap on it closes the popup.
 */
package com.fentatia.weekend.popupwindow;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fentatia.weekend.R;
import com.fentatia.weekend.activitys.BaseActivity;
import com.fentatia.weekend.models.MobEvent;
import com.fentatia.weekend.util.ImageSize;
import com.fentatia.weekend.util.MB;
import com.fentatia.weekend.util.MobTool;
import com.fentatia.weekend.widget.CircularProgressBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片查看器(目录页的小图展示)
 */
public class PhotoPopupWindow extends PopupWindow{

    private ViewPager mViewPager;
    /**
     * Set by show() and cleared by dismiss(); it is separate from isShowing(), which reports the
     * PopupWindow's own state.
     */
    private boolean isShowing;
    private TextView indexText;
    /**
     * Used to inflate pages, read resources, log the analytics event and check the activity's
     * lifecycle in show() and dismiss().
     */
    private BaseActivity context;
    /**
     * Each animation stays null when the thumbnail constructor computes no change for it, and
     * show() skips a null one.
     */
    private ScaleAnimation scaleAnimation;
    private TranslateAnimation translateAnimation;

    //默认动画时间
    private long	DEFAULT_DURATION	= 380L;

    /**
     * Copies the list into an array and uses the thumbnail constructor.
     */
    public PhotoPopupWindow(final BaseActivity context, List<String> urlsList, int currPos, View view){
        this(context, urlsList.toArray(new String[0]), currPos, view);
    }

    /**
     * The view gives the thumbnail bounds the entry animation starts from; getTop, getLeft and the
     * rest are relative to its parent.
     */
    public PhotoPopupWindow(final BaseActivity context, final String[] urlsList, int currPos, View view){

        this(context, urlsList, currPos);

        int top = view.getTop();
        int bottom = view.getBottom();
        int left = view.getLeft();
        int right = view.getRight();

        // fscale becomes the smaller of the screen-to-view width and height ratios, never below 1,
        // and a side of zero size is skipped. Example: a 1080x1920 screen and a 540x1440 view give
        // 2.0 and about 1.33, so fscale is 1.33.
        float fscale = 1.0f;
        if ((right - left) > 0) {
            fscale = context.getResources().getDisplayMetrics().widthPixels * 1.0f / (right - left);
            if (fscale < 1.0f) {
                fscale = 1.0f;
            }
        }
        if ((bottom - top) > 0) {
            float ftemp = context.getResources().getDisplayMetrics().heightPixels * 1.0f / (bottom - top);
            if (ftemp < fscale) {
                fscale = ftemp;
            }
            if (fscale < 1.0f) {
                fscale = 1.0f;
            }
        }

        // Built only when the view is smaller than the screen on the limiting side; X uses fscale
        // at both ends and Y stays 1, pivoting on the pager's centre.
        if (fscale > 1.0f) {
            scaleAnimation = new ScaleAnimation(fscale, fscale, 1, 1, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(DEFAULT_DURATION);
        }
        // Offset from the view's centre to the screen's centre: with a 1080-wide screen and a view
        // spanning 100 to 300, dx is 540 - 200 = 340.
        int dx = context.getResources().getDisplayMetrics().widthPixels / 2 - (left + right) / 2;
        int dy = context.getResources().getDisplayMetrics().heightPixels / 2 - (top + bottom) / 2;

        MB.print("PhotoPopupWindow", dx + "  " + dy);

        if (dx != 0 || dy != 0) {
            // Starts dx along X and -dy along Y, and ends at the pager's resting position.
            translateAnimation = new TranslateAnimation(dx, 0, -dy, 0);
            translateAnimation.setDuration(DEFAULT_DURATION);
        }
    }

    /**
     * Affects only the animations built by the thumbnail constructor; with the base constructor
     * both are null and nothing changes.
     */
    public void setDuration(long duration) {
        if(translateAnimation != null)
            translateAnimation.setDuration(duration);
        if(scaleAnimation != null)
            scaleAnimation.setDuration(duration);
    }

    /**
     * Inflates the full-screen layout, which fades in and out. With a null urlsList the pager gets
     * no adapter and the counter keeps its layout text.
     */
    public PhotoPopupWindow(final BaseActivity context, final String[] urlsList, int currPos) {
        super(LayoutInflater.from(context).inflate(R.layout.inner_photo_look_view, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        super.setAnimationStyle(R.style.FadeIn2FadeOut);

        this.context = context;

        mViewPager = (ViewPager) getContentView().findViewById(R.id.photo_view);
        indexText = (TextView) getContentView().findViewById(R.id.index);

        if (urlsList != null) {
            mViewPager.setAdapter(new InnerAdapter(urlsList));
            // Jumps without smooth scrolling. The counter is 1-based, so position 0 of 5 shows
            // "1/5".
            mViewPager.setCurrentItem(currPos, false);
            indexText.setText(currPos + 1 + "/" + urlsList.length);
        }

        // The counter refreshes only when scrolling settles, using the last position reported
        // during the scroll or selection.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Starts at 0 and is updated by the scroll callbacks, so it matches the settled page
            // once the state is idle.
            private int currentItem = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentItem = position;
            }

            @Override
            public void onPageSelected(int position) {
                currentItem = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    assert urlsList != null;
                    indexText.setText(currentItem + 1 + "/" + urlsList.length);
                }
            }
        });
    }

    /**
     * 图片分页适配器，每页加载一张图片并显示加载进度
     */
    private class InnerAdapter extends PagerAdapter {

        /**
         * The same array the popup received; a null array gives zero pages.
         */
        private String[] urlsList;

        public InnerAdapter(String[] urls) {
            urlsList = urls;
        }

        @Override
        public int getCount() {
            return urlsList == null ? 0 : urlsList.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its root view, which instantiateItem returns.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without attaching; it is added to the container at the end.
            View view = LayoutInflater.from(context).inflate(R.layout.inner_photo_item_view, container, false);
            final ImageView imageView = (ImageView) view.findViewById(R.id.index_image);
            final CircularProgressBar circularProgressBar = (CircularProgressBar) view.findViewById(R.id.circular_progressbar);

            // Progress is kept as a percentage and reset to 0, with the bar visible, for every new
            // page.
            circularProgressBar.setMax(100);
            circularProgressBar.setBackgroundColor(context.getResources().getColor(R.color.alpha_white_circle));
            circularProgressBar.setPrimaryColor(context.getResources().getColor(R.color.white));
            circularProgressBar.setCircleWidth(3);
            circularProgressBar.setVisibility(View.VISIBLE);
            circularProgressBar.setProgress(0);

            // Loads the URL with the detail-size suffix appended; the modulo keeps the position
            // inside the array.
            ImageLoader.getInstance().displayImage(urlsList[position % urlsList.length] + ImageSize.SIZE_DETAIL,
                    imageView,
                    null,
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            circularProgressBar.setProgress(0);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            // Failure and cancellation both only hide the spinner, leaving the
                            // image view as it was.
                            circularProgressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            circularProgressBar.setVisibility(View.GONE);
                            // Zoom and tap handling are attached only after the bitmap arrives; a
                            // tap then closes the whole popup through the overridden dismiss().
                            new PhotoViewAttacher(imageView).setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                                @Override
                                public void onViewTap(View view, float x, float y) {
                                    dismiss();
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
                        public void onProgressUpdate(String imageUri, View view, int current, int total) {
                            // Example: 512 of 2048 bytes gives 25. An unknown total (0 or less)
                            // shows the bar full.
                            if (total > 0) {
                                circularProgressBar.setProgress(current * 100 / total);
                            } else {
                                circularProgressBar.setProgress(100);
                            }
                        }
                    });

            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object obj) {
            // Removes only the page view the adapter returned for this position.
            if(obj !=null && obj instanceof View) {
                container.removeView((View) obj);
            }
        }
    }


    /**
     * Does nothing when there is no content view or the flag is already set. The flag is set
     * before the activity checks, so if the window is not shown here, later calls still return
     * early until dismiss() clears it.
     */
    public void show() {

        if(getContentView() == null)
            return;
        if(!isShowing) {
            isShowing = true;
        }else {
            return;
        }

        // Records the analytics event once per accepted call, even when the window then stays
        // hidden.
        MobTool.onEvent(context, MobEvent.MAP_DETAIL);
        if(!isShowing() && context != null && !context.isOnDestroyed()) {
            // Anchored centred on the activity's content root; the animations run on the pager,
            // not on the popup window.
            showAtLocation((View) context.findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
            if (scaleAnimation != null)
                mViewPager.startAnimation(scaleAnimation);
            if (translateAnimation != null)
                mViewPager.startAnimation(translateAnimation);
        }
    }

    @Override
    public void dismiss() {

        // The window is closed only while the activity is alive, but the flag is cleared in every
        // case so show() can run again.
        if(isShowing() && context != null && !context.isOnDestroyed()) {
            super.dismiss();
        }
        isShowing = false;
    }

    @Override
    public boolean isShowing() {
        return super.isShowing();
    }

}
