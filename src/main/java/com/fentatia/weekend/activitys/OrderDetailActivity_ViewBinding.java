/*
 * Connects OrderDetailActivity's annotated fields to views found in a given root, and routes
 * clicks on leo_name, toMap and hotline to onViewClicked. unbind undoes all of it. The constructor
 * needs a source that contains every required id, and unbind may run only once, because a second
 * call throws IllegalStateException.
 */
package com.fentatia.weekend.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fentatia.weekend.R;
import com.gallanor.sdk.widget.TTextView;

public class OrderDetailActivity_ViewBinding<T extends OrderDetailActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so that unbind can clear the leo_name click listener; the next two fields do the
   * same for toMap and hotline.
   */
  private View view2131296677;

  private View view2131297115;

  private View view2131296595;

  @UiThread
  public OrderDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup is required, so a missing id or a view of the wrong type fails during binding
    // instead of leaving a null field.
    target.mLlConsumeInfo = Utils.findRequiredView(source, R.id.ll_consume_info, "field 'mLlConsumeInfo'");
    target.mValidTime = Utils.findRequiredViewAsType(source, R.id.valid_time, "field 'mValidTime'", TTextView.class);
    target.mCaptcha = Utils.findRequiredViewAsType(source, R.id.captcha, "field 'mCaptcha'", TTextView.class);
    target.mTotalPrice = Utils.findRequiredViewAsType(source, R.id.total_price, "field 'mTotalPrice'", TTextView.class);
    target.mCnStatus = Utils.findRequiredViewAsType(source, R.id.cn_status, "field 'mCnStatus'", TTextView.class);
    target.mCreateTime = Utils.findRequiredViewAsType(source, R.id.create_time, "field 'mCreateTime'", TTextView.class);
    view = Utils.findRequiredView(source, R.id.leo_name, "field 'mLeoName' and method 'onViewClicked'");
    target.mLeoName = Utils.castView(view, R.id.leo_name, "field 'mLeoName'", TTextView.class);
    view2131296677 = view;
    // DebouncingOnClickListener ignores clicks that follow each other too closely, so one double
    // tap does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mSkuName = Utils.findRequiredViewAsType(source, R.id.sku_name, "field 'mSkuName'", TTextView.class);
    target.mQuantity = Utils.findRequiredViewAsType(source, R.id.quantity, "field 'mQuantity'", TTextView.class);
    view = Utils.findRequiredView(source, R.id.toMap, "field 'mToMap' and method 'onViewClicked'");
    target.mToMap = Utils.castView(view, R.id.toMap, "field 'mToMap'", TTextView.class);
    view2131297115 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mConsultPhone = Utils.findRequiredViewAsType(source, R.id.consult_phone, "field 'mConsultPhone'", TTextView.class);
    target.mTickRules = Utils.findRequiredViewAsType(source, R.id.tick_rules, "field 'mTickRules'", TTextView.class);
    target.mContacterName = Utils.findRequiredViewAsType(source, R.id.contacter_name, "field 'mContacterName'", TTextView.class);
    target.mPhone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'mPhone'", TTextView.class);
    target.mPayList = Utils.findRequiredViewAsType(source, R.id.pay_list, "field 'mPayList'", ListView.class);
    // hotline has no field, only the click binding.
    view = Utils.findRequiredView(source, R.id.hotline, "method 'onViewClicked'");
    view2131296595 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is set to null at the end of this method, so a second unbind reaches this check and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLlConsumeInfo = null;
    target.mValidTime = null;
    target.mCaptcha = null;
    target.mTotalPrice = null;
    target.mCnStatus = null;
    target.mCreateTime = null;
    target.mLeoName = null;
    target.mSkuName = null;
    target.mQuantity = null;
    target.mToMap = null;
    target.mConsultPhone = null;
    target.mTickRules = null;
    target.mContacterName = null;
    target.mPhone = null;
    target.mPayList = null;

    // Listeners are cleared before the references are dropped, so the views stop calling into the
    // activity.
    view2131296677.setOnClickListener(null);
    view2131296677 = null;
    view2131297115.setOnClickListener(null);
    view2131297115 = null;
    view2131296595.setOnClickListener(null);
    view2131296595 = null;

    this.target = null;
  }
}
