/*
 * Hands out one cache object per directory. Each is keyed by the directory's absolute path in a
 * shared map guarded by the synchronized get.
 */
package com.dorvenor.sheep.common.utils;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * File cache under the app's cache directory; one instance per directory.
 */
public class ACache {

    private static final Map<String, ACache> mInstanceMap = new HashMap<String, ACache>();

    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
        // Creates the directory and any missing parents; an existing directory is left as it is.
        cacheDir.mkdirs();
    }

    /**
     * Always uses the "ACache" subdirectory of the context's cache dir, so every caller that
     * passes a context gets the same instance.
     */
    public static ACache get(Context ctx) {
        return get(new File(ctx.getCacheDir(), "ACache"));
    }

    public static synchronized ACache get(File cacheDir) {
        ACache cache = mInstanceMap.get(cacheDir.getAbsolutePath());
        if (cache == null) {
            cache = new ACache(cacheDir);
            mInstanceMap.put(cacheDir.getAbsolutePath(), cache);
        }
        return cache;
    }
}
