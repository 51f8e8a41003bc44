/*
 * Binds the activity's action bar and back icon fields from a source view and sends back-icon
 * clicks, filtered by DebouncingOnClickListener, to onViewClicked; unbind clears those fields and
 * the listener.
 */
package com.fentatia.weekend.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fentatia.weekend.R;
import com.fentatia.weekend.widget.MenuIcon;

public class ArticleDetailActivity_ViewBinding<T extends ArticleDetailActivity> implements Unbinder {
    protected T target;
    /**
     * Kept so unbind can detach the click listener.
     */
    private View actionBackView;

    @UiThread
    public ArticleDetailActivity_ViewBinding(final T target, View source) {
        this.target = target;
        target.mActionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'mActionBar'", RelativeLayout.class);
        View view;
        // findRequiredView throws when the id is missing, naming the field and method in its
        // message, so binding fails at once.
        view = Utils.findRequiredView(source, R.id.action_me_back, "field 'mActionBack' and method 'onViewClicked'");
        target.mActionBack = Utils.castView(view, R.id.action_me_back, "field 'mActionBack'", MenuIcon.class);
        actionBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one nulls target at its end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mActionBar = null;
        target.mActionBack = null;

        actionBackView.setOnClickListener(null);
        actionBackView = null;

        this.target = null;
    }
}
