/*
 * Draws a 50 × 50 solid red bitmap into a 100 × 100 offscreen bitmap through an image view that
 * carries the circle feature, then reads single pixels back. Robolectric's native graphics mode is
 * used so that real pixels are produced.
 */
package com.gallanor.sdk.feature.imageview;

import static org.junit.Assert.*;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.gallanor.sdk.absviews.FeatureImageView;
import com.gallanor.sdk.feature.imageview.features.CircleImageFeature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CircleImageFeatureTest {
    @Test
    public void drawsTheImageRound() {
        Application app = RuntimeEnvironment.getApplication();
        FeatureImageView view = new FeatureImageView(app);
        view.addFeature(new CircleImageFeature(app));
        Bitmap red = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        view.setImageBitmap(red);
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);
        Bitmap out = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(out));
        assertEquals(Color.RED, out.getPixel(50, 50));
        // (50, 3) is 47 px from the centre, inside the radius-50 circle, and red there shows the
        // bitmap was scaled up to fill the view.
        assertEquals(Color.RED, out.getPixel(50, 3));
        // The corners lie about 65 px from the centre, outside the circle, so their alpha must be
        // 0.
        assertEquals(0, Color.alpha(out.getPixel(3, 3)));
        assertEquals(0, Color.alpha(out.getPixel(96, 96)));
    }
}
