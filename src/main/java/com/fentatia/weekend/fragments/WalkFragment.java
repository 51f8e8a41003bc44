/*
 * Searches walking routes between the user's stored position and a goal point passed in the
 * arguments, and lists each returned path with its distance, duration and the roads it passes.
 * load starts an asynchronous RouteSearch query. The answer arrives in onWalkRouteSearched, which
 * turns every WalkPath into a RoutePath row for WaysAdapter, or shows a message in the empty view.
 * A broadcast of ACTION_GOAL_ROUTE_CHANGED flips haveChange and searches again with start and end
 * swapped. Tapping a row opens RouteMapActivity with that path, the route's end points and the
 * row's labels.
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
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;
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

public class WalkFragment extends BaseFragment implements View.OnClickListener, RouteSearch.OnRouteSearchListener, AdapterView.OnItemClickListener
{

    /**
     * Destination read from the goal_postion argument; it stays null when the fragment has no
     * arguments.
     */
    private LatLonPoint goalPoint = null;
    private LatLonPoint myPoint = null;

    private ProfileConstant mProfileConstant;
    private Activity context;
    private RouteSearch routeSearch;
    /**
     * mWalkPaths and paths are kept parallel: paths holds one RoutePath per WalkPath, in the same
     * order, so one list position indexes both.
     */
    private List<WalkPath> mWalkPaths;
    private WalkRouteResult mWalkRouteResult;
    private View empty;
    private TextView empty_str;



    private ListView mListView;
    private View loading;
    private WaysAdapter mAdapter;
    private List<RoutePath> paths;
    /**
     * false searches from myPoint to goalPoint; true searches from goalPoint to myPoint.
     */
    private boolean haveChange = false;
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_route_way);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        Bundle mArguments = getArguments();
        if (mArguments!= null)
        {
            goalPoint = mArguments.getParcelable("goal_postion");
        }
        context = getActivity();
        View view = getView();
        empty = view.findViewById(R.id.empty);
        empty.setVisibility(View.GONE);
        empty_str = (TextView) view.findViewById(R.id.empty_str);
        mListView = (ListView) view.findViewById(R.id.ways_list);
        mListView.setEmptyView(empty);
        empty.setOnClickListener(this);
        loading = view.findViewById(R.id.loading);
        loading.setVisibility(View.VISIBLE);
        mAdapter = new WaysAdapter(context);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mProfileConstant = ProfileConstant.getInstance(context);

        // The position is read once from the stored profile, and an empty latitude or longitude
        // becomes 0. A stored value that is not a number makes parseDouble throw.
        myPoint = new LatLonPoint(Double.parseDouble(TextUtil.isEmpty(mProfileConstant.getLat()) ? "0" : mProfileConstant.getLat()),Double.parseDouble(TextUtil.isEmpty(mProfileConstant.getLon()) ? "0" : mProfileConstant.getLon()));

        registerReceiver(new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                // Each broadcast reverses the direction. The first searches from goal to user, the
                // second from user to goal again, and so on.
                haveChange = !haveChange;
                load(haveChange);
            }
        }, ACTION.ACTION_GOAL_ROUTE_CHANGED);
        load(haveChange);
    }
    private void load(boolean change)
    {
        empty.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
        // A new RouteSearch is made on every load, with this fragment as listener, so results
        // arrive in onWalkRouteSearched.
        routeSearch = new RouteSearch(context);
        routeSearch.setRouteSearchListener(this);
        LatLonPoint start;
        LatLonPoint end;
        if (!change)
        {
            start = myPoint;
            end = goalPoint;
        }
        else
        {
            start = goalPoint;
            end = myPoint;
        }

        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(start, end);
        RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(
                fromAndTo, RouteSearch.WalkDefault);
        routeSearch.calculateWalkRouteAsyn(query);
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        // The position is used directly as an index into mWalkPaths, and clicks are ignored until
        // a search has produced paths.
        if (position >=0&&mWalkPaths!=null&&position<mWalkPaths.size())
        {
            Intent intent = new Intent(context, RouteMapActivity.class);
            intent.putExtra("walk", mWalkPaths.get(position));
            intent.putExtra("start", mWalkRouteResult.getStartPos());
            intent.putExtra("end", mWalkRouteResult.getTargetPos());
            // The labels come from the RoutePath at the same position, which matches the WalkPath
            // sent above.
            if (paths != null)
            {
                intent.putExtra("title", paths.get(position).name);
                intent.putExtra("time", paths.get(position).cost_time);
                intent.putExtra("tool_distance", paths.get(position).tool_distance);
            }
            context.startActivity(intent);
        }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int rCode)
    {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int rCode)
    {

    }



    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int rCode)
    {
        // Earlier paths and rows are cleared before the result code is examined, so a failed
        // search leaves no stale rows to tap.
        mWalkRouteResult = walkRouteResult;
        loading.setVisibility(View.GONE);
        empty.setVisibility(View.GONE);
        mWalkPaths = null;
        paths = null;
        mAdapter.setData(new ArrayList<RoutePath>());
        if (rCode == 0)
        {
            if (walkRouteResult != null && walkRouteResult.getPaths() != null && walkRouteResult.getPaths().size() > 0)
            {
                paths = new ArrayList<RoutePath>();
                mWalkPaths = walkRouteResult.getPaths();
                for (WalkPath p:mWalkPaths)
                {
                    RoutePath path = new RoutePath();
                    // Distance and duration are formatted for display; walk_distance is left empty
                    // for walking routes.
                    path.tool_distance = MathUtil.getDistance(p.getDistance());
                    path.walk_distance = "";
                    path.cost_time = DateUtil.getTime(p.getDuration());
                    List<WalkStep> steps = p.getSteps();
                    String name = "";
                    String road1 = "";
                    int roadNums = 0;
                    // name lists at most the first two distinct roads of the path
                    for (WalkStep s:steps)
                    {
                        // Empty road names and repeats of the last counted road are skipped. For
                        // example, steps on roads A, A, unnamed and B give a name via A and B; the
                        // loop then stops, so a later road C is never added.
                        if (!TextUtil.isEmpty(s.getRoad()) && !road1.equals(s.getRoad()))
                        {
                            roadNums++;
                            road1 = s.getRoad();

                            if (roadNums == 1)
                            {
                                name +=  "途经 " +road1;
                            }
                            else
                            {
                                name += " 和 "+road1;
                            }
                            if (roadNums >= 2) break;
                        }
                    }
                    path.name = name;
                    paths.add(path);

                }
                mAdapter.setData(paths);
            }
            else
            {
                // A successful search with no paths shows the no-route message.
                empty.setVisibility(View.VISIBLE);
                empty_str.setText("没有相应的路线信息哦");
            }
        }
        else if (rCode == 27)
        {


            empty.setVisibility(View.VISIBLE);
            empty_str.setText("网络出错,请联网后点击重试");
            // For this code the empty view's listener is replaced with one that reloads in the
            // current direction, the same action the fragment's own onClick performs.
            empty.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    load(haveChange);
                }
            });
        }
        else if (rCode == 32)
        {
            // Codes 32 and all other non-zero codes without their own branch show a message but
            // keep the existing click listener.
            empty.setVisibility(View.VISIBLE);
            empty_str.setText("获取失败，请重试");
        } else
        {
            empty.setVisibility(View.VISIBLE);
            empty_str.setText("没有相应的路线信息哦");
        }
    }

    @Override
    public void onClick(View view)
    {
        // Tapping the empty view retries the search in the current direction.
        switch (view.getId())
        {
            case R.id.empty:
                load(haveChange);
                break;
        }
    }
}
