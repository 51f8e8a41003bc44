/*
 * Stores what every feature needs: the Context it was created with, and the host view it is
 * currently attached to. mHost is null until a host's addFeature calls setHost, and it returns to
 * null in removeFeature.
 */
package com.gallanor.sdk.feature.abs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base of every feature: a plain object attached to one host view. It opts into the host's hooks
 * by implementing the callback interfaces; constructor is the second initialisation step, run with
 * the attributes of the host's XML.
 */
public abstract class AbsViewFeature<T extends View> implements AbsFeature<T> {
    private Context mContext;
    private T mHost;

    public AbsViewFeature(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public T getHost() {
        return mHost;
    }

    @Override
    public void setHost(T host) {
        mHost = host;
    }

    /**
     * The Feature*View classes call this right after addFeature, passing the view's own
     * constructor arguments.
     */
    public abstract void constructor(Context context, AttributeSet attrs, int defStyle);
}
