/*
 * Shared base for the app's fragments. It inflates a layout id set by subclasses, reports resume
 * and pause to the analytics agent and to the host activity, and tracks broadcast receivers so
 * they are unregistered in onDestroy. Host-facing helpers such as finish, isLogin and
 * onFragmentResume go through getBaseActivity and do nothing when the host is not a BaseActivity.
 * isOnDestroyed lets asynchronous callbacks detect that the fragment has already been torn down.
 */
package com.fentatia.weekend.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fentatia.weekend.LazyWeekendApplication;
import com.fentatia.weekend.activitys.BaseActivity;
import com.fentatia.weekend.configs.ProfileConstant;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BaseFragment extends Fragment {
    /**
     * Static, so it holds the most recently attached activity for all fragments and outlives any
     * single one until releaseActivity is called. getBaseActivity returns this fragment's own host.
     */
    private static BaseActivity activity;
    /**
     * Receivers registered through registerReceiver; the list is created on first use and cleared
     * in onDestroy.
     */
    private List<BroadcastReceiver> mReceiverList;
    private boolean isOnDestroy = false;
    protected ProfileConstant mProfileConstant;
    /**
     * Must be set with setContentView, normally in onCreate, before onCreateView runs; otherwise
     * inflate is handed id 0.
     */
    private int layout_id;

    public void setContentView(int layout_id) {
        this.layout_id = layout_id;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses an existing view instead of inflating a second one.
        View view = getView();
        if (view == null) {
            view = inflater.inflate(layout_id, container, false);
        }
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException for any host that is not a BaseActivity.
        BaseFragment.activity = (BaseActivity) activity;
    }

    public BaseActivity getBaseActivity() {
        Activity host = getActivity();
        return host instanceof BaseActivity ? (BaseActivity) host : null;
    }

    public static void releaseActivity() {
        activity = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        onFragmentResume();
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }

    public void onFragmentResume() {
        if (getBaseActivity() != null)
            getBaseActivity().onFragmentResume(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses can read mProfileConstant only after calling super.onCreate.
        mProfileConstant = ProfileConstant.getInstance(getActivity());
    }

    protected void registerReceiver(BroadcastReceiver receiver,
                                    String... filters) {
        // A receiver already in the list is skipped, so repeated calls never register it twice;
        // every action passed goes into one shared filter.
        if (mReceiverList == null || !mReceiverList.contains(receiver)) {
            IntentFilter filter = new IntentFilter();
            for (String f : filters) {
                filter.addAction(f);
            }
            getActivity().registerReceiver(receiver, filter);
            if (mReceiverList == null) {
                mReceiverList = new ArrayList<BroadcastReceiver>();
            }
            mReceiverList.add(receiver);
        }
    }

    @Override
    public void onDestroy() {
        // Set before unregistering so callbacks arriving during or after teardown see the flag.
        isOnDestroy = true;
        if (mReceiverList != null && mReceiverList.size() > 0) {
            for (BroadcastReceiver br : mReceiverList) {
                // Unregisters through the host activity, the same object registerReceiver used,
                // which is still attached when onDestroy runs.
                getActivity().unregisterReceiver(br);
            }
            mReceiverList.clear();
            mReceiverList = null;
        }
        super.onDestroy();
    }

    public boolean isOnDestroyed() {
        return isOnDestroy;
    }

    public View findViewById(int id) {
        // Returns null before the view is created or after it is destroyed.
        return (getView() == null) ? null : getView().findViewById(id);
    }

    public LazyWeekendApplication getApplication() {
        return (LazyWeekendApplication) getActivity().getApplication();
    }

    public void sendBroadcast(Intent intent) {
        if (getActivity() != null)
            getActivity().sendBroadcast(intent);
    }

    /**
     * Default is false, meaning the key is not consumed.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public void finish() {
        if (getBaseActivity() != null)
            getBaseActivity()
                    .finishFragment();
    }

    public boolean isLogin() {
        return getBaseActivity() != null ? getBaseActivity().isLogin() : false;
    }
}
