/*
 * Extends a ViewPager with feature objects that are kept in one list and reached through each
 * overridden View hook. Each hook walks the list and calls the before and after methods of
 * whichever callback interfaces a feature implements. In the draw, touch and focus hooks a before
 * callback can stop the framework method. The scroll, size, layout and restore hooks always run
 * it. The touch hooks merge the framework result with the after callbacks' flags through
 * RTUtil.get, and the two listener setters let delegate features take a listener in place of the
 * framework.
 */
package com.gallanor.sdk.absviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.gallanor.sdk.afix.FixedViewPager;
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
 * ViewPager that forwards its View hooks to attached features, in insertion order. Each hook
 * runs the features' before callbacks, then the framework method, then their after callbacks.
 * Callbacks must not add or remove features while a hook is running, because the list is walked
 * with a for-each loop and would throw ConcurrentModificationException.
 */
public class AbsFeatureViewPager extends FixedViewPager implements AbsFeatureBuilder<AbsViewFeature<FixedViewPager>> {
    /**
     * Tag passed to Debug.print for the messages logged when an add or remove is refused.
     */
    private static final String debug = "AbsFeatureViewPager";
    /**
     * The order of this list is the order in which every hook calls features; addFeature and
     * removeFeature set and clear a feature's host together with its membership here.
     */
    private ArrayList<AbsViewFeature<FixedViewPager>> mFeatureList = new ArrayList<>();

    /**
     * Both constructors end here, so a pager made from code alone gets a null AttributeSet.
     */
    public AbsFeatureViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsFeatureViewPager(Context context) {
        this(context, null);
    }

    @Override
    public void addFeature(@NonNull AbsViewFeature<FixedViewPager> feature) {
        // A duplicate is detected by equals; it is logged and ignored, so neither callback fires a
        // second time.
        if (!mFeatureList.contains(feature)) {
            // beforeAddFeature runs before the feature is in the list and before it has a host;
            // afterAddFeature sees both.
            if (feature instanceof AddFeatureCallBack)
                ((AddFeatureCallBack) feature).beforeAddFeature(feature);
            mFeatureList.add(feature);
            // The host is set only after the feature joins the list, so for a moment the feature
            // is listed but getHost still returns null.
            feature.setHost(this);
            if (feature instanceof AddFeatureCallBack)
                ((AddFeatureCallBack) feature).afterAddFeature(feature);
        } else {
            // The refusal is only logged and the method returns normally, so a caller cannot tell
            // an ignored duplicate from a successful add.
            Debug.print(debug, "添加失败，" + feature.getClass().getSimpleName() + " 已存在！！！");
        }

    }

    @Override
    public void removeFeature(@NonNull AbsViewFeature<FixedViewPager> feature) {
        if (mFeatureList.contains(feature)) {
            if (feature instanceof RemoveFeatureCallBack)
                ((RemoveFeatureCallBack) feature).beforeRemoveFeature(feature);
            // The host is cleared before the feature leaves the list, so beforeRemoveFeature is
            // the last point where the feature still has its host.
            feature.setHost(null);
            // ArrayList.remove(Object) drops the first element equal to the feature; addFeature
            // refuses equal duplicates, so at most one entry matches.
            mFeatureList.remove(feature);
            if (feature instanceof RemoveFeatureCallBack)
                ((RemoveFeatureCallBack) feature).afterRemoveFeature(feature);
        } else {
            // A feature that is not attached only causes a log line: no callback fires and its
            // host is left untouched.
            Debug.print(debug, "删除失败，" + feature.getClass().getSimpleName() + " 不存在！！！");
        }

    }

    /**
     * getClass() always returns a concrete class, so passing an interface or abstract type as
     * clazz never matches and yields null.
     */
    @Override
    public AbsViewFeature<FixedViewPager> getFeatureByType(@NonNull Class<?> clazz) {
        AbsViewFeature<FixedViewPager> feature;
        Iterator<AbsViewFeature<FixedViewPager>> iterator = mFeatureList.iterator();
        while (iterator.hasNext()) {
            feature = iterator.next();
            // Exact class match only: a subclass of clazz is not returned. The first match in
            // insertion order wins, and null is returned when nothing matches.
            if (feature.getClass() == clazz)
                return feature;
        }
        return null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The && short-circuits: once one feature returns false, later features' beforeOnDraw is
        // not called. super.onDraw and every afterOnDraw are then skipped as well.
        boolean RT = true;
        // Example: with features A, B and C, where B's beforeOnDraw returns false, A and B run, C
        // is skipped, and the pager draws nothing in onDraw.
        for (AbsViewFeature<FixedViewPager> feature : mFeatureList) {
            if (feature instanceof OnDrawCallBack)
                RT = RT && ((OnDrawCallBack) feature).beforeOnDraw(canvas);
        }
        if (RT) {
            super.onDraw(canvas);
            // After callbacks run once the framework has drawn, so whatever they paint lands on
            // top of it.
            for (AbsViewFeature<FixedViewPager> feature : mFeatureList) {
                if (feature instanceof OnDrawCallBack)
                    ((OnDrawCallBack) feature).afterOnDraw(canvas);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Same veto rule as onDraw: the first false stops the remaining before callbacks, super
        // and all after callbacks.
        boolean RT = true;
        for (AbsViewFeature<FixedViewPager> feature : mFeatureList) {
            if (feature instanceof DispatchDrawCallBack)
                RT = RT && ((DispatchDrawCallBack) feature).beforeDispatchDraw(canvas);
        }
        if (RT) {
            // super.dispatchDraw draws the child pages, so before callbacks paint beneath the
            // pages and after callbacks paint above them.
            super.dispatchDraw(canvas);
            for (AbsViewFeature<FixedViewPager> feature : mFeatureList) {
                if (feature instanceof DispatchDrawCallBack)
                    ((DispatchDrawCallBack) feature).afterDispatchDraw(canvas);
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Same veto rule as onDraw, applied to the whole draw pass.
        boolean RT = true;
        for (AbsViewFeature<FixedViewPager> feature : mFeatureList) {
            if (feature instanceof DrawCallBack)
                RT = RT && ((DrawCallBack) feature).beforeDraw(canvas);
        }
        if (RT) {
            // super.draw is what calls onDraw and dispatchDraw, so a veto here also keeps those
            // two hooks and their callbacks from running for this frame.
            super.draw(canvas);
            for (AbsViewFeature<FixedViewPager> feature : mFeatureList) {
                if (feature instanceof DrawCallBack)
                    ((DrawCallBack) feature).afterDraw(canvas);
            }
        }
    }

    @Override
    public void computeScroll() {
        // No veto here: every feature's before and after callbacks always run around super.
        for (AbsViewFeature<FixedViewPager> feature : mFeatureList) {
            if (feature instanceof ComputeScrollCallBack)
                ((ComputeScrollCallBack) feature).beforeComputeScroll();
        }
        // ViewPager advances its own scroller in super.computeScroll, so before callbacks see the
        // previous scroll position and after callbacks see the new one.
        super.computeScroll();
        for (AbsViewFeature<FixedViewPager> feature : mFeatureList) {
            if (feature instanceof ComputeScrollCallBack)
                ((ComputeScrollCallBack) feature).afterComputeScroll();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The first feature returning false stops the remaining before callbacks and skips super
        // and the after callbacks.
        boolean RT = true;
        for (AbsViewFeature<FixedViewPager> feature : mFeatureList) {
            if (feature instanceof DispatchTouchEventCallBack)
                RT = RT && ((DispatchTouchEventCallBack) feature).beforeDispatchTouchEvent(event);
        }
        if (RT) {
            // RT is reused to hold the framework's own result, which RTUtil.get then merges with
            // the flags.
            RT = super.dispatchTouchEvent(event);
            // result flags of all after-callbacks, combined by RTUtil.get
            int flags = 7;
            for (AbsViewFeature<FixedViewPager> feature : mFeatureList) {
                if (feature instanceof DispatchTouchEventCallBack)
                    flags &= ((DispatchTouchEventCallBack) feature).afterDispatchTouchEvent(event);
            }
            return RTUtil.get(RT, flags);
        }
        // a feature that vetoed the event consumes it
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Inverse of the veto in dispatchTouchEvent: the first feature returning true claims the
        // event. The remaining before callbacks, super and the after callbacks are then skipped,
        // and true is returned.
        boolean RT = false;
        for (AbsViewFeature<FixedViewPager> feature : mFeatureList) {
            if (feature instanceof InterceptTouchEventCallBack)
                RT = RT || ((InterceptTouchEventCallBack) feature).beforeInterceptTouchEvent(event);
        }
        if (!RT) {
            // Reached only when no before callback claimed the event, so the ViewPager decides for
            // itself whether to start a page drag.
            RT = super.onInterceptTouchEvent(event);
            // result flags of all after-callbacks, combined by RTUtil.get
            int flags = 7;
            for (AbsViewFeature<FixedViewPager> feature : mFeatureList) {
                if (feature instanceof InterceptTouchEventCallBack)
                    flags &= ((InterceptTouchEventCallBack) feature).afterInterceptTouchEvent(event);
            }
            return RTUtil.get(RT, flags);
        }
        // Reached only after a before callback claimed the event, so RT is true here; ViewGroup
        // then routes the rest of the gesture to this view's onTouchEvent instead of to the pages.
        return RT;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Same veto rule as dispatchTouchEvent: a false stops later before callbacks and the
        // framework handling.
        boolean RT = true;
        for (AbsViewFeature<FixedViewPager> feature : mFeatureList) {
            if (feature instanceof TouchEventCallBack)
                RT = RT && ((TouchEventCallBack) feature).beforeOnTouchEvent(event);
        }
        if (RT) {
            // super.onTouchEvent is where ViewPager moves the pages with the finger, so a veto in
            // beforeOnTouchEvent keeps the page from following the gesture.
            RT = super.onTouchEvent(event);
            // result flags of all after-callbacks, combined by RTUtil.get
            int flags = 7;
            for (AbsViewFeature<FixedViewPager> feature : mFeatureList) {
                if (feature instanceof TouchEventCallBack)
                    flags &= ((TouchEventCallBack) feature).afterOnTouchEvent(event);
            }
            return RTUtil.get(RT, flags);
        }
        // a feature that vetoed the event consumes it
        return true;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // A false from any feature stops later before callbacks and skips super.onFocusChanged and
        // all after callbacks, so the framework focus handling does not run.
        boolean RT = true;
        for (AbsViewFeature<FixedViewPager> feature : mFeatureList) {
            if (feature instanceof OnFocusChangedCallBack)
                RT = RT && ((OnFocusChangedCallBack) feature).beforeFocusChanged(gainFocus, direction, previouslyFocusedRect);
        }
        if (RT) {
            // Only reached when no feature vetoed, so the after callbacks can rely on the
            // framework having updated the focus state.
            super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
            for (AbsViewFeature<FixedViewPager> feature : mFeatureList) {
                if (feature instanceof OnFocusChangedCallBack)
                    ((OnFocusChangedCallBack) feature).afterFocusChanged(gainFocus, direction, previouslyFocusedRect);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // Same veto rule as onFocusChanged, for window focus.
        boolean RT = true;
        for (AbsViewFeature<FixedViewPager> feature : mFeatureList) {
            if (feature instanceof OnWindowFocusChangedCallBack)
                RT = RT && ((OnWindowFocusChangedCallBack) feature).beforeWindowFocusChanged(hasWindowFocus);
        }
        if (RT) {
            super.onWindowFocusChanged(hasWindowFocus);
            for (AbsViewFeature<FixedViewPager> feature : mFeatureList) {
                if (feature instanceof OnWindowFocusChangedCallBack)
                    ((OnWindowFocusChangedCallBack) feature).afterWindowFocusChanged(hasWindowFocus);
            }
        }
    }

    @Override
    public boolean isFocused() {
        // Each feature adds a signed vote. The sum decides the result: a positive sum gives true,
        // a negative sum gives false, and a sum of zero defers to super. For example, votes of +1
        // and -1 cancel out and fall back to super.isFocused().
        long count = 0;
        // The null check is needed because isFocused can be called from the super constructor
        // before this class's field initializer has assigned the list.
        if (mFeatureList != null && mFeatureList.size() > 0) {
            for (AbsViewFeature<FixedViewPager> feature : mFeatureList) {
                if (feature instanceof IsFocusedCallBack)
                    count += ((IsFocusedCallBack) feature).isFocused();
            }
        }
        // Example: votes of +2 and -1 sum to 1, so the method returns true even if
        // super.isFocused() would return false.
        return count == 0 ? super.isFocused() : count > 0;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // No veto: size-change callbacks always run on both sides of super.
        for (AbsViewFeature<FixedViewPager> feature : mFeatureList) {
            if (feature instanceof OnSizeChangeCallBack)
                ((OnSizeChangeCallBack) feature).beforeOnSizeChanged(w, h, oldw, oldh);
        }
        super.onSizeChanged(w, h, oldw, oldh);
        for (AbsViewFeature<FixedViewPager> feature : mFeatureList) {
            if (feature instanceof OnSizeChangeCallBack)
                ((OnSizeChangeCallBack) feature).afterOnSizeChanged(w, h, oldw, oldh);
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // No veto: features can only observe or adjust around the restore; they cannot block it.
        for (AbsViewFeature<FixedViewPager> feature : mFeatureList) {
            if (feature instanceof OnRestoreInstanceStateCallBack)
                ((OnRestoreInstanceStateCallBack) feature).beforeRestoreInstanceState(state);
        }
        super.onRestoreInstanceState(state);
        for (AbsViewFeature<FixedViewPager> feature : mFeatureList) {
            if (feature instanceof OnRestoreInstanceStateCallBack)
                ((OnRestoreInstanceStateCallBack) feature).afterRestoreInstanceState(state);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // No veto: layout callbacks always run on both sides of super.
        for (AbsViewFeature<FixedViewPager> feature : mFeatureList) {
            if (feature instanceof OnLayoutCallBack)
                ((OnLayoutCallBack) feature).beforeOnLayout(changed, l, t, r, b);
        }
        // super positions the pages, so the after callbacks see the children at their final
        // places.
        super.onLayout(changed, l, t, r, b);
        for (AbsViewFeature<FixedViewPager> feature : mFeatureList) {
            if (feature instanceof OnLayoutCallBack)
                ((OnLayoutCallBack) feature).afterOnLayout(changed, l, t, r, b);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Every delegate is called, because the call sits before || RT. Each delegate receives
        // whether an earlier one already took the listener. If any delegate returns true, the
        // listener is not passed to super.
        boolean RT = false;
        // The null check is needed because the View constructor can call setOnClickListener for an
        // onClick XML attribute before this class's field initializer has run.
        if (mFeatureList != null) for (AbsViewFeature<FixedViewPager> feature : mFeatureList) {
            if (feature instanceof OnClickListenerDelegate)
                RT = ((OnClickListenerDelegate) feature).setOnClickListener(l, RT) || RT;
        }
        // Example: if delegate D1 returns true and D2 returns false, D2 still runs and is passed
        // true, RT stays true, and super is skipped.
        if (!RT) super.setOnClickListener(l);
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        // Same rule as setOnClickListener: all delegates run, and any true keeps the listener away
        // from super.
        boolean RT = false;
        for (AbsViewFeature<FixedViewPager> feature : mFeatureList) {
            if (feature instanceof OnLongClickListenerDelegate)
                RT = ((OnLongClickListenerDelegate) feature).setOnLongClickListener(l, RT) || RT;
        }
        // When a delegate took the listener, the framework's long-click listener is left as it was
        // before this call.
        if (!RT) super.setOnLongClickListener(l);
    }
}
