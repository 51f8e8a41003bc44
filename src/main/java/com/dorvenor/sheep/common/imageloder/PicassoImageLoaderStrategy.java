package com.dorvenor.sheep.common.imageloder;

import android.content.Context;

public class PicassoImageLoaderStrategy implements BaseImageLoaderStrategy{

    /**
     * Does nothing, so choosing this strategy leaves images unloaded.
     */
    @Override
    public void loadImage(Context ctx, ImageLoader img) {

    }
}
