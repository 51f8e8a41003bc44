/*
 * Binds a caller-owned list of ShopItem to item_shope rows. Each row shows the business name, a
 * tag line, a description, a header image and up to three pictures. getView keeps the looked-up
 * child views in a ViewHolder stored in the row's tag, so recycled rows skip findViewById. Every
 * image goes through the shared ImageLoader singleton.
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
import com.fentatia.weekend.models.ShopItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ShopListAdapter extends BaseAdapter {

	Activity activity;
	/**
	 * Held by reference, not copied, so changes the caller makes show on the next redraw. It must
	 * be non-null because getCount calls size on it.
	 */
	List<ShopItem> datas;
	private final LayoutInflater inflater;

	public ShopListAdapter(final Activity context, List<ShopItem> datas) {
		inflater = LayoutInflater.from(context);
		this.activity = context;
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
		ViewHolder holder;
		// A holder is built only when the list supplies no recycled row. A recycled row carries
		// its holder in its tag.
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_shope, null);
			holder.tvTitle=(TextView) convertView.findViewById(R.id.tv_name);
			holder.tvTag=(TextView) convertView.findViewById(R.id.tv_content);
			holder.tvDec=(TextView) convertView.findViewById(R.id.tv_dec);
			holder.ivHeader=(ImageView) convertView.findViewById(R.id.iv_head);
			holder.iv1=(ImageView) convertView.findViewById(R.id.iv);
			holder.iv2=(ImageView) convertView.findViewById(R.id.iv1);
			holder.iv3=(ImageView) convertView.findViewById(R.id.iv2);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		ShopItem shopItem=datas.get(position);
		// Concatenating "" turns a null name into the text "null" instead of passing null to
		// setText.
		holder.tvTitle.setText(shopItem.getBiz_info().getBiz_name()+"");
		if(shopItem.getTags()!=null&&shopItem.getTags().size()>0){
			StringBuilder tags=new StringBuilder();
			for(int i=0;i<shopItem.getTags().size();i++){
				tags.append("#"+shopItem.getTags().get(i)+"　");
			}
			holder.tvTag.setText(tags.toString());
		}else{
			holder.tvTag.setText("");
		}
		holder.tvDec.setText(shopItem.getDesc());
		ImageLoader.getInstance().displayImage(shopItem.getBiz_info().getBiz_photo(), holder.ivHeader);
		// The image count decides how many slots show: 1 shows iv1, 2 shows iv1 and iv2, and 3 or
		// more shows all three using only the first three URLs. Every branch sets all three
		// visibilities because the row may be recycled from one with a different count.
		if(shopItem.getImgs()!=null&&shopItem.getImgs().size()>0){
			if(shopItem.getImgs().size()==1){
				holder.iv1.setVisibility(View.VISIBLE);
				holder.iv2.setVisibility(View.GONE);
				holder.iv3.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(shopItem.getImgs().get(0), holder.iv1);
			}else if(shopItem.getImgs().size()==2){
				holder.iv1.setVisibility(View.VISIBLE);
				holder.iv2.setVisibility(View.VISIBLE);
				holder.iv3.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(shopItem.getImgs().get(0), holder.iv1);
				ImageLoader.getInstance().displayImage(shopItem.getImgs().get(1), holder.iv2);
			}else {
				holder.iv1.setVisibility(View.VISIBLE);
				holder.iv2.setVisibility(View.VISIBLE);
				holder.iv3.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(shopItem.getImgs().get(0), holder.iv1);
				ImageLoader.getInstance().displayImage(shopItem.getImgs().get(1), holder.iv2);
				ImageLoader.getInstance().displayImage(shopItem.getImgs().get(2), holder.iv3);
			}
		}else{
			// With no images, all three slots are hidden.
			holder.iv1.setVisibility(View.GONE);
			holder.iv2.setVisibility(View.GONE);
			holder.iv3.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView tvTitle;
		TextView tvTag;
		TextView tvDec;
		ImageView ivHeader;
		ImageView iv1;
		ImageView iv2;
		ImageView iv3;
	}

}
