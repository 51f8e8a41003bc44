/*
 * Builds a three-page route screen on top of FlowTabFragment. Each of the bus, drive and walk
 * fragments gets the same arguments Bundle that was passed to this fragment, and each is paired
 * with its own MenuIcon before it is added as a page.
 */
package com.fentatia.weekend.fragments;

import android.app.Activity;
import android.os.Bundle;

import com.fentatia.weekend.R;
import com.fentatia.weekend.widget.MenuIcon;

public class RouteFragment extends FlowTabFragment{

    private DriveFragment mDriverFragment;
	private BusFragment mBusFragment;

    private WalkFragment mWalkFragment;

	private Activity context;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
        // Assigned before super.onActivityCreated runs, so the value is already set for anything
        // the parent does during that call.
        isMaxFour = false;
		super.onActivityCreated(savedInstanceState);
		Bundle mArguments = getArguments();
		
		mBusFragment = new BusFragment();
		mDriverFragment = new DriveFragment();
		mWalkFragment = new WalkFragment();

		// The three fragments share one Bundle instance rather than three copies.
		mBusFragment.setArguments(mArguments);
		mDriverFragment.setArguments(mArguments);
		mWalkFragment.setArguments(mArguments);

		shouldShowAction(false);
		
		context = getActivity();
		MenuIcon busIcon = new MenuIcon(context);
		busIcon.setIcon(R.drawable.selector_btn_bus);
        // Only the bus icon is disabled; the drive and walk icons keep their default enabled
        // state.
        busIcon.setEnabled(false);

		MenuIcon driveIcon = new MenuIcon(context);
		driveIcon.setIcon(R.drawable.selector_btn_drive);
		
		MenuIcon walkIcon = new MenuIcon(context);
		walkIcon.setIcon(R.drawable.selector_btn_walk);

        setOffScreenPageLimit(2);
		// The order of these calls sets the page order: bus, then drive, then walk.
		addFragmentPage(mBusFragment, busIcon, "route_bus");
		addFragmentPage(mDriverFragment, driveIcon, "route_drive");
		addFragmentPage(mWalkFragment, walkIcon, "route_walk");
	}
}
