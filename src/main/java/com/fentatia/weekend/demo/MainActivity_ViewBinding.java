/*
 * ButterKnife view binding for MainActivity. The constructor fills the target's tab fields and
 * makes the four tab containers forward clicks to onViewClicked. unbind nulls those fields and
 * removes the listeners. It must be created while the source view tree is in place and unbound at
 * most once.
 */
package com.fentatia.weekend.demo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fentatia.weekend.R;

/**
 * Binds the tab bar of MainActivity: the content frame, each tab's icon and label, and the four
 * tab containers, whose clicks go to onViewClicked.
 */
public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  private View[] tabs;

  @UiThread
  public MainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when the id is missing or the view has
    // another type, so a broken layout fails here at bind time.
    target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.content_frame, "field 'mFrameLayout'", FrameLayout.class);
    target.ivHome = Utils.findRequiredViewAsType(source, R.id.iv_home, "field 'ivHome'", ImageView.class);
    target.tvHome = Utils.findRequiredViewAsType(source, R.id.tv_home, "field 'tvHome'", TextView.class);
    target.ivType = Utils.findRequiredViewAsType(source, R.id.iv_type, "field 'ivType'", ImageView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
    target.ivLohas = Utils.findRequiredViewAsType(source, R.id.iv_lohas, "field 'ivLohas'", ImageView.class);
    target.tvLohas = Utils.findRequiredViewAsType(source, R.id.tv_lohas, "field 'tvLohas'", TextView.class);
    target.ivMy = Utils.findRequiredViewAsType(source, R.id.iv_my, "field 'ivMy'", ImageView.class);
    target.tvMy = Utils.findRequiredViewAsType(source, R.id.tv_my, "field 'tvMy'", TextView.class);
    // The tab containers are kept only so unbind can clear their listeners. Their order does not
    // matter, since every one calls the same method.
    tabs = new View[]{
        Utils.findRequiredView(source, R.id.ll_home, "method 'onViewClicked'"),
        Utils.findRequiredView(source, R.id.ll_lohas, "method 'onViewClicked'"),
        Utils.findRequiredView(source, R.id.ll_my, "method 'onViewClicked'"),
        Utils.findRequiredView(source, R.id.ll_type, "method 'onViewClicked'")};
    for (View tab : tabs) {
      // ButterKnife's DebouncingOnClickListener ignores further clicks, on any such listener,
      // until the main thread has run once more. Two taps within one frame trigger only the first.
      tab.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
    }
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated call fails at the check above.
    this.target = null;

    target.mFrameLayout = null;
    target.ivHome = null;
    target.tvHome = null;
    target.ivType = null;
    target.tvType = null;
    target.ivLohas = null;
    target.tvLohas = null;
    target.ivMy = null;
    target.tvMy = null;

    // Removing the listeners drops their references to target.
    for (View tab : tabs) tab.setOnClickListener(null);
    tabs = null;
  }
}
