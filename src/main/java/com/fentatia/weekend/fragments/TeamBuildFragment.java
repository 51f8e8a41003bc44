/*
 * Shows the team-building tab's layout and opens TeamBuildEntryActivity when the team_build_entry
 * view is tapped, playing ViewUtil's enter transition right after the start call.
 */
package com.fentatia.weekend.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fentatia.weekend.R;
import com.fentatia.weekend.activitys.TeamBuildEntryActivity;
import com.fentatia.weekend.util.ViewUtil;

/**
 * The home's team-building tab: what a team-building outing offers, and the button that opens the booking form.
 */
public class TeamBuildFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_team_build);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreate has set the layout, so team_build_entry is looked up in it, and the
        // fragment itself takes the click.
        findViewById(R.id.team_build_entry).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        startActivity(new Intent(getActivity(), TeamBuildEntryActivity.class));
        ViewUtil.setEnterTransition(getActivity());
    }
}
