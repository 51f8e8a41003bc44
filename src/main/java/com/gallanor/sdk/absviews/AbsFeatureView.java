/*
 * Extends FixedView with an ordered list of pluggable features that hook into its drawing, touch,
 * focus, size, layout, scroll and state-restore callbacks. addFeature makes this view each
 * feature's host. Each overridden lifecycle method walks the list, calling a before hook on
 * features that implement the matching callback interface, then the superclass method, then the
 * after hooks. In the draw, touch and focus methods a false before result vetoes the superclass
 * call and the after hooks. isFocused instead sums votes from the features.
 */
package com.gallanor.sdk.absviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.gallanor.sdk.afix.FixedView;
import com.gallanor.sdk.feature.abs.AbsFeatureBuilder;
import com.gallanor.sdk.feature.abs.AbsViewFeature;
import com.gallanor.sdk.feature.callback.AddFeatureCallBack;
import com.gallanor.sdk.feature.callback.ComputeScrollCallBack;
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
import com.gallanor.sdk.feature.custom.callback.OnRestoreInstanceStateCallBack;
import com.gallanor.sdk.reforms.Debug;
import com.gallanor.sdk.util.RTUtil;

import java.util.ArrayList;

/**
 * 封装 FixedView 加特征
 */

public class AbsFeatureView extends FixedView implements AbsFeatureBuilder<AbsViewFeature<FixedView>> {
    /**
     * Tag passed to Debug.print for the duplicate-add and missing-remove messages.
     */
    private static final String debug = "AbsFeatureView";

    /**
     * Insertion order decides callback order in every dispatch loop, so an earlier feature's
     * before hook runs, and can veto, ahead of later ones.
     */
    private ArrayList<AbsViewFeature<FixedView>> mFeatureList = new ArrayList<>();

    public AbsFeatureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AbsFeatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsFeatureView(Context context) {
        this(context, null);
    }

    @Override
    public void addFeature(@NonNull AbsViewFeature<FixedView> feature) {
        // contains compares by equals, so an equal feature already present is not added again;
        // none of its callbacks run and only a log line is printed.
        if (!mFeatureList.contains(feature)) {
            // beforeAddFeature runs before the feature is listed and before setHost(this);
            // afterAddFeature runs after both.
            if (feature instanceof AddFeatureCallBack) {
                ((AddFeatureCallBack) feature).beforeAddFeature(feature);
            }

            mFeatureList.add(feature);
            feature.setHost(this);

            if (feature instanceof AddFeatureCallBack) {
                ((AddFeatureCallBack) feature).afterAddFeature(feature);
            }
        } else {
            Debug.print(debug, "添加失败，" + feature.getClass().getSimpleName() + " 已存在！！！");
        }
    }

    @Override
    public void removeFeature(@NonNull AbsViewFeature<FixedView> feature) {
        if (mFeatureList.contains(feature)) {
            // The host is cleared before the feature leaves the list, so beforeRemoveFeature still
            // sees it attached and afterRemoveFeature sees host null.
            if (feature instanceof RemoveFeatureCallBack) {
                ((RemoveFeatureCallBack) feature).beforeRemoveFeature(feature);
            }

            feature.setHost(null);
            mFeatureList.remove(feature);

            if (feature instanceof RemoveFeatureCallBack) {
                ((RemoveFeatureCallBack) feature).afterRemoveFeature(feature);
            }
        } else {
            Debug.print(debug, "删除失败，" + feature.getClass().getSimpleName() + " 不存在！！！");
        }
    }

    /**
     * Compares the exact runtime class with ==, so a subclass of clazz does not match; returns the
     * first match in insertion order, or null.
     */
    @Override
    public AbsViewFeature<FixedView> getFeatureByType(@NonNull Class<?> clazz) {
        AbsViewFeature<FixedView> feature = null;
        for (AbsViewFeature<FixedView> f : mFeatureList) {
            if (f.getClass() == clazz) {
                feature = f;
                break;
            }
        }

        return feature;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The && short-circuits: once a before hook returns false, later features' beforeOnDraw is
        // not called, and super.onDraw and every afterOnDraw are skipped for this frame.
        boolean RT = true;
        for (AbsViewFeature<FixedView> feature : mFeatureList) {
            if (feature instanceof OnDrawCallBack) {
                RT = RT && ((OnDrawCallBack) feature).beforeOnDraw(canvas);
            }
        }

        if (RT) {
            super.onDraw(canvas);

            for (AbsViewFeature<FixedView> feature : mFeatureList) {
                if (feature instanceof OnDrawCallBack) {
                    ((OnDrawCallBack) feature).afterOnDraw(canvas);
                }
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Same veto rule as onDraw: a false beforeDispatchDraw stops the remaining before hooks,
        // child drawing through super and all after hooks.
        boolean RT = true;
        for (AbsViewFeature<FixedView> feature : mFeatureList) {
            if (feature instanceof DispatchDrawCallBack) {
                RT = RT && ((DispatchDrawCallBack) feature).beforeDispatchDraw(canvas);
            }
        }

        if (RT) {
            super.dispatchDraw(canvas);

            for (AbsViewFeature<FixedView> feature : mFeatureList) {
                if (feature instanceof DispatchDrawCallBack) {
                    ((DispatchDrawCallBack) feature).afterDispatchDraw(canvas);
                }
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // A veto here skips super.draw; on the standard View path that is what calls onDraw and
        // dispatchDraw, so their hooks would not run in that pass either.
        boolean RT = true;
        for (AbsViewFeature<FixedView> feature : mFeatureList) {
            if (feature instanceof DrawCallBack) {
                RT = RT && ((DrawCallBack) feature).beforeDraw(canvas);
            }
        }

        if (RT) {
            super.draw(canvas);

            for (AbsViewFeature<FixedView> feature : mFeatureList) {
                if (feature instanceof DrawCallBack) {
                    ((DrawCallBack) feature).afterDraw(canvas);
                }
            }
        }
    }

    @Override
    public void computeScroll() {
        // No veto: nothing is read from the hooks, so super.computeScroll always runs between the
        // before and after calls.
        for (AbsViewFeature<FixedView> feature : mFeatureList) {
            if (feature instanceof ComputeScrollCallBack) {
                ((ComputeScrollCallBack) feature).beforeComputeScroll();
            }
        }

        super.computeScroll();

        for (AbsViewFeature<FixedView> feature : mFeatureList) {
            if (feature instanceof ComputeScrollCallBack) {
                ((ComputeScrollCallBack) feature).afterComputeScroll();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // If a before hook returns false, super is not called and false is returned as the
        // not-consumed result; later before hooks are skipped by the short-circuit.
        boolean RT = true;
        for (AbsViewFeature<FixedView> feature : mFeatureList) {
            if (feature instanceof DispatchTouchEventCallBack) {
                RT = RT && ((DispatchTouchEventCallBack) feature).beforeDispatchTouchEvent(event);
            }
        }

        if (RT) {
            RT = super.dispatchTouchEvent(event);

            // After results are ANDed bitwise starting from 7, so a bit survives only if every
            // feature's result has it, e.g. 5 and 3 give 7 & 5 & 3 = 1; with no such feature _RT
            // stays 7.
            int _RT = 7;
            for (AbsViewFeature<FixedView> feature : mFeatureList) {
                if (feature instanceof DispatchTouchEventCallBack) {
                    _RT &= ((DispatchTouchEventCallBack) feature).afterDispatchTouchEvent(event);
                }
            }

            // RTUtil.get merges super's boolean with the ANDed after results into the returned
            // value.
            RT = RTUtil.get(RT, _RT);
        }

        return RT;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Same scheme as dispatchTouchEvent: a false before hook returns false without calling
        // super.
        boolean RT = true;
        for (AbsViewFeature<FixedView> feature : mFeatureList) {
            if (feature instanceof TouchEventCallBack) {
                RT = RT && ((TouchEventCallBack) feature).beforeOnTouchEvent(event);
            }
        }

        if (RT) {
            RT = super.onTouchEvent(event);

            int _RT = 7;
            for (AbsViewFeature<FixedView> feature : mFeatureList) {
                if (feature instanceof TouchEventCallBack) {
                    _RT &= ((TouchEventCallBack) feature).afterOnTouchEvent(event);
                }
            }

            RT = RTUtil.get(RT, _RT);
        }

        return RT;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // A false beforeFocusChanged skips super.onFocusChanged and every afterFocusChanged for
        // this change.
        boolean RT = true;
        for (AbsViewFeature<FixedView> feature : mFeatureList) {
            if (feature instanceof OnFocusChangedCallBack) {
                RT = RT && ((OnFocusChangedCallBack) feature).beforeFocusChanged(gainFocus, direction, previouslyFocusedRect);
            }
        }

        if (RT) {
            super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

            for (AbsViewFeature<FixedView> feature : mFeatureList) {
                if (feature instanceof OnFocusChangedCallBack) {
                    ((OnFocusChangedCallBack) feature).afterFocusChanged(gainFocus, direction, previouslyFocusedRect);
                }
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // super.onWindowFocusChanged and the after hooks run only when all before hooks return
        // true.
        boolean RT = true;
        for (AbsViewFeature<FixedView> feature : mFeatureList) {
            if (feature instanceof OnWindowFocusChangedCallBack) {
                RT = RT && ((OnWindowFocusChangedCallBack) feature).beforeWindowFocusChanged(hasWindowFocus);
            }
        }

        if (RT) {
            super.onWindowFocusChanged(hasWindowFocus);

            for (AbsViewFeature<FixedView> feature : mFeatureList) {
                if (feature instanceof OnWindowFocusChangedCallBack) {
                    ((OnWindowFocusChangedCallBack) feature).afterWindowFocusChanged(hasWindowFocus);
                }
            }
        }
    }

    @Override
    public boolean isFocused() {
        // Signed votes are summed; a total of 0 (no voters, or votes that cancel) defers to super,
        // otherwise the sign decides, e.g. +1 and -2 sum to -1 and give false.
        long RT = 0;
        // mFeatureList is still null if this runs from the superclass constructor, before field
        // initializers; the check then falls back to super.
        if (null != mFeatureList && mFeatureList.size() > 0) {
            for (AbsViewFeature<FixedView> feature : mFeatureList) {
                if (feature instanceof IsFocusedCallBack) {
                    RT += ((IsFocusedCallBack) feature).isFocused();
                }
            }
        }

        return RT == 0 ? super.isFocused() : RT > 0;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // No veto: each OnSizeChangeCallBack sees the new and old sizes both before and after
        // super.onSizeChanged.
        for (AbsViewFeature<FixedView> feature : mFeatureList) {
            if (feature instanceof OnSizeChangeCallBack) {
                ((OnSizeChangeCallBack) feature).beforeOnSizeChanged(w, h, oldw, oldh);
            }
        }

        super.onSizeChanged(w, h, oldw, oldh);

        for (AbsViewFeature<FixedView> feature : mFeatureList) {
            if (feature instanceof OnSizeChangeCallBack) {
                ((OnSizeChangeCallBack) feature).afterOnSizeChanged(w, h, oldw, oldh);
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Before hooks get the state ahead of super restoring it, after hooks once it is restored;
        // super always runs.
        for (AbsViewFeature<FixedView> feature : mFeatureList) {
            if (feature instanceof OnRestoreInstanceStateCallBack) {
                ((OnRestoreInstanceStateCallBack) feature).beforeRestoreInstanceState(state);
            }
        }

        super.onRestoreInstanceState(state);

        for (AbsViewFeature<FixedView> feature : mFeatureList) {
            if (feature instanceof OnRestoreInstanceStateCallBack) {
                ((OnRestoreInstanceStateCallBack) feature).afterRestoreInstanceState(state);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Nothing is read from the layout hooks, so a feature cannot skip super.onLayout.
        for (AbsViewFeature<FixedView> feature : mFeatureList) {
            if (feature instanceof OnLayoutCallBack) {
                ((OnLayoutCallBack) feature).beforeOnLayout(changed, l, t, r, b);
            }
        }

        super.onLayout(changed, l, t, r, b);

        for (AbsViewFeature<FixedView> feature : mFeatureList) {
            if (feature instanceof OnLayoutCallBack) {
                ((OnLayoutCallBack) feature).afterOnLayout(changed, l, t, r, b);
            }
        }
    }
}
