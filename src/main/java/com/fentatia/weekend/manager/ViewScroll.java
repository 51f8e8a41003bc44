/*
 * Slides a content view horizontally while fading a dark backdrop as it moves, and animates
 * between positions with a ValueAnimator. Every move goes through setWindowTranslateX, which
 * shifts the view, records currX, sets the backdrop alpha and notifies the ChangeListener.
 * startTranslateXAnim drives that method from animation frames. A generation counter plus the
 * isPlaying flag decide whether a frame may still act, so a newer animation, stopAnim or a direct
 * move silences older frames. An animation that ends exactly at maxX finishes the activity.
 */
package com.fentatia.weekend.manager;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.fentatia.weekend.listeners.ValueUpdateAdapter;
import com.nineoldandroids.animation.ValueAnimator;

public class ViewScroll {

    private ValueAnimator animator;

    public Activity activity;
    private View container;
    private View shadow;
    /**
     * Generation counter, bumped once per started animation.
     */
    private int intFlagX;
    public int currX;
    public int maxX;

    private boolean isPlaying;
    private ChangeListener mChangeListener;
    private AfterListener mAfterListener;

    public ViewScroll(Activity activity, View container) {
        // The default maxX is the screen width in pixels.
        this(activity, container, activity.getResources().getDisplayMetrics().widthPixels);
    }

    public ViewScroll(Activity activity, View container, int maxX) {
        this.activity = activity;
        this.maxX = maxX;
        // The given view must be a ViewGroup. Its first child is what moves, while the view itself
        // becomes the shadow with a dark translucent background.
        this.container = ((ViewGroup) container).getChildAt(0);
        this.shadow = container;
        this.shadow.setBackgroundColor(Color.argb(221, 0, 0, 0));
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void attachTo(View view) {
        container = view;
    }

    public void attachShadow(View shadow) {
        this.shadow = shadow;
    }

    public void setLayoutTranslateX(View view, int leftMargin) {
        if (view.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) view.getLayoutParams();
            p.leftMargin = leftMargin;
            // Setting the opposite right margin moves both edges by the same amount; layouts other
            // than FrameLayout and RelativeLayout are left unchanged.
            p.rightMargin = -leftMargin;
            view.setLayoutParams(p);
        } else if (view.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) view.getLayoutParams();
            p.leftMargin = leftMargin;
            p.rightMargin = -leftMargin;
            view.setLayoutParams(p);
        }
    }

    public void setChangeListener(ChangeListener listener) {
        this.mChangeListener = listener;
    }

    public void setAfterListener(AfterListener listener) {
        this.mAfterListener = listener;
    }

    /**
     * Limits value to the range 0 to 1.
     */
    private double clamp01(double value) {
        if (value > 1) {
            value = 1.0;
        }

        return (value < 0 ? 0 : value);
    }

    public void setWindowTranslateX(int x) {
        setWindowTranslateX(x, false);
    }

    public void setWindowTranslateX(int x, boolean isPlaying) {
        // A direct call (isPlaying false) clears the playing flag, so the update listener of any
        // running animation stops moving the view.
        if (!isPlaying) {
            this.isPlaying = false;
        }
        if (container != null) {
            // setTranslationX exists from API 11; older versions fall back to shifting margins.
            if (Build.VERSION.SDK_INT > 10) {
                container.setTranslationX(x);
            } else {
                setLayoutTranslateX(container, x);
            }
            currX = x;
            if (shadow != null) {
                // Alpha reaches zero slightly before maxX; e.g. maxX 1000 and x 500 give 1 - 0.55
                // = 0.45, so alpha 114, and any x at or above about 909 gives 0.
                float a = 1 - 1.1f * x / maxX;
                if (a < 0) {
                    a = 0;
                }
                shadow.getBackground().setAlpha((int) (255 * a));
            }
            if (mChangeListener != null) {
                mChangeListener.changePaddingX(currX, maxX);
            }
        }
    }

    public void startTranslateXAnim(int start, final int over) {
        startTranslateXAnim(start, over, 1.0f);
    }

    public void startTranslateXAnim(int start, final int over, double ver) {
        if (container != null) {
            isPlaying = true;
            animator = ValueAnimator.ofInt(start, over);
            animator.setDuration(getDuration(start, over, ver));
            // Each start bumps intFlagX and passes it to the adapter. Updates act only while the
            // adapter's lock equals the current intFlagX and isPlaying is still set.
            animator.addUpdateListener(new ValueUpdateAdapter(++intFlagX) {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (lock == intFlagX && isPlaying) {
                        int nowX = (Integer) animation.getAnimatedValue();
                        setWindowTranslateX(nowX, true);
                        // Reaching maxX finishes the activity.
                        if (nowX == over && over == maxX) {
                            activity.finish();
                        }
                        if (nowX == over) {
                            isPlaying = false;
                        }
                    }
                }
            });
            animator.start();
        }
    }

    /**
     * The flag is cleared before cancel, so any update delivered during cancellation is ignored.
     */
    public void stopAnim() {
        if (animator != null) {
            isPlaying = false;
            animator.cancel();
            animator = null;
        }
    }

    public int getDuration(int start, int over, double ver) {
        // Longer distances take longer, and a ver magnitude above 600 shortens the time; e.g. 0 to
        // 900 with ver 1 gives (100 + 300) * 1 + 80 = 480 ms, while ver 1000 gives 400 * 0.636 +
        // 80 = 334 ms.
        return (int) ((100 + Math.abs(start - over) / 3f) * (clamp01(700 / (Math.abs(ver) + 100))) + 80);
    }

    /**
     * Only changePaddingX is invoked by this class.
     */
    public interface ChangeListener {
        void changePaddingX(int nowX, int maxX);

        void changePaddingY(int nowY, int maxY);
    }

    public interface AfterListener {
        void afterAnim(int mode);
    }
}
