/*
 * Binds article entries to rows that pick one of two layouts by the entry's image placement. Each
 * row then gets a title, a picture loaded by the shared ImageLoader with the app's common options,
 * and up to three hashtag labels. The list passed to the constructor is held by reference and must
 * be non-null, since getCount reads its size. Each getView call inflates a new row rather than
 * reusing convertView, so no view state carries between items.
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
import com.fentatia.weekend.configs.Options;
import com.fentatia.weekend.models.LohasInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class ArticleListAdapter extends BaseAdapter {

    LayoutInflater inflater;
    Activity activity;
    List<LohasInfo> datas;

    public ArticleListAdapter(Activity activity, List<LohasInfo> datas){
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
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
        LohasInfo info = datas.get(position);
        View itemView;
        // A placement of 0 selects listitem_article_h; any other value selects listitem_article_v.
        // Both layouts must contain every id looked up below, or the setText and visibility calls
        // have no view to act on.
        if(info.getImg_placement() == 0){
            itemView = inflater.inflate(R.layout.listitem_article_h,null);
        }else{
            itemView = inflater.inflate(R.layout.listitem_article_v,null);
        }

        // The holder is only a local bundle here and is never stored as a tag; the anonymous
        // listener below captures it to swap in the placeholder.
        final ViewHolder holder = new ViewHolder();
        holder.tvTitle = (TextView) itemView.findViewById(R.id.mt_title);
        holder.ivPic = (ImageView) itemView.findViewById(R.id.mt_pic);
        holder.tvTag1 = (TextView) itemView.findViewById(R.id.tag1);
        holder.tvTag2 = (TextView) itemView.findViewById(R.id.tag2);
        holder.tvTag3 = (TextView) itemView.findViewById(R.id.tag3);
        holder.llTag = (LinearLayout) itemView.findViewById(R.id.ll_tag);

        holder.tvTitle.setText(info.getTitle()+"");
        // Entries whose image value is null or lacks "http" get the placeholder at once, without
        // starting a load.
        if (info.getImg() != null && info.getImg().contains("http")) {
            ImageLoader.getInstance().displayImage(info.getImg(), holder.ivPic, Options.imageLoaderOptions(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // On failure the placeholder replaces whatever the loader's options put in the
                    // view.
                    holder.ivPic.setImageResource(R.drawable.placeholder);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }else{
            holder.ivPic.setImageResource(R.drawable.placeholder);
        }

        // With no tags the whole tag row is hidden. With 1 to 3 tags, that many labels are shown,
        // each prefixed with "#", and the rest are hidden; tags ["a","b"] read "#a" and "#b", and
        // the third label is gone. Other counts leave the labels as the inflated layout defines
        // them.
        if(info.getTags().size() == 0){
            holder.llTag.setVisibility(View.GONE);
        }else{
            if(info.getTags().size() == 1){
                holder.tvTag1.setVisibility(View.VISIBLE);
                holder.tvTag1.setText("#"+info.getTags().get(0));
                holder.tvTag2.setVisibility(View.GONE);
                holder.tvTag3.setVisibility(View.GONE);
            }else if(info.getTags().size() == 2){
                holder.tvTag1.setVisibility(View.VISIBLE);
                holder.tvTag1.setText("#"+info.getTags().get(0));
                holder.tvTag2.setVisibility(View.VISIBLE);
                holder.tvTag2.setText("#"+info.getTags().get(1));
                holder.tvTag3.setVisibility(View.GONE);
            }else if(info.getTags().size() == 3){
                holder.tvTag1.setVisibility(View.VISIBLE);
                holder.tvTag1.setText("#"+info.getTags().get(0));
                holder.tvTag2.setVisibility(View.VISIBLE);
                holder.tvTag2.setText("#"+info.getTags().get(1));
                holder.tvTag3.setVisibility(View.VISIBLE);
                holder.tvTag3.setText("#"+info.getTags().get(2));
            }
        }


        return itemView;
    }

    class ViewHolder{
        TextView tvTitle;
        ImageView ivPic;
        LinearLayout llTag;
        TextView tvTag1,tvTag2,tvTag3;
    }
}
