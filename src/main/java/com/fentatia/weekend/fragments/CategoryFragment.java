/*
 * Builds a category screen with a title in the bar, a header of subcategories read from the saved
 * "item_cats" value, and a recommendation list fed by paged requests. onActivityCreated sets up
 * the TipListView with a CategoryRecommendAdapter, adds the header, hides the footer and starts
 * fetching native ads through AdsApi. Each header row opens CategoryActivity for its own category.
 * Recommendation pages are requested with the saved location and city. Responses are parsed into
 * leo and event items, then set on or appended to the adapter together with the current native ad
 * data.
 */
package com.fentatia.weekend.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.fentatia.weekend.R;
import com.fentatia.weekend.activitys.CategoryActivity;
import com.fentatia.weekend.adapters.CategoryRecommendAdapter;
import com.fentatia.weekend.configs.Options;
import com.fentatia.weekend.configs.Params;
import com.fentatia.weekend.configs.PojoParser;
import com.fentatia.weekend.enums.HTTP_REQUEST;
import com.fentatia.weekend.listeners.MBResponseListener;
import com.fentatia.weekend.models.EventItem;
import com.fentatia.weekend.models.ItemCat;
import com.fentatia.weekend.models.LeoItem;
import com.fentatia.weekend.models.RecommendItem;
import com.fentatia.weekend.util.JsonArrayHelper;
import com.fentatia.weekend.util.JsonObjectHelper;
import com.fentatia.weekend.util.Sign;
import com.fentatia.weekend.util.TextUtil;
import com.fentatia.weekend.util.ViewUtil;
import com.fentatia.weekend.util.ads.AdsApi;
import com.fentatia.weekend.widget.listview.TipListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CategoryFragment extends BaseBarFragment implements View.OnClickListener {
    private TipListView mListView;
    private View mStatus;
    /**
     * Page number sent with each recommendation request.
     */
    private int mPage = 1;

    private CategoryRecommendAdapter mAdapter;
    /**
     * Token for the latest request. A response is applied only if the listener's extraMark equals
     * it, so an answer to an older request is dropped once a newer request has reset mark.
     */
    private Object mark;

    private boolean isRunable = false;
    private String originTitle = "类别";
    private List<ItemCat> mCategoryList = new ArrayList<ItemCat>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_category);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(originTitle);
        mListView = (TipListView) findViewById(R.id.recommend_list);

        // The adapter is also the item click listener, so it handles row taps itself.
        mAdapter = new CategoryRecommendAdapter(mListView, getBaseActivity());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mAdapter);
        addHeader();
        mListView.hideFooter();
        AdsApi.startGetAdsList(getActivity(), "http://api.qqtlr.com/ad/adApi.php?method=native");
    }

    private void loadData() {
    }

    @Override
    public void onClick(View v) {
        if (mListView != null)
            mListView.tryLoadAll();

    }

    private void addHeader() {
        try {
            // A parse failure or any other exception here is swallowed, keeping whatever
            // categories were collected before it.
            List<ItemCat> itemCats = PojoParser.parseCatList(mProfileConstant.getValue("item_cats"));
            // The first top-level category is skipped and the children of every later one are
            // flattened into one list. For example, three top-level entries whose second and third
            // have 2 and 4 children give 6 header rows.
            if (itemCats != null && itemCats.size() > 1) {
                for (int i = 1; i < itemCats.size(); i++) {
                    mCategoryList.addAll(itemCats.get(i).children);
                }
            }
        } catch (Exception e) {
        }
        // No header is added when nothing was collected.
        if (mCategoryList != null && mCategoryList.size() > 0) {
            LinearLayout linearLayout = new LinearLayout(getActivity());
            linearLayout.setOrientation(LinearLayout.VERTICAL);

            for (int i = 0; i < mCategoryList.size(); i++) {
                // Final so the click handler below captures this row's own category.
                final ItemCat itemCat = mCategoryList.get(i);
                // Inflated without a parent, so layout attributes on the row's root element are
                // not applied by this call.
                View category = LayoutInflater.from(getActivity()).inflate(R.layout.category_item3, null);
                TextView textView = (TextView) category.findViewById(R.id.category_name);
                TextView descView = (TextView) category.findViewById(R.id.category_desc);

                ImageLoader.getInstance().displayImage(itemCat.icon_view, (ImageView) category.findViewById(R.id.category_icon), Options.categoryImageOptions());

                // Names are shown with a leading "#".
                textView.setText("#" + itemCat.cn_name);
                descView.setText(itemCat.description);
                category.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), CategoryActivity.class);
                        // The whole ItemCat goes along as an extra, with showTitle passed as
                        // false.
                        intent.putExtra("itemcat", itemCat);
                        intent.putExtra("showTitle", false);
                        startActivity(intent);
                    }
                });
                linearLayout.addView(category);
            }
            mListView.addHeaderView(linearLayout);
        }
    }

    private void getLikeCombineList() {
        Params params = new Params(getActivity());
        params.put("lon", TextUtil.ignoreNull(mProfileConstant.getLon()));
        params.put("lat", TextUtil.ignoreNull(mProfileConstant.getLat()));
        params.put("city_id", mProfileConstant.getCity_id());

        params.put("page", mPage);

        // Signed from the page number and the request path; see mark.
        mark = Sign.sign("" + mPage, "/main/recommend/recommend/");

        HTTP_REQUEST.LIKE_RECOMMEND_LIST.execute(params, new MBResponseListener(getActivity(), mListView, mPage, mark) {

            @Override
            public void onMBResponseSuccess(JSONObject response) {
                // Responses arriving after onDestroy are ignored.
                if (isOnDestroyed())
                    return;
                if (response != null && mListView != null && mark.equals(extraMark)) {
                    JsonObjectHelper objectHelper = new JsonObjectHelper(response);
                    JsonArrayHelper arrayHelper = objectHelper.toResultArray();
                    List<RecommendItem> details = new ArrayList<RecommendItem>();
                    for (int i = 0; i < arrayHelper.length(); i++) {

                        String item_type = arrayHelper.getJsonObjectHelper(i).optString("item_type");

                        // An empty or missing item_type counts as "leo"; items whose type is
                        // neither leo nor event are dropped.
                        if (TextUtil.isEmpty(item_type) || "leo".equals(item_type)) {
                            details.add(new RecommendItem("leo", arrayHelper.getJsonObjectHelper(i).toClass(
                                    new TypeToken<LeoItem>() {
                                    })));
                        }

                        if ("event".equals(item_type)) {
                            details.add(new RecommendItem("event", arrayHelper.getJsonObjectHelper(i).toClass(
                                    new TypeToken<EventItem>() {
                                    })));
                        }
                    }

                    // An empty page shows the empty status and stops paging. Otherwise paging
                    // stops only when append_info.is_final_page is "true" in any letter case.
                    if (details.size() == 0) {
                        ViewUtil.statusEmpty(mListView.getEmptyView());
                        setNoMore(true);
                    } else if ("true".equalsIgnoreCase(objectHelper.toObj("append_info").optString("is_final_page"))) {
                        setNoMore(true);
                    } else {
                        setNoMore(false);
                    }
                    // page is the listener's field rather than mPage; 1 replaces the adapter's
                    // list and any other page appends to it.
                    if (mAdapter != null && page == 1) {
                        mAdapter.setRecommendList(details, AdsApi.getNativeAdsData());
                    } else if (mAdapter != null) {
                        mAdapter.addRecommendList(details, AdsApi.getNativeAdsData());
                    }
                }
            }
        });
    }
}
