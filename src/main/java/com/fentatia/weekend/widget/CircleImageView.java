/*
 * Image view that adds a CircleImageFeature when constructed and loads pictures through the
 * Universal Image Loader singleton. Every setURI overload first runs the address through
 * preCheckUri, then passes it to displayImage with this view as the target, optionally with a
 * listener or display options. ImageLoader must already be initialized with a configuration before
 * any setURI call.
 */
package com.fentatia.weekend.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.gallanor.sdk.absviews.FeatureImageView;
import com.gallanor.sdk.feature.imageview.features.CircleImageFeature;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class CircleImageView extends FeatureImageView {

    /**
     * Set in init, so it exists whichever constructor runs; getFeature exposes it for further
     * setup.
     */
    CircleImageFeature mFeature;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mFeature = new CircleImageFeature(getContext());
        this.addFeature(mFeature);
    }

    public CircleImageFeature getFeature() {
        return mFeature;
    }

    public void setURI(String url) {
        String validUrl = preCheckUri(url);
        ImageLoader.getInstance().displayImage(validUrl, this);
    }

    public void setURI(String url, ImageLoadingListener imageLoadingListener) {
        String validUrl = preCheckUri(url);
        ImageLoader.getInstance().displayImage(validUrl, this, imageLoadingListener);
    }

    public void setURI(String url, DisplayImageOptions displayImageOptions) {
        String validUrl = preCheckUri(url);
        ImageLoader.getInstance().displayImage(validUrl, this, displayImageOptions);
    }
    
    /**
     * New options are built on each call: memory and disk caching, the old image cleared while
     * loading, and defImage shown on failure or for a null address, which preCheckUri passes
     * through unchanged.
     */
    public void setURI(String url, int defImage) {
        String validUrl = preCheckUri(url);
        DisplayImageOptions _displayImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .showImageOnFail(defImage)
                .showImageForEmptyUri(defImage)
                .build();
        ImageLoader.getInstance().displayImage(validUrl, this, _displayImageOptions);
    }

    private String preCheckUri ( String url ) {
        if ( url != null && !url.startsWith("http") ) {
            url = "http://".concat(url);
        }
        return url;
    }

}
