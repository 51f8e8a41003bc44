/*
 * Shows saved items in swipeable rows, where each row's hidden delete control removes its item.
 * The data is held twice: detailList wraps each CollectDetail in SwipeData for the views, and
 * detailLists keeps the same objects unwrapped for getList. Removal is soft: the remove flag on
 * the data hides an entry, and getCount and getItem skip flagged entries, so visible positions can
 * differ from list indexes. onSlide tracks the row currently swiped open so that a delete can
 * close it.
 */
package com.fentatia.weekend.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentatia.weekend.R;
import com.fentatia.weekend.listeners.OnRemoveListener;
import com.fentatia.weekend.models.CollectDetail;
import com.fentatia.weekend.models.SwipeData;
import com.fentatia.weekend.util.ACTION;
import com.fentatia.weekend.util.ImageSize;
import com.fentatia.weekend.util.LeoStoreTo;
import com.fentatia.weekend.util.TextUtil;
import com.fentatia.weekend.widget.SlideView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CollectAdapter extends BaseAdapter implements SlideView.OnSlideListener{

    /**
     * Wrapped entries, in the same order as detailLists; flagged entries stay in this list.
     */
    private List<SwipeData<CollectDetail>> detailList;
	/**
	 * The list passed to setDetailList. addDetailList appends to it in place, so the caller's list
	 * grows too.
	 */
	List<CollectDetail> detailLists;
    private LayoutInflater inflater;
    private Activity mContext;
  
    /**
     * The row last swiped open, or null; onSlide sets and clears it.
     */
    private SlideView mLastSlideViewWithStatusOn;


    public CollectAdapter(Activity context){
        inflater = LayoutInflater.from(context);
        mContext = context;
    }

    public void setDetailList(List<CollectDetail> detailList) {
        this.detailList = change(detailList);
        this.detailLists = detailList;
        notifyDataSetChanged();
    }
     public List<CollectDetail> getList(){
    	return detailLists;
     }
    public void addDetailList(List<CollectDetail> detailList){
        // Appends only when both lists exist; otherwise it behaves like a fresh setDetailList.
        if(this.detailList != null && this.detailLists != null){
            this.detailList.addAll(change(detailList));
            this.detailLists.addAll(detailList);
            notifyDataSetChanged();
        }else{
            setDetailList(detailList);
        }
    }

    private List<SwipeData<CollectDetail>> change(List<CollectDetail> detailList){
        List<SwipeData<CollectDetail>> list = new ArrayList<>();
        if(detailList != null){
            for(CollectDetail c : detailList){
                list.add(new SwipeData<>(c));
            }
        }
        return list;
    }

   private OnRemoveListener onRemoveListener;
    public void setOnRemoveListener(OnRemoveListener listener){
       onRemoveListener = listener;
   }
    /**
     * The string concatenation turns a null id into "null" before comparing. Only the first match
     * changes. notifyDataSetChanged runs only when the flag actually flips, so repeated calls with
     * the same value redraw nothing.
     */
    public void removeItem(final String leo_id,boolean remove){
        for(SwipeData<CollectDetail> detail : detailList){
           if((""+leo_id).equals(detail.data.leo_id)){
               if(detail.data.remove != remove){
                   detail.data.remove = remove;
                   notifyDataSetChanged();
               }
               break;
           }
        }
    }

    /**
     * Returns false for an empty id without scanning; otherwise it expects setDetailList to have
     * run, since it iterates detailList directly. Flagged entries still count as contained.
     */
    public boolean containsLeoId(final String leo_id){
        if(!TextUtil.isEmpty(leo_id)){
            for(SwipeData<CollectDetail> detail : detailList){
                if((""+leo_id).equals(detail.data.leo_id)){
                   return true;
                }
            }
        }
        return false;
    }

    @Override
    public int getCount() {
        int all;
        if (detailList==null){
            all = 0;
        }else{
            all = 0;
            // Counts only entries whose remove flag is false.
            for(SwipeData<CollectDetail> detail : detailList){
                if(!detail.data.remove){
                   ++all;
                }
            }
        }
        return all;
    }

    @Override
    public SwipeData<CollectDetail> getItem(int position) {
        // Maps a visible position to an unflagged entry by counting down. For entries [A removed,
        // B, C] and position 1, A leaves it at 1, B takes it to 0 and C to -1, so C is returned.
        // Out-of-range positions return null.
        if(detailList!=null&& position >= 0){
            for(SwipeData<CollectDetail> data : detailList){
                if(!data.data.remove){
                    --position;
                }
               if(position == -1){
                   return data;
               }
            }
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row layout's root must be a SlideView, since convertView is cast without a check.
        SlideView slideView = (SlideView)convertView;
        ViewHolder viewHolder;
        if(slideView == null){
            slideView = (SlideView)inflater.inflate(R.layout.collect_item, parent, false);
            viewHolder = new ViewHolder(slideView);
            // The slide listener is attached only when the view is created; recycled views keep
            // it.
            slideView.setOnSlideListener(this);
            slideView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)slideView.getTag();
        }
        final SwipeData<CollectDetail> detail = getItem(position);
        if(detail != null){
            // Links the entry to the view that currently shows it.
            detail.slideView = slideView;
            viewHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	 // The entry is flagged and the list refreshed before the store and broadcast,
                	 // so the row disappears at once; onRemove runs before the broadcast is sent.
                	 detail.data.remove = true;
                    notifyDataSetChanged();
                    if (mLastSlideViewWithStatusOn != null) {
                        mLastSlideViewWithStatusOn.shrink();
                    }

                   LeoStoreTo.doStore(mContext,detail.data.leo_id,false);
                    Intent intent = new Intent(ACTION.ACTION_COLLECT_STATUS_CHANGE);
                    intent.putExtra("collect_status", false);
                    intent.putExtra("leo_id", detail.data.leo_id);
                    intent.putExtra("collect_list_need",false);
                    if(onRemoveListener != null){
                        onRemoveListener.onRemove();
                    }
                    mContext.sendBroadcast(intent);
                    
                }
            });

            // Uses only the first cover image, with the medium size suffix appended to its URL.
            if (detail.data.front_cover_image != null && detail.data.front_cover_image.length>0) {
                ImageLoader.getInstance().displayImage(detail.data.front_cover_image[0]+ImageSize.SIZE_M.toString(), viewHolder.imageView);
            } else {
                viewHolder.imageView.setImageResource( R.drawable.default_avatar);
            }

            viewHolder.titleView.setText(detail.data.title);

            String address;
            // Uses whichever of address and name is present, or joins both with a dot. When both
            // are empty, the place line is hidden.
            if(TextUtil.isEmpty(detail.data.poi_address)){
                address = detail.data.poi_name;
            }else if(TextUtil.isEmpty(detail.data.poi_name)){
                address = detail.data.poi_address;
            }else{
                address = TextUtil.ignoreLastFH(detail.data.poi_address)+"·"+detail.data.poi_name;
            }

            if(TextUtil.isEmpty(address)){
                viewHolder.placeView.setVisibility(View.GONE);
            }else{
                viewHolder.placeView.setText("地点："+ address);
                viewHolder.placeView.setVisibility(View.VISIBLE);
            }

            if(TextUtil.isEmpty(detail.data.time)){
                viewHolder.timeView.setVisibility(View.GONE);
            }else{
                viewHolder.timeView.setText("时间："+detail.data.time);
                viewHolder.timeView.setVisibility(View.VISIBLE);
            }
        }
        return slideView;
    }


    @Override
    public void onSlide(View view, int status) {
        // A slide event from any other view forgets the previously open row.
        if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
            mLastSlideViewWithStatusOn = null;
        }

        // status 2: the slide view has been opened
        if (status == 2) {
            mLastSlideViewWithStatusOn = (SlideView) view;
        }
    }

    static class ViewHolder {
        public ImageView imageView;
        public TextView titleView,placeView,timeView;
        public View deleteLayout;
        public ViewHolder(View view) {
            imageView = (ImageView) view.findViewById(R.id.collect_icon);
            titleView = (TextView) view.findViewById(R.id.collect_title);
            placeView = (TextView)view.findViewById(R.id.collect_place);
            timeView = (TextView)view.findViewById(R.id.collect_time);
            deleteLayout = view.findViewById(R.id.holder);
        }
    }
}
