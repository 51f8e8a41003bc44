/*
 * Fills a grid of round avatar cells for the people who collected one item, plus a trailing "more"
 * cell that opens the full list of those people for the id given at construction. Callers set the
 * visible collectors and, separately, the full count through setTotal; getItemCount combines the
 * two to decide whether the "more" cell appears. addItem and removeItem edit the shown list in
 * place, keep total in step and choose how much of the grid to refresh.
 */
package com.fentatia.weekend.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fentatia.weekend.R;
import com.fentatia.weekend.activitys.CollectPersonActivity;
import com.fentatia.weekend.configs.Options;
import com.fentatia.weekend.models.DetailCollector;
import com.fentatia.weekend.util.ImageSize;
import com.fentatia.weekend.widget.CircleImageView;
import com.gallanor.sdk.reforms.Debug;

import java.util.List;

public class IconGridAdapter extends RecyclerView.Adapter<IconGridAdapter.InnerHolder> {

    private List<DetailCollector> collectors;
    private String leo_id;
    private LayoutInflater inflater;
    private int total;
    private Context context;

    /**
     * Only stores the count and does not redraw, so it should be set before the data is set or
     * refreshed.
     */
    public void setTotal(int total) {
        this.total=total;
    }

    public int getTotal() {
        return total;
    }

    public List<DetailCollector> getCollectors() {
        return collectors;
    }

    public IconGridAdapter(Context context, String leo_id) {
        inflater = LayoutInflater.from(context);
        this.leo_id = leo_id;
        this.context=context;
    }

    /**
     * The list is kept by reference and later edited by addItem and removeItem, so it must support
     * add and remove.
     */
    public void setCollectors(@NonNull List<DetailCollector> cc) {
        collectors = cc;
        notifyDataSetChanged();
    }

    @Override
    public InnerHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.item2_circle_image, viewGroup, false);
        return new InnerHolder(view);
    }

    @Override
    public void onBindViewHolder(InnerHolder myHolder, final int position) {
        // Positions 0 to 12 that have data show an avatar; any other position, such as 13, becomes
        // the "more" cell. The listener is cleared here because a recycled "more" cell would
        // otherwise keep opening the list.
        if (13 > position && position < collectors.size()) {
            String icon = String.valueOf(collectors.get(position).avatar);
            ((CircleImageView)myHolder.itemView.findViewById(R.id.avatar)).setURI(icon + ImageSize.SIZE_S.toString(), Options.defaultImageOptions());
            myHolder.itemView.setOnClickListener(null);
        } else {
            ((CircleImageView)myHolder.itemView.findViewById(R.id.avatar)).setImageResource(R.drawable.more);
            myHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the full list of collectors, passing the id from the constructor under
                    // the key "leo_id".
                    Intent intent=new Intent(context, CollectPersonActivity.class);
                    intent.putExtra("leo_id",leo_id);
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // At most 14 cells: up to 13 avatars, the last cell being the "more" entry
    @Override
    public int getItemCount() {
        // Worked cases: 20 collectors give 14 cells; exactly 13 with total 20 give 14, so the
        // "more" cell shows at position 13; 13 with total 13 give 13 avatars; 5 give 5.
        return collectors == null || collectors.size()!=13 || total<=13 ? collectors == null ? 0 :collectors.size()<14?collectors.size():14 :14;
    }

    public boolean removeItem(String nickname,String icon) {
        boolean shouldRemover = false;
        Debug.print("removeItem",""+nickname+"===="+icon);
        // -1 means no shown entry matches both the nickname and the avatar; then nothing changes
        // and false is returned.
        int p = containsItem(nickname,icon);
        Debug.print("removeItem",""+p);
        if (p == -1) {
        } else {
            collectors.remove(p);
            total--;
            // Dropping to 12 entries means position 13, which held the "more" cell, no longer
            // exists, so the whole grid is redrawn.
            if (collectors.size() == 12) {
                notifyItemChanged(13);
                notifyDataSetChanged();
            } else {
                // With 13 or more left, the grid keeps its 14 cells or its "more" cell goes, which
                // a single removal can't describe, so the whole grid is refreshed instead.
                if(collectors.size() >= 13) {
                    notifyDataSetChanged();
                } else {
                    notifyItemRemoved(p);
                }
            }
            shouldRemover = true;
        }
        return shouldRemover;
    }

    /**
     * Inserts the collector at the front and raises total, unless one with the same nickname and
     * avatar is already shown, in which case it returns false. The full refresh covers every cell
     * shifting by one and the "more" cell possibly appearing.
     */
    public boolean addItem(DetailCollector collector) {
        boolean shouldAdd = false;
        int p = containsItem(collector.nickname, collector.avatar);
        if (p == -1) {
            collectors.add(0, collector);
            total++;
            notifyDataSetChanged();

            shouldAdd = true;
        }
        return shouldAdd;
    }

    private int containsItem(String nickname,String icon) {
        // With both arguments null there is never a match. A single null argument is compared as
        // the text "null", since appending "" turns null into that string.
        if (nickname != null||icon!=null) {
            for (int i = 0; i < collectors.size(); i++) {
                if((nickname+"").equals(collectors.get(i).nickname)&&(icon+"").equals(collectors.get(i).avatar))
                return i;
            }
            return -1;
        }
        return -1;
    }

    public class InnerHolder extends RecyclerView.ViewHolder {
        public InnerHolder(View itemView) {
            super(itemView);
        }
    }

}
