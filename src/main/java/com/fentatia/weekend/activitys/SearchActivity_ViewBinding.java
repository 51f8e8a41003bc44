/*
 * Connects SearchActivity to its layout. Plain views are only assigned: hot keywords, the history
 * list, the status panels and the result list. Five views (the search field, cancel, clear and the
 * two row containers) each get a field and also share one debounced onViewClicked. unbind nulls
 * every field, then detaches the five listeners, and throws if run twice.
 */
package com.fentatia.weekend.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fentatia.weekend.R;
import com.fentatia.weekend.widget.listview.TipListView;
import com.gallanor.sdk.widget.TEditText;

/**
 * Binds the views and click handlers of SearchActivity; every lookup is required, so a missing id in
 * the layout throws at bind time.
 */
public class SearchActivity_ViewBinding<T extends SearchActivity> implements Unbinder {
  protected T target;

  /**
   * Kept separately so unbind can still detach these listeners after the typed fields are nulled.
   */
  private View view_tv_cancel;
  private View view_tv_clear;
  private View view_et_search;
  private View view_ll_seach;
  private View view_ll_reslut;

  @UiThread
  public SearchActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // hot_keyword and rv_his are RecyclerViews; their adapters and layout managers are not set
    // here.
    target.hotKeyword = Utils.findRequiredViewAsType(source, R.id.hot_keyword, "field 'hotKeyword'", RecyclerView.class);
    // The description names both uses, so the error for a missing id says that the field and the
    // click method both needed it.
    view = Utils.findRequiredView(source, R.id.et_search, "field 'etSearch' and method 'onViewClicked'");
    // castView checks that the found view is a TEditText and throws otherwise.
    target.etSearch = Utils.castView(view, R.id.et_search, "field 'etSearch'", TEditText.class);
    view_et_search = view;
    // Every listener calls the same onViewClicked, which must tell the views apart by the id of v.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onViewClicked'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    view_tv_cancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The status panels are only assigned here; switching between them is left to the activity.
    target.statusException = Utils.findRequiredViewAsType(source, R.id.status_exception, "field 'statusException'", LinearLayout.class);
    target.statusLoading = Utils.findRequiredViewAsType(source, R.id.status_loading, "field 'statusLoading'", LinearLayout.class);
    target.statusNetworkError = Utils.findRequiredViewAsType(source, R.id.status_network_error, "field 'statusNetworkError'", LinearLayout.class);
    target.statusNoLocation = Utils.findRequiredViewAsType(source, R.id.status_no_location, "field 'statusNoLocation'", LinearLayout.class);
    // status_layout holds the panels above; it is bound as a FrameLayout, so another container
    // type here throws.
    target.statusLayout = Utils.findRequiredViewAsType(source, R.id.status_layout, "field 'statusLayout'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_clear, "field 'tvClear' and method 'onViewClicked'");
    target.tvClear = Utils.castView(view, R.id.tv_clear, "field 'tvClear'", TextView.class);
    view_tv_clear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rvHis = Utils.findRequiredViewAsType(source, R.id.rv_his, "field 'rvHis'", RecyclerView.class);
    target.tvhot = Utils.findRequiredViewAsType(source, R.id.tvhot, "field 'tvhot'", TextView.class);
    // recommend_list is stored as mListView, a TipListView, so the field name and the id differ.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.recommend_list, "field 'mListView'", TipListView.class);
    // ll_seach and ll_reslut keep these spellings in both the id and the field name.
    view = Utils.findRequiredView(source, R.id.ll_seach, "field 'llSeach' and method 'onViewClicked'");
    target.llSeach = Utils.castView(view, R.id.ll_seach, "field 'llSeach'", LinearLayout.class);
    view_ll_seach = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvhistory = Utils.findRequiredViewAsType(source, R.id.tvhistory, "field 'tvhistory'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_reslut, "field 'llReslut' and method 'onViewClicked'");
    target.llReslut = Utils.castView(view, R.id.ll_reslut, "field 'llReslut'", LinearLayout.class);
    view_ll_reslut = view;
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
    // Nulling target first makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hotKeyword = null;
    target.etSearch = null;
    target.tvCancel = null;
    target.statusException = null;
    target.statusLoading = null;
    target.statusNetworkError = null;
    target.statusNoLocation = null;
    target.statusLayout = null;
    target.tvClear = null;
    target.rvHis = null;
    target.tvhot = null;
    target.mListView = null;
    target.llSeach = null;
    target.tvhistory = null;
    target.llReslut = null;

    // Each listener captured target, so detaching all five ends the views' hold on the activity.
    view_tv_cancel.setOnClickListener(null);
    view_tv_cancel = null;
    view_tv_clear.setOnClickListener(null);
    view_tv_clear = null;
    view_et_search.setOnClickListener(null);
    view_et_search = null;
    view_ll_seach.setOnClickListener(null);
    view_ll_seach = null;
    view_ll_reslut.setOnClickListener(null);
    view_ll_reslut = null;
  }
}
