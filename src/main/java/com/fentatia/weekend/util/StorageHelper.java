/*
 * Builds a path for a new photo named IMG_, then a timestamp to the second, then .jpg, and returns
 * it as a file Uri. Only the directory is created, never the file itself.
 */
package com.fentatia.weekend.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StorageHelper {

    public static Uri getOutputMediaFileUri(Context context) {
        File file = getOutputMediaFile(context);
        return file == null ? null : Uri.fromFile(file);
    }

    private static File getOutputMediaFile(Context context) {
        File mediaStorageDir;
        File file = null;
        // With external storage mounted, the photo goes to a lazyweekend folder under the public
        // Pictures directory. Otherwise it goes into the app cache directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            mediaStorageDir = new File(
                    Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), "lazyweekend");
        } else {
            mediaStorageDir = context.getCacheDir();
        }
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()){
            // When the directory cannot be made, the method returns null, and
            // getOutputMediaFileUri passes this on as a null Uri.
            MB.d("log", "make media storage dir failed!");

        } else {

            // Create a media file name
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            // Two calls within the same second produce the same file name.
            file = new File(mediaStorageDir.getPath() + File.separator + "IMG_"
                            + timeStamp + ".jpg");
        }
        return file;
    }


}
