/*
 * Decodes a photo at reduced size in two passes: the first reads only its bounds, and the second
 * decodes with a power-of-two sample factor chosen from them. getSmallBitmapFile can then save the
 * result as a JPEG in the cache folder for upload. getSmallBitmapFile builds on getSmallBitmap,
 * which builds on calculateInSampleSize.
 */
package com.fentatia.weekend.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Downscaled loading of photos for upload (e.g. the avatar).
 */
public class BitmapUtil {
    private static final int MAX_WIDTH = 480;
    private static final int MAX_HEIGHT = 800;

    /**
     * Decodes the image at filePath sampled down to about 480x800.
     */
    public static Bitmap getSmallBitmap(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With this flag set, the first decode only fills outWidth and outHeight and returns no
        // bitmap. The second decode, with the flag cleared, does the real work.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, MAX_WIDTH, MAX_HEIGHT);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * The downscaled image as a JPEG file in the app's cache folder, or null when it cannot be
     * decoded or written.
     */
    public static File getSmallBitmapFile(Context context, String filePath) {
        Bitmap bitmap = getSmallBitmap(filePath);
        if (bitmap == null)
            return null;
        // Name example: photo.png becomes small_photo.png.jpg. A later call for a source with the
        // same name overwrites it.
        File file = new File(context.getCacheDir(), "small_" + new File(filePath).getName() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 80 of 100; try-with-resources closes the stream on every path.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            return null;
        }
        return file;
    }

    /**
     * Doubles the factor while both halved sides still reach the target. For 4000x3000 against
     * 480x800, 2000x1500 still fits, so the factor becomes 2. At 4 the height 750 is under 800, so
     * it stops at 2. Zero or negative bounds give 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        while (options.outWidth / (inSampleSize * 2) >= reqWidth
                && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
