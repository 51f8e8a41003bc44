/*
 * Fills the progress bar and web view of ExternalLinkDetailActivity from the source view in the
 * constructor, and unbind clears them again.
 */
package com.fentatia.weekend.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fentatia.weekend.R;

/**
 * Binds the views and click handlers of ExternalLinkDetailActivity; every lookup is required, so a missing id in
 * the layout throws at bind time.
 */
public class ExternalLinkDetailActivity_ViewBinding<T extends ExternalLinkDetailActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ExternalLinkDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // This also checks the view's type, so a different widget under this id throws.
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgress'", ContentLoadingProgressBar.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Clearing target first makes a second unbind call throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references lets the views be collected while the activity object still
    // lives.
    target.mProgress = null;
    target.mWebView = null;
  }
}
