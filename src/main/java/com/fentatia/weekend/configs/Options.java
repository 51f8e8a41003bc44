/*
 * Supplies Universal Image Loader display options that cache in memory and on disk and keep the
 * old image until the new one loads. Two variants are rebuilt on every call. The placeholder and
 * avatar variants are built once and reused from static fields.
 */
package com.fentatia.weekend.configs;

import com.fentatia.weekend.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class Options {
    /**
     * Filled on the first call of defaultImageOptions and categoryImageOptions, then returned
     * unchanged.
     */
    static DisplayImageOptions displayImageOptions = null;
    static DisplayImageOptions categoryDisplayOptions = null;

    public static DisplayImageOptions imageLoaderOptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        return options;
    }

    /**
     * RoundedBitmapDisplayer(10) rounds corners with a 10-pixel radius; a new options object is
     * built on every call.
     */
    public static DisplayImageOptions roundedImageOptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .resetViewBeforeLoading(false)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(10))
                .build();
        return options;
    }

    public static DisplayImageOptions defaultImageOptions() {

        if (displayImageOptions == null) {
            displayImageOptions = new DisplayImageOptions.Builder()
                    .showImageOnFail(R.drawable.placeholder)
                    .resetViewBeforeLoading(false)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
        }
        return displayImageOptions;
    }

    public static DisplayImageOptions categoryImageOptions() {

        // On load failure shows default_avatar instead of the placeholder used by
        // defaultImageOptions.
        if (categoryDisplayOptions == null) {
            categoryDisplayOptions = new DisplayImageOptions.Builder()
                    .showImageOnFail(R.drawable.default_avatar)
                    .resetViewBeforeLoading(false)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
        }
        return categoryDisplayOptions;
    }
}
