/*
 * An image view that hosts an ordered list of feature objects and calls their hooks around its own
 * drawing, touch, focus, layout, listener and image-setting methods. Features are added and
 * removed through addFeature and removeFeature, and each overridden method checks every feature in
 * the list for the matching callback interface. In the veto-style methods, before hooks run in
 * list order and can stop the call. If one stops it, the superclass method and all after hooks are
 * skipped. Otherwise, after hooks run once the superclass has finished. Every hook shares the same
 * mFeatureList, so the order in which features were added is the order in which they are called.
 */
package com.gallanor.sdk.absviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.gallanor.sdk.feature.abs.AbsFeatureBuilder;
import com.gallanor.sdk.feature.abs.AbsViewFeature;
import com.gallanor.sdk.feature.callback.AddFeatureCallBack;
import com.gallanor.sdk.feature.callback.DispatchDrawCallBack;
import com.gallanor.sdk.feature.callback.DispatchTouchEventCallBack;
import com.gallanor.sdk.feature.callback.DrawCallBack;
import com.gallanor.sdk.feature.callback.IsFocusedCallBack;
import com.gallanor.sdk.feature.callback.OnDrawCallBack;
import com.gallanor.sdk.feature.callback.OnFocusChangedCallBack;
import com.gallanor.sdk.feature.callback.OnLayoutCallBack;
import com.gallanor.sdk.feature.callback.OnSizeChangeCallBack;
import com.gallanor.sdk.feature.callback.OnWindowFocusChangedCallBack;
import com.gallanor.sdk.feature.callback.RemoveFeatureCallBack;
import com.gallanor.sdk.feature.callback.TouchEventCallBack;
import com.gallanor.sdk.feature.delegate.OnClickListenerDelegate;
import com.gallanor.sdk.feature.delegate.OnLongClickListenerDelegate;
import com.gallanor.sdk.feature.imageview.callback.SetImageCallBack;
import com.gallanor.sdk.feature.imageview.callback.SetScaleTypeCallBack;
import com.gallanor.sdk.reforms.Debug;
import com.gallanor.sdk.util.RTUtil;
import com.gallanor.sdk.widget.TImageView;

import java.util.ArrayList;

/**
 * 用来分发监听事件，基本事件列表请查看 AbsViewFeature
 */
public class AbsFeatureImageView extends TImageView implements AbsFeatureBuilder<AbsViewFeature<TImageView>> {

    /**
     * Tag passed to Debug.print when an add or remove is rejected.
     */
    private static final String debug = "AbsFeatureImageView";
    /**
     * Features in the order they were added; every dispatch loop walks this list front to back. It
     * is filled by the instance initializer, which Java runs only after the superclass constructor
     * returns, so overrides called from inside that constructor see it as null.
     */
    private ArrayList<AbsViewFeature<TImageView>> mFeatureList;

    public AbsFeatureImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AbsFeatureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Delegates to the two-argument constructor with no attributes.
     */
    public AbsFeatureImageView(Context context) {
        this(context, null);
    }

    {
        mFeatureList = new ArrayList<>();
    }

    /**
     * Attaches a feature unless an equal one is already in the list, as judged by
     * ArrayList.contains, which uses equals. The beforeAddFeature hook runs first, then the
     * feature is appended, then its host is set to this view, so afterAddFeature sees the feature
     * already listed and attached.
     */
    @SuppressWarnings("uncheck")
    @Override
    public void addFeature(@NonNull AbsViewFeature<TImageView> feature) {
        if (!mFeatureList.contains(feature)) {
            if (feature instanceof AddFeatureCallBack) {
                ((AddFeatureCallBack) feature).beforeAddFeature(feature);
            }
            // The host is cleared before the feature is listed and set to this view only
            // afterwards, per the existing note that a feature has a single host.
            feature.setHost(null); // 唯一主体
            mFeatureList.add(feature);
            feature.setHost(this);
            if (feature instanceof AddFeatureCallBack) {
                ((AddFeatureCallBack) feature).afterAddFeature(feature);
            }
        } else {
            // A duplicate add changes nothing and only logs; no hooks run.
            Debug.print(debug, "添加失败，" + feature.getClass().getSimpleName() + " 已存在！！！");
        }
    }

    /**
     * Detaches a feature that is in the list, calling beforeRemoveFeature and afterRemoveFeature
     * around the removal. The feature's host is not changed here. A feature not in the list only
     * produces a log line.
     */
    @SuppressWarnings("uncheck")
    @Override
    public void removeFeature(@NonNull AbsViewFeature<TImageView> feature) {
        if (mFeatureList.contains(feature)) {
            if (feature instanceof RemoveFeatureCallBack) {
                ((RemoveFeatureCallBack) feature).beforeRemoveFeature(feature);
            }
            mFeatureList.remove(feature);
            if (feature instanceof RemoveFeatureCallBack) {
                ((RemoveFeatureCallBack) feature).afterRemoveFeature(feature);
            }
        } else {
            Debug.print(debug, "删除失败，" + feature.getClass().getSimpleName() + " 不存在！！！");
        }
    }

    /**
     * Returns the first listed feature whose runtime class is exactly clazz, or null if there is
     * none. Subclasses of clazz do not match, because the check compares classes with == rather
     * than instanceof.
     */
    @Override
    public AbsViewFeature<TImageView> getFeatureByType(@NonNull Class<?> clazz) {
        AbsViewFeature<TImageView> feature = null;
        for (AbsViewFeature<TImageView> item : mFeatureList) {
            if (item.getClass() == clazz) {
                feature = item;
                break;
            }
        }
        return feature;
    }


    @SuppressWarnings("uncheck")
    @Override
    public void onDraw(Canvas canvas) {
        // Each OnDrawCallBack's beforeOnDraw can veto drawing by returning false. Once one does,
        // the loop stops, so later features' before hooks are not called.
        boolean isDraw = true;
        for (AbsViewFeature<TImageView> feature : mFeatureList) {
            if (feature instanceof OnDrawCallBack) {
                if (isDraw) {
                    isDraw = ((OnDrawCallBack) feature).beforeOnDraw(canvas);
                } else {
                    break;
                }
            }
        }

        // On a veto, super.onDraw and every afterOnDraw are skipped for this frame.
        if (isDraw) {
            super.onDraw(canvas);
        } else {
            return;
        }

        // The after hooks run in list order, once the superclass has drawn.
        for (AbsViewFeature<TImageView> feature : mFeatureList) {
            if (feature instanceof OnDrawCallBack) {
                ((OnDrawCallBack) feature).afterOnDraw(canvas);
            }
        }
    }

    /**
     * Follows the same veto pattern as onDraw, but wraps the full draw pass through DrawCallBack.
     * If any beforeDraw returns false, super.draw and all afterDraw hooks are skipped.
     */
    @SuppressWarnings("uncheck")
    @Override
    public void draw(Canvas canvas) {
        boolean isDraw = true;
        for (AbsViewFeature<TImageView> feature : mFeatureList) {
            if (feature instanceof DrawCallBack) {
                if (isDraw) {
                    isDraw = ((DrawCallBack) feature).beforeDraw(canvas);
                } else {
                    break;
                }
            }
        }

        if (isDraw) {
            super.draw(canvas);
        } else {
            return;
        }

        for (AbsViewFeature<TImageView> feature : mFeatureList) {
            if (feature instanceof DrawCallBack) {
                ((DrawCallBack) feature).afterDraw(canvas);
            }
        }
    }


    /**
     * A false from any beforeDispatchTouchEvent stops the loop and returns true without calling
     * super, so the event counts as consumed. Otherwise, the superclass result and a bit mask
     * built from the after hooks are both handed to RTUtil.get.
     */
    @SuppressWarnings("uncheck")
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean isDispatch = true;
        for (AbsViewFeature<TImageView> feature : mFeatureList) {
            if (feature instanceof DispatchTouchEventCallBack) {
                if (isDispatch) {
                    isDispatch = ((DispatchTouchEventCallBack) feature).beforeDispatchTouchEvent(ev);
                } else {
                    break;
                }
            }
        }

        if (isDispatch) {
            isDispatch = super.dispatchTouchEvent(ev);
        } else {
            return true;
        }

        // all mode bits set; each feature may clear some of them
        int originRT = 7;
        // The mask starts at 7 and each afterDispatchTouchEvent result is ANDed into it, so bits
        // can only be cleared. For example, features returning 5 and 3 leave 7 & 5 & 3 = 1.
        for (AbsViewFeature<TImageView> feature : mFeatureList) {
            if (feature instanceof DispatchTouchEventCallBack) {
                originRT &= ((DispatchTouchEventCallBack) feature).afterDispatchTouchEvent(ev);
            }
        }
        // How the superclass result and the combined mask become the final boolean is decided
        // inside RTUtil.get.
        return RTUtil.get(isDispatch, originRT);
    }

    /**
     * Mirrors dispatchTouchEvent for onTouchEvent through TouchEventCallBack. A veto returns true
     * without calling super, and otherwise the after-hook mask is ANDed from 7 and passed to
     * RTUtil.get with super's result.
     */
    @SuppressWarnings("uncheck")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean isDispatch = true;
        for (AbsViewFeature<TImageView> feature : mFeatureList) {
            if (feature instanceof TouchEventCallBack) {
                if (isDispatch) {
                    isDispatch = ((TouchEventCallBack) feature).beforeOnTouchEvent(ev);
                } else {
                    break;
                }
            }
        }

        if (isDispatch) {
            isDispatch = super.onTouchEvent(ev);
        } else {
            return true;
        }

        // all mode bits set; each feature may clear some of them
        int originRT = 7;
        for (AbsViewFeature<TImageView> feature : mFeatureList) {
            if (feature instanceof TouchEventCallBack) {
                originRT &= ((TouchEventCallBack) feature).afterOnTouchEvent(ev);
            }
        }
        return RTUtil.get(isDispatch, originRT);
    }

    /**
     * A false from any beforeFocusChanged stops the loop and skips super.onFocusChanged and every
     * afterFocusChanged hook.
     */
    @SuppressWarnings("uncheck")
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        boolean isDispatch = true;
        for (AbsViewFeature<TImageView> feature : mFeatureList) {
            if (feature instanceof OnFocusChangedCallBack) {
                if (isDispatch) {
                    isDispatch = ((OnFocusChangedCallBack) feature).beforeFocusChanged(gainFocus, direction, previouslyFocusedRect);
                } else {
                    break;
                }
            }
        }

        if (isDispatch) {
            super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        } else {
            return;
        }

        for (AbsViewFeature<TImageView> feature : mFeatureList) {
            if (feature instanceof OnFocusChangedCallBack) {
                ((OnFocusChangedCallBack) feature).afterFocusChanged(gainFocus, direction, previouslyFocusedRect);
            }
        }
    }

    /**
     * Window focus changes follow the same veto pattern: a false from any beforeWindowFocusChanged
     * skips the superclass call and all after hooks.
     */
    @SuppressWarnings("uncheck")
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        boolean isDispatch = true;
        for (AbsViewFeature<TImageView> feature : mFeatureList) {
            if (feature instanceof OnWindowFocusChangedCallBack) {
                if (isDispatch) {
                    isDispatch = ((OnWindowFocusChangedCallBack) feature).beforeWindowFocusChanged(hasWindowFocus);
                } else {
                    break;
                }
            }
        }

        if (isDispatch) {
            super.onWindowFocusChanged(hasWindowFocus);
        } else {
            return;
        }

        for (AbsViewFeature<TImageView> feature : mFeatureList) {
            if (feature instanceof OnWindowFocusChangedCallBack) {
                ((OnWindowFocusChangedCallBack) feature).afterWindowFocusChanged(hasWindowFocus);
            }
        }
    }

    /**
     * Lets features vote on focus: each IsFocusedCallBack adds its value to a running total.
     */
    @SuppressWarnings("uncheck")
    @Override
    public boolean isFocused() {
        long expect_count = 0;
        // The null check covers calls made before the instance initializer has run.
        if (mFeatureList != null && mFeatureList.size() > 0) {
            for (AbsViewFeature<TImageView> feature : mFeatureList) {
                if (feature instanceof IsFocusedCallBack) {
                    expect_count += ((IsFocusedCallBack) feature).isFocused();
                }
            }
        }
        // A total of zero, including when no feature votes, falls back to the real focus state. A
        // positive total forces true and a negative one forces false. For example, votes of 1, -1
        // and 1 sum to 1, giving true, while 1 and -1 cancel to 0 and defer to super.
        return expect_count == 0 ? super.isFocused() : expect_count > 0;
    }

    /**
     * There is no veto here. Every beforeOnSizeChanged runs, then the superclass, then every
     * afterOnSizeChanged, all in list order.
     */
    @SuppressWarnings("uncheck")
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        for (AbsViewFeature<TImageView> feature : mFeatureList) {
            if (feature instanceof OnSizeChangeCallBack) {
                ((OnSizeChangeCallBack) feature).beforeOnSizeChanged(w, h, oldw, oldh);
            }
        }

        super.onSizeChanged(w, h, oldw, oldh);

        for (AbsViewFeature<TImageView> feature : mFeatureList) {
            if (feature instanceof OnSizeChangeCallBack) {
                ((OnSizeChangeCallBack) feature).afterOnSizeChanged(w, h, oldw, oldh);
            }
        }
    }

    /**
     * Layout has no veto either. Every beforeOnLayout runs, then super.onLayout, then every
     * afterOnLayout.
     */
    @SuppressWarnings("uncheck")
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (AbsViewFeature<TImageView> feature : mFeatureList) {
            if (feature instanceof OnLayoutCallBack) {
                ((OnLayoutCallBack) feature).beforeOnLayout(changed, left, top, right, bottom);
            }
        }


        super.onLayout(changed, left, top, right, bottom);

        for (AbsViewFeature<TImageView> feature : mFeatureList) {
            if (feature instanceof OnLayoutCallBack) {
                ((OnLayoutCallBack) feature).afterOnLayout(changed, left, top, right, bottom);
            }
        }
    }

    /**
     * A false from any beforeDispatchDraw stops the loop and skips both super.dispatchDraw and all
     * afterDispatchDraw hooks.
     */
    @SuppressWarnings("uncheck")
    @Override
    protected void dispatchDraw(Canvas canvas) {
        boolean isDispatch = true;
        for (AbsViewFeature<TImageView> feature : mFeatureList) {
            if (feature instanceof DispatchDrawCallBack) {
                if (isDispatch) {
                    isDispatch = ((DispatchDrawCallBack) feature).beforeDispatchDraw(canvas);
                } else {
                    break;
                }
            }
        }

        if (isDispatch) {
            super.dispatchDraw(canvas);
        } else {
            return;
        }
        for (AbsViewFeature<TImageView> feature : mFeatureList) {
            if (feature instanceof DispatchDrawCallBack) {
                ((DispatchDrawCallBack) feature).afterDispatchDraw(canvas);
            }
        }
    }

    // 监听 & 代理 部分 code begin

    @SuppressWarnings("uncheck")
    @Override
    public void setOnClickListener(OnClickListener l) {
        // Offers the listener to each OnClickListenerDelegate in list order, passing along whether
        // an earlier delegate already took it.
        boolean isInterrupted = false;
        // The null check covers calls that arrive while the superclass constructor is still
        // running.
        if (mFeatureList != null) for (AbsViewFeature<TImageView> feature : mFeatureList) {
            if (feature instanceof OnClickListenerDelegate) {
                boolean result = ((OnClickListenerDelegate) feature).setOnClickListener(l, isInterrupted);
                // Once any delegate returns true, the flag stays true for every later delegate.
                // For example, results of false, true, false mean the third delegate is told true.
                if (result || isInterrupted) {
                    isInterrupted = true;
                }
            }
        }
        // Only when no delegate claimed the listener is it installed on the view itself.
        if (!isInterrupted) {
            super.setOnClickListener(l);
        }
    }

    @SuppressWarnings("uncheck")
    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        // Works like setOnClickListener, but for long clicks through OnLongClickListenerDelegate.
        // If any delegate returns true, super.setOnLongClickListener is never called.
        boolean isInterrupted = false;
        for (AbsViewFeature<TImageView> feature : mFeatureList) {
            if (feature instanceof OnLongClickListenerDelegate) {
                boolean result = ((OnLongClickListenerDelegate) feature).setOnLongClickListener(l, isInterrupted);
                if (result || isInterrupted) {
                    isInterrupted = true;
                }
            }
        }
        if (!isInterrupted) {
            super.setOnLongClickListener(l);
        }
    }

    /// ImageView.java 中的方法
    @SuppressWarnings("uncheck")
    @Override
    public void setImageBitmap(Bitmap bm) {
        // The null checks in the image and scale-type setters cover calls made during superclass
        // construction, before the list exists. In that case only the superclass setter runs.
        if (mFeatureList != null) {
            for (AbsViewFeature<TImageView> feature : mFeatureList) {
                if (feature instanceof SetImageCallBack) {
                    ((SetImageCallBack) feature).beforeSetImageBitmap(bm);
                }
            }
        }
        // The bitmap is applied between the before and after hooks. There is no veto, so every
        // SetImageCallBack sees both sides of the change.
        super.setImageBitmap(bm);
        if (mFeatureList != null) {
            for (AbsViewFeature<TImageView> feature : mFeatureList) {
                if (feature instanceof SetImageCallBack) {
                    ((SetImageCallBack) feature).afterSetImageBitmap(bm);
                }
            }
        }
    }

    @SuppressWarnings("uncheck")
    @Override
    public void setImageDrawable(Drawable drawable) {
        if (mFeatureList != null) {
            for (AbsViewFeature<TImageView> feature : mFeatureList) {
                if (feature instanceof SetImageCallBack) {
                    ((SetImageCallBack) feature).beforeSetImageDrawable(drawable);
                }
            }
        }
        // Every beforeSetImageDrawable runs before the drawable is applied and every
        // afterSetImageDrawable after, with no way to cancel.
        super.setImageDrawable(drawable);
        if (mFeatureList != null) {
            for (AbsViewFeature<TImageView> feature : mFeatureList) {
                if (feature instanceof SetImageCallBack) {
                    ((SetImageCallBack) feature).afterSetImageDrawable(drawable);
                }
            }
        }
    }

    @SuppressWarnings("uncheck")
    @Override
    public void setImageResource(@DrawableRes int resId) {
        if (mFeatureList != null) {
            for (AbsViewFeature<TImageView> feature : mFeatureList) {
                if (feature instanceof SetImageCallBack) {
                    ((SetImageCallBack) feature).beforeSetImageResource(resId);
                }
            }
        }
        // The resource is applied between the before and after resource hooks, with no way to
        // cancel.
        super.setImageResource(resId);
        if (mFeatureList != null) {
            for (AbsViewFeature<TImageView> feature : mFeatureList) {
                if (feature instanceof SetImageCallBack) {
                    ((SetImageCallBack) feature).afterSetImageResource(resId);
                }
            }
        }
    }

    @SuppressWarnings("uncheck")
    @Override
    public void setImageURI(Uri uri) {
        if (mFeatureList != null) {
            for (AbsViewFeature<TImageView> feature : mFeatureList) {
                if (feature instanceof SetImageCallBack) {
                    ((SetImageCallBack) feature).beforeSetImageURI(uri);
                }
            }
        }
        // The URI is applied between the before and after URI hooks, with no veto.
        super.setImageURI(uri);
        if (mFeatureList != null) {
            for (AbsViewFeature<TImageView> feature : mFeatureList) {
                if (feature instanceof SetImageCallBack) {
                    ((SetImageCallBack) feature).afterSetImageURI(uri);
                }
            }
        }
    }

    /**
     * Every SetScaleTypeCallBack is notified before and after the superclass applies the scale
     * type; none can cancel it.
     */
    @SuppressWarnings("uncheck")
    @Override
    public void setScaleType(ScaleType scaleType) {
        if (mFeatureList != null) {
            for (AbsViewFeature<TImageView> feature : mFeatureList) {
                if (feature instanceof SetScaleTypeCallBack) {
                    ((SetScaleTypeCallBack) feature).beforeSetScaleType(scaleType);
                }
            }
        }
        super.setScaleType(scaleType);
        if (mFeatureList != null) {
            for (AbsViewFeature<TImageView> feature : mFeatureList) {
                if (feature instanceof SetScaleTypeCallBack) {
                    ((SetScaleTypeCallBack) feature).afterSetScaleType(scaleType);
                }
            }
        }
    }

}
