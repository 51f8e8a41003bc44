/*
 * Binds AllCategoryActivity's lv field to the list view in source, and clears it again on unbind.
 */
package com.fentatia.weekend.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fentatia.weekend.R;

/**
 * Binds the views and click handlers of AllCategoryActivity; every lookup is required, so a missing id in
 * the layout throws at bind time.
 */
public class AllCategoryActivity_ViewBinding<T extends AllCategoryActivity> implements Unbinder {
  protected T target;

  @UiThread
  public AllCategoryActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Also throws if the view with this id is not a ListView.
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lv = null;
  }
}
