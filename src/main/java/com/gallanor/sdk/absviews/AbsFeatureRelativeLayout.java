/*
 * Attaches a list of pluggable feature objects to a relative layout and routes the view's drawing,
 * scrolling, touch, focus, size, layout, state-restore and listener-setting calls through them.
 * addFeature stores a feature and makes this layout its host. Each hook uses instanceof to find
 * the features that implement its callback interface, then calls their before methods, the
 * superclass method and their after methods, in list order. In several hooks a before method can
 * veto, which skips the remaining before calls, the superclass call and every after call. The
 * feature list is the only shared state, so adding or removing a feature changes the next hook
 * call.
 */
package com.gallanor.sdk.absviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.gallanor.sdk.afix.FixedRelativeLayout;
import com.gallanor.sdk.feature.abs.AbsFeatureBuilder;
import com.gallanor.sdk.feature.abs.AbsViewFeature;
import com.gallanor.sdk.feature.callback.AddFeatureCallBack;
import com.gallanor.sdk.feature.callback.ComputeScrollCallBack;
import com.gallanor.sdk.feature.callback.DispatchDrawCallBack;
import com.gallanor.sdk.feature.callback.DispatchTouchEventCallBack;
import com.gallanor.sdk.feature.callback.DrawCallBack;
import com.gallanor.sdk.feature.callback.InterceptTouchEventCallBack;
import com.gallanor.sdk.feature.callback.IsFocusedCallBack;
import com.gallanor.sdk.feature.callback.OnDrawCallBack;
import com.gallanor.sdk.feature.callback.OnFocusChangedCallBack;
import com.gallanor.sdk.feature.callback.OnLayoutCallBack;
import com.gallanor.sdk.feature.callback.OnSizeChangeCallBack;
import com.gallanor.sdk.feature.callback.OnWindowFocusChangedCallBack;
import com.gallanor.sdk.feature.callback.RemoveFeatureCallBack;
import com.gallanor.sdk.feature.callback.TouchEventCallBack;
import com.gallanor.sdk.feature.custom.callback.OnRestoreInstanceStateCallBack;
import com.gallanor.sdk.feature.delegate.OnClickListenerDelegate;
import com.gallanor.sdk.feature.delegate.OnLongClickListenerDelegate;
import com.gallanor.sdk.reforms.Debug;
import com.gallanor.sdk.util.RTUtil;

import java.util.ArrayList;

/**
 * Acts as the feature host: the overridden framework methods hold no logic of their own beyond
 * asking the registered features in list order and combining their answers.
 */
public class AbsFeatureRelativeLayout extends FixedRelativeLayout implements AbsFeatureBuilder<AbsViewFeature<FixedRelativeLayout>> {
    /**
     * Tag passed to Debug.print for the add and remove failure messages.
     */
    private static final String debug = "AbsFeatureRelativeLayout";
    /**
     * Insertion order is the order in which every hook calls the features; addFeature keeps each
     * feature in the list at most once.
     */
    private ArrayList<AbsViewFeature<FixedRelativeLayout>> mFeatureList = new ArrayList<>();

    //--------------------------------------------------
    //构造函数
    //--------------------------------------------------
    public AbsFeatureRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsFeatureRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AbsFeatureRelativeLayout(Context context) {
        // Passes null attributes, so a view built in code goes through the two-argument superclass
        // constructor with no XML attributes.
        this(context, null);
    }
    //--------------------------------------------------
    //和feature相关的函数
    //--------------------------------------------------
    @SuppressWarnings("Duplicates")
    @Override
    public void addFeature(@NonNull AbsViewFeature<FixedRelativeLayout> feature) {
        // contains compares with equals, so a feature equal to one already registered is rejected
        // and logged rather than added twice, and its callbacks never run twice per hook.
        if (!mFeatureList.contains(feature)) {
            // beforeAddFeature runs while the feature is not yet in the list and has no host;
            // afterAddFeature below runs after both are set.
            if(feature instanceof AddFeatureCallBack) ((AddFeatureCallBack)feature).beforeAddFeature(feature);
            mFeatureList.add(feature);
            feature.setHost(this);
            if(feature instanceof AddFeatureCallBack) ((AddFeatureCallBack)feature).afterAddFeature(feature);
        } else {
            Debug.print(debug, "添加失败，" + feature.getClass().getSimpleName() + " 已存在！！！");
        }
    }

    @SuppressWarnings("Duplicates")
    @Override
    public void removeFeature(@NonNull AbsViewFeature<FixedRelativeLayout> feature) {
        // Removing a feature that was never added only logs; no callbacks run.
        if (mFeatureList.contains(feature)) {
            if(feature instanceof RemoveFeatureCallBack) ((RemoveFeatureCallBack)feature).beforeRemoveFeature(feature);
            // The host is cleared before the list entry is removed, so afterRemoveFeature sees a
            // feature that is already detached and no longer called by hooks.
            feature.setHost(null);
            mFeatureList.remove(feature);
            if(feature instanceof RemoveFeatureCallBack) ((RemoveFeatureCallBack)feature).afterRemoveFeature(feature);
        } else {
            Debug.print(debug, "删除失败，" + feature.getClass().getSimpleName() + " 不存在！！！");
        }
    }

    @Override
    public AbsViewFeature<FixedRelativeLayout> getFeatureByType(@NonNull Class<?> clazz) {
        AbsViewFeature<FixedRelativeLayout> feature = null;
        for (AbsViewFeature<FixedRelativeLayout> f : mFeatureList) {
            // Matches the exact runtime class with ==, so a subclass of clazz is not found; the
            // first match in list order is returned, or null if none matches.
            if (f.getClass() == clazz) {
                feature = f;
                break;
            }
        }
        return feature;
    }
    //--------------------------------------------------------------------------------------------------
    //                                          自定义View的重写方法
    //--------------------------------------------------------------------------------------------------
    @SuppressWarnings("Duplicates")
    @Override
    public void onDraw(Canvas canvas) {
        // Once a beforeOnDraw returns false, later features' beforeOnDraw calls are skipped. For
        // example, with features A then B, A returning false means B is not asked, super.onDraw is
        // skipped and no afterOnDraw runs.
        boolean RT = true;
        for (AbsViewFeature<FixedRelativeLayout> feature : mFeatureList) {
            if(feature instanceof OnDrawCallBack){
                if(RT) RT = ((OnDrawCallBack)feature).beforeOnDraw(canvas);
            }
        }
        if(RT) {
            super.onDraw(canvas);
            for (AbsViewFeature<FixedRelativeLayout> feature : mFeatureList) {
                if (feature instanceof OnDrawCallBack) {
                    ((OnDrawCallBack) feature).afterOnDraw(canvas);
                }
            }
        }
    }

    @SuppressWarnings("Duplicates")
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Same veto rule as onDraw: a false beforeDispatchDraw stops later before calls, the
        // children's drawing and all afterDispatchDraw calls.
        boolean RT = true;
        for (AbsViewFeature<FixedRelativeLayout> feature : mFeatureList) {
            if(feature instanceof DispatchDrawCallBack){
                if(RT) RT = ((DispatchDrawCallBack)feature).beforeDispatchDraw(canvas);
            }
        }
        if(RT) {
            super.dispatchDraw(canvas);
            for (AbsViewFeature<FixedRelativeLayout> feature : mFeatureList) {
                if (feature instanceof DispatchDrawCallBack) {
                    ((DispatchDrawCallBack) feature).afterDispatchDraw(canvas);
                }
            }
        }
    }

    @SuppressWarnings("Duplicates")
    @Override
    public void draw(Canvas canvas) {
        // Same veto rule for the whole draw pass: a false beforeDraw skips super.draw, which also
        // skips the onDraw and dispatchDraw hooks it would call.
        boolean RT = true;
        for (AbsViewFeature<FixedRelativeLayout> feature : mFeatureList) {
            if(feature instanceof DrawCallBack){
                if(RT) RT = ((DrawCallBack)feature).beforeDraw(canvas);
            }
        }
        if(RT) {
            super.draw(canvas);
            for (AbsViewFeature<FixedRelativeLayout> feature : mFeatureList) {
                if (feature instanceof DrawCallBack) {
                    ((DrawCallBack) feature).afterDraw(canvas);
                }
            }
        }
    }

    @SuppressWarnings("Duplicates")
    @Override
    public void computeScroll() {
        // No veto here: every ComputeScrollCallBack feature runs before and after the superclass
        // scroll computation.
        for (AbsViewFeature<FixedRelativeLayout> feature : mFeatureList) {
            if(feature instanceof ComputeScrollCallBack){
                ((ComputeScrollCallBack)feature).beforeComputeScroll();
            }
        }
        super.computeScroll();
        for (AbsViewFeature<FixedRelativeLayout> feature : mFeatureList) {
            if(feature instanceof ComputeScrollCallBack){
                ((ComputeScrollCallBack)feature).afterComputeScroll();
            }
        }
    }

    @SuppressWarnings("Duplicates")
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A false beforeDispatchTouchEvent vetoes dispatch; the method then reports the event as
        // handled.
        boolean RT = true;
        for (AbsViewFeature<FixedRelativeLayout> feature : mFeatureList) {
            if(feature instanceof DispatchTouchEventCallBack){
                if(RT) RT = ((DispatchTouchEventCallBack)feature).beforeDispatchTouchEvent(ev);
            }
        }
        if(RT) {
            RT = super.dispatchTouchEvent(ev);
            // The mask starts at 7 and each afterDispatchTouchEvent result is ANDed into it, so a
            // feature can only clear bits and never set one that is already clear. RTUtil.get then
            // merges the mask with the superclass result.
            int right = 7;
            for (AbsViewFeature<FixedRelativeLayout> feature : mFeatureList) {
                if (feature instanceof DispatchTouchEventCallBack) {
                    right &= ((DispatchTouchEventCallBack) feature).afterDispatchTouchEvent(ev);
                }
            }
            return RTUtil.get(RT, right);
        }
        // a feature consumed the event before dispatching
        return true;
    }

    @SuppressWarnings("Duplicates")
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Interception uses the opposite sense: the value starts false and the first
        // beforeInterceptTouchEvent that returns true stops later before calls, the superclass
        // call and the after calls, and true is returned.
        boolean RT = false;
        for (AbsViewFeature<FixedRelativeLayout> feature : mFeatureList) {
            if(feature instanceof InterceptTouchEventCallBack){
                if(!RT) RT = ((InterceptTouchEventCallBack)feature).beforeInterceptTouchEvent(ev);
            }
        }
        if(!RT) {
            RT = super.onInterceptTouchEvent(ev);
            // The after results are ANDed into a mask starting at 7, as in dispatchTouchEvent,
            // then merged with the superclass result by RTUtil.get.
            int right = 7;
            for (AbsViewFeature<FixedRelativeLayout> feature : mFeatureList) {
                if (feature instanceof InterceptTouchEventCallBack) {
                    right &= ((InterceptTouchEventCallBack) feature).afterInterceptTouchEvent(ev);
                }
            }
            RT = RTUtil.get(RT, right);
        }
        return RT;
    }

    @SuppressWarnings("Duplicates")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A false beforeOnTouchEvent skips the default touch handling and the after callbacks.
        boolean RT = true;
        for (AbsViewFeature<FixedRelativeLayout> feature : mFeatureList) {
            if(feature instanceof TouchEventCallBack){
                if(RT) RT = ((TouchEventCallBack)feature).beforeOnTouchEvent(ev);
            }
        }
        if(RT) {
            RT = super.onTouchEvent(ev);
            // Each afterOnTouchEvent result is ANDed into the mask, and RTUtil.get merges it with
            // the superclass result.
            int right = 7;
            for (AbsViewFeature<FixedRelativeLayout> feature : mFeatureList) {
                if (feature instanceof TouchEventCallBack) {
                    right &= ((TouchEventCallBack) feature).afterOnTouchEvent(ev);
                }
            }
            return RTUtil.get(RT, right);
        }
        // a feature consumed the event before the default handling
        return true;
    }

    @SuppressWarnings("Duplicates")
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // A false beforeFocusChanged skips the superclass focus handling and every
        // afterFocusChanged call.
        boolean RT = true;
        for (AbsViewFeature<FixedRelativeLayout> feature : mFeatureList) {
            if(feature instanceof OnFocusChangedCallBack){
                if(RT) RT = ((OnFocusChangedCallBack)feature).beforeFocusChanged(gainFocus,direction,previouslyFocusedRect);
            }
        }
        if(RT) {
            super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
            for (AbsViewFeature<FixedRelativeLayout> feature : mFeatureList) {
                if (feature instanceof OnFocusChangedCallBack) {
                    ((OnFocusChangedCallBack) feature).afterFocusChanged(gainFocus,direction,previouslyFocusedRect);
                }
            }
        }
    }

    @SuppressWarnings("Duplicates")
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // Same veto rule for window focus: the first false from beforeWindowFocusChanged stops the
        // rest.
        boolean RT = true;
        for (AbsViewFeature<FixedRelativeLayout> feature : mFeatureList) {
            if(feature instanceof OnWindowFocusChangedCallBack){
                if(RT) RT = ((OnWindowFocusChangedCallBack)feature).beforeWindowFocusChanged(hasWindowFocus);
            }
        }
        if(RT){
            super.onWindowFocusChanged(hasWindowFocus);
            for (AbsViewFeature<FixedRelativeLayout> feature : mFeatureList) {
                if(feature instanceof  OnWindowFocusChangedCallBack){
                    ((OnWindowFocusChangedCallBack)feature).afterWindowFocusChanged(hasWindowFocus);
                }
            }
        }
    }

    @SuppressWarnings("all")
    @Override
    public boolean isFocused() {//累加各feature的结果，和为0时使用默认实现，否则以和的正负决定
        // For example, features returning 2 and -2 sum to 0, so the superclass answer is used;
        // features returning 1 and -3 sum to -2, so the view reports not focused.
        long RT = 0;
        if(mFeatureList != null && mFeatureList.size() > 0) {
            for (AbsViewFeature<FixedRelativeLayout> feature : mFeatureList) {
                if (feature instanceof IsFocusedCallBack) {
                    RT += ((IsFocusedCallBack) feature).isFocused();
                }
            }
        }
        return RT == 0 ? super.isFocused() : RT > 0;
    }

    @SuppressWarnings("Duplicates")
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // No veto: every OnSizeChangeCallBack feature sees the new and old sizes before and after
        // the superclass handles them.
        for (AbsViewFeature<FixedRelativeLayout> feature : mFeatureList) {
            if(feature instanceof OnSizeChangeCallBack){
                ((OnSizeChangeCallBack)feature).beforeOnSizeChanged(w,h,oldw,oldh);
            }
        }
        super.onSizeChanged(w, h, oldw, oldh);
        for (AbsViewFeature<FixedRelativeLayout> feature : mFeatureList) {
            if(feature instanceof OnSizeChangeCallBack){
                ((OnSizeChangeCallBack)feature).afterOnSizeChanged(w,h,oldw,oldh);
            }
        }
    }

    @SuppressWarnings("Duplicates")
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // No veto: features are told about the restored state both before and after the superclass
        // applies it.
        for (AbsViewFeature<FixedRelativeLayout> feature : mFeatureList) {
            if(feature instanceof OnRestoreInstanceStateCallBack){
                ((OnRestoreInstanceStateCallBack)feature).beforeRestoreInstanceState(state);
            }
        }
        super.onRestoreInstanceState(state);
        for (AbsViewFeature<FixedRelativeLayout> feature : mFeatureList) {
            if(feature instanceof OnRestoreInstanceStateCallBack){
                ((OnRestoreInstanceStateCallBack)feature).afterRestoreInstanceState(state);
            }
        }
    }

    @SuppressWarnings("Duplicates")
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // No veto: before and after callbacks bracket the superclass placement of children.
        for (AbsViewFeature<FixedRelativeLayout> feature : mFeatureList) {
            if(feature instanceof OnLayoutCallBack){
                ((OnLayoutCallBack)feature).beforeOnLayout(changed,l,t,r,b);
            }
        }
        super.onLayout(changed, l, t, r, b);
        for (AbsViewFeature<FixedRelativeLayout> feature : mFeatureList) {
            if(feature instanceof OnLayoutCallBack){
                ((OnLayoutCallBack)feature).afterOnLayout(changed,l,t,r,b);
            }
        }
    }

    @SuppressWarnings("Duplicates")
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // The flag passed to each delegate tells it whether an earlier delegate already took the
        // listener. Once any delegate returns true the flag stays true, and the superclass
        // listener is set only if none took it. With delegates A returning false and B returning
        // true, C is called with true and super is skipped.
        boolean RT = false;
        // mFeatureList is still null when the superclass constructor calls this during inflation.
        if (mFeatureList != null) for (AbsViewFeature<FixedRelativeLayout> feature : mFeatureList) {
            if(feature instanceof OnClickListenerDelegate){
                if(((OnClickListenerDelegate)feature).setOnClickListener(l, RT) || RT) RT = true;
            }
        }
        if(!RT) super.setOnClickListener(l);
    }

    @SuppressWarnings("Duplicates")
    @Override
    public void setOnLongClickListener(View.OnLongClickListener l) {
        // Same rule as setOnClickListener: the superclass long-click listener is set only when no
        // OnLongClickListenerDelegate feature reports that it took the listener.
        boolean RT = false;
        for (AbsViewFeature<FixedRelativeLayout> feature : mFeatureList) {
            if(feature instanceof OnLongClickListenerDelegate){
                if(((OnLongClickListenerDelegate)feature).setOnLongClickListener(l, RT) || RT) RT = true;
            }
        }
        if(!RT) super.setOnLongClickListener(l);
    }
}
