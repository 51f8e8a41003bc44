package com.dorvenor.sheep.common.imageloder;

import android.content.Context;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class PicassoImageLoaderStrategy implements BaseImageLoaderStrategy{

    /**
     * Loads the url into the view through Picasso, showing the placeholder (when set) until then.
     */
    @Override
    public void loadImage(Context ctx, ImageLoader img) {
        RequestCreator request = Picasso.with(ctx).load(img.getUrl());
        if (img.getPlaceHolder() != 0) {
            request.placeholder(img.getPlaceHolder());
        }
        request.into(img.getImgView());
    }
}
