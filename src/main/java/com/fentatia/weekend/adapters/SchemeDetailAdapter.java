/*
 * Shows one SchemeDetail as a two-row list: a title row followed by a description row. setData
 * stores the detail, rebuilds the row-kind list and notifies the list. getItemViewType maps each
 * position to its ItemType number. getView uses that number to pick the layout to inflate and to
 * know which holder class a recycled view's tag holds. Until setData runs, getCount is zero, so no
 * row is requested before detail is set.
 */
package com.fentatia.weekend.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentatia.weekend.R;
import com.fentatia.weekend.manager.ViewSaver;
import com.fentatia.weekend.models.SchemeDetail;

import java.util.ArrayList;

public class SchemeDetailAdapter extends BaseAdapter
{
    /**
     * Row kinds. Each viewType number must fall in 0..getViewTypeCount()-1, and 0 and 1 do because
     * that count is the size of this enum.
     */
    private enum ItemType
    {
        TITLE_TYPE(0), DESC_TYPE(1);
        private int viewType;
        
        ItemType(int viewType)
        {
            this.viewType = viewType;
        }
    }
    
    private Context context;
    private LayoutInflater inflater;
    private SchemeDetail detail;
    /**
     * Row kinds in position order. It is null before setData, and getCount treats that as no rows.
     */
    private ArrayList<ItemType> detailType;
    private ViewSaver viewSaver;
    
    public SchemeDetailAdapter(Context context)
    {
        inflater = LayoutInflater.from(context);
        this.context = context;
        viewSaver = new ViewSaver();
    }
    
    public void setData(SchemeDetail detail)
    {
        this.detail = detail;
        // viewSaver is cleared each time new detail arrives, before the rows are rebuilt.
        viewSaver.clear();
        // The list is rebuilt rather than appended to, so repeated setData calls always leave
        // exactly two rows: title at 0, description at 1.
        detailType = new ArrayList<ItemType>();
        detailType.add(ItemType.TITLE_TYPE);
        detailType.add(ItemType.DESC_TYPE);
        notifyDataSetChanged();
    }
    
    @Override
    public int getItemViewType(int position)
    {
        return detailType.get(position).viewType;
    }
    
    @Override
    public int getViewTypeCount()
    {
        // The list reads this once when the adapter is attached, so it is always one per ItemType,
        // before and after setData.
        return ItemType.values().length;
    }
    
    @Override
    public int getCount()
    {
        return detailType == null ? 0 : detailType.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        return position;
    }
    
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    class TitleHolder
    {
        TextView titleView;
    }
    
    class DescHolder
    {
        TextView descView;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = null;
        // The type drives every branch below. For example, position 1 yields DESC_TYPE's 1, so the
        // description layout and DescHolder are used.
        final int type = getItemViewType(position);
        // Both holders are created up front. Only the one matching the type is filled or replaced
        // from the tag; the other goes unused.
        TitleHolder titleHolder = new TitleHolder();
        DescHolder descHolder = new DescHolder();
        if (convertView == null)
        {
            if (type == ItemType.TITLE_TYPE.viewType)
            {
                view = inflater.inflate(R.layout.item_scheme_title, parent, false);
                titleHolder.titleView = (TextView) view.findViewById(R.id.title);
                view.setTag(titleHolder);
            }
            else if (type == ItemType.DESC_TYPE.viewType)
            {
                view = inflater.inflate(R.layout.item_scheme_desc, parent, false);
                descHolder.descView = (TextView) view.findViewById(R.id.description);
                view.setTag(descHolder);
            }
        }
        else
        {
            // The recycled tag is cast by type, which relies on the list handing back only a view
            // that was inflated for the same view type.
            view = convertView;
            if (type == ItemType.TITLE_TYPE.viewType)
                titleHolder = (TitleHolder) view.getTag();
            else if (type == ItemType.DESC_TYPE.viewType)
                descHolder = (DescHolder) view.getTag();
        }
        // Text is set on every call, for fresh and recycled rows alike, so a reused row shows the
        // current detail.
        if (type == ItemType.TITLE_TYPE.viewType)
            titleHolder.titleView.setText(detail.scheme_title);
        else if (type == ItemType.DESC_TYPE.viewType)
            descHolder.descView.setText(detail.description);
        return view;
    }
    
}
