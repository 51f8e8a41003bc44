/*
 * Builds a flat, position-indexed list of rows for a city picker. setDataList records the set
 * keyed "hot", then initTypeMap lays out the rows: title rows, three-city grid rows for recently
 * viewed and hot cities, and one row per city under each single uppercase letter key. getView,
 * getItemViewType and getIndexText all read that same position map, so it must be rebuilt whenever
 * the data changes. Section lookups for the side index scan title rows for a matching first
 * character. City taps from every row kind go to the one registered OnCityClickListener.
 */
package com.fentatia.weekend.adapters;

import android.app.Activity;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.fentatia.weekend.R;
import com.fentatia.weekend.configs.ProfileConstant;
import com.fentatia.weekend.models.CitySetDetail;
import com.fentatia.weekend.models.ItemCity;
import com.fentatia.weekend.util.TextUtil;
import com.fentatia.weekend.widget.listview.PinnedSectionListView;
import com.gallanor.sdk.feature.custom.util.StringMatcher;

import java.util.Collections;
import java.util.List;

public class CityListAdapter extends BaseAdapter implements SectionIndexer,
		PinnedSectionListView.PinnedSectionListAdapter {
	private Activity context;
	private List<CitySetDetail> dataList;
	private LayoutInflater inflater;
	/**
	 * Cities per grid row, and every row count is a ceiling division by this. getView hard-codes
	 * the same three slots, so the two must change together.
	 */
	private final int columns = 3;
	private OnCityClickListener clickListener;
	/**
	 * The first set whose begin_key is "hot", or null; getView reads its city_list for hot-city
	 * grid rows.
	 */
	private CitySetDetail hotCitySet;
	/**
	 * Maps each list position, counted from 0 with no gaps, to the row shown there; getCount is
	 * its size.
	 */
	private SparseArray<ItemType> typeMap;
	public interface OnCityClickListener{
		void onClick(ItemCity city);
	}
	public CityListAdapter(Activity context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		typeMap = new SparseArray<ItemType>();
	}

	public void setDataList(List<CitySetDetail> dataList) {
		this.dataList = dataList;
		// Reset before the scan so that a new list without a hot set does not keep the old one.
		hotCitySet = null;
		if (dataList != null) {
			for (CitySetDetail item : dataList) {
				if ("hot".equals(item.begin_key)) {
					hotCitySet = item;
					break;
				}
			}
		}
		// The row map must be rebuilt before notifying, because getCount and getView read it
		// rather than dataList.
		initTypeMap(dataList);
		notifyDataSetChanged();
	}

	
	public void setOnCityClickListener(OnCityClickListener listener){
		clickListener = listener;
	}

	private void initTypeMap(List<CitySetDetail> dataList) {
		// Cleared so rows from a previous, longer list never linger at higher positions.
		typeMap.clear();
		if (dataList != null) {
			int pos = 0;
			List<ItemCity> recCities = ProfileConstant.getInstance(context).getCities();
			if(recCities != null && recCities.size() > 0){
			   typeMap.put(pos++, ItemType.ITEM_TITLE().setContent("最近浏览"));
				// Ceiling division: 7 recent cities give (7 + 2) / 3 = 3 rows with indexes 0, 1
				// and 2, and the last row holds only the seventh city.
				for(int i = 0;i < (recCities.size() + columns -1) / columns; i++){
					typeMap.put(pos++, ItemType.ITEM_REC_CITY().setIndex(i));
				}
			}
			for (CitySetDetail item : dataList) {

				// The hot set adds its title, its grid rows and then the title that opens the
				// lettered part, so that last title appears only when a hot set exists.
				if ("hot".equals(item.begin_key)) {
					typeMap.put(pos++, ItemType.ITEM_TITLE().setContent("热门城市"));

					for(int i = 0;i < (item.city_list.size() + columns -1) / columns; i++){
						typeMap.put(pos++, ItemType.ITEM_HOT_CITY().setIndex(i));
					}

					typeMap.put(pos++, ItemType.ITEM_TITLE().setContent("全部城市"));
				} else {

					// Keys that are not exactly one uppercase letter produce no rows at all, so
					// their cities never appear.
					if (TextUtil.isBeginWithUpperCase(item.begin_key)
							&& item.begin_key.length() == 1) {
						typeMap.put(pos++, ItemType.ITEM_TITLE().setContent(item.begin_key));
						for (int i = 0; i < item.city_list.size(); i++) {
							typeMap.put(pos++, ItemType.ITEM_NORMAL_CITY().setCity(item.city_list.get(i)));
						}
					}

				}
			}
		}
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : typeMap.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The row comes from the map entry for this position, not from dataList.
		final ItemType it = typeMap.get(position);
		switch (it.value()) {
		case 1:// normal titile
			ViewHolder1 holder1;
			if (convertView != null
					&& convertView.getTag() instanceof ViewHolder1) {
				holder1 = (ViewHolder1) convertView.getTag();
			} else {
				convertView = inflater.inflate(R.layout.city_title_item,
						parent, false);
				holder1 = new ViewHolder1();
				holder1.title_name = (TextView) convertView
						.findViewById(R.id.title);
				convertView.setTag(holder1);
			}
			holder1.title_name.setText(it.getContent());
			break;
		case 2:// normal city
			ViewHolder2 holder2;
			if (convertView != null
					&& convertView.getTag() instanceof ViewHolder2) {
				holder2 = (ViewHolder2) convertView.getTag();
			} else {
				convertView = inflater.inflate(R.layout.city_normal_city,
						parent, false);
				holder2 = new ViewHolder2();
				holder2.city_name = (TextView) convertView
						.findViewById(R.id.city);
				convertView.setTag(holder2);
			}
			holder2.city_name.setText(it.getCity().city_name);
			// The listener is replaced on every bind so that a recycled view reports the city of
			// the row it now shows.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(clickListener!=null){
						clickListener.onClick(it.getCity());
					}
				}
			});
			break;
		case 3:
		case 4:
			ViewHolder3 holder3;
			if (convertView != null
					&& convertView.getTag() instanceof ViewHolder3) {
				holder3 = (ViewHolder3) convertView.getTag();
			} else {
				convertView = inflater.inflate(R.layout.city_hot_city_layout,
						parent, false);
				holder3 = new ViewHolder3();
				holder3.hotCities = new TextView[3];
				// Each of the three cells gets a third of the screen width, so together they span
				// the full row.
				int itemwidth = context.getResources().getDisplayMetrics().widthPixels / 3;
				for (int i = 0; i < 3; i++) {
					View item = inflater.inflate(
							R.layout.city_hot_city_item_item, null);
					holder3.hotCities[i] = (TextView) item
							.findViewById(R.id.hot_city);

				    ((LinearLayout)convertView).addView(item, itemwidth, ViewGroup.LayoutParams.WRAP_CONTENT);
				}
				convertView.setTag(holder3);
			}
			List<ItemCity> mData = null;
			if(it.value() == 3){
				 mData = hotCitySet.city_list;
			}else{
				 mData = ProfileConstant.getInstance(context).getCities();
				 Collections.reverse(mData);
			}
			
			 // Grid row index k covers entries 3k to 3k + 2, and the slot is i - 3k. Setting
			 // VISIBLE matters because a recycled row may have slots hidden by an earlier bind.
			 for(int i = it.getIndex() * 3;i < mData.size() && i <= it.getIndex() * 3 + 2; i++){
					holder3.hotCities[i - it.getIndex() * 3].setText(mData.get(i).city_name);
					holder3.hotCities[i - it.getIndex() * 3].setVisibility(View.VISIBLE);
					final ItemCity ic = mData.get(i);
					holder3.hotCities[i - it.getIndex() * 3].setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(clickListener!=null){
								clickListener.onClick(ic);
							}
						}
					});
				}
			 // Hides slots past the end of the list. With 7 cities and index 2, the loop above
			 // fills slot 0 and this loop runs for i = 7 and 8, hiding slots 1 and 2; for full
			 // rows it does not run.
			 for(int i = mData.size();i <= it.getIndex() * 3 + 2; i++){
				 holder3.hotCities[i - it.getIndex() * 3].setVisibility(View.GONE);
			 }
			 break;
		default:
			break;

		}

		return convertView;
	}

	static class ViewHolder1 {
		public TextView title_name;
	}

	static class ViewHolder2 {
		public TextView city_name;
	}

	static class ViewHolder3 {
		public TextView[] hotCities;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Only title rows stay pinned at the top while scrolling.
		return viewType == 1;
	}

	@Override
	public int getViewTypeCount() {
		// Covers the values 0 to 4: the four row kinds, plus 0, which getItemViewType returns for
		// positions with no map entry.
		return 5;
	}

	@Override
	public int getItemViewType(int position) {
		return typeMap.get(position) == null ? 0 : typeMap.get(position)
				.value();
	}

	private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private String[] sections;

	@Override
	public String[] getSections() {
		if (sections == null) {
			setSections(mSections);
		}
		return sections;
	}

	/**
	 * The first three sections are the first characters of the three fixed titles written by
	 * initTypeMap. One section follows for each character of sectionText, so that part starts at
	 * index 3.
	 */
	private void setSections(String sectionText) {
		this.mSections = sectionText;
		sections = new String[mSections.length() + 3];
		sections[0] = "最";
		sections[1] = "热";
		sections[2] = "全";
		for (int i = 0; i < mSections.length(); i++) {
			sections[i + 3] = String.valueOf(mSections.charAt(i));
		}
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// Starts at the requested section and steps back through earlier ones until some title row
		// matches. For example, if no B title exists, asking for B returns the position of the A
		// title. Returns 0 if nothing matches.
		for (int i = sectionIndex; i >= 0; i--) {
			for (int j = 0; j < getCount(); j++) {
				if (StringMatcher.match(
						String.valueOf(getIndexText(j).charAt(0)),
						String.valueOf(getSections()[i]))) {
					return j;
				}
			}
		}
		return 0;
	}

	/**
	 * Non-title rows return "*", so only titles can match a section.
	 */
	private String getIndexText(int pos) {
		String s;
		ItemType it = typeMap.get(pos);
		switch (it.value()) {
		case 1:
			s = it.getContent();
			break;
		default:
			s = "*";
			break;

		}
		return s;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	/**
	 * One instance per row. Titles use content, grid rows use index, and single-city rows use
	 * city. The setters return this so that a row is built in one expression.
	 */
	static class ItemType {
		static final int ITEM_TITLE = 1;
		static final int ITEM_NORMAL_CITY = 2;
		static final int ITEM_HOT_CITY = 3;
		static final int ITEM_REC_CITY = 4;

		public static ItemType ITEM_TITLE() {
			return new ItemType(ITEM_TITLE);
		}

		public static ItemType ITEM_NORMAL_CITY() {
			return new ItemType(ITEM_NORMAL_CITY);
		}

		public static ItemType ITEM_HOT_CITY() {
			return new ItemType(ITEM_HOT_CITY);
		}

		public static ItemType ITEM_REC_CITY() {
			return new ItemType(ITEM_REC_CITY);
		}
		private String content;
		private int index;
		private ItemCity city;
		private int value;

		private ItemType(int value) {
			this.value = value;
		}

		public ItemType setContent(String content) {
			this.content = content;
			return this;
		}

		public ItemType setIndex(int index) {
			this.index = index;
			return this;
		}

		public ItemType setCity(ItemCity city) {
			this.city = city;
			return this;
		}

		public String getContent() {
			return content;
		}

		public int getIndex() {
			return index;
		}

		public ItemCity getCity() {
			return city;
		}

		public int value() {
			return value;
		}
	}

	
	

}
