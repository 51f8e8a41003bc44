/*
 * Holds the start-up step that points the REST client at the stored host and sets up the shared
 * ImageLoader singleton with the default display options.
 */
package com.fentatia.weekend.configs;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Start-up settings applied by the Application before anything else runs.
 */
public class AppConfig {

    /**
     * Applies the API host stored by the developer tool (it must happen before HTTP_REQUEST loads,
     * whose endpoints copy MBRestClient.URL_DEFAULT once) and, in the app's own process (or when
     * the process name is unknown), sets up the image loader.
     */
    public static void initApp(Context context, String processName) {
        MBRestClient.URL_DEFAULT = ProfileConstant.getInstance(context).getHost();
        if (processName != null && !processName.equals(context.getPackageName()))
            return;
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(Options.defaultImageOptions())
                .build();
        // WelfareListAdapter's displayImage calls depend on this init having run in the process
        // first.
        ImageLoader.getInstance().init(config);
    }
}
