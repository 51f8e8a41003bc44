/*
 * Paired before and after hooks for each of ImageView's four ways of setting an image, each
 * receiving the argument passed to that setter.
 */
package com.gallanor.sdk.feature.imageview.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

public interface SetImageCallBack {
    void beforeSetImageBitmap(Bitmap bm);
    void afterSetImageBitmap(Bitmap bm);
    void beforeSetImageDrawable(Drawable drawable);
    void afterSetImageDrawable(Drawable drawable);
    void beforeSetImageResource(int resId);
    void afterSetImageResource(int resId);
    void beforeSetImageURI(Uri uri);
    void afterSetImageURI(Uri uri);
}
