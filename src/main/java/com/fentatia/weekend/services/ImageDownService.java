/*
 * Fetches the splash list from the server, then loads each splash image at the screen's size. Once
 * all images have loaded, it saves their urls and descriptions through StoreClass and records the
 * given version in ProfileConstant. onStartCommand only starts the request; the response listener
 * parses the list and hands it to downImagesAndStore along with the "android_version" extra. The
 * image listeners share allCount and two lists, and the service stops itself on the first failed
 * or cancelled load or after the last result is stored.
 */
package com.fentatia.weekend.services;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.view.View;

import com.fentatia.weekend.configs.Params;
import com.fentatia.weekend.configs.PojoParser;
import com.fentatia.weekend.configs.ProfileConstant;
import com.fentatia.weekend.enums.HTTP_REQUEST;
import com.fentatia.weekend.listeners.MBResponseListener;
import com.fentatia.weekend.models.SplashData;
import com.fentatia.weekend.util.MB;
import com.fentatia.weekend.util.StoreClass;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ImageDownService extends Service {

    /**
     * Successful loads in the current batch; reset to zero at each downImagesAndStore call and
     * compared with the list size to detect the last image.
     */
    private int allCount;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        MB.print("Service", "ImageDownService");
        HTTP_REQUEST.SPLASH_IMAGE_LIST.execute(new Params(this), new MBResponseListener(this) {
            @Override
            public void onMBResponseSuccess(JSONObject response) {
                if (response != null) {
                    List<SplashData> splashList = PojoParser.parseSplashList(response.toString());
                    if (splashList != null && splashList.size() > 0)
                        downImagesAndStore(splashList, intent.getFloatExtra("android_version", 0.9f));
                }
            }
        });
        return Service.START_NOT_STICKY;
    }

    public void downImagesAndStore(final List<SplashData> splashList, final float version) {
        // Below 1 no image is loaded and only the stored version is set, to 1f; this branch does
        // not stop the service.
        if (version < 1) {
            ProfileConstant.getInstance(this).setAndroid_version(1f);
        } else {
            allCount = 0;
            final List<String> urls = new ArrayList<String>();
            final List<String> texts = new ArrayList<String>();

            // Suffix appended to each url asking for the screen's size; on a 1080x1920 screen it
            // is "@1080w_1920h_1c_1e.jpg".
            String imageSize = "@" + getResources().getDisplayMetrics().widthPixels + "w_"
                    + getResources().getDisplayMetrics().heightPixels + "h_1c_1e.jpg";
            for (final SplashData splash : splashList) {
                ImageLoader.getInstance().loadImage(splash.url + imageSize, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                        ImageDownService.this.stopSelf();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // Only successful loads count, so a single failed or cancelled image means
                        // nothing is stored and the version is not updated; the failure stops the
                        // service, so the next start tries again.
                        allCount++;
                        // The stored url is the plain one without the size suffix. Entries are
                        // appended in the order loads finish, with urls and texts kept at matching
                        // indexes.
                        urls.add(splash.url);
                        texts.add(splash.description);
                        // For a list of 3, the store runs on the third successful callback, and
                        // the version is written only after both lists are saved.
                        if (allCount == splashList.size()) {
                            MB.print("Service", "ImageDownService   " + splashList.toString());
                            StoreClass.getInstance(ImageDownService.this).store("splash_img", urls);
                            StoreClass.getInstance(ImageDownService.this).store("splash_text", texts);
                            ProfileConstant.getInstance(ImageDownService.this).setAndroid_version(version);
                            ImageDownService.this.stopSelf();
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        ImageDownService.this.stopSelf();
                    }
                });

            }

        }
    }

}
