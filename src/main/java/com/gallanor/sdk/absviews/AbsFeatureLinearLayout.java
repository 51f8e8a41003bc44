/*
 * Wraps a FixedLinearLayout so that pluggable feature objects can hook into its drawing,
 * scrolling, touch, focus, size, layout, state-restore and click-listener calls. Features are kept
 * in insertion order; each override walks that list twice, calling a before-hook on every feature
 * that implements the matching callback interface, then the superclass method, then an after-hook.
 * For draw, touch and focus calls, a before-hook can cancel the superclass call and the
 * after-hooks. Features take part only while attached through addFeature, which also sets this
 * layout as their host.
 */
package com.gallanor.sdk.absviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.gallanor.sdk.afix.FixedLinearLayout;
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
import java.util.Iterator;

/**
 * Every framework call this class overrides runs features in insertion order, so the order of
 * addFeature calls decides which feature's hook runs first.
 */
public class AbsFeatureLinearLayout extends FixedLinearLayout implements AbsFeatureBuilder<AbsViewFeature<FixedLinearLayout>>{

    private static final String debug="AbsFeatureLinearLayout";
    /**
     * Shared by every override. Changing it from inside a hook while a for-each loop is running
     * makes the ArrayList iterator fail fast, typically with ConcurrentModificationException.
     */
    private ArrayList<AbsViewFeature<FixedLinearLayout>> mFeatureList = new ArrayList<>();

    public AbsFeatureLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsFeatureLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Passes a null AttributeSet to the two-argument constructor, so the layout starts with no XML
     * attributes.
     */
    public AbsFeatureLinearLayout(Context context) {
        this(context, null);
    }

//=== 1、抽象特性添加处理,可增加子特性融合
    @Override
    public void addFeature(@NonNull AbsViewFeature<FixedLinearLayout> feature) {
        // Duplicates are judged by contains, which uses equals. Adding a feature that is already
        // attached only logs and fires no callbacks.
        if(!mFeatureList.contains(feature)){
            ///<1 beforeAdd
            if(feature instanceof AddFeatureCallBack)
                ((AddFeatureCallBack)feature).beforeAddFeature(feature);

            // The feature is in the list before setHost and afterAddFeature run, so hooks called
            // from there already see it attached. beforeAddFeature runs while it is not yet in the
            // list.
            mFeatureList.add(feature);
            ///<2 add
            feature.setHost(this);

            ///<3 afterAdd
            if(feature instanceof AddFeatureCallBack)
                ((AddFeatureCallBack)feature).afterAddFeature(feature);
        }else{
            // Logs through Debug.print that adding failed because a feature of this class is
            // already present.
            Debug.print(debug,"添加失败，"+feature.getClass().getSimpleName()+" 已存在！！！");
        }
    }

    @Override
    public void removeFeature(@NonNull AbsViewFeature<FixedLinearLayout> feature) {
        if(mFeatureList.contains(feature)){
            if(feature instanceof RemoveFeatureCallBack )
                ((RemoveFeatureCallBack)feature).beforeRemoveFeature(feature);

            // The host is cleared before the feature leaves the list, so beforeRemoveFeature still
            // sees the host and afterRemoveFeature sees it detached.
            feature.setHost(null);
            mFeatureList.remove(feature);

            if(feature instanceof RemoveFeatureCallBack )
                ((RemoveFeatureCallBack)feature).afterRemoveFeature(feature);
        }else{
            Debug.print(debug,"删除失败，"+feature.getClass().getSimpleName()+" 不存在！！！");
        }
    }

    @Override
    public AbsViewFeature<FixedLinearLayout> getFeatureByType(@NonNull Class<?> clazz) {
        // Matches the exact runtime class only, not subclasses. It returns the first match in
        // insertion order, or null when no attached feature has that class.
        Iterator<AbsViewFeature<FixedLinearLayout>> iterator = mFeatureList.iterator();
        while (iterator.hasNext()){
            AbsViewFeature<FixedLinearLayout> feature = iterator.next();
            if(feature.getClass() == clazz) return  feature;
        }
        return null;
    }

//=== 2、重写方法,关联特性
    @Override
    public void onDraw(Canvas canvas) {
        // The && short-circuits: once a feature's beforeOnDraw returns false, the before-hooks of
        // later features are not called. super.onDraw and every afterOnDraw are then skipped.
        boolean nextLogic = true;
        for (AbsViewFeature<FixedLinearLayout> feature : mFeatureList) {
            if(feature instanceof OnDrawCallBack) {
                nextLogic = nextLogic && ((OnDrawCallBack)feature).beforeOnDraw(canvas);
            }
        }

        // With no OnDrawCallBack features, nextLogic stays true and drawing behaves like the plain
        // superclass.
        if(nextLogic){
            super.onDraw(canvas);
            for (AbsViewFeature<FixedLinearLayout> feature : mFeatureList) {
                if(feature instanceof OnDrawCallBack) {
                    ((OnDrawCallBack)feature).afterOnDraw(canvas);
                }
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Same veto rule as onDraw. Any false from beforeDispatchDraw stops children from being
        // drawn and skips every afterDispatchDraw.
        boolean nextLogic = true;
        for (AbsViewFeature<FixedLinearLayout> feature : mFeatureList) {
            if(feature instanceof DispatchDrawCallBack) {
                nextLogic = nextLogic && ((DispatchDrawCallBack)feature).beforeDispatchDraw(canvas);
            }
        }

        if(nextLogic){
            super.dispatchDraw(canvas);
            for (AbsViewFeature<FixedLinearLayout> feature : mFeatureList) {
                if(feature instanceof DispatchDrawCallBack) {
                    ((DispatchDrawCallBack)feature).afterDispatchDraw(canvas);
                }
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Same veto rule, applied to the whole draw pass of this view.
        boolean nextLogic = true;
        for (AbsViewFeature<FixedLinearLayout> feature : mFeatureList) {
            if(feature instanceof DrawCallBack) {
                nextLogic = nextLogic && ((DrawCallBack)feature).beforeDraw(canvas);
            }
        }

        if(nextLogic){
            super.draw(canvas);
            for (AbsViewFeature<FixedLinearLayout> feature : mFeatureList) {
                if(feature instanceof DrawCallBack) {
                    ((DrawCallBack)feature).afterDraw(canvas);
                }
            }
        }
    }

    @Override
    public void computeScroll() {
        // Before-hooks here cannot cancel anything. The superclass computeScroll always runs
        // between the two loops.
        for (AbsViewFeature<FixedLinearLayout> feature : mFeatureList) {
            if(feature instanceof ComputeScrollCallBack){
                ((ComputeScrollCallBack)feature).beforeComputeScroll();
            }

        }

        super.computeScroll();

        for (AbsViewFeature<FixedLinearLayout> feature : mFeatureList) {
            if(feature instanceof ComputeScrollCallBack){
                ((ComputeScrollCallBack)feature).afterComputeScroll();
            }

        }
    }

    /* Touch Event */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Starts true and is ANDed, so a single false from beforeDispatchTouchEvent vetoes the
        // call and short-circuits the remaining before-hooks.
        boolean nextLogic = true;

        for (AbsViewFeature<FixedLinearLayout> feature : mFeatureList) {
            if(feature instanceof DispatchTouchEventCallBack){
                nextLogic = nextLogic && ((DispatchTouchEventCallBack)feature).beforeDispatchTouchEvent(ev);
            }
        }

        // a feature took over the event: report it as consumed
        if(!nextLogic)
            return true;
        // Reached only when no feature vetoed. Any after-hooks run after the children have
        // received the event.
        boolean beforeRt = super.dispatchTouchEvent(ev);

        // All three low bits start set. Each after-hook result is ANDed in, so a bit stays set
        // only if every feature returns it set. For example, results 5 and 3 leave 7 & 5 & 3 = 1.
        // With no such features the value stays 7.
        int afterRt = 7;
        for (AbsViewFeature<FixedLinearLayout> feature : mFeatureList) {
            if(feature instanceof DispatchTouchEventCallBack){
                 afterRt &= ((DispatchTouchEventCallBack)feature).afterDispatchTouchEvent(ev);
            }
        }

        // The superclass result and the combined after-hook bits are both handed to RTUtil.get,
        // which produces the returned value.
        return RTUtil.get(beforeRt,afterRt);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Starts false and is ORed, the opposite of the other touch hooks. The first feature whose
        // beforeInterceptTouchEvent returns true short-circuits the rest and forces interception.
        boolean nextLogic = false;
        for (AbsViewFeature<FixedLinearLayout> feature : mFeatureList) {
            if(feature instanceof InterceptTouchEventCallBack){
                nextLogic = nextLogic || ((InterceptTouchEventCallBack)feature).beforeInterceptTouchEvent(ev);
            }
        }

        // a feature asked to intercept
        if(nextLogic)
            return true;
        // Reached only when no feature asked to intercept.
        boolean beforeRt = super.onInterceptTouchEvent(ev);

        // Same bit combining as in dispatchTouchEvent. The value stays 7 unless an after-hook
        // clears bits.
        int afterRt = 7;
        for (AbsViewFeature<FixedLinearLayout> feature : mFeatureList) {
            if(feature instanceof InterceptTouchEventCallBack){
                afterRt &= ((InterceptTouchEventCallBack)feature).afterInterceptTouchEvent(ev);
            }
        }
        return RTUtil.get(beforeRt,afterRt);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Any false from beforeOnTouchEvent skips super.onTouchEvent and all after-hooks, and the
        // event is reported as consumed.
        boolean nextLogic = true;
        for (AbsViewFeature<FixedLinearLayout> feature : mFeatureList) {
            if(feature instanceof TouchEventCallBack){
                nextLogic = nextLogic && ((TouchEventCallBack)feature).beforeOnTouchEvent(ev);
            }
        }

        if(!nextLogic)
            return true;
        boolean beforeRt = super.onTouchEvent(ev);

        int afterRt = 7;
        // Combined the same way as in dispatchTouchEvent before RTUtil.get picks the result.
        for (AbsViewFeature<FixedLinearLayout> feature : mFeatureList) {
            if(feature instanceof TouchEventCallBack){
                afterRt &= ((TouchEventCallBack)feature).afterOnTouchEvent(ev);
            }
        }
        return RTUtil.get(beforeRt,afterRt);
    }

    /* Focus */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // A false from any beforeFocusChanged stops the superclass focus handling and all
        // afterFocusChanged hooks for this change.
        boolean nextLogic = true;

        for (AbsViewFeature<FixedLinearLayout> feature : mFeatureList) {
            if(feature instanceof OnFocusChangedCallBack){
                nextLogic = nextLogic && ((OnFocusChangedCallBack)feature).beforeFocusChanged(gainFocus,direction,previouslyFocusedRect);
            }
        }

        if(nextLogic){
            super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
            for (AbsViewFeature<FixedLinearLayout> feature : mFeatureList) {
                if(feature instanceof OnFocusChangedCallBack){
                    ((OnFocusChangedCallBack)feature).afterFocusChanged(gainFocus,direction,previouslyFocusedRect);
                }
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // Same veto rule for window focus. If a feature returns false, super.onWindowFocusChanged
        // and the after-hooks do not run.
        boolean nextLogic = true;

        for (AbsViewFeature<FixedLinearLayout> feature : mFeatureList) {
            if(feature instanceof OnWindowFocusChangedCallBack){
                nextLogic = nextLogic && ((OnWindowFocusChangedCallBack)feature).beforeWindowFocusChanged(hasWindowFocus);
            }
        }

        if(nextLogic){
            super.onWindowFocusChanged(hasWindowFocus);
            for (AbsViewFeature<FixedLinearLayout> feature : mFeatureList) {
                if(feature instanceof OnWindowFocusChangedCallBack){
                    ((OnWindowFocusChangedCallBack)feature).afterWindowFocusChanged(hasWindowFocus);
                }
            }
        }
    }

    @Override
    public boolean isFocused() {
        // Each IsFocusedCallBack adds a signed vote. A positive total forces true, a negative
        // total forces false, and zero defers to the superclass. For example, votes +1 and -1
        // total 0, so super.isFocused decides.
        long focus=0;
        // Java runs field initializers only after the superclass constructor, so a call made from
        // that constructor would find mFeatureList null. This check covers that case.
        if(mFeatureList!=null && mFeatureList.size()>0){
            for (AbsViewFeature<FixedLinearLayout> feature : mFeatureList) {
                if(feature instanceof IsFocusedCallBack){
                    focus+=((IsFocusedCallBack)feature).isFocused();
                }
            }
        }
        return focus==0 ? super.isFocused() : focus>0;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Notifies size changes only. These before-hooks cannot stop super.onSizeChanged.
        for (AbsViewFeature<FixedLinearLayout> feature : mFeatureList) {
            if(feature instanceof OnSizeChangeCallBack){
                ((OnSizeChangeCallBack)feature).beforeOnSizeChanged(w,h,oldw,oldh);
            }
        }

        super.onSizeChanged(w, h, oldw, oldh);

        for (AbsViewFeature<FixedLinearLayout> feature : mFeatureList) {
            if(feature instanceof OnSizeChangeCallBack){
                ((OnSizeChangeCallBack)feature).afterOnSizeChanged(w,h,oldw,oldh);
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The before-hooks see the Parcelable before the superclass restores from it, and the
        // after-hooks see it after. Neither can skip the restore.
        for (AbsViewFeature<FixedLinearLayout> feature : mFeatureList) {
            if(feature instanceof OnRestoreInstanceStateCallBack){
                ((OnRestoreInstanceStateCallBack)feature).beforeRestoreInstanceState(state);
            }
        }

        super.onRestoreInstanceState(state);

        for (AbsViewFeature<FixedLinearLayout> feature : mFeatureList) {
            if(feature instanceof OnRestoreInstanceStateCallBack){
                ((OnRestoreInstanceStateCallBack)feature).afterRestoreInstanceState(state);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Before-hooks run ahead of the superclass positioning the children, and after-hooks run
        // once they are placed. No veto is possible here.
        for (AbsViewFeature<FixedLinearLayout> feature : mFeatureList) {
            if(feature instanceof OnLayoutCallBack){
                ((OnLayoutCallBack)feature).beforeOnLayout(changed,l,t,r,b);
            }
        }

        super.onLayout(changed, l, t, r, b);

        for (AbsViewFeature<FixedLinearLayout> feature : mFeatureList) {
            if(feature instanceof OnLayoutCallBack){
                ((OnLayoutCallBack)feature).afterOnLayout(changed,l,t,r,b);
            }
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        ///< 1. Delegate
        boolean delegate=false;
        // Same null guard as in isFocused, so a listener set during superclass construction
        // reaches super.setOnClickListener.
        if(mFeatureList!=null) for (AbsViewFeature<FixedLinearLayout> feature : mFeatureList) {
            if(feature instanceof OnClickListenerDelegate) {
                // The call is on the left of ||, so every delegate feature is asked, even after an
                // earlier one has claimed the listener. Each one receives whether any earlier
                // feature already claimed it.
                delegate = ((OnClickListenerDelegate)feature).setOnClickListener(l,delegate) || delegate;
            }
        }

        // The listener reaches the view only when no delegate feature claimed it.
        if(!delegate){
            super.setOnClickListener(l);
        }
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        boolean delegate=false;
        for (AbsViewFeature<FixedLinearLayout> feature : mFeatureList) {
            if(feature instanceof OnLongClickListenerDelegate) {
                // Same claiming scheme as setOnClickListener. This method has no null guard on the
                // list.
                delegate = ((OnLongClickListenerDelegate)feature).setOnLongClickListener(l,delegate) || delegate;
            }
        }

        if(!delegate){
            super.setOnLongClickListener(l);
        }
    }
}
