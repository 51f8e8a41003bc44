/*
 * Shows a list of activity entries, each with title, address, time description and first picture.
 * Callers hand in data through setData, which refreshes the view; before the first call getCount
 * reports zero. Each getView call inflates a new row. When the first URL contains "http" it asks
 * the shared ImageLoader to fill the picture, and a placeholder is shown while loading, on failure
 * or when there is no usable URL.
 */
package com.fentatia.weekend.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentatia.weekend.R;
import com.fentatia.weekend.models.ArticleDetailResponce.ResultBean.LeosBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class ArticleDetailAdapter extends BaseAdapter{

    /**
     * Stays null until the first setData call; after that the same list instance is cleared and
     * refilled, so a reference from getDatas keeps tracking later updates.
     */
    List<LeosBean> mDatas;
    LayoutInflater inflater;
    Activity activity;

    public ArticleDetailAdapter(Activity activity){
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
    }

    /**
     * This replaces the contents instead of appending. Passing null empties the list.
     */
    public void setData(List<LeosBean> datas){
        if (mDatas == null){
            mDatas = new ArrayList<>();
        }else {
            mDatas.clear();
        }
        if (datas != null){
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live internal list, or null before setData; changes made through it show only
     * after notifyDataSetChanged.
     */
    public List<LeosBean> getDatas(){
        return mDatas;
    }

    @Override
    public int getCount() {
        // The null check covers the adapter being attached before any data arrives.
        return mDatas == null ? 0 : mDatas.size();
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
        final LeosBean bean = mDatas.get(position);
        // convertView is not reused, so each call builds a fresh row and holder and no state from
        // a previous item carries over.
        final View itemView = inflater.inflate(R.layout.listitem_article_detail_item, null);
        final ViewHolder holder = new ViewHolder();
        holder.tvTitle = (TextView) itemView.findViewById(R.id.title);
        holder.ivPic = (ImageView) itemView.findViewById(R.id.mt_pic);
        holder.tvAddr = (TextView) itemView.findViewById(R.id.address);
        holder.tvTime = (TextView) itemView.findViewById(R.id.time);
        holder.tvTitle.setText(bean.getTitle() + "");
        holder.tvAddr.setText(bean.getAddress() + "");
        holder.tvTime.setText(bean.getTime_desc() + "");
        // Only the first URL is considered, and only if it contains "http"; a null or empty list
        // goes straight to the placeholder.
        if (bean.getUrls() != null && bean.getUrls().size() > 0 && bean.getUrls().get(0).contains("http")) {
            ImageLoader.getInstance().displayImage(bean.getUrls().get(0), holder.ivPic, null, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    // The placeholder covers the image view until the loader sets the bitmap on
                    // completion.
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
        }else {
            holder.ivPic.setImageResource(R.drawable.placeholder);
        }

        return itemView;
    }


    class ViewHolder{
        TextView tvTitle,tvAddr,tvTime;
        ImageView ivPic;
    }
}
