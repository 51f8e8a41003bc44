/*
 * Gives every screen a shared lifecycle. onCreate fetches the ProfileConstant and pushes the
 * screen onto the application's activity list; onDestroy marks it destroyed, unregisters the
 * receivers that registerReceiver(receiver, actions) recorded, and pops it from that list.
 * MobclickAgent is told of each resume and pause. Back runs beforeTurnBack, then the default back,
 * then the return transition. Fragments and the bar call into the menu hooks, which do nothing
 * here.
 */
package com.fentatia.weekend.activitys;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.fentatia.weekend.LazyWeekendApplication;
import com.fentatia.weekend.configs.ProfileConstant;
import com.fentatia.weekend.util.ViewUtil;
import com.fentatia.weekend.widget.MBView;
import com.fentatia.weekend.widget.MenuIcon;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: registers itself with the application's activity list, keeps the
 * profile at hand, unregisters the receivers it registered and runs beforeTurnBack on Back.
 */
public class BaseActivity extends AppCompatActivity {
    protected ProfileConstant mProfileConstant;
    /**
     * Set in onDestroy (subclasses may set it earlier); async callbacks check isOnDestroyed.
     */
    protected boolean isOnDestroy = false;
    /**
     * Receivers to unregister in onDestroy; it stays null until the first registration.
     */
    private List<BroadcastReceiver> mReceiverList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProfileConstant = ProfileConstant.getInstance(this);
        getApp().pushActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The flag is set first, so callbacks that check isOnDestroyed from here on see the screen
        // as gone.
        isOnDestroy = true;
        if (mReceiverList != null) {
            for (BroadcastReceiver receiver : mReceiverList) {
                unregisterReceiver(receiver);
            }
            // Dropping the list means a registration made after this point starts a new one.
            mReceiverList = null;
        }
        getApp().popActivity(this);
        super.onDestroy();
    }

    public boolean isOnDestroyed() {
        return isOnDestroy;
    }

    public LazyWeekendApplication getApp() {
        return (LazyWeekendApplication) getApplication();
    }

    public BaseActivity getActivity() {
        return this;
    }

    /**
     * Registers receiver for the given actions; it is unregistered in onDestroy. A receiver
     * already registered here is not registered again.
     */
    public void registerReceiver(BroadcastReceiver receiver, String... actions) {
        if (mReceiverList == null)
            mReceiverList = new ArrayList<BroadcastReceiver>();
        // An already-listed receiver is skipped even if new actions are passed; it keeps the
        // filter it was first registered with.
        if (mReceiverList.contains(receiver))
            return;
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        // This calls the platform's registerReceiver(receiver, IntentFilter) overload, not this
        // method again.
        registerReceiver(receiver, filter);
        mReceiverList.add(receiver);
    }

    /**
     * This screen finishes when the action is broadcast.
     */
    public void registerFinishBroadcast(String action) {
        // Each call builds a new receiver, so calling this twice registers two receivers, and both
        // are unregistered on destroy.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        }, action);
    }

    /**
     * True when a user is signed in; otherwise opens the login screen and returns false.
     */
    public boolean isLogin() {
        if (mProfileConstant.getIsLogin())
            return true;
        // Callers must stop their action when this returns false; the login screen is already
        // opening.
        startActivity(new Intent(this, LoginActivity.class));
        ViewUtil.setDownToUpTransition(this);
        return false;
    }

    /**
     * Called on Back before the screen goes away (a subclass may open the screen to go back to).
     */
    public void beforeTurnBack() {
    }

    @Override
    public void onBackPressed() {
        // beforeTurnBack runs before the screen finishes, so any screen it starts opens as this
        // one closes.
        beforeTurnBack();
        super.onBackPressed();
        ViewUtil.setReturnTransition(this);
    }

    /**
     * Back without beforeTurnBack and without the return animation.
     */
    public void onSuperBackPressed() {
        super.onBackPressed();
    }

    /**
     * Closes the current fragment page (BaseFragment.finish); a screen with one page goes back.
     */
    public void finishFragment() {
        // This goes through onBackPressed, so beforeTurnBack and the return transition still run.
        onBackPressed();
    }

    /**
     * Hook for screens that track their fragment pages; called when a BaseFragment resumes.
     */
    public void onFragmentResume(Fragment fragment) {
    }

    /**
     * Called with a fragment's bar once its view exists; bars built on MBView go to the MBView
     * hook.
     */
    public void onCreateMenuView(View menuView) {
        if (menuView instanceof MBView)
            onCreateMenuView((MBView) menuView);
    }

    public void onCreateMenuView(MBView menuView) {
    }

    /**
     * Bar item taps come here first; true lets the bar run the item's default action (back ids
     * go back).
     */
    public boolean onMenuItemSelected(MenuIcon menuItem) {
        // The default true lets the bar's back items go back through onActionBack.
        return true;
    }

    public void hideSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With nothing focused, the keyboard is left as it is.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public View bindView(int id) {
        return findViewById(id);
    }

    public View bindView(int parentId, int childId) {
        // parentId must be in the layout; the result of the first lookup is used without a null
        // check.
        return findViewById(parentId).findViewById(childId);
    }

    public View bindView(int id, View.OnClickListener listener) {
        // The id must exist, because the listener is set without a null check.
        View view = findViewById(id);
        view.setOnClickListener(listener);
        return view;
    }

    public View bindView(int parentId, int childId, View.OnClickListener listener) {
        View view = bindView(parentId, childId);
        view.setOnClickListener(listener);
        return view;
    }
}
