/*
 * Sets the bar title from the "itemcat" extra and hands all the intent's extras to
 * CategoryTabFragment. That fragment adds one SearchResultFragment page per child category and
 * opens the tab given by "tabPos".
 */
package com.fentatia.weekend.activitys;

import android.os.Bundle;

import com.fentatia.weekend.R;
import com.fentatia.weekend.fragments.FlowTabFragment;
import com.fentatia.weekend.fragments.SearchResultFragment;
import com.fentatia.weekend.models.ItemCat;

/**
 * One category ("itemcat"): a tab per child category, each tab the child's items
 * (SearchResultFragment "local_category"). "tabPos" is the child tab to open first.
 */
public class CategoryActivity extends BaseBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        ItemCat itemCat = (ItemCat) getIntent().getSerializableExtra("itemcat");
        // The "itemcat" extra must be present, because cn_name is read without a null check.
        setTitle(itemCat.cn_name);
        setVisible(R.id.action_me_back);
        CategoryTabFragment fragment = new CategoryTabFragment();
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment).commit();
    }

    public static class CategoryTabFragment extends FlowTabFragment {

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            // This is set before the base onActivityCreated runs.
            isMaxFour = false;
            super.onActivityCreated(savedInstanceState);
            shouldShowAction(false);
            ItemCat itemCat = (ItemCat) getArguments().getSerializable("itemcat");
            // A category without children gets no pages, and tabPos is then ignored.
            if (itemCat.children != null) {
                for (ItemCat child : itemCat.children) {
                    SearchResultFragment page = SearchResultFragment.getInstance(child.name);
                    Bundle args = new Bundle();
                    args.putString("action", "local_category");
                    // Each page inherits the screen's "showTitle" extra, which defaults to false.
                    args.putBoolean("showTitle", getArguments().getBoolean("showTitle", false));
                    page.setArguments(args);
                    addFragmentPage(page, child.cn_name, "category_" + child.name);
                }
                setOffScreenPageLimit(1);
                // tabPos is an index into the children, in list order; it defaults to the first
                // tab.
                viewPager.setCurrentItem(getArguments().getInt("tabPos", 0));
            }
        }
    }
}
