/*
 * Contract for loading the image an ImageLoader describes, given a context.
 */
package com.dorvenor.sheep.common.imageloder;

import android.content.Context;

public interface BaseImageLoaderStrategy{

    void loadImage(Context ctx, ImageLoader config);

}
