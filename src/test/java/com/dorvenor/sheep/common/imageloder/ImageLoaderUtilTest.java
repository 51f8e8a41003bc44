/*
 * Checks that ImageLoaderUtil fetches an image from a URL and sets it on the view. A LocalServer
 * serves a PNG generated in the test.
 */
package com.dorvenor.sheep.common.imageloder;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.dorvenor.sheep.LocalServer;
import com.dorvenor.sheep.R;
import com.dorvenor.sheep.SheepTestApp;
import com.dorvenor.sheep.common.application.AbsAppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = SheepTestApp.class)
public class ImageLoaderUtilTest {

    private static int bitmapWidth(ImageView view) {
        Drawable drawable = view.getDrawable();
        // Returns -1 when the view holds no BitmapDrawable.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getWidth() : -1;
    }

    @Test
    public void loadsUrlIntoView() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An odd 7 by 5 size gives the test a known width to look for.
        Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        LocalServer server = new LocalServer(200, "image/png", png.toByteArray());
        final ImageView view = new ImageView(AbsAppContext.context());
        ImageLoaderUtil.getInstance().loadImage(AbsAppContext.context(), new ImageLoader.Builder()
                .url(server.url("/ad.png")).placeHolder(R.mipmap.iv_hdj_1).imgView(view).build());
        // The load completes only while the test drives the main looper, so idleUntil runs the
        // looper until the width is 7.
        LocalServer.idleUntil(() -> bitmapWidth(view) == 7);
        server.stop();
        // Checked again because idleUntil returns quietly once its time runs out.
        assertEquals(7, bitmapWidth(view));
    }
}
