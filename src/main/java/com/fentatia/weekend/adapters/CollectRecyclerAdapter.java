/*
 * Shows collected items in a two-column RecyclerView grid, with optional header and footer rows.
 * Entries are never deleted from dataList; removeItem only sets their remove flag, and getCount
 * and getItem skip flagged entries, so adapter positions count visible items only. setRecyclerView
 * must be called before setDataList, addDataList or removeItem, because the empty-state handling
 * and the insert position both read from the FlowRecyclerView. Each bound cell opens
 * CombineDetailActivity for its leo_id when tapped.
 */
package com.fentatia.weekend.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentatia.weekend.R;
import com.fentatia.weekend.activitys.CombineDetailActivity;
import com.fentatia.weekend.models.CollectDetail;
import com.fentatia.weekend.util.ImageSize;
import com.fentatia.weekend.util.MB;
import com.fentatia.weekend.util.MeasureUtil;
import com.fentatia.weekend.util.SellUtil;
import com.fentatia.weekend.util.TextUtil;
import com.fentatia.weekend.util.ViewUtil;
import com.fentatia.weekend.widget.FlowRecyclerView;
import com.gallanor.sdk.feature.recyclerview.HeaderFooterRecyclerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CollectRecyclerAdapter extends HeaderFooterRecyclerAdapter<CollectRecyclerAdapter.ViewHolder> {
    private LayoutInflater inflater;
    private List<CollectDetail> dataList;
    private Context context;
    private FlowRecyclerView recyclerView;
    private int imgHeight;

    public CollectRecyclerAdapter(Context context) {
        this.context=context;
        inflater=LayoutInflater.from(context);
        // Image height is half the screen width after subtracting 28 dp of side spacing. For
        // example, if MeasureUtil.dp2px gives 84 px on a 1080 px wide screen, imgHeight is
        // (1080-84)/2 = 498 px.
        imgHeight=(context.getResources().getDisplayMetrics().widthPixels-MeasureUtil.dp2px(context,28))/2;
    }

    public List<CollectDetail> getDataList() {
        return dataList;
    }

    /**
     * Keeps the caller's list by reference, so a later addDataList appends to that same list
     * object.
     */
    public void setDataList(List<CollectDetail> dataList) {
        this.dataList=dataList;
        notifyDataSetChanged2();
    }

    public void addDataList(List<CollectDetail> list) {
        // The first batch goes through setDataList and gets a full refresh with empty-view
        // handling. Later batches only send a range insert, so the empty view is not updated for
        // them.
        if (dataList==null) {
            setDataList(list);
        } else {
            if (list!=null) {
                // Adapter positions count header rows, so new items start after the headers plus
                // the visible items; this needs setRecyclerView to have been called first.
                int positionStart=getCount()+recyclerView.getHeaderViewsCount();
                dataList.addAll(list);
                // Removed items stay in dataList, so the start position uses the visible count
                // that getCount reports.
                notifyItemRangeInserted(positionStart,list.size());
            }
        }
    }

    public void setRecyclerView(FlowRecyclerView recyclerView) {
        this.recyclerView=recyclerView;
    }

    /**
     * With no visible items, this shows the empty view and turns off pull-down refresh; otherwise
     * it hides the empty view. Refresh is not turned back on here when items come back.
     */
    public void notifyDataSetChanged2() {
        notifyDataSetChanged();
        if (getCount()==0) {
            ViewUtil.statusEmpty(recyclerView.getEmptyView());
            recyclerView.getEmptyView().setVisibility(View.VISIBLE);
            recyclerView.setDownRefreshEnable(false);
        } else {
            recyclerView.getEmptyView().setVisibility(View.GONE);
        }
    }

    /**
     * Hides or restores an item by flipping its remove flag instead of deleting it. Only the first
     * entry whose leo_id matches is touched. A refresh happens only when the flag actually
     * changes, so repeated calls with the same value do nothing. ""+leoId turns a null id into the
     * text "null".
     */
    public void removeItem(String leoId, boolean isRemove) {
        if (dataList!=null) {
            for (CollectDetail item:dataList) {
                if ((""+leoId).equals(item.leo_id)) {
                    if (item.remove!=isRemove) {
                        item.remove=isRemove;
                        notifyDataSetChanged2();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Matches removed entries as well, since the remove flag is not checked. An empty or null id
     * always gives false.
     */
    public boolean containsLeoId(String leoId) {
        boolean result=false;
        if (!TextUtil.isEmpty(leoId) && dataList!=null) {
            for (CollectDetail item:dataList) {
                if ((""+leoId).equals(item.leo_id)) {
                    result=true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Maps a visible position to its entry by counting down once per unremoved item until the
     * count reaches -1. For example, with [A, B(removed), C] and position 1, A brings it to 0, B
     * is skipped, and C brings it to -1, so C is returned. A negative position or one past the
     * visible count gives null.
     */
    public CollectDetail getItem(int position) {
        CollectDetail obj=null;
        if (dataList!=null && position>=0) {
            for (CollectDetail item:dataList) {
                if (!item.remove) {
                    position--;
                    if (position==-1) {
                        obj=item;
                        break;
                    }
                }
            }
        }
        return obj;
    }

    @Override
    protected ViewHolder onCreateHeaderViewHolder(View headerView) {
        return new ViewHolder(headerView);
    }

    @Override
    protected ViewHolder onCreateFooterViewHolder(View footerView) {
        return new ViewHolder(footerView);
    }

    @Override
    protected ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        MB.d("onCreateItemViewHolder", ""+viewType);
        View layout=inflater.inflate(R.layout.item_collect_recycler, parent, false);
        ViewHolder holder=new ViewHolder(layout).initItemView();
        //设置item中图片的高度
        LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams)holder.imgOutView.getLayoutParams();
        layoutParams.height=imgHeight;
        // requestLayout makes the new height set on the shared layout params take effect.
        holder.imgOutView.requestLayout();
        return holder;
    }

    @Override
    protected void onBindHeaderViewHolder(ViewHolder holder) {
    }

    @Override
    protected void onBindFooterViewHolder(ViewHolder holder) {
    }

    @Override
    protected void onBindItemViewHolder(ViewHolder holder, int position) {
        MB.d("onBindItemViewHolder", ""+position);
        // The position is treated as an index among visible items, matching how getItem counts.
        final CollectDetail detail=getItem(position);
        holder.position=position;
        if (detail.front_cover_image!=null && detail.front_cover_image.length>0) {
            // The first cover URL gets the ImageSize.SIZE_L suffix appended. Without a cover, the
            // default drawable is set so a recycled holder does not keep the previous item's
            // picture.
            ImageLoader.getInstance().displayImage(detail.front_cover_image[0]+ ImageSize.SIZE_L.toString(), holder.imageView);
        } else {
            holder.imageView.setImageResource(R.drawable.default_avatar);
        }
        holder.titleView.setText(detail.title);
        if (!TextUtil.isEmpty(detail.poi_name)) {
            holder.poiView.setVisibility(View.VISIBLE);
            holder.poiView.setText(detail.poi_name);
        } else {
            holder.poiView.setVisibility(View.GONE);
        }
        if (!TextUtil.isEmpty(detail.time)) {
            holder.timeView.setVisibility(View.VISIBLE);
            holder.timeView.setText(detail.time);
        } else {
            holder.timeView.setVisibility(View.GONE);
        }
        // There are three states: will-sell shows only the will-start label; stop-sell shows the
        // out-of-time label and its shadow; anything else hides all three. Will-sell is checked
        // first, so it wins if both checks would pass.
        if (SellUtil.isWillSell(detail.sell_status)) {
            //即将开卖
            holder.outOfTimeView.setVisibility(View.GONE);
            holder.outOfTimeShadow.setVisibility(View.GONE);
            holder.willStatusView.setVisibility(View.VISIBLE);
        } else {
            holder.willStatusView.setVisibility(View.GONE);
            if (SellUtil.isStopSell(detail.sell_status)) {
                holder.outOfTimeView.setVisibility(View.VISIBLE);
                holder.outOfTimeShadow.setVisibility(View.VISIBLE);
            } else {
                holder.outOfTimeView.setVisibility(View.GONE);
                holder.outOfTimeShadow.setVisibility(View.GONE);
            }
        }

        //设置间隔
        int padding=MeasureUtil.dp2px(context,8);
        // Even positions get left padding and odd positions right padding, so in a two-column grid
        // position 0 sits in the left column. For example, 0 and 2 get left padding, 1 and 3
        // right. Hidden items shift these positions, so the columns follow the visible order.
        if (position%2==0) {
            holder.itemView.setPadding(padding,0,0,0);
        } else {
            holder.itemView.setPadding(0,0,padding,0);
        }

        // The listener is rebuilt on every bind so it captures this binding's detail. context must
        // be an Activity, because it is cast for the enter transition.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, CombineDetailActivity.class);
                intent.putExtra("leo_id", detail.leo_id);
                intent.putExtra("collect_status", true);
                context.startActivity(intent);
                ViewUtil.setEnterTransition((Activity)context);
            }
        });
    }

    /**
     * Walks the whole list on every call and counts only entries whose remove flag is false.
     */
    @Override
    public int getCount() {
        int count=0;
        if (dataList==null) {
            count=0;
        } else {
            for (CollectDetail item:dataList) {
                if (!item.remove) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Header and footer holders are built without initItemView, so their view fields stay null;
     * only item holders fill them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View imgOutView;
        public ImageView imageView;
        public TextView titleView;
        public TextView poiView;
        public TextView timeView;
        public View outOfTimeShadow;
        public TextView outOfTimeView;
        public TextView willStatusView;
        public int position;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Returns this so onCreateItemViewHolder can create and wire the holder in one expression.
         */
        public ViewHolder initItemView() {
            imgOutView=itemView.findViewById(R.id.collect_img_out);
            imageView=(ImageView)itemView.findViewById(R.id.collect_img);
            titleView=(TextView)itemView.findViewById(R.id.title_view);
            poiView=(TextView)itemView.findViewById(R.id.poi_view);
            timeView=(TextView)itemView.findViewById(R.id.time_view);
            outOfTimeShadow=itemView.findViewById(R.id.out_of_time_shadow);
            outOfTimeView=(TextView)itemView.findViewById(R.id.out_of_time);
            willStatusView=(TextView)itemView.findViewById(R.id.will_start);
            return this;
        }
    }
}
