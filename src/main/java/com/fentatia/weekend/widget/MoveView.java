/*
 * Builds the route panel from R.layout.move_view and fills its step list through an ArrayAdapter
 * of strings. The setters write the header texts, and setListData replaces the steps and the mode
 * icon.
 */
package com.fentatia.weekend.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fentatia.weekend.R;
import com.fentatia.weekend.models.WaysDetail;

import java.util.ArrayList;

/**
 * The route panel at the bottom of the route map: a header with the route's title, time and
 * distance, and below it the list of steps, which a tap on the header shows or hides.
 */
public class MoveView extends LinearLayout implements View.OnClickListener {

    private final TextView title, time, distance;
    private final ImageView arrow;
    private final ListView list;
    private final ArrayAdapter<String> adapter;

    public MoveView(Context context) {
        this(context, null);
    }

    public MoveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.move_view, this);
        title = (TextView) findViewById(R.id.title);
        time = (TextView) findViewById(R.id.time);
        distance = (TextView) findViewById(R.id.distance);
        arrow = (ImageView) findViewById(R.id.move_arrow);
        list = (ListView) findViewById(R.id.move_list);
        // Backed by a new ArrayList so that clear and addAll can change it; an ArrayAdapter over a
        // fixed array would refuse both.
        adapter = new ArrayAdapter<String>(context, R.layout.move_view_item, R.id.text, new ArrayList<String>());
        list.setAdapter(adapter);
        // Only the header takes the tap; rows of the list do not toggle it.
        findViewById(R.id.move_header).setOnClickListener(this);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setTime(String text) {
        time.setText(text);
    }

    public void setDistance(String text) {
        distance.setText(text);
    }

    /** Shows the steps of a route; way is 1 bus, 2 drive or 3 walk. */
    public void setListData(WaysDetail waysDetail) {
        // Clears first, so a null route or null details leave an empty list while the last mode
        // icon stays in place.
        adapter.clear();
        if (waysDetail != null && waysDetail.details != null) {
            // Any way other than 1 or 2 gets the walk icon, so 0 does as well as 3.
            int icon = waysDetail.way == 1 ? R.drawable.selector_btn_bus
                    : waysDetail.way == 2 ? R.drawable.selector_btn_drive : R.drawable.selector_btn_walk;
            title.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
            adapter.addAll(waysDetail.details);
        }
    }

    @Override
    public void onClick(View v) {
        // Toggles from the current visibility, so what the first tap does depends on how the
        // layout declares the list; a shown list gets the down arrow and a hidden one the up
        // arrow.
        boolean show = list.getVisibility() != VISIBLE;
        list.setVisibility(show ? VISIBLE : GONE);
        arrow.setImageResource(show ? R.drawable.ic_down_arrow : R.drawable.ic_top_arrow);
    }
}
