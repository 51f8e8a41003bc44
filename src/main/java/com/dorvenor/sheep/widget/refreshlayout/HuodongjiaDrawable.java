/*
 * Draws the pull-to-refresh indicator: a background ring, a colored arc with a sweep of mProgress
 * over mDuration, and a bitmap rotated by mProgress degrees. Its center follows the pull offset.
 * offsetTopAndBottom moves and fades it as the layout is dragged. start sets mRunning, which makes
 * draw lower mProgress and redraw every frame. stop acts only after setPercent has seen at least
 * 1; it then shows the complete image and fills the ring.
 */
package com.dorvenor.sheep.widget.refreshlayout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.util.TypedValue;

import com.dorvenor.sheep.R;

/**
 * 下拉刷新动画：进度圆环加旋转图片
 */
public class HuodongjiaDrawable extends RefreshDrawable {

    /**
     * Largest ring radius in pixels; the drawn center also starts 2 * HEIGHT above the top before
     * any pull.
     */
    private final int HEIGHT = dp2px(15);

    /**
     * Full-ring value: getRateOfProgress divides mProgress by it, and setMax clamps negative
     * values to 0.
     */
    private int mDuration = 360;
    /**
     * Serves both as arc progress and as bitmap rotation in degrees.
     */
    private int mProgress = 360;
    private int mWidth;
    private int mHeight;
    private RectF mBounds;
    float mCenterX, mCenterY;
    /**
     * mOffset sums every offsetTopAndBottom delta; mOffsetY is the vertical center that draw uses.
     */
    int mOffset, mOffsetY;
    boolean mRunning, mIsComplete, isUpperLimit;

    private int mPrimaryColor;
    private int mBackgroundColor;
    private float mStrokeWidth;
    
    private Paint mPaint = new Paint();
    private RectF mRectF = new RectF();
    private final Matrix mMatrix = new Matrix();
    private Bitmap mLoadingImg;
    private Bitmap mCompleteImg;
    private Bitmap mBitmap;

    public HuodongjiaDrawable(Context context, PullRefreshLayout refreshLayout) {
        super(context, refreshLayout);
        setMax(360);
        setBackgroundColor(context.getResources().getColor(R.color.common_light_gray));
        setPrimaryColor(0xFFAACFE1);
        setCircleWidth(dp2px(1));
        mLoadingImg = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.iv_hdj_1);
        mCompleteImg = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.iv_hdj_2);

        mBitmap = mLoadingImg;
    }

    public void setMax(int max) {
        mDuration = max >= 0 ? max : 0;
    }

    public int getMax() {
        return mDuration;
    }

    public int getProgress() {
        return mProgress;
    }

    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
    }

    public void setPrimaryColor(int color) {
        mPrimaryColor = color;
    }

    public void setCircleWidth(float width) {
        mStrokeWidth = width;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // A square box the size of the layout's final offset, centered horizontally and straddling
        // the top edge. draw takes its x from mCenterX but its y from mOffsetY.
        mHeight = getRefreshLayout().getFinalOffset();
        mWidth = mHeight;
        mBounds = new RectF(bounds.width() / 2 - mWidth / 2, bounds.top - mHeight / 2
                , bounds.width() / 2 + mWidth / 2, bounds.top + mHeight / 2);
        mCenterX = mBounds.centerX();
        mCenterY = mBounds.centerY();

    }

    @Override
    public void setPercent(float percent) {
        // Latches once the pull reaches full distance; only the reset branch in offsetTopAndBottom
        // clears it.
        if (percent >= 1) {
            isUpperLimit = true;
        }
    }

    @Override
    public void setColorSchemeColors(int[] colorSchemeColors) {

    }

    @Override
    public void offsetTopAndBottom(int offset) {
        // Example: with HEIGHT at 30 px and a total offset of 100, mOffsetY = -60 + 100 = 40 and
        // alpha is 100. Offsets past 255 keep full alpha, and mProgress wraps to 0 once it passes
        // 360.
        int oldOffsetY = mOffsetY;
        mOffset += offset;
        mProgress += offset;
        if (mProgress > 360) mProgress = 0;
        mOffsetY = -HEIGHT * 2 + mOffset;
        mPaint.setAlpha(mOffset > 255 ? 255 : mOffset);
        // Moving down keeps the loading image. Moving up or staying put with the center above -50
        // resets completion, progress and the latch for the next pull.
        if (oldOffsetY < mOffsetY) {
            mBitmap = mLoadingImg;
        } else if (mOffsetY < -50) {
            mIsComplete = false;
            mProgress = 0;
            isUpperLimit = false;
            mBitmap = mLoadingImg;
        }
        invalidateSelf();
    }

    @Override
    public void start() {
        mBitmap = mLoadingImg;
        mIsComplete = false;
        mRunning = true;
        invalidateSelf();
    }

    @Override
    public void stop() {
        if (isUpperLimit) {
            mBitmap = mCompleteImg;
            mProgress = 360;
            mIsComplete = true;
            mRunning = false;
            invalidateSelf();
        }
    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        int x = (int) mCenterX;
        int y = mOffsetY;
        // Radius is HEIGHT unless mCenterX is smaller; half the stroke is subtracted so the stroke
        // stays inside it.
        int radius = x < HEIGHT ? x : HEIGHT;
        float offsetOfStrokeWidth = mStrokeWidth / 2;

        mPaint.setColor(mBackgroundColor);
        mPaint.setDither(true);
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(x, y, radius - offsetOfStrokeWidth, mPaint);
        mPaint.setColor(mPrimaryColor);
        mRectF.top = y - radius + offsetOfStrokeWidth;
        mRectF.bottom = y + radius - offsetOfStrokeWidth;
        mRectF.left = x - radius + offsetOfStrokeWidth;
        mRectF.right = x + radius - offsetOfStrokeWidth;
        //绘制彩色圆圈
        canvas.drawArc(mRectF, -90, 360 * getRateOfProgress(), false, mPaint);

        // Centers the bitmap on the origin, rotates it, then moves it to (mCenterX, y). The reset
        // below stops transforms from piling up across frames.
        mMatrix.postTranslate(-mLoadingImg.getWidth()/2, -mLoadingImg.getHeight()/2);
        if (isRunning()) {
            // Example: 360 drops by 360/50 + 2 = 9 to 351. The steps shrink to 2 near 0, and the
            // value then wraps to 360.
            mProgress -= Math.abs(mProgress / 50 + 2);
            //需要实现不断的旋转动画，所以在这里设置
            if (mProgress <= 0) mProgress = 360;
            mMatrix.postRotate(mProgress);
            //绘制进度条
            canvas.drawArc(mRectF, -90, 360 * getRateOfProgress(), false, mPaint);
            // Asking for another draw keeps the spin going while mRunning is true.
            invalidateSelf();
        } else if (!mIsComplete) {
            mMatrix.postRotate(mProgress);
            //绘制进度条
            canvas.drawArc(mRectF, -90, 360 * getRateOfProgress(), false, mPaint);
        } else {
            // Once complete, the ring is drawn full and the image rests at 360 degrees.
            mProgress = 360;
            mMatrix.postRotate(mProgress);
            //绘制进度条
            canvas.drawArc(mRectF, -90, 360 * getRateOfProgress(), false, mPaint);
        }
        mMatrix.postTranslate(mCenterX, y);
        canvas.drawBitmap(mBitmap, mMatrix, mPaint);
        mMatrix.reset();
        canvas.save();
    }

    private float getRateOfProgress() {
        // Fraction of the ring to sweep; for example, 180 of 360 gives 0.5, a half-circle arc.
        return mProgress / (float) ( mDuration);
    }

    private int dp2px(int dp) {
        // Converts dp to pixels with the display density, truncating the fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }

}
