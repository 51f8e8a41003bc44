/*
 * Created by ButterKnife.bind(this, mRootView) in CategoryMainFragment.onCreateView. It fills the
 * nine view fields and makes the four tab containers call onViewClicked. unbind, called from
 * onDestroyView, nulls the fields and detaches those listeners, and it may run only once per
 * binding.
 */
package com.fentatia.weekend.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fentatia.weekend.R;
import com.gallanor.sdk.widget.TTextView;

/**
 * Binds the views and click handlers of CategoryMainFragment; every lookup is required, so a missing id in
 * the layout throws at bind time.
 */
public class CategoryMainFragment_ViewBinding<T extends CategoryMainFragment> implements Unbinder {
  protected T target;

  /**
   * The tab containers are kept only so unbind can remove their listeners.
   */
  private View view_ll_article;
  private View view_ll_shop;
  private View view_ll_ablum;
  private View view_ll_welfare;

  @UiThread
  public CategoryMainFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // One local is reused for each clickable view before it is stored in its own field.
    View view;
    target.mIvArticle = Utils.findRequiredViewAsType(source, R.id.iv_article, "field 'mIvArticle'", ImageView.class);
    target.mTvArticle = Utils.findRequiredViewAsType(source, R.id.tv_article, "field 'mTvArticle'", TTextView.class);
    target.mIvShop = Utils.findRequiredViewAsType(source, R.id.iv_shop, "field 'mIvShop'", ImageView.class);
    target.mTvShop = Utils.findRequiredViewAsType(source, R.id.tv_shop, "field 'mTvShop'", TTextView.class);
    target.mIvAblum = Utils.findRequiredViewAsType(source, R.id.iv_ablum, "field 'mIvAblum'", ImageView.class);
    target.mTvAblum = Utils.findRequiredViewAsType(source, R.id.tv_ablum, "field 'mTvAblum'", TTextView.class);
    target.mIvWelfare = Utils.findRequiredViewAsType(source, R.id.iv_welfare, "field 'mIvWelfare'", ImageView.class);
    target.mTvWelfare = Utils.findRequiredViewAsType(source, R.id.tv_welfare, "field 'mTvWelfare'", TTextView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.ll_article, "method 'onViewClicked'");
    view_ll_article = view;
    // ButterKnife's DebouncingOnClickListener ignores clicks, on any such listener, until the main
    // thread has run once more. A quick second tap on another tab within the same frame is lost.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_shop, "method 'onViewClicked'");
    view_ll_shop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_ablum, "method 'onViewClicked'");
    view_ll_ablum = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_welfare, "method 'onViewClicked'");
    view_ll_welfare = view;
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
    // Calling unbind a second time throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a repeated call fails at the check above.
    this.target = null;

    target.mIvArticle = null;
    target.mTvArticle = null;
    target.mIvShop = null;
    target.mTvShop = null;
    target.mIvAblum = null;
    target.mTvAblum = null;
    target.mIvWelfare = null;
    target.mTvWelfare = null;
    target.mViewPager = null;

    // Removing the listeners drops their references to the fragment.
    view_ll_article.setOnClickListener(null);
    view_ll_article = null;
    view_ll_shop.setOnClickListener(null);
    view_ll_shop = null;
    view_ll_ablum.setOnClickListener(null);
    view_ll_ablum = null;
    view_ll_welfare.setOnClickListener(null);
    view_ll_welfare = null;
  }
}
