/*
 * Preloads the image urls passed in the "images" extra through ImageLoader, and stops once every
 * url has reported back. The service is its own listener: failed and cancelled loads are
 * redirected to onLoadingComplete, which counts callbacks against the list size.
 */
package com.fentatia.weekend.services;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.view.View;

import com.fentatia.weekend.util.MB;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class ImageDownService2 extends Service implements ImageLoadingListener {
    /**
     * Number of finished loads, compared with imageURLs.size() to decide when to stop.
     */
    private int count = 0;
    private ArrayList<String> imageURLs;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        imageURLs = intent.getStringArrayListExtra("images");
        // ImageLoader is initialised with default settings on each start, before any load is
        // queued.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        downLoadImages();
        return Service.START_NOT_STICKY;
    }

    private void downLoadImages() {
        // With no "images" extra nothing is loaded and the count check never runs.
        if (imageURLs != null) {
            for (String url : imageURLs) {
                ImageLoader.getInstance().loadImage(url, this);
            }
        }

    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        onLoadingComplete(imageUri, view, null);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // Failed and cancelled loads are counted here as well, so stopSelf runs once every url
        // has finished.
        count++;
        // With 3 urls the service stops on the third callback, whether that callback came from
        // success, failure or cancel.
        if (count == imageURLs.size())
            ImageDownService2.this.stopSelf();
        MB.print("IDS count " + count);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        onLoadingComplete(imageUri, view, null);
    }


}
