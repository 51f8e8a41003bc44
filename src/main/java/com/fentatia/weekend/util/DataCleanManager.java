/*
 * Frees storage by deleting files under the internal cache, the external cache and the databases
 * folder. Each clean adds up the lengths of the files it actually removed. getFileSize measures a
 * file or folder tree with the same recursion, and formatFileSize turns a byte count into display
 * text.
 */
package com.fentatia.weekend.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Clearing of the app's caches and databases; each clean returns the bytes it freed.
 */
public class DataCleanManager {

    public static long cleanInternalCache(Context context) {
        return deleteFilesByDirectory(context.getCacheDir());
    }

    public static long cleanDatabases(Context context) {
        return deleteFilesByDirectory(new File(context.getApplicationInfo().dataDir, "databases"));
    }

    public static long cleanExternalCache(Context context) {
        // When external storage is not mounted nothing is touched and 0 is returned. A null cache
        // folder also yields 0 inside deleteFilesByDirectory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            return deleteFilesByDirectory(context.getExternalCacheDir());
        return 0;
    }

    /**
     * Deletes the files inside directory (and its sub-folders), keeping the folders; returns the
     * bytes deleted.
     */
    public static long deleteFilesByDirectory(File directory) {
        long size = 0;
        if (directory != null && directory.exists() && directory.isDirectory()) {
            File[] files = directory.listFiles();
            if (files != null) {
                for (File item : files) {
                    if (item.isDirectory()) {
                        // Recurses so nested files are removed and counted, but the emptied folder
                        // itself stays.
                        size += deleteFilesByDirectory(item);
                    } else {
                        // Length is read before the delete, because a deleted file reports 0.
                        // Files that fail to delete are not counted.
                        long length = item.length();
                        if (item.delete())
                            size += length;
                    }
                }
            }
        }
        return size;
    }

    /**
     * Recursive total of file lengths. A null or missing path gives 0, and a folder that cannot be
     * listed counts as 0.
     */
    public static long getFileSize(File file) {
        if (file == null || !file.exists())
            return 0;
        if (!file.isDirectory())
            return file.length();
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File item : files) {
                size += getFileSize(item);
            }
        }
        return size;
    }

    /**
     * Size as text, e.g. 512B, 1.5KB, 2.25MB, 1.1GB.
     */
    public static String formatFileSize(long size) {
        // The pattern "#.##" shows at most two decimals and drops trailing zeros: 1536 bytes gives
        // 1.5KB, and 1048576 gives 1MB.
        DecimalFormat df = new DecimalFormat("#.##");
        if (size < 1024)
            return size + "B";
        if (size < 1024 * 1024)
            return df.format(size / 1024.0) + "KB";
        if (size < 1024 * 1024 * 1024)
            return df.format(size / (1024.0 * 1024)) + "MB";
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }
}
