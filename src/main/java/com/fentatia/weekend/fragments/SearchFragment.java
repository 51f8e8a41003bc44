/*
 * Shows a grid of search categories, a free-text search box and a city label, and opens a
 * search-result screen for whichever the user picks. onCreate sets up city listeners;
 * onActivityCreated binds the views, wires the handlers and calls update, which loads the category
 * list into the adapter. Every search path ends in jumpResult, which sends title, keyword and
 * category as intent extras. dataList is shared by the grid click handler and the city-selector
 * receiver, and stays null until update runs.
 */
package com.fentatia.weekend.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.fentatia.weekend.R;
import com.fentatia.weekend.activitys.CitySelectorActivity;
import com.fentatia.weekend.activitys.SearchResultActivity;
import com.fentatia.weekend.adapters.CategoryAdapter;
import com.fentatia.weekend.configs.PojoParser;
import com.fentatia.weekend.demo.NewHomeActivity;
import com.fentatia.weekend.listeners.LocationProxy;
import com.fentatia.weekend.models.ItemCat;
import com.fentatia.weekend.util.ACTION;
import com.fentatia.weekend.util.DeviceUtil;
import com.fentatia.weekend.util.TextUtil;
import com.fentatia.weekend.util.ViewUtil;

import java.util.List;

/**
 * 分类搜索视图
 */
public class SearchFragment extends BaseFragment {


    private GridView mGridView;
    /**
     * Filled by update; its indexes match the grid positions used in the item click handler.
     */
    private List<ItemCat> dataList;
    private CategoryAdapter mAdapter;

    private TextView mCityText;

    private EditText mSearchText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_category_search);

        // Only when no city is stored yet, wait for location to resolve one; the listener clears
        // itself on its first callback, so it fires once.
        if (TextUtil.isEmpty(mProfileConstant.getCity_Name())) {
            LocationProxy.getInstance(getActivity()).setCityChangeListener(new LocationProxy.CityChangeListener() {
                @Override
                public void changeTo(String city) {
                    LocationProxy.getInstance(getActivity()).setCityChangeListener(null);
                    // The callback can arrive after destruction or before onActivityCreated has
                    // bound mCityText, so it returns early.
                    if (isOnDestroyed() || mCityText == null) {
                        return;
                    }
                    // Shows the name stored in the profile, not the city argument passed in.
                    mCityText.setText(mProfileConstant.getCity_Name());
                }
            });
        }

        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (isOnDestroyed() || mCityText == null) {
                    return;
                }
                mCityText.setText(mProfileConstant.getCity_Name());

            }
        }, ACTION.ACTION_CITY_CHANGE);

        // After a short delay, searches the first category, titled with the "city" extra. For
        // example, if the first item's name is X and the extra is empty, the title falls back to
        // the default text, the keyword is null and the category is X.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // If the list is null or empty, nothing is searched.
                        if (dataList != null && dataList.size() > 0) {
                            ItemCat itemCat = new ItemCat();
                            itemCat.name = dataList.get(0).name;
                            itemCat.cn_name = intent.getStringExtra("city");
                            if (TextUtil.isEmpty(itemCat.cn_name)) {
                                itemCat.cn_name = "懒人周末";
                            }
                            jumpResult(itemCat.cn_name, null, itemCat.name);
                        }
                    }
                }, 10);
            }
        }, ACTION.ACTION_CITY_SELECTOR);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //获取组件ID
        mGridView = (GridView) findViewById(R.id.category_grid);

        mSearchText = (EditText) findViewById(R.id.search_text);

        mCityText = (TextView) findViewById(R.id.curr_city);
        if (!TextUtil.isEmpty(mProfileConstant.getCity_Name())) {
            mCityText.setText(mProfileConstant.getCity_Name());
        }else{
            mCityText.setText("城市");
        }

        findViewById(R.id.city_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CitySelectorActivity.class);
                startActivity(intent);
                ViewUtil.setUpToDownTransition2(getActivity());
            }
        });

        mSearchText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacts only to the ENTER key-down. The keyboard is hidden first, and the text is
                // read 100 ms later; empty text starts no search. Returning true consumes that
                // event.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    DeviceUtil.softInputHide(mSearchText);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String keyword = mSearchText.getText().toString();
                            if (!TextUtil.isEmpty(keyword)) {
                                jumpResult(keyword, keyword, null);
                            }
                        }
                    }, 100);
                    return true;
                }
                return false;
            }
        });
        mSearchText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ((NewHomeActivity) getActivity()).hideBottomBarNow();
                // Returning false lets the EditText still handle the touch after the bottom bar is
                // hidden; the cast above needs the host activity to be a NewHomeActivity.
                return false;
            }
        });

        //设置适配器
        mAdapter = new CategoryAdapter(getActivity());
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Guards against a tap before the list loads or beyond its size. Category searches
                // pass a null keyword and use the Chinese name as the title.
                if (dataList != null && dataList.size() > i) {
                    jumpResult(dataList.get(i).cn_name, null, dataList.get(i).name);
                }
            }
        });


        // Must run after mAdapter is created, because update calls setDataList on it.
        update();
    }


    /**
     * On the paths here, either keyword or category is null: typed searches pass only a keyword,
     * and category searches pass only a category.
     */
    public void jumpResult(String title, String keyword, String catagory) {
        Intent intent = new Intent(getActivity(), SearchResultActivity.class);
        intent.putExtra("keyword", keyword);
        intent.putExtra("category", catagory);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    /**
     * 刷新数据
     */
    public void update() {
        // Asks the application to check the item categories before the stored "item_cats" value is
        // parsed; the parsed list replaces both dataList and the adapter's data.
        getApplication().checkItemCats();

        dataList = PojoParser.parseCatList(mProfileConstant.getValue("item_cats"));
        mAdapter.setDataList(dataList);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Null before onActivityCreated has bound the view.
        if (mSearchText != null) {
            DeviceUtil.softInputHide(mSearchText);
        }
    }

}
