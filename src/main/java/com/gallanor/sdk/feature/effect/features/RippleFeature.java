/*
 * Draws a touch ripple on a host view and can turn a short tap into a click. Touch-down starts an
 * ObjectAnimator that grows mRadius from a small start size towards mMaxRadius, moves drag the
 * centre, and release or cancel starts a second animation to 1.3 times a target radius that fades
 * near its end and then resets the radius to 0. Each radius or alpha change rebuilds the paint's
 * radial gradient and invalidates the host, and afterOnDraw paints the circle. init, run from
 * afterAddFeature, must precede touches and draws because it creates mPaint; afterOnSizeChanged
 * supplies mMaxRadius.
 */
package com.gallanor.sdk.feature.effect.features;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.fentatia.weekend.R;
import com.gallanor.sdk.feature.abs.AbsFeature;
import com.gallanor.sdk.feature.abs.AbsViewFeature;
import com.gallanor.sdk.feature.callback.AddFeatureCallBack;
import com.gallanor.sdk.feature.callback.OnDrawCallBack;
import com.gallanor.sdk.feature.callback.OnSizeChangeCallBack;
import com.gallanor.sdk.feature.callback.TouchEventCallBack;
import com.gallanor.sdk.feature.delegate.OnClickListenerDelegate;
import com.gallanor.sdk.reforms.Debug;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

public class RippleFeature<T extends View> extends AbsViewFeature<T> implements OnSizeChangeCallBack, TouchEventCallBack, OnDrawCallBack, AddFeatureCallBack,OnClickListenerDelegate {

    private final String TAG = "RippleFeature";
    private float mDensity;

    /**
     * Posted with a 500 ms delay for taps whose release animation is long; it fires the click and
     * then sets clickRunnableEnd back to true.
     */
    private Runnable onRippleClickRunnable;
    /**
     * True when no click runnable is pending; keeps a second one from being posted while the first
     * still waits.
     */
    private boolean clickRunnableEnd;

    private RadialGradient mRadialGradient;

    private boolean isInited = false;
    private float mAlphaFactor;
    private int mRippleColor;
    private float mDownX;
    private float mDownY;

    /**
     * Farthest distance in pixels the finger has moved from the down point in the current gesture;
     * a tap needs it below 10.
     */
    private double mDFX;

    private float mOriginX;
    private float mOriginY;


    private long mOriginTime;

    /**
     * Diagonal of the host, set by afterOnSizeChanged; 0 until the first size change.
     */
    private float mMaxRadius;

    private Path mPath;
    /**
     * Multiplier applied to both gradient colours; setAlpha clamps it at 0 from below.
     */
    private float mAlpha;
    /**
     * Set by the animator listeners; tells a new gesture whether it must cancel the running
     * animator first.
     */
    private boolean mIsAnimating = false;
    private ObjectAnimator mRadiusAnimator;
    private Paint mPaint;
    private boolean enable = true;
    private float mRadius;
    /**
     * Margin in pixels around the host within which a release still plays the release animation;
     * init sets it to dp(50).
     */
    private int extraBorder;
    private View.OnClickListener onClickListener;
    private View.OnLongClickListener onLongClickListener;
    /**
     * One-shot click action, run and cleared when the release animation ends.
     */
    private RippleAnimationCompleteListener onRippleClickListener;
    private RippleAnimationCompleteListener rippleAnimationCompleteListener;

    public RippleFeature(Context context) {
        super(context);
        mPath = new Path();
        clickRunnableEnd = true;
        onRippleClickRunnable = new Runnable() {
            @Override
            public void run() {
                if (onClickListener != null) {
                    onClickListener.onClick(getHost());
                }
                RippleFeature.this.clickRunnableEnd = true;
            }
        };
    }

    /**
     * Converts dp to pixels with rounding: at density 2, dp(50) is 50*2+0.5 = 100.5, truncated to
     * 100. Before init sets mDensity it returns 0.
     */
    private int dp(int dp) {
        return (int) (dp * mDensity + 0.5f);
    }

    @Override
    public void constructor(Context context, AttributeSet attrs, int defStyle) {
        // Without attributes the fields keep their values; with them, missing attributes fall back
        // to the current colour and factor and to enabled.
        if (attrs != null) {
            // Attributes are read by name from the View styleable; appcompat shares it, so raw indexes shift.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.View);
            mRippleColor = a.getColor(R.styleable.View_rippleColor, mRippleColor);
            mAlphaFactor = a.getFloat(R.styleable.View_rippleAlpha, mAlphaFactor);
            enable = a.getBoolean(R.styleable.View_rippleEnabled, true);
            a.recycle();
        }
    }

    public void init() {
        // The body runs only once; it sets the colour to black at alpha 0x33 and the factor to
        // 0.3, replacing values stored earlier by constructor or setRippleColor.
        if (!isInited) {
            isInited = true;
            mDensity = getContext().getResources().getDisplayMetrics().density;
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setAlpha(100);
            setRippleColor(Color.argb(0x33, 0, 0, 0), .3f);
            extraBorder = dp(50);
        }
    }

    public void setRippleColor(int color, float factor) {
        mRippleColor = color;
        mAlphaFactor = factor;
    }

    /**
     * Checked on every touch; disabling stops new ripples but leaves a running animation alone.
     */
    public void setRippleEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * Scales only the alpha channel: alpha 0x33 (51) with factor 0.3 gives round(15.3) = 15,
     * colour channels unchanged.
     */
    private int adjustAlpha(int color, float factor) {
        int alpha = Math.round(Color.alpha(color) * factor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    // animated by name through ObjectAnimator ("radius")
    protected void setRadius(float radius) {
        Debug.print(TAG, "radius " + radius);
        mRadius = radius;
        // RadialGradient rejects a non-positive radius, so at 0 the old shader stays, but a circle
        // of radius 0 paints nothing once the host redraws.
        if (mRadius > 0) {
            // The centre colour is scaled by mAlphaFactor times mAlpha and the edge colour by
            // mAlpha alone; with the defaults and mAlpha 1 the centre alpha is 15 and the edge
            // alpha 51, and MIRROR repeats the ramp beyond the radius.
            mRadialGradient = new RadialGradient(mDownX, mDownY, mRadius, adjustAlpha(mRippleColor, (mAlphaFactor * mAlpha)), adjustAlpha(mRippleColor, mAlpha), Shader.TileMode.MIRROR);
            mPaint.setShader(mRadialGradient);
        }
        getHost().invalidate();
    }

    protected void setAlpha(float alpha) {
        mAlpha = alpha;
        // Negatives are clamped to 0, then the gradient is rebuilt at the current radius so the
        // change shows at once.
        if (mAlpha < 0) {
            mAlpha = 0;
        }
        setRadius(mRadius);
    }

    @Override
    public void beforeOnSizeChanged(int w, int h, int oldw, int oldh) {

    }

    @Override
    public void afterOnSizeChanged(int w, int h, int oldw, int oldh) {
        // The ripple's reach: a 300 by 400 view gives 500. The squares are summed in int
        // arithmetic before the square root.
        mMaxRadius = (float) Math.sqrt((w * w) + (h * h));
    }

    @Override
    public boolean beforeOnDraw(Canvas canvas) {
        return true;
    }

    @Override
    public void afterOnDraw(Canvas canvas) {
        // Skipped in layout previews; the path is reset each frame to the current circle at the
        // finger position.
        if (!getHost().isInEditMode()) {
            mPath.reset();
            mPath.addCircle(mDownX, mDownY, (mRadius), Path.Direction.CW);
            canvas.clipPath(mPath);
            canvas.restore();
            canvas.drawCircle(mDownX, mDownY, mRadius, mPaint);
        }
    }

    @Override
    public void beforeAddFeature(AbsFeature feature) {

    }

    @Override
    public void afterAddFeature(AbsFeature feature) {
        init();
    }

    @Override
    public boolean beforeOnTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public int afterOnTouchEvent(MotionEvent event) {
        Debug.print(TAG, "afterOnTouchEvent " + event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getHost().isEnabled() && enable) {
            mOriginX = mDownX = event.getX();
            mOriginY = mDownY = event.getY();
            mOriginTime = System.currentTimeMillis();
            mDFX = 0;
            if (mIsAnimating) {
                mRadiusAnimator.cancel();
            }
            // The cast applies before the integer division: mMaxRadius 500 gives 41, capped to 40,
            // and 300 gives 25. The duration is 4.2 ms per pixel of mMaxRadius, so 500 gives 2100
            // ms.
            int startSize = (int) mMaxRadius / 12 > 40 ? 40 : (int) mMaxRadius / 12;
            mRadiusAnimator = ObjectAnimator.ofFloat(this, "radius", startSize, mMaxRadius).setDuration((int) (mMaxRadius * 4.2));
            mRadiusAnimator.setInterpolator(new DecelerateInterpolator());
            mRadiusAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    // Alpha returns to full when growth starts, undoing any fade left from a
                    // previous release.
                    setAlpha(1);
                    mIsAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    mIsAnimating = false;
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    mIsAnimating = false;
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            mRadiusAnimator.start();

            return RT_TRUE;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && getHost().isEnabled() && enable) {
            // The ripple centre follows the finger, and mDFX keeps the farthest distance from the
            // down point.
            mDownX = event.getX();
            mDownY = event.getY();
            getHost().invalidate();
            mDFX = Math.max(mDFX, Math.sqrt((mOriginX - mDownX) * (mOriginX - mDownX) + (mOriginY - mDownY) * (mOriginY - mDownY)));
            return RT_TRUE;
        } else if ((event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) && getHost().isEnabled() && enable) {
            // On cancel the centre stays where the last move left it.
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                mDownX = event.getX();
                mDownY = event.getY();
            }
            // Host bounds in parent coordinates, widened by extraBorder on each side; adding
            // getLeft and getTop moves the view-local touch point into the same coordinates. A
            // release outside clears the ripple without animation or click.
            Rect mRect = new Rect(getHost().getLeft() - extraBorder, getHost().getTop() - extraBorder, getHost().getRight() + extraBorder, getHost().getBottom() + extraBorder);
            if (!mRect.contains((int) mDownX + getHost().getLeft(), (int) mDownY + getHost().getTop())) {
                setRadius(0);
                return RT_TRUE;
            }
            // Distance from the host's top-left corner to the release point; the target is at
            // least the diagonal. With mMaxRadius 500 and a release at (100,100), tempRadius is
            // 141, the target 500 and the end radius 650.
            final float tempRadius = (float) Math.sqrt(mDownX * mDownX + mDownY * mDownY);
            final float targetRadius = Math.max(tempRadius, mMaxRadius);
            if (mIsAnimating) {
                mRadiusAnimator.cancel();
            }
            mRadiusAnimator = ObjectAnimator.ofFloat(this, "radius", mRadius, 1.3f * targetRadius);
            // 2 ms per pixel still to grow, capped at 800 ms only when applied; the uncapped dt is
            // reused below. From radius 200 to 650, dt is 900 and the animation lasts 800 ms.
            int dt = (int) ((1.3f * targetRadius - mRadius) * 2f);
            mRadiusAnimator.setDuration(800 > dt ? dt : 800);
            mRadiusAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            mRadiusAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // Over the last 0.3 of the range alpha falls linearly from 1 to 0: with target
                    // 500, a value of 575 gives 1 - 75/150 = 0.5.
                    Float nowV = (Float) valueAnimator.getAnimatedValue();
                    // fade out while growing beyond the target radius
                    if (nowV > targetRadius)
                        RippleFeature.this.setAlpha(1 - (nowV - targetRadius) / ((1.3f - 1f) * targetRadius));
                }
            });
            mRadiusAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    setAlpha(1);
                    mIsAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // The radius drops to 0 before the listeners run; the persistent listener
                    // fires on every completed release, the click listener only once before it is
                    // cleared.
                    setRadius(0);
                    mIsAnimating = false;
                    if (rippleAnimationCompleteListener != null) {
                        rippleAnimationCompleteListener.onComplete();
                    }
                    if (onRippleClickListener != null) {
                        onRippleClickListener.onComplete();
                        onRippleClickListener = null;
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    mIsAnimating = false;
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            mRadiusAnimator.start();
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                mDFX = Math.max(mDFX, Math.sqrt((mOriginX - mDownX) * (mOriginX - mDownX) + (mOriginY - mDownY) * (mOriginY - mDownY)));
                // a short tap without much movement counts as a click
                if ((onClickListener != null) && (mDFX < 10) && (System.currentTimeMillis() - mOriginTime < 250)) {
                    // Compares the uncapped dt: releases with a duration above 500 ms get the
                    // click after a fixed 500 ms delay, at most one pending at a time, and shorter
                    // ones click when the animation ends.
                    if (dt > 500) {
                        if (clickRunnableEnd) {
                            clickRunnableEnd = false;
                            getHost().postDelayed(onRippleClickRunnable, 500);
                        }
                    } else {
                        onRippleClickListener = new RippleAnimationCompleteListener() {
                            @Override
                            public void onComplete() {
                                if (onClickListener != null) {
                                    onClickListener.onClick(getHost());
                                }
                            }
                        };
                    }
                }
            }
            return RT_TRUE;
        } else {
            // Other actions, and every action while the host or the ripple is disabled, return
            // RT_FULL (7) without changing the ripple.
            return RT_FULL;
        }
    }

    @Override
    public boolean setOnClickListener(View.OnClickListener l, boolean result) {
        // Keeps the listener only when result is false and the host is a ViewGroup, then returns
        // true; otherwise it returns false and leaves the stored listener as it was.
        if (!result && getHost() instanceof ViewGroup) {
            onClickListener = l;
            return true;
        }
        return false;
    }


    /**
     * Notified at the end of each completed release animation, before any pending one-shot click.
     */
    public void setRippleAnimationCompleteListener(RippleAnimationCompleteListener rippleAnimationCompleteListener) {
        this.rippleAnimationCompleteListener = rippleAnimationCompleteListener;
    }

    public interface RippleAnimationCompleteListener {
        public void onComplete();
    }
}
