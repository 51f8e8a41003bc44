/*
 * Immutable description of one image load, assembled with the nested Builder and handed to
 * ImageLoaderUtil.loadImage. Each setter returns the builder so calls can be chained. build copies
 * the three values into final fields, so later changes to the builder do not affect an ImageLoader
 * that is already built.
 */
package com.dorvenor.sheep.common.imageloder;

import android.widget.ImageView;

/**
 * What to load: the image url, the resource shown until it arrives (0 for none) and the target
 * view. Built through {@link Builder}.
 */
public class ImageLoader {

    private final String url;
    private final int placeHolder;
    private final ImageView imgView;

    private ImageLoader(Builder builder) {
        this.url = builder.url;
        this.placeHolder = builder.placeHolder;
        this.imgView = builder.imgView;
    }

    public String getUrl() {
        return url;
    }

    public int getPlaceHolder() {
        return placeHolder;
    }

    public ImageView getImgView() {
        return imgView;
    }

    public static class Builder {
        /**
         * url and imgView stay null if their setters are never called, and build does not check
         * them.
         */
        private String url;
        private int placeHolder;
        private ImageView imgView;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder placeHolder(int placeHolder) {
            this.placeHolder = placeHolder;
            return this;
        }

        public Builder imgView(ImageView imgView) {
            this.imgView = imgView;
            return this;
        }

        public ImageLoader build() {
            return new ImageLoader(this);
        }
    }
}
