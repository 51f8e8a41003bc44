/*
 * Process-wide singleton that forwards every image request to the PicassoImageLoaderStrategy it
 * creates for itself.
 */
package com.dorvenor.sheep.common.imageloder;

import android.content.Context;

/**
 * Single entry point for image loading; the work is done by the strategy it holds.
 */
public class ImageLoaderUtil {

    private static ImageLoaderUtil mInstance;

    /**
     * Fixed when the instance is built; no method here replaces it.
     */
    private BaseImageLoaderStrategy mStrategy = new PicassoImageLoaderStrategy();

    private ImageLoaderUtil() {
    }

    public static synchronized ImageLoaderUtil getInstance() {
        if (mInstance == null) {
            mInstance = new ImageLoaderUtil();
        }
        return mInstance;
    }

    public void loadImage(Context ctx, ImageLoader img) {
        mStrategy.loadImage(ctx, img);
    }
}
