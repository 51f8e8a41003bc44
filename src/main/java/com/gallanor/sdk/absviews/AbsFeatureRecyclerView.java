/*
 * Wraps a RecyclerView so that pluggable feature objects can hook into its drawing, touch, focus,
 * layout, scroll, state-restore, click-listener and adapter calls. Features are kept in one
 * ordered list; each overridden method walks that list, calls the hook interface that a feature
 * implements before and/or after the superclass method, and for several hooks lets a "before"
 * result skip the superclass call. Scroll events reach both the features and one outside listener
 * through a relay installed at construction. Features are attached with addFeature, which also
 * gives each feature this view as its host, and detached with removeFeature.
 */
package com.gallanor.sdk.absviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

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
import com.gallanor.sdk.feature.callback.ScrollCallBack;
import com.gallanor.sdk.feature.callback.TouchEventCallBack;
import com.gallanor.sdk.feature.custom.callback.OnRestoreInstanceStateCallBack;
import com.gallanor.sdk.feature.delegate.OnClickListenerDelegate;
import com.gallanor.sdk.feature.delegate.OnLongClickListenerDelegate;
import com.gallanor.sdk.feature.recyclerview.FixedRecyclerView;
import com.gallanor.sdk.feature.recyclerview.callback.SetRecyclerViewAdapterCallBack;
import com.gallanor.sdk.reforms.Debug;
import com.gallanor.sdk.util.RTUtil;

import java.util.ArrayList;

public class AbsFeatureRecyclerView extends FixedRecyclerView implements AbsFeatureBuilder<AbsViewFeature<FixedRecyclerView>> {

    /**
     * Tag passed to Debug.print when an add or remove is ignored.
     */
    private static final String debug = "AbsFeatureRecyclerView";

    /**
     * Outside scroll listener, held here instead of being registered on the superclass, so it
     * cannot replace the relay installed by initSelf.
     */
    private RecyclerView.OnScrollListener mOnScrollListener;
    /**
     * Features in the order they were added; every hook loop walks them in this order.
     */
    private ArrayList<AbsViewFeature<FixedRecyclerView>> mFeatureList = new ArrayList<>();

    /**
     * Delegates with null attributes, so initSelf runs only once, inside the two-argument
     * constructor.
     */
    public AbsFeatureRecyclerView(Context context) {
        this(context, null);
    }

    public AbsFeatureRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSelf();
    }

    public AbsFeatureRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSelf();
    }

    private void initSelf() {
        // Registers the relay through super so that the overridden setOnScrollListener below only
        // stores the outside listener. Every scroll callback then goes through
        // onScrollStateChanged and onScroll, which notify that listener first and the features
        // after it.
        super.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                AbsFeatureRecyclerView.this.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                AbsFeatureRecyclerView.this.onScroll(recyclerView,dx,dy);
            }
        });
    }


    /**
     * Duplicates are detected with contains, so by equals. A repeat add only logs the class name,
     * and no hooks run for it. setHost runs before afterAddFeature, so the feature already sees
     * this view as its host in that hook.
     */
    @Override
    public void addFeature(@NonNull AbsViewFeature<FixedRecyclerView> feature) {
        if (!mFeatureList.contains(feature)) {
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

    /**
     * Mirror of addFeature: the host is cleared and the feature is taken out of the list between
     * the before and after hooks. Removing a feature that is not in the list only logs its class
     * name.
     */
    @Override
    public void removeFeature(@NonNull AbsViewFeature<FixedRecyclerView> feature) {
        if (mFeatureList.contains(feature)) {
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
     * Matches the exact runtime class, so a subclass of clazz does not match. Returns the first
     * match in add order, or null if none matches.
     */
    @Override
    public AbsViewFeature<FixedRecyclerView> getFeatureByType(@NonNull Class<?> clazz) {
        AbsViewFeature<FixedRecyclerView> result = null;
        for (AbsViewFeature<FixedRecyclerView> feature : mFeatureList) {
            if (feature.getClass() == clazz) {
                result = feature;
                break;
            }
        }
        return result;
    }

    /**
     * Only stores the listener; passing null stops outside notifications, while the features still
     * receive scroll events.
     */
    @Override
    public void setOnScrollListener(RecyclerView.OnScrollListener l) {
        mOnScrollListener = l;
    }

    /**
     * Features get a boolean rather than the raw state. It is false only for state 0,
     * RecyclerView's idle state, and true for dragging or settling.
     */
    public void onScrollStateChanged(RecyclerView rv, int newState) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(rv, newState);
        }
        for (AbsViewFeature<FixedRecyclerView> feature : mFeatureList) {
            if (feature instanceof ScrollCallBack) {
                ((ScrollCallBack) feature).onScrollStateChanged(rv, newState != 0);
            }
        }
    }

    /**
     * Features receive this view as the RecyclerView argument, which is the same object the relay
     * passes in as rv.
     */
    public void onScroll(RecyclerView rv, int dx, int dy) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrolled(rv,dx,dy);
        }
        for (AbsViewFeature<FixedRecyclerView> feature : mFeatureList) {
            if (feature instanceof ScrollCallBack) {
                ((ScrollCallBack) feature).onScroll(this, dx, dy);
            }
        }
    }

    /**
     * Any OnDrawCallBack feature returning false from beforeOnDraw vetoes the draw. Because of the
     * && short circuit, features later in the list do not get beforeOnDraw once one has vetoed.
     * Example: with A, B, C where A returns false, B and C are skipped, super.onDraw does not run,
     * and no afterOnDraw is called.
     */
    @Override
    public void onDraw(Canvas canvas) {
        boolean result = true;
        for (AbsViewFeature<FixedRecyclerView> feature : mFeatureList) {
            if (feature instanceof OnDrawCallBack) {
                if (!(result && ((OnDrawCallBack) feature).beforeOnDraw(canvas))) {
                    result = false;
                }
            }
        }
        if (result) {
            super.onDraw(canvas);
            for (AbsViewFeature<FixedRecyclerView> feature : mFeatureList) {
                if (feature instanceof OnDrawCallBack) {
                    ((OnDrawCallBack) feature).afterOnDraw(canvas);
                }
            }
        }
    }

    /**
     * Same veto scheme as onDraw: the first false from beforeDispatchDraw stops the remaining
     * before hooks, the child drawing in super and all after hooks.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        boolean result = true;
        for (AbsViewFeature<FixedRecyclerView> feature : mFeatureList) {
            if (feature instanceof DispatchDrawCallBack) {
                if (!(result && ((DispatchDrawCallBack) feature).beforeDispatchDraw(canvas))) {
                    result = false;
                }
            }
        }
        if (result) {
            super.dispatchDraw(canvas);
            for (AbsViewFeature<FixedRecyclerView> feature : mFeatureList) {
                if (feature instanceof DispatchDrawCallBack) {
                    ((DispatchDrawCallBack) feature).afterDispatchDraw(canvas);
                }
            }
        }
    }

    /**
     * Same veto scheme for the whole draw pass. A veto here also skips onDraw and dispatchDraw,
     * since super.draw is what calls them.
     */
    @Override
    public void draw(Canvas canvas) {
        boolean result = true;
        for (AbsViewFeature<FixedRecyclerView> feature : mFeatureList) {
            if (feature instanceof DrawCallBack) {
                if (!(result && ((DrawCallBack) feature).beforeDraw(canvas))) {
                    result = false;
                }
            }
        }
        if (result) {
            super.draw(canvas);
            for (AbsViewFeature<FixedRecyclerView> feature : mFeatureList) {
                if (feature instanceof DrawCallBack) {
                    ((DrawCallBack) feature).afterDraw(canvas);
                }
            }
        }
    }

    /**
     * No veto here: the superclass scroll computation always runs, between the before and after
     * hooks.
     */
    @Override
    public void computeScroll() {
        for (AbsViewFeature<FixedRecyclerView> feature : mFeatureList) {
            if (feature instanceof ComputeScrollCallBack) {
                ((ComputeScrollCallBack) feature).beforeComputeScroll();
            }
        }
        super.computeScroll();
        for (AbsViewFeature<FixedRecyclerView> feature : mFeatureList) {
            if (feature instanceof ComputeScrollCallBack) {
                ((ComputeScrollCallBack) feature).afterComputeScroll();
            }
        }
    }

    /**
     * A false from any beforeDispatchTouchEvent stops the later before hooks. The method then
     * returns true without calling super, so the event counts as handled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = true;
        boolean flag = true;
        for (AbsViewFeature<FixedRecyclerView> feature : mFeatureList) {
            if (feature instanceof DispatchTouchEventCallBack) {
                if (!(flag && ((DispatchTouchEventCallBack) feature).beforeDispatchTouchEvent(ev))) {
                    flag = false;
                }
            }
        }
        if (flag) {
            result = super.dispatchTouchEvent(ev);
            // Mask starting with its three low bits set. Each feature's afterDispatchTouchEvent
            // result is ANDed in, so a bit cleared by any feature stays cleared; for example,
            // returns of 0x07 and 0x05 leave 0x05. The super result and the combined mask are then
            // passed to RTUtil.get for the final return value.
            int option = 0x07;
            for (AbsViewFeature<FixedRecyclerView> feature : mFeatureList) {
                if (feature instanceof DispatchTouchEventCallBack) {
                    option &= ((DispatchTouchEventCallBack) feature).afterDispatchTouchEvent(ev);
                }
            }
            result = RTUtil.get(result, option);
        }
        return result;
    }


    /**
     * The sense is inverted compared with the other touch hooks: flag starts false, and the first
     * feature returning true from beforeInterceptTouchEvent sets it and stops the later before
     * calls. In that case super is skipped and true is returned, so this view intercepts the
     * gesture.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = true;
        boolean flag = false;
        for (AbsViewFeature<FixedRecyclerView> feature : mFeatureList) {
            if (feature instanceof InterceptTouchEventCallBack) {
                if (flag || ((InterceptTouchEventCallBack) feature).beforeInterceptTouchEvent(ev)) {
                    flag = true;
                }
            }
        }
        if (!flag) {
            result = super.onInterceptTouchEvent(ev);
            // Same AND-combined mask as in dispatchTouchEvent, applied to the superclass intercept
            // decision.
            int option = 0x07;
            for (AbsViewFeature<FixedRecyclerView> feature : mFeatureList) {
                if (feature instanceof InterceptTouchEventCallBack) {
                    option &= ((InterceptTouchEventCallBack) feature).afterInterceptTouchEvent(ev);
                }
            }
            result = RTUtil.get(result, option);
        }
        return result;
    }

    /**
     * Same flow as dispatchTouchEvent: a veto returns true without RecyclerView's own touch
     * handling. Otherwise the super result and the ANDed after-hook mask are passed to RTUtil.get.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = true;
        boolean flag = true;
        for (AbsViewFeature<FixedRecyclerView> feature : mFeatureList) {
            if (feature instanceof TouchEventCallBack) {
                if (!(flag && ((TouchEventCallBack) feature).beforeOnTouchEvent(ev))) {
                    flag = false;
                }
            }
        }
        if (flag) {
            result = super.onTouchEvent(ev);
            int option = 0x07;
            for (AbsViewFeature<FixedRecyclerView> feature : mFeatureList) {
                if (feature instanceof TouchEventCallBack) {
                    option &= ((TouchEventCallBack) feature).afterOnTouchEvent(ev);
                }
            }
            result = RTUtil.get(result, option);
        }
        return result;
    }


    /**
     * A veto from beforeFocusChanged skips the superclass focus handling and all afterFocusChanged
     * hooks.
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        boolean result = true;
        for (AbsViewFeature<FixedRecyclerView> feature : mFeatureList) {
            if (feature instanceof OnFocusChangedCallBack) {
                if (!(result && ((OnFocusChangedCallBack) feature).beforeFocusChanged(gainFocus, direction, previouslyFocusedRect))) {
                    result = false;
                }
            }
        }
        if (result) {
            super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
            for (AbsViewFeature<FixedRecyclerView> feature : mFeatureList) {
                if (feature instanceof OnFocusChangedCallBack) {
                    ((OnFocusChangedCallBack) feature).afterFocusChanged(gainFocus, direction, previouslyFocusedRect);
                }
            }
        }
    }

    /**
     * Same veto scheme for window focus: the first false stops the later before hooks, super and
     * the after hooks.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        boolean result = true;
        for (AbsViewFeature<FixedRecyclerView> feature : mFeatureList) {
            if (feature instanceof OnWindowFocusChangedCallBack) {
                if (!(result && ((OnWindowFocusChangedCallBack) feature).beforeWindowFocusChanged(hasWindowFocus))) {
                    result = false;
                }
            }
        }
        if (result) {
            super.onWindowFocusChanged(hasWindowFocus);
            for (AbsViewFeature<FixedRecyclerView> feature : mFeatureList) {
                if (feature instanceof OnWindowFocusChangedCallBack) {
                    ((OnWindowFocusChangedCallBack) feature).afterWindowFocusChanged(hasWindowFocus);
                }
            }
        }
    }

    /**
     * Features vote with signed long values that are summed. A total of 0, or no voting features,
     * falls back to the superclass; a positive total means focused and a negative one not focused.
     * Example: votes of 1 and -1 sum to 0, so super decides. The null check covers a call from the
     * superclass constructor, which runs before the field initializer assigns the list.
     */
    @Override
    public boolean isFocused() {
        long result = 0;
        if (mFeatureList != null && mFeatureList.size() > 0) {
            for (AbsViewFeature<FixedRecyclerView> feature : mFeatureList) {
                if (feature instanceof IsFocusedCallBack) {
                    result += ((IsFocusedCallBack) feature).isFocused();
                }
            }
        }
        return result == 0 ? super.isFocused() : result > 0;
    }

    /**
     * Every OnSizeChangeCallBack feature is notified before and after the superclass, and none can
     * veto.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        for (AbsViewFeature<FixedRecyclerView> feature : mFeatureList) {
            if (feature instanceof OnSizeChangeCallBack) {
                ((OnSizeChangeCallBack) feature).beforeOnSizeChanged(w, h, oldw, oldh);
            }
        }
        super.onSizeChanged(w, h, oldw, oldh);
        for (AbsViewFeature<FixedRecyclerView> feature : mFeatureList) {
            if (feature instanceof OnSizeChangeCallBack) {
                ((OnSizeChangeCallBack) feature).afterOnSizeChanged(w, h, oldw, oldh);
            }
        }
    }

    /**
     * Before hooks see the state before RecyclerView restores from it; after hooks run once the
     * superclass has applied it.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        for (AbsViewFeature<FixedRecyclerView> feature : mFeatureList) {
            if (feature instanceof OnRestoreInstanceStateCallBack) {
                ((OnRestoreInstanceStateCallBack) feature).beforeRestoreInstanceState(state);
            }
        }
        super.onRestoreInstanceState(state);
        for (AbsViewFeature<FixedRecyclerView> feature : mFeatureList) {
            if (feature instanceof OnRestoreInstanceStateCallBack) {
                ((OnRestoreInstanceStateCallBack) feature).afterRestoreInstanceState(state);
            }
        }
    }

    /**
     * Layout cannot be vetoed; after hooks see the children already laid out by super.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (AbsViewFeature<FixedRecyclerView> feature : mFeatureList) {
            if (feature instanceof OnLayoutCallBack) {
                ((OnLayoutCallBack) feature).beforeOnLayout(changed, l, t, r, b);
            }
        }
        super.onLayout(changed, l, t, r, b);
        for (AbsViewFeature<FixedRecyclerView> feature : mFeatureList) {
            if (feature instanceof OnLayoutCallBack) {
                ((OnLayoutCallBack) feature).afterOnLayout(changed, l, t, r, b);
            }
        }
    }

    /**
     * Each delegate is told through the second argument whether an earlier delegate has already
     * taken the listener. Once one returns true, option stays true for the rest of the loop and
     * super never receives the listener. The null guard covers a call during superclass
     * construction, before the list is assigned.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        boolean option = false;
        if (mFeatureList != null) for (AbsViewFeature<FixedRecyclerView> feature : mFeatureList) {
            if (feature instanceof OnClickListenerDelegate) {
                if (((OnClickListenerDelegate) feature).setOnClickListener(l, option) || option) {
                    option = true;
                }
            }
        }
        if (!option) {
            super.setOnClickListener(l);
        }
    }

    /**
     * Same claim scheme as setOnClickListener: super gets the long-click listener only when no
     * delegate returns true.
     */
    @Override
    public void setOnLongClickListener(View.OnLongClickListener l) {
        boolean option = false;
        for (AbsViewFeature<FixedRecyclerView> feature : mFeatureList) {
            if (feature instanceof OnLongClickListenerDelegate) {
                if (((OnLongClickListenerDelegate) feature).setOnLongClickListener(l, option) || option) {
                    option = true;
                }
            }
        }
        if (!option) {
            super.setOnLongClickListener(l);
        }
    }

    /**
     * Features are told of every adapter change, including null; the superclass always applies it,
     * between the before and after hooks.
     */
    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        for (AbsViewFeature<FixedRecyclerView> feature : mFeatureList) {
            if (feature instanceof SetRecyclerViewAdapterCallBack) {
                ((SetRecyclerViewAdapterCallBack) feature).beforeSetAdapter(adapter);
            }
        }
        super.setAdapter(adapter);
        for (AbsViewFeature<FixedRecyclerView> feature : mFeatureList) {
            if (feature instanceof SetRecyclerViewAdapterCallBack) {
                ((SetRecyclerViewAdapterCallBack) feature).afterSetAdapter(adapter);
            }
        }
    }
}
