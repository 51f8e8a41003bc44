/*
 * Backs a category grid. setDataList swaps the list and refreshes, and getCount reports its size.
 * getView inflates or reuses a cell and fills its tv_type and iv from the ItemCat at that
 * position.
 */
package com.fentatia.weekend.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentatia.weekend.R;
import com.fentatia.weekend.models.ItemCat;
import com.fentatia.weekend.util.TextUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Category grid: one cell per ItemCat with its icon and Chinese name. Without a layout argument the
 * cells use item_newcategory.
 */
public class CategoryAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private int layoutId;
    private List<ItemCat> dataList;

    public CategoryAdapter(Context context) {
        this(context, R.layout.item_newcategory);
    }

    public CategoryAdapter(Context context, int layoutId) {
        inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
    }

    public void setDataList(List<ItemCat> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A list that was never set counts as empty, so the grid shows no cells until setDataList
        // runs.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against parent for its layout params but not attached; the grid attaches
            // it.
            convertView = inflater.inflate(layoutId, parent, false);
        }
        ItemCat itemCat = dataList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_type)).setText(itemCat.cn_name);
        ImageView iv = (ImageView) convertView.findViewById(R.id.iv);
        // Without an icon URL the placeholder is set explicitly, so a recycled cell does not keep
        // the previous category's image.
        if (!TextUtil.isEmpty(itemCat.icon_view)) {
            ImageLoader.getInstance().displayImage(itemCat.icon_view, iv);
        } else {
            iv.setImageResource(R.drawable.ic_third_normal);
        }
        return convertView;
    }
}
