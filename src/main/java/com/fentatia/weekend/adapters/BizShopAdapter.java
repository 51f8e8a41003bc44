/*
 * Lists recommended shops as rows with title, address, time description and first picture, reusing
 * the article-detail row layout. Data accumulates, since each setData call appends to the held
 * list. Rows are built fresh on each getView call. Pictures load through the shared ImageLoader,
 * with a placeholder shown while loading, on failure or when no usable URL exists.
 */
package com.fentatia.weekend.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentatia.weekend.R;
import com.fentatia.weekend.models.BizShopList;
import com.fentatia.weekend.util.DensityUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class BizShopAdapter extends BaseAdapter {

    /**
     * Starts as an empty list rather than null, so getCount and getView can read it before any
     * data arrives.
     */
    List<BizShopList> mDatas = new ArrayList<>();
    LayoutInflater inflater;
    Activity activity;

    public BizShopAdapter(Activity activity){
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
    }

    /**
     * Appends rather than replaces: calling it twice with the same list shows each shop twice. A
     * null argument changes nothing and triggers no refresh.
     */
    public void setData(List<BizShopList> datas){
        if (mDatas == null){
            mDatas = new ArrayList<>();
        }
        if (datas != null){
            mDatas.addAll(datas);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the live list; edits made through it show only after notifyDataSetChanged.
     */
    public List<BizShopList> getDatas(){
        return mDatas;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 1 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView;
        // For an empty list it inflates the shared empty-state layout with a fixed message and
        // gives it a height of one third of the screen, for example 640 pixels on a
        // 1920-pixel-tall screen.
        if (mDatas.size() == 0) {
            itemView = inflater.inflate(R.layout.status_empty_common, null);
            ((TextView) itemView.findViewById(R.id.empty_str)).setText("暂无推荐商店~");
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.getScreenHeight(activity)/3);
            itemView.setLayoutParams(lp);
        } else {
            // A new row and holder are built on every call, so nothing from a previously shown
            // shop carries over.
            final BizShopList bean = mDatas.get(position);
            itemView = inflater.inflate(R.layout.listitem_article_detail_item, null);
            final ViewHolder holder = new ViewHolder();
            holder.tvTitle = (TextView) itemView.findViewById(R.id.title);
            holder.ivPic = (ImageView) itemView.findViewById(R.id.mt_pic);
            holder.tvAddr = (TextView) itemView.findViewById(R.id.address);
            holder.tvTime = (TextView) itemView.findViewById(R.id.time);
            holder.tvTitle.setText(bean.getTitle() + "");
            holder.tvAddr.setText(bean.address + "");
            holder.tvTime.setText(bean.getTime_desc() + "");
            // Only the first URL is used, and only when it contains "http"; otherwise the
            // placeholder is set at once.
            if (bean.getUrls() != null && bean.getUrls().size() > 0 && bean.getUrls().get(0).contains("http")) {
                ImageLoader.getInstance().displayImage(bean.getUrls().get(0), holder.ivPic, null, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        holder.ivPic.setImageResource(R.drawable.placeholder);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        holder.ivPic.setImageResource(R.drawable.placeholder);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            } else {
                holder.ivPic.setImageResource(R.drawable.placeholder);
            }
        }

        return itemView;
    }


    class ViewHolder {
        TextView tvTitle, tvAddr, tvTime;
        ImageView ivPic;
    }
}
