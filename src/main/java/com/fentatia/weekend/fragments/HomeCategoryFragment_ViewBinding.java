/*
 * Assigns HomeCategoryFragment's list and status-layout fields from views found by id under a
 * source view, and clears them again on unbind.
 */
package com.fentatia.weekend.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fentatia.weekend.R;
import com.fentatia.weekend.widget.listview.TipListView;

public class HomeCategoryFragment_ViewBinding<T extends HomeCategoryFragment> implements Unbinder {
  protected T target;

  @UiThread
  public HomeCategoryFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.recommend_list, "field 'mListView'", TipListView.class);
    target.statusLoading = Utils.findRequiredViewAsType(source, R.id.status_loading, "field 'statusLoading'", LinearLayout.class);
    target.statusNetworkError = Utils.findRequiredViewAsType(source, R.id.status_network_error, "field 'statusNetworkError'", LinearLayout.class);
    target.statusException = Utils.findRequiredViewAsType(source, R.id.status_exception, "field 'statusException'", LinearLayout.class);
    target.statusNoLocation = Utils.findRequiredViewAsType(source, R.id.status_no_location, "field 'statusNoLocation'", LinearLayout.class);
    target.statusLayout = Utils.findRequiredViewAsType(source, R.id.status_layout, "field 'statusLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mListView = null;
    target.statusLoading = null;
    target.statusNetworkError = null;
    target.statusException = null;
    target.statusNoLocation = null;
    target.statusLayout = null;

    // Dropping the reference lets the fragment be freed and marks this binding as used.
    this.target = null;
  }
}
