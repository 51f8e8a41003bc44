/*
 * Renders the host TImageView's drawable as a disk. beforeOnDraw works out the content box inside
 * the padding and turns the drawable into a bitmap. It then paints that bitmap through a scaled,
 * translated BitmapShader onto the largest centred circle and strokes an optional ring inside it.
 * The border setters only store values and invalidate; both paints are reconfigured on every draw.
 */
package com.gallanor.sdk.feature.imageview.features;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.gallanor.sdk.feature.abs.AbsViewFeature;
import com.gallanor.sdk.feature.callback.OnDrawCallBack;
import com.gallanor.sdk.widget.TImageView;

/**
 * Draws the host's image cropped to the largest centred circle, with an optional border ring.
 * It takes over the host's onDraw, so the image view draws nothing itself.
 */
public class CircleImageFeature extends AbsViewFeature<TImageView> implements OnDrawCallBack {
    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mShaderMatrix = new Matrix();
    private int mBorderColor = Color.BLACK;
    private int mBorderWidth = 0;

    public CircleImageFeature(Context context) {
        super(context);
        // The border is a stroked outline, not a filled disk.
        mBorderPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void constructor(Context context, AttributeSet attrs, int defStyle) {

    }

    public void setBorderColor(int color) {
        mBorderColor = color;
        // Without a host the value is only stored and shows at the next draw.
        if (getHost() != null)
            getHost().invalidate();
    }

    public void setBorderWidth(int width) {
        mBorderWidth = width;
        if (getHost() != null)
            getHost().invalidate();
    }

    @Override
    public boolean beforeOnDraw(Canvas canvas) {
        TImageView host = getHost();
        int width = host.getWidth() - host.getPaddingLeft() - host.getPaddingRight();
        int height = host.getHeight() - host.getPaddingTop() - host.getPaddingBottom();
        float cx = host.getPaddingLeft() + width / 2f;
        float cy = host.getPaddingTop() + height / 2f;
        // For a 200x120 view with padding 10 all round, the box is 180x100, the centre (100,60)
        // and the radius 50.
        float radius = Math.min(width, height) / 2f;
        Bitmap bitmap = toBitmap(host.getDrawable());
        if (bitmap != null && radius > 0) {
            // centre-crop the bitmap onto the circle
            float scale = 2 * radius / Math.min(bitmap.getWidth(), bitmap.getHeight());
            // A 400x300 bitmap in radius 50 gets scale 100/300 = 0.333, so its short side spans
            // exactly the diameter and the long side is cropped equally at both ends; the
            // translation then puts the scaled bitmap's centre on (cx, cy).
            mShaderMatrix.setScale(scale, scale);
            mShaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shader.setLocalMatrix(mShaderMatrix);
            mBitmapPaint.setShader(shader);
            canvas.drawCircle(cx, cy, radius, mBitmapPaint);
        }
        if (mBorderWidth > 0 && radius > 0) {
            mBorderPaint.setColor(mBorderColor);
            mBorderPaint.setStrokeWidth(mBorderWidth);
            // A stroke is centred on its path, so shrinking the radius by half the width keeps the
            // whole ring inside the image circle: width 8 on radius 50 is drawn at 46 and covers
            // 42 to 50.
            canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
        }
        // the circle replaces the image view's own drawing
        return false;
    }

    @Override
    public void afterOnDraw(Canvas canvas) {

    }

    private Bitmap toBitmap(Drawable drawable) {
        if (drawable == null)
            return null;
        if (drawable instanceof BitmapDrawable)
            return ((BitmapDrawable) drawable).getBitmap();
        // The floor of 1 keeps createBitmap from being given a zero size, which it rejects.
        int w = Math.max(drawable.getIntrinsicWidth(), 1);
        int h = Math.max(drawable.getIntrinsicHeight(), 1);
        // Drawables with no intrinsic size, such as plain colours, are rendered at the host's full
        // size instead.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            w = Math.max(getHost().getWidth(), 1);
            h = Math.max(getHost().getHeight(), 1);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
