/*
 * Connects WelfareDetailActivity to its layout. The action bar, loading and status views, comment
 * box, recommend list and like count are assigned. The back icon, like row and share button all
 * call one debounced onViewClicked. unbind nulls the fields, detaches the three listeners and
 * throws if run twice.
 */
package com.fentatia.weekend.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fentatia.weekend.R;
import com.fentatia.weekend.widget.MenuIcon;
import com.fentatia.weekend.widget.listview.TipListView;

/**
 * Binds the views and click handlers of WelfareDetailActivity; every lookup is required, so a missing id in
 * the layout throws at bind time.
 */
public class WelfareDetailActivity_ViewBinding<T extends WelfareDetailActivity> implements Unbinder {
  protected T target;

  /**
   * Only the back icon is also a field; the like row and share button live only here, which is why
   * unbind detaches them through these references.
   */
  private View view_action_me_back;
  private View view_ll_like;
  private View view_action_share;

  @UiThread
  public WelfareDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mActionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'mActionBar'", RelativeLayout.class);
    // Bound as a plain View, so any widget under loadingview or status_layout passes the type
    // check.
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loadingview, "field 'loadingView'", View.class);
    target.mStatus = Utils.findRequiredViewAsType(source, R.id.status_layout, "field 'mStatus'", View.class);
    // The description names both the field and the method, so a missing back icon is reported
    // against both.
    view = Utils.findRequiredView(source, R.id.action_me_back, "field 'mActionBack' and method 'onViewClicked'");
    target.mActionBack = Utils.castView(view, R.id.action_me_back, "field 'mActionBack'", MenuIcon.class);
    view_action_me_back = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.etText = Utils.findRequiredViewAsType(source, R.id.et_text, "field 'etText'", EditText.class);
    target.recommendList = Utils.findRequiredViewAsType(source, R.id.recommend_list, "field 'recommendList'", TipListView.class);
    target.tvLike = Utils.findRequiredViewAsType(source, R.id.tv_like, "field 'tvLike'", TextView.class);
    // All three clicks reach the same onViewClicked, which must tell them apart by the id of v.
    view = Utils.findRequiredView(source, R.id.ll_like, "method 'onViewClicked'");
    view_ll_like = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.action_share, "method 'onViewClicked'");
    view_action_share = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a second unbind throw.
    this.target = null;

    target.mActionBar = null;
    target.loadingView = null;
    target.mStatus = null;
    target.mActionBack = null;
    target.etText = null;
    target.recommendList = null;
    target.tvLike = null;

    // Each listener captured target, so detaching them ends the views' hold on the activity.
    view_action_me_back.setOnClickListener(null);
    view_action_me_back = null;
    view_ll_like.setOnClickListener(null);
    view_ll_like = null;
    view_action_share.setOnClickListener(null);
    view_action_share = null;
  }
}
