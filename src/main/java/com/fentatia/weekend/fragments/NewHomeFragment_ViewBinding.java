/*
 * ButterKnife view binding for NewHomeFragment. It fills the list, footer and status-panel fields
 * and makes tvCity and ivMsg call onViewClicked. unbind nulls all thirteen fields and detaches
 * both listeners. Every lookup is required, so a layout without one of these ids fails when the
 * binding is built.
 */
package com.fentatia.weekend.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fentatia.weekend.R;
import com.fentatia.weekend.widget.listview.TipListView;
import com.gallanor.sdk.widget.TTextView;

/**
 * Binds the views and click handlers of NewHomeFragment; every lookup is required, so a missing id in
 * the layout throws at bind time.
 */
public class NewHomeFragment_ViewBinding<T extends NewHomeFragment> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove their click listeners.
   */
  private View view_iv_msg;
  private View view_tv_city;

  @UiThread
  public NewHomeFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mListView = Utils.findRequiredViewAsType(source, R.id.recommend_list, "field 'mListView'", TipListView.class);
    target.llmain = Utils.findRequiredViewAsType(source, R.id.ll_mian, "field 'llmain'", LinearLayout.class);
    // One lookup serves both the field and the click listener. The description names both, so an
    // error message points at each use.
    view = Utils.findRequiredView(source, R.id.tv_city, "field 'tvCity' and method 'onViewClicked'");
    // castView throws IllegalStateException when the view is not a TTextView.
    target.tvCity = Utils.castView(view, R.id.tv_city, "field 'tvCity'", TTextView.class);
    view_tv_city = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tv_num = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tv_num'", TextView.class);
    target.loadText = Utils.findRequiredViewAsType(source, R.id.load_text, "field 'loadText'", TTextView.class);
    target.loadingFooterProgressbar = Utils.findRequiredViewAsType(source, R.id.loading_footer_progressbar, "field 'loadingFooterProgressbar'", ProgressBar.class);
    // The status container and its five panels are bound as plain layouts; this binding only fills
    // the fields.
    target.statusLayout = Utils.findRequiredViewAsType(source, R.id.status_layout, "field 'statusLayout'", FrameLayout.class);
    target.statusLoading = Utils.findRequiredViewAsType(source, R.id.status_loading, "field 'statusLoading'", LinearLayout.class);
    target.statusNoLocation = Utils.findRequiredViewAsType(source, R.id.status_no_location, "field 'statusNoLocation'", LinearLayout.class);
    target.statusNetworkError = Utils.findRequiredViewAsType(source, R.id.status_network_error, "field 'statusNetworkError'", LinearLayout.class);
    target.statusException = Utils.findRequiredViewAsType(source, R.id.status_exception, "field 'statusException'", LinearLayout.class);
    target.statusEmpty = Utils.findRequiredViewAsType(source, R.id.status_empty, "field 'statusEmpty'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_msg, "field 'ivMsg' and method 'onViewClicked'");
    // Unlike tvCity, this lookup fails on a type that is not an ImageView.
    target.ivMsg = Utils.castView(view, R.id.iv_msg, "field 'ivMsg'", ImageView.class);
    view_iv_msg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.llmain = null;
    target.tvCity = null;
    target.tv_num = null;
    target.loadText = null;
    target.loadingFooterProgressbar = null;
    target.statusLayout = null;
    target.statusLoading = null;
    target.statusNoLocation = null;
    target.statusNetworkError = null;
    target.statusException = null;
    target.statusEmpty = null;
    target.ivMsg = null;

    // Detaching the listeners drops their references to the fragment.
    view_iv_msg.setOnClickListener(null);
    view_iv_msg = null;
    view_tv_city.setOnClickListener(null);
    view_tv_city = null;
  }
}
