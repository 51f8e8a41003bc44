/*
 * Shows a list of RoutePath entries, one row each with the route name, distance, approximate time
 * and an optional walking distance. setData replaces the list, turning null into an empty list,
 * and notifies the view. getView reuses rows through a ViewHolder kept in the view's tag.
 */
package com.fentatia.weekend.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentatia.weekend.R;
import com.fentatia.weekend.models.RoutePath;
import com.fentatia.weekend.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 去某处的行进路线的路径path list的adapter
 */
public class WaysAdapter extends BaseAdapter {

    static class ViewHolder {
        public TextView routeNums;
        public TextView walkLength;
        public TextView distance;
        public TextView time;
        public View lastLine;
    }

    private LayoutInflater inflater;

    /**
     * Null until setData runs, and getCount treats that as zero rows.
     */
    private List<RoutePath> mRoutePaths;

    public WaysAdapter(Context context) {
        super();
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mRoutePaths == null ? 0 : mRoutePaths.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        // The layout is inflated and its views looked up only when no recycled row is given.
        // Otherwise the holder comes back from the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.list_item_route_way, null);
            holder = new ViewHolder();
            holder.routeNums = (TextView) view.findViewById(R.id.route_nums);
            holder.time = (TextView) view.findViewById(R.id.time);
            holder.distance = (TextView) view.findViewById(R.id.distance);
            holder.walkLength = (TextView) view.findViewById(R.id.walk_length);
            holder.lastLine = view.findViewById(R.id.last_line);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        RoutePath path = mRoutePaths.get(position);
        holder.distance.setText(path.tool_distance);
        // An empty walk distance hides both the walk text and its divider line. Both branches set
        // visibility because a recycled row may carry the other state.
        if (TextUtil.isEmpty(path.walk_distance)) {
            holder.lastLine.setVisibility(View.GONE);
            holder.walkLength.setVisibility(View.GONE);
        } else {
            holder.lastLine.setVisibility(View.VISIBLE);
            holder.walkLength.setVisibility(View.VISIBLE);
            // A fixed prefix is put before the walk distance, and the time gets its own prefix on
            // the next line.
            holder.walkLength.setText("步行" + path.walk_distance);
        }
        holder.time.setText("约" + path.cost_time);
        holder.routeNums.setText(path.name);
        return view;
    }

    public void setData(List<RoutePath> list) {
        // Null input becomes an empty list, so getCount and getView never see null once setData
        // has run.
        mRoutePaths = (list == null ? new ArrayList<RoutePath>() : list);
        notifyDataSetChanged();
    }

}
