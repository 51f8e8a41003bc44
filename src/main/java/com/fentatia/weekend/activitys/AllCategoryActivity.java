/*
 * Shows the full category tree stored under the "item_cats" profile value. The middle top-level
 * categories become list rows, each with its title and a grid of its child categories. The last
 * two categories become image tiles in the list footer. Every tap opens CategoryActivity with the
 * chosen top-level category and showTitle set to false. Grid taps also send the tapped child's
 * index as tabPos.
 */
package com.fentatia.weekend.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fentatia.weekend.R;
import com.fentatia.weekend.configs.PojoParser;
import com.fentatia.weekend.models.ItemCat;
import com.fentatia.weekend.util.TextUtil;
import com.fentatia.weekend.widget.GridView4ScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AllCategoryActivity extends BaseBarActivity {

    /**
     * Holds only the categories shown as list rows; listViewAdapter reads this outer list
     * directly, so it must be filled before the adapter is set.
     */
    private ArrayList<ItemCat> mCategoryList = new ArrayList<>();
    /**
     * The full parsed list, kept as a field so the footer click listeners can index it when
     * tapped.
     */
    private List<ItemCat> itemCats;
    @BindView(R.id.lv)
    ListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_category);
        ButterKnife.bind(this);
        setVisible(R.id.action_me_back);
        setTitle("全部分类");

        itemCats = PojoParser.parseCatList(mProfileConstant.getValue("item_cats"));
        // With no parsed data the list gets an adapter over the still-empty mCategoryList, so it
        // shows no rows and no footer.
        if (itemCats == null) {
            lv.setAdapter(new listViewAdapter());
            return;
        }

        // The last two categories are shown as entries in the list footer
        View footer = LayoutInflater.from(this).inflate(R.layout.item_category_bottom, null);
        ImageView ivActivite = (ImageView) footer.findViewById(R.id.iv_activite);
        // Reads the first child's icon of the second-to-last category, so this path needs at least
        // two categories, each with at least one child.
        ImageLoader.getInstance().displayImage(itemCats.get(itemCats.size() - 2).children.get(0).icon_view, ivActivite);
        footer.findViewById(R.id.fl_activite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), CategoryActivity.class);
                intent.putExtra("itemcat", itemCats.get(itemCats.size() - 2));
                intent.putExtra("showTitle", false);
                startActivity(intent);
            }
        });
        ImageView ivParentAndChild = (ImageView) footer.findViewById(R.id.iv_parentchild);
        ImageLoader.getInstance().displayImage(itemCats.get(itemCats.size() - 1).children.get(0).icon_view, ivParentAndChild);
        footer.findViewById(R.id.fl_parentchild).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), CategoryActivity.class);
                intent.putExtra("itemcat", itemCats.get(itemCats.size() - 1));
                intent.putExtra("showTitle", false);
                startActivity(intent);
            }
        });
        // The list skips the first category and the two shown in the footer
        if (itemCats != null && itemCats.size() > 1) {
            // Example: with six categories at indices 0 to 5, rows get indices 1, 2 and 3, and
            // indices 4 and 5 go to the footer. With two or fewer categories the loop adds
            // nothing.
            for (int i = 1; i < itemCats.size() - 2; i++) {
                mCategoryList.add(itemCats.get(i));
            }
        }
        lv.setAdapter(new listViewAdapter());
        lv.addFooterView(footer);
    }

    /**
     * Adapter for one row's grid of child categories; its own mCategoryList shadows the activity's
     * field.
     */
    class CategoryAdapter extends BaseAdapter {
        private List<ItemCat> mCategoryList = new ArrayList<>();

        public CategoryAdapter(List<ItemCat> mCategoryList) {
            // Copies the given elements into the adapter's own list, so later changes to the
            // passed list do not alter the grid.
            this.mCategoryList.addAll(mCategoryList);
        }

        @Override
        public int getCount() {
            return mCategoryList.size();
        }

        @Override
        public Object getItem(int position) {
            return mCategoryList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemCat itemCat = mCategoryList.get(position);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_newcategory, null);
            TextView tvType = (TextView) view.findViewById(R.id.tv_type);
            ImageView iv = (ImageView) view.findViewById(R.id.iv);
            tvType.setText(itemCat.cn_name);
            // Falls back to a bundled drawable when the child has no icon URL, so the cell is
            // never left blank.
            if (!TextUtil.isEmpty(itemCat.icon_view)) {
                ImageLoader.getInstance().displayImage(itemCat.icon_view, iv);
            } else {
                iv.setImageResource(R.drawable.ic_third_normal);
            }
            return view;
        }
    }

    class listViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mCategoryList.size();
        }

        @Override
        public Object getItem(int position) {
            return mCategoryList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row view is inflated on every call; convertView is not reused.
            View view1 = LayoutInflater.from(getActivity()).inflate(R.layout.item_categorytype, null);
            final ItemCat itemCat = mCategoryList.get(position);
            TextView tvTitle = (TextView) view1.findViewById(R.id.tv_title);
            tvTitle.setText(itemCat.cn_name);
            GridView4ScrollView gridView4ScrollView = (GridView4ScrollView) view1.findViewById(R.id.gv_category);

            // Each row builds its own grid adapter from the category's children, so every row
            // shows only its own subcategories.
            CategoryAdapter adapter = new CategoryAdapter(itemCat.children);
            gridView4ScrollView.setAdapter(adapter);
            gridView4ScrollView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), CategoryActivity.class);
                    // Sends the whole parent category rather than the tapped child. The child's
                    // grid position goes in tabPos; tapping the third child sends 2.
                    intent.putExtra("itemcat", itemCat);
                    intent.putExtra("showTitle", false);
                    intent.putExtra("tabPos", pos);
                    startActivity(intent);
                }
            });
            return view1;
        }
    }
}
