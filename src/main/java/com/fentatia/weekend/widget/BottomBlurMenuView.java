/*
 * A `LinearLayout` that paints a translucent white layer and can use a strip of a caller-supplied
 * bitmap as its background. Before each draw, a pre-draw listener records the measured height and
 * calls `updateView`. `updateView` crops the bitmap rows that match the view's current top and
 * sets them as the background. The bitmap is held through a soft reference; when it is recycled,
 * or cropping runs out of memory, the reference and the background are cleared.
 */
package com.fentatia.weekend.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import java.lang.ref.SoftReference;

public class BottomBlurMenuView extends LinearLayout {

    private Paint paint = new Paint();

    private int measureHeight;
    /**
     * -1 means no crop has happened yet; `updateView` crops again only when `getTop()` differs
     * from this value, so a view that has not moved is not cropped on every frame.
     */
    private int adaptTop=-1;

    /**
     * The reference is soft, so the system may reclaim the bitmap under memory pressure, and every
     * use checks `get()` for null.
     */
    private SoftReference<Bitmap> originalImage;

    public BottomBlurMenuView(Context context) {
        this(context, null);
    }

    public BottomBlurMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        // White at alpha 192 of 255, about 75% opaque, drawn over the background.
        paint.setColor(Color.argb(192, 255, 255, 255));
        paint.setStyle(Paint.Style.FILL);

        getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        measureHeight = getMeasuredHeight();
                        updateView();
                        // Returning true lets the draw go ahead.
                        return true;
                    }
                });
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Drawing is skipped only when a bitmap is held but has been recycled.
        if (originalImage == null || originalImage.get() == null
                || !originalImage.get().isRecycled()) {
            super.onDraw(canvas);
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        }
    }

    public void updateView() {
        if (measureHeight > 0 && originalImage != null
                && originalImage.get() != null && !originalImage.get().isRecycled()
                && adaptTop != getTop()
                && measureHeight<=originalImage.get().getHeight()) {
            adaptTop = getTop();
            int topPos;
            // Example with a bitmap 800 high and a view 200 high: a top of 700 gives 600, so the
            // strip ends at the bitmap's bottom; a top of 300 gives 300; a negative top gives 0.
            if (adaptTop + measureHeight > originalImage.get().getHeight())
                topPos = originalImage.get().getHeight() - measureHeight;
            else if (adaptTop > 0)
                topPos = adaptTop;
            else
                topPos = 0;

            int bitmapHeight;
            if (topPos + measureHeight > originalImage.get().getHeight())
                bitmapHeight = originalImage.get().getHeight() - topPos;
            else
                bitmapHeight = measureHeight;

            try {
                // The crop spans the full bitmap width at the clamped vertical position.
                Bitmap afterCrop = Bitmap.createBitmap(originalImage.get(), 0,
                        topPos, originalImage.get().getWidth(), bitmapHeight);
                setBitmapDrawable(afterCrop);
            } catch (OutOfMemoryError error) {
                // On `OutOfMemoryError` the source is recycled and dropped and the background
                // cleared, so later passes skip cropping until a new image is set.
                if (originalImage != null && originalImage.get() != null
                        && !originalImage.get().isRecycled())
                    originalImage.get().recycle();
                originalImage = null;
                if(Build.VERSION.SDK_INT < 16)
                    super.setBackgroundDrawable(null);
                else
                    super.setBackground(null);
                System.gc();
            }
        } else if (originalImage != null && originalImage.get() != null
                && originalImage.get().isRecycled()) {
            originalImage = null;
            if(Build.VERSION.SDK_INT < 16)
                super.setBackgroundDrawable(null);
            else
                super.setBackground(null);
            System.gc();
        }
    }

    public void setOriginalImage(Bitmap originalImgae) {
        // Null is ignored and the previous image is kept; `invalidate` leads to a new draw whose
        // pre-draw pass may crop the new image.
        if (originalImgae != null) {
            originalImage = new SoftReference<Bitmap>(originalImgae);
            invalidate();
        }
    }

    public void setBitmapDrawable(Bitmap bitmap) {
        if (bitmap != null) {
            // `setBackground` exists only from API 16, so older versions use
            // `setBackgroundDrawable`.
            if(Build.VERSION.SDK_INT < 16)
                super.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
            else
                super.setBackground(new BitmapDrawable(getResources(), bitmap));
        }
    }

    public void setBitmapDrawable(BitmapDrawable bitmapDrawable) {
        if (bitmapDrawable != null) {
            if(Build.VERSION.SDK_INT < 16)
                super.setBackgroundDrawable(bitmapDrawable);
            else
                super.setBackground(bitmapDrawable);
        }
    }
}
