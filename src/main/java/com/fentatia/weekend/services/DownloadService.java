/*
 * Downloads one file per bind: onBind stores the URL and file name from the intent and returns a
 * DownloadBinder, whose start runs the transfer on a worker thread. The result is posted to the
 * main looper, where the callback gets the file or null, the installer opens on success and the
 * service stops itself. A callback added after that post has run is never called.
 */
package com.fentatia.weekend.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.fentatia.weekend.LazyWeekendApplication;
import com.fentatia.weekend.util.MB;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Bound service that downloads the new package from "download_url" into
 * LazyWeekendApplication.DEFAULT_SAVE_FILE_PATH under "title", then reports the file to the
 * callback and opens the installer.
 */
public class DownloadService extends Service {
    /**
     * Tied to the main looper so the callback, the installer and stopSelf run on the main thread,
     * not the download thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String downloadUrl;
    private String title;
    private LazyWeekendApplication.ICallbackResult callback;
    private Thread downloadThread;

    public class DownloadBinder extends Binder {
        public void addCallback(LazyWeekendApplication.ICallbackResult callback) {
            DownloadService.this.callback = callback;
        }

        public void start() {
            // A download already running is not started twice.
            if (downloadThread != null && downloadThread.isAlive()) return;
            downloadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    download();
                }
            });
            downloadThread.start();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind overwrites the URL and file name used by the next start.
        downloadUrl = intent.getStringExtra("download_url");
        title = intent.getStringExtra("title");
        return new DownloadBinder();
    }

    private void download() {
        File file = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(downloadUrl).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new java.io.IOException("HTTP " + connection.getResponseCode());
            File dir = new File(LazyWeekendApplication.DEFAULT_SAVE_FILE_PATH);
            dir.mkdirs();
            // title is the file name inside the save directory, so a download with the same title
            // replaces the earlier file.
            file = new File(dir, title);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            MB.print("download", "download of " + downloadUrl + " failed: " + e);
            // Any failure, including a non-200 answer, reports null, so no installer opens for a
            // partly written file.
            file = null;
        }
        final File result = file;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.OnBackResult(result);
                if (result != null) LazyWeekendApplication.installAPK(DownloadService.this, result);
                stopSelf();
            }
        });
    }
}
