/*
 * Feeds a RecyclerView grid of avatars for the people who saved an item, through a base adapter
 * that also creates header and footer holders. When isFinal is true, one extra cell follows the
 * avatars and shows how many people are listed. getCount, getViewType and onBindItemViewHolder
 * must agree on that extra position. The holder's view field points to a different kind of view
 * for each cell kind.
 */
package com.fentatia.weekend.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fentatia.weekend.R;
import com.fentatia.weekend.models.CollectPerson;
import com.fentatia.weekend.util.ImageSize;
import com.fentatia.weekend.util.TextUtil;
import com.fentatia.weekend.widget.CircleImageView;
import com.fentatia.weekend.widget.CircleTextView;
import com.gallanor.sdk.feature.recyclerview.HeaderFooterRecyclerAdapter;

import java.util.List;

public class CollectPersonAdapter extends HeaderFooterRecyclerAdapter<CollectPersonAdapter.ViewHolder> {

    private Context context;
    private List<CollectPerson> personList;
    /**
     * When true, getCount adds one trailing cell that shows the person count.
     */
    private boolean isFinal;

    public CollectPersonAdapter(Context context){
        this.context = context;
    }

    public void setDatas(List<CollectPerson> personList,boolean isFinal){
        this.personList = personList;
        this.isFinal = isFinal;
        this.notifyDataSetChanged();
    }

    public void addDatas(List<CollectPerson> personList,boolean isFinal){
        // Appends to the list from setDatas, so setDatas must have been called first.
        this.personList.addAll(personList);
        this.isFinal = isFinal;
        this.notifyDataSetChanged();
    }


    @Override
    protected ViewHolder onCreateHeaderViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    protected ViewHolder onCreateFooterViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    protected ViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        ViewHolder holder;
        switch (viewType){
            // Type 1 keeps the count view and other types keep the avatar view;
            // onBindItemViewHolder casts holder.view to match.
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.item_grid_collect_last,viewGroup,false);
                holder = new ViewHolder(view);
                holder.view = view.findViewById(R.id.person_num);
                break;
            default:
                view = LayoutInflater.from(context).inflate(R.layout.item_grid_collect,viewGroup,false);
                holder = new ViewHolder(view);
                holder.view = view.findViewById(R.id.person_icon);
                break;
        }
        return holder;
    }

    @Override
    protected void onBindHeaderViewHolder(ViewHolder viewHolder) {

    }

    @Override
    protected void onBindFooterViewHolder(ViewHolder viewHolder) {

    }

    @Override
    public int getCount() {
        // For 5 people with isFinal true this returns 6, and position 5 is then the count cell.
        return personList==null?0:personList.size()+(isFinal?1:0);
    }

    @Override
    public int getViewType(int position) {
        return position==(getCount()-1)&&isFinal?1:0;
    }

    public boolean isEmpty(){
        // Ignores the extra count cell, so it is true when no people are loaded even though
        // getCount can be 1.
        return personList==null||personList.size()==0;
    }

    @Override
    protected void onBindItemViewHolder(ViewHolder holder, int position) {
        switch (getViewType(position)){
            case 1:
                ((CircleTextView)holder.view).setText((getCount()-1)+"");
                break;
            default:
                CircleImageView icon = (CircleImageView)holder.view;
                CollectPerson info = personList.get(position);
                if(!TextUtil.isEmpty(info.avatar)){
                    // Appends the small size suffix to the avatar URL; an empty avatar falls back
                    // to the default image.
                    icon.setURI(info.avatar+ ImageSize.SIZE_S.toString());
                }else{
                    icon.setImageResource(R.drawable.default_avatar);
                }
                break;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        public View view;
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
