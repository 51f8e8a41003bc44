/*
 * A ListView adapter for welfare rows. Each row view is inflated once and then reused through
 * convertView. The title is set directly. The cover is loaded asynchronously by ImageLoader when
 * its URL contains "http", and otherwise a bundled placeholder is shown.
 */
package com.fentatia.weekend.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentatia.weekend.R;
import com.fentatia.weekend.configs.Options;
import com.fentatia.weekend.models.LohasInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Welfare rows: the cover picture with the title under it. The list is the caller's own, kept by
 * reference.
 */
public class WelfareListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Changes the caller makes to this list show up only after notifyDataSetChanged.
     */
    private List<LohasInfo> datas;

    public WelfareListAdapter(Activity activity, List<LohasInfo> datas) {
        inflater = LayoutInflater.from(activity);
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so it changes when rows move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old children, so both the title and the picture are set again
        // on every call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_welfare, parent, false);
        }
        LohasInfo info = datas.get(position);
        ((TextView) convertView.findViewById(R.id.mt_title)).setText(info.getTitle() + "");
        ImageView ivPic = (ImageView) convertView.findViewById(R.id.mt_pic);
        // Matching "http" also accepts https. A null image or any other string takes the
        // placeholder branch.
        if (info.getImg() != null && info.getImg().contains("http")) {
            // ImageLoader ties the request to this ImageView, so a newer request for the same
            // reused view replaces an older one.
            ImageLoader.getInstance().displayImage(info.getImg(), ivPic, Options.imageLoaderOptions());
        } else {
            // This also replaces the picture a recycled row showed for its previous item.
            ivPic.setImageResource(R.drawable.placeholder);
        }
        return convertView;
    }
}
