/*
 * Base for a screen's view layer: create inflates the layout named by the subclass and keeps it as
 * rootView.
 */
package com.dorvenor.sheep.mvp.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * View part of a screen: subclasses name their layout, the delegate inflates and holds it.
 */
public abstract class AppDelegate {

    /**
     * Null until create has run.
     */
    protected View rootView;

    protected abstract int getRootLayoutId();

    public void create(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false, so the container only supplies layout params and the caller adds
        // the view itself.
        rootView = inflater.inflate(getRootLayoutId(), container, false);
    }

    public View getRootView() {
        return rootView;
    }
}
