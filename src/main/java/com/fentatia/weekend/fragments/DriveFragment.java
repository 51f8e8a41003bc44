/*
 * Computes driving routes between the user's stored position and a goal point with the AMap
 * RouteSearch service, and lists one row per path. load starts an asynchronous query whose result
 * arrives in onDriveRouteSearched. That callback rebuilds both mDrivePaths and the display rows in
 * paths, keeping the same indices. A broadcast flips haveChange, which swaps start and end for the
 * next query, and tapping a row opens RouteMapActivity with that path.
 */
package com.fentatia.weekend.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.fentatia.weekend.R;
import com.fentatia.weekend.activitys.RouteMapActivity;
import com.fentatia.weekend.adapters.WaysAdapter;
import com.fentatia.weekend.configs.ProfileConstant;
import com.fentatia.weekend.models.RoutePath;
import com.fentatia.weekend.util.ACTION;
import com.fentatia.weekend.util.DateUtil;
import com.fentatia.weekend.util.MathUtil;
import com.fentatia.weekend.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class DriveFragment extends BaseFragment implements View.OnClickListener,
        RouteSearch.OnRouteSearchListener,
        AdapterView.OnItemClickListener {

    private Activity context;
    private View empty;
    private TextView empty_str;
    private ListView mListView;
    private WaysAdapter mAdapter;
    private ProfileConstant mProfileConstant;

    private View loading;
    /**
     * Built once from the profile's latitude and longitude strings; an empty value becomes 0.
     */
    private LatLonPoint myPoint = null;
    /**
     * Comes from the "goal_postion" argument and stays null when there are no arguments.
     */
    private LatLonPoint goalPoint = null;
    private RouteSearch routeSearch;
    /**
     * Result of the latest query, read for the start and end positions when a row is clicked.
     */
    private DriveRouteResult mDriveRouteResult;
    private List<DrivePath> mDrivePaths;

    /**
     * false routes from myPoint to goalPoint and true routes the reverse way. Every reload passes
     * the current value.
     */
    private boolean haveChange = false;

    /**
     * Display rows that share their indices with mDrivePaths.
     */
    private List<RoutePath> paths;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_route_way);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle mArguments = getArguments();
        if (mArguments != null) {
            goalPoint = (LatLonPoint) mArguments.getParcelable("goal_postion");
        }
        context = getActivity();
        View view = getView();
        empty = (View) view.findViewById(R.id.empty);
        empty.setVisibility(View.GONE);
        empty_str = (TextView) view.findViewById(R.id.empty_str);
        mListView = (ListView) view.findViewById(R.id.ways_list);
        // The empty view stays hidden until a result or a failure arrives, and tapping it reloads.
        mListView.setEmptyView(empty);
        empty.setOnClickListener(this);
        loading = view.findViewById(R.id.loading);
        mAdapter = new WaysAdapter(context);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mProfileConstant = ProfileConstant.getInstance(context);
        myPoint = new LatLonPoint(
                Double.parseDouble(TextUtil.isEmpty(mProfileConstant.getLat()) ? "0" : mProfileConstant.getLat()),
                Double.parseDouble(TextUtil.isEmpty(mProfileConstant.getLon()) ? "0" : mProfileConstant.getLon()));

        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each broadcast flips the direction, so two broadcasts restore the original
                // route.
                haveChange = !haveChange;
                load(haveChange);
            }
        }, ACTION.ACTION_GOAL_ROUTE_CHANGED);

        load(haveChange);
    }


    private void load(boolean change) {
        empty.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
        // Each load creates a fresh RouteSearch and sets this fragment as its listener.
        routeSearch = new RouteSearch(context);
        routeSearch.setRouteSearchListener(this);
        LatLonPoint start, end;
        if (!change) {
            start = myPoint;
            end = goalPoint;
        } else {
            start = goalPoint;
            end = myPoint;
        }
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(start, end);
        // Only the start and end points are passed; no waypoints or avoid areas are given.
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo,
                0, null,
                null, "");
        routeSearch.calculateDriveRouteAsyn(query);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The bounds check uses mDrivePaths. paths gets one row per drive path, so the same index
        // is valid in both lists.
        if (position >= 0 && mDrivePaths != null && position < mDrivePaths.size()) {
            Intent intent = new Intent(context, RouteMapActivity.class);
            intent.putExtra("drive", mDrivePaths.get(position));
            intent.putExtra("start", mDriveRouteResult.getStartPos());
            intent.putExtra("end", mDriveRouteResult.getTargetPos());
            if (paths != null) {
                intent.putExtra("title", paths.get(position).name);
                intent.putExtra("time", paths.get(position).cost_time);
                intent.putExtra("tool_distance", paths.get(position).tool_distance);
            }

            context.startActivity(intent);

        }
    }

    /**
     * This fragment only requests driving routes, so this callback and onWalkRouteSearched have no
     * work.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int errorCode) {
        mDriveRouteResult = driveRouteResult;
        loading.setVisibility(View.GONE);
        empty.setVisibility(View.GONE);
        // State from the previous search is cleared first, so a failed search leaves no rows and a
        // click finds no path.
        mDrivePaths = null;
        paths = null;
        mAdapter.setData(new ArrayList<RoutePath>());
        // Only errorCode 0 counts as success. Codes 27 and 32 get their own messages, and any
        // other code falls through to the no-route text.
        if (errorCode == 0) {
            if (driveRouteResult != null && driveRouteResult.getPaths() != null
                    && driveRouteResult.getPaths().size() > 0) {
                paths = new ArrayList<>();
                mDrivePaths = driveRouteResult.getPaths();
                for (DrivePath p : mDrivePaths) {
                    RoutePath path = new RoutePath();
                    // The path's distance and duration are formatted by MathUtil.getDistance and
                    // DateUtil.getTime.
                    path.tool_distance = MathUtil.getDistance(p.getDistance());
                    path.walk_distance = "";
                    path.cost_time = DateUtil.getTime(p.getDuration());
                    List<DriveStep> steps = p.getSteps();

                    String name = "";
                    String road1 = "";
                    int roadNums = 0;
                    // Builds a label from at most two road names, skipping steps with no road and
                    // steps that repeat the last counted road. For example, roads "", "A", "A",
                    // "B", "C" give "途经 A 和 B", and the loop stops at B.
                    for (DriveStep s : steps) {
                        if (!TextUtil.isEmpty(s.getRoad()) && !road1.equals(s.getRoad())) {
                            roadNums++;
                            road1 = s.getRoad();
                            if (roadNums == 1) {
                                name += "途经 "+road1;
                            } else {
                                name += " 和 "+road1;
                                if (roadNums >= 2)
                                    break;
                            }

                        }
                    }
                    path.name = name;
                    paths.add(path);
                }
                mAdapter.setData(paths);
            } else {
                empty.setVisibility(View.VISIBLE);
                empty_str.setText("没有相应的路线信息哦");
            }

        } else if (errorCode == 27) {
            empty.setVisibility(View.VISIBLE);
            empty_str.setText("网络出错,请联网后点击重试");
            // Replaces the empty view's click listener with one that reloads in the current
            // direction, which matches what onClick does.
            empty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    load(haveChange);
                }
            });
        } else if (errorCode == 32) {
            empty.setVisibility(View.VISIBLE);
            empty_str.setText("获取失败，请重试");
        } else {
            empty.setVisibility(View.VISIBLE);
            empty_str.setText("没有相应的路线信息哦");
        }
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    @Override
    public void onClick(View v) {
        // Only the empty view's id is handled here; tapping it reloads the route in the current
        // direction.
        switch (v.getId()) {
            case R.id.empty:
                load(haveChange);
                break;
        }
    }
}
