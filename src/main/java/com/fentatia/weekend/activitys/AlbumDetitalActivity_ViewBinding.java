/*
 * Connects AlbumDetitalActivity's fields to views in source by id. Clicks on the back button, the
 * like row and the share row are all routed to target.onViewClicked. The three clicked views are
 * kept in fields so unbind can remove their listeners. unbind also clears the target's fields and
 * may run only once.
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
 * Binds the views and click handlers of AlbumDetitalActivity; every lookup is required, so a missing id in
 * the layout throws at bind time.
 */
public class AlbumDetitalActivity_ViewBinding<T extends AlbumDetitalActivity> implements Unbinder {
  /**
   * Null after unbind; unbind checks it to reject a second call.
   */
  protected T target;

  /**
   * Kept only so that unbind can clear their listeners.
   */
  private View view_action_back;
  private View view_rl_like;
  private View view_rl_share;

  @UiThread
  public AlbumDetitalActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description strings are used only in the exception message when a view is missing or has
    // the wrong type.
    view = Utils.findRequiredView(source, R.id.action_back, "field 'actionMeBack' and method 'onViewClicked'");
    // Throws if the view found is not a MenuIcon.
    target.actionMeBack = Utils.castView(view, R.id.action_back, "field 'actionMeBack'", MenuIcon.class);
    view_action_back = view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled, so a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.actionShare = Utils.findRequiredViewAsType(source, R.id.action_share, "field 'actionShare'", MenuIcon.class);
    target.pullList = Utils.findRequiredViewAsType(source, R.id.pull_list, "field 'pullList'", TipListView.class);
    target.actionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'actionBar'", RelativeLayout.class);
    target.tvLike = Utils.findRequiredViewAsType(source, R.id.tv_like, "field 'tvLike'", TextView.class);
    target.etText = Utils.findRequiredViewAsType(source, R.id.et_text, "field 'etText'", EditText.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loadingview, "field 'loadingView'", View.class);
    target.mStatus = Utils.findRequiredViewAsType(source, R.id.status_layout, "field 'mStatus'", View.class);
    // rl_like and rl_share are bound for clicks only; no field of the target holds them.
    view = Utils.findRequiredView(source, R.id.rl_like, "method 'onViewClicked'");
    view_rl_like = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_share, "method 'onViewClicked'");
    view_rl_share = view;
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
    // After this the target's view fields are null, so the activity must not touch them; a second
    // call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionMeBack = null;
    target.actionShare = null;
    target.pullList = null;
    target.actionBar = null;
    target.tvLike = null;
    target.etText = null;
    target.loadingView = null;
    target.mStatus = null;

    // Listeners are removed so that these views no longer reach the target through them.
    view_action_back.setOnClickListener(null);
    view_action_back = null;
    view_rl_like.setOnClickListener(null);
    view_rl_like = null;
    view_rl_share.setOnClickListener(null);
    view_rl_share = null;
  }
}
