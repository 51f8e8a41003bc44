/*
 * Lays out a list of TagDetail as a grid of DIV tags per row, toggles selection on tap, and
 * reports the selected tags as ids. setTagList supplies the tags together with tags_id, an array
 * indexed like tagList. getCount counts rows, and getView fills each tag_item_view row with DIV
 * tag_item cells. Each cell's ViewHolder binds the tag at flat index row*DIV+column. Taps flip
 * isSelected on the TagDetail itself, and getCheckedIds and getInterests read those flags back
 * through tags_id.
 */
package com.fentatia.weekend.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentatia.weekend.R;
import com.fentatia.weekend.models.InterestTag;
import com.fentatia.weekend.models.TagDetail;
import com.fentatia.weekend.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class TagSelectAdapter extends BaseAdapter
{
    private LayoutInflater inflater;
    private ArrayList<TagDetail> tagList;
    private Activity context;
    /**
     * Cells per row. It sets the row count, the cell count per row and the flat-index arithmetic
     * in getView.
     */
    private int DIV = 3;
    /**
     * Parallel to tagList: tags_id[i] is the id for tagList.get(i), so it must cover every index
     * that can be selected.
     */
    private int[] tags_id;
    
    public TagSelectAdapter(Activity context)
    {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }
    
    public void setTagList(ArrayList<TagDetail> tagList, int[] tags_id)
    {
        this.tagList = tagList;
        this.tags_id  = tags_id;
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount()
    {
        // Ceiling division into rows. For example, 7 tags give (7+2)/3 = 3 rows, and the last row
        // has one tag and two blank cells.
        return tagList == null ? 0 : (tagList.size() + DIV - 1) / DIV;
    }
    
    @Override
    public TagDetail getItem(int position)
    {
        return tagList.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    /**
     * One cell. It keeps its root view so the click listener can be replaced each time the cell is
     * rebound to another index.
     */
    class ViewHolder
    {
        public ImageView tagIcon;
        public ImageView tagStatus;
        public TextView tagName;
        private View view;
        
        public ViewHolder(View view)
        {
            tagIcon = (ImageView) view.findViewById(R.id.tag_icon);
            tagStatus = (ImageView) view.findViewById(R.id.tag_status);
            tagName = (TextView) view.findViewById(R.id.tag_name);
            this.view = view;
        }
        
        public void initData(final int pos)
        {
            // Indices past the end occur only in the padding cells of the last row. With 7 tags,
            // row 2 binds index 6 and blanks 7 and 8.
            if (pos < tagList.size())
            {
                final TagDetail detail = tagList.get(pos);
                view.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The flag is read and flipped on tagList at click time.
                        // notifyDataSetChanged then redraws every row so the check icon follows.
                        tagList.get(pos).isSelected = !tagList.get(pos).isSelected;
                        notifyDataSetChanged();
                    }
                });
                // look up the drawable by the tag's icon name
                int iconId = context.getResources().getIdentifier(detail.getIconRealPath() , "drawable", context.getPackageName());
                tagIcon.setImageResource(iconId);
                tagStatus.setImageResource(detail.isSelected ? R.drawable.ic_check_checked : R.drawable.ic_check_uncheck);
                tagName.setText(detail.name);
                // Icon and status are made visible again because this cell may have been a blank
                // padding cell before it was recycled.
                tagIcon.setVisibility(View.VISIBLE);
                tagStatus.setVisibility(View.VISIBLE);
            }
            else
            {
                tagIcon.setVisibility(View.GONE);
                tagStatus.setVisibility(View.GONE);
                tagName.setText("");
                // The listener is cleared so tapping a blank cell cannot toggle the tag from its
                // earlier binding.
                view.setOnClickListener(null);
            }
        }
    }
    
    @Override
    public View getView(int position, View view, ViewGroup viewGroup)
    {
        ViewHolder holder[];
        if (view == null)
        {
            view = inflater.inflate(R.layout.tag_item_view, viewGroup, false);
            LinearLayout container = (LinearLayout) view.findViewById(R.id.tag_row_container);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            holder = new ViewHolder[DIV];
            // Runs DIV times, and i - DIV*position gives the column 0..DIV-1. Zero width with
            // weight 1 makes the cells share the row width equally.
            for (int i = position * DIV; i < (position + 1) * DIV; i++)
            {
                View temp = inflater.inflate(R.layout.tag_item, null);
                holder[i - DIV * position] = new ViewHolder(temp);
                if (container != null)
                    container.addView(temp, param);
            }
            view.setTag(holder);
        }
        else
            holder = (ViewHolder[]) view.getTag();
        // Every cell is rebound on each call, so a row recycled from another position shows its
        // own tags.
        for (int i = 0; i < holder.length; ++i)
            holder[i].initData(DIV * position + i);
        return view;
    }
    
    public String getCheckedIds()
    {
        String idString = "";
        for (int idx = 0; idx < tagList.size(); ++idx)
        {
            if (tagList.get(idx).isSelected)
            {
                int id = tags_id[idx];
                // A comma goes before every id except the first. For example, indices 0 and 2
                // selected with tags_id {5,8,9} give "5,9".
                idString += (TextUtil.isEmpty(idString) ? "" : ",") + id;
            }
        }
        
        return idString;
    }
    
    public List<InterestTag> getInterests()
    {
        // Uses the same selection test and id mapping as getCheckedIds, but returns InterestTag
        // objects in tagList order.
        List<InterestTag> interestTags = new ArrayList<InterestTag>();
        for (int idx = 0; idx < tagList.size(); ++idx)
        {
            if (tagList.get(idx).isSelected)
                interestTags.add(new InterestTag(tags_id[idx]));
        }
        return interestTags;
    }
}
