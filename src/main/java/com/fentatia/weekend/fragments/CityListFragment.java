/*
 * Lets the user pick a city, either from a server-loaded list with pinned sections or from a
 * header showing the located city, then stores the choice and closes the screen. onActivityCreated
 * builds the list, header and adapter, and loadData fills details, which the header button also
 * searches to resolve a city id. The header moves between locating, located and failed states
 * through updateHeader, and LocationProxy reports back through mHandler. Each selection path
 * updates mProfileConstant before doCitySelected, which reads the id back, broadcasts and finishes
 * the activity.
 */
package com.fentatia.weekend.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fentatia.weekend.R;
import com.fentatia.weekend.adapters.CityListAdapter;
import com.fentatia.weekend.configs.Params;
import com.fentatia.weekend.configs.PojoParser;
import com.fentatia.weekend.enums.HTTP_REQUEST;
import com.fentatia.weekend.listeners.LocationProxy;
import com.fentatia.weekend.listeners.MBResponseListener;
import com.fentatia.weekend.models.CitySetDetail;
import com.fentatia.weekend.models.ItemCity;
import com.fentatia.weekend.util.ACTION;
import com.fentatia.weekend.util.TextUtil;
import com.fentatia.weekend.util.ViewUtil;
import com.fentatia.weekend.widget.MenuIcon;
import com.fentatia.weekend.widget.listview.PinnedSectionListView;
import com.gallanor.sdk.feature.custom.features.IndexableFeature;

import java.util.List;

import org.json.JSONObject;

public class CityListFragment extends BaseBarFragment implements View.OnClickListener, CityListAdapter.OnCityClickListener {

    private IndexableFeature mFeature;
    private PinnedSectionListView mListView;
    private CityListAdapter mAdapter;
    private View header;

    /**
     * All city groups from the last successful load. It is null until the request returns, and the
     * header button reads it to map a name to its id.
     */
    private List<CitySetDetail> details;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_city_list);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle("切换城市");
        setVisible(R.id.action_close);

        View mStatus = findViewById(R.id.status_layout);
        mStatus.findViewById(R.id.status_network_error).setOnClickListener(this);
        mStatus.findViewById(R.id.status_exception).setOnClickListener(this);

        mListView = (PinnedSectionListView) findViewById(R.id.list_view);
        // The status layout is also the list's empty view, so its error views show while the
        // adapter has no rows, and tapping them reloads.
        mListView.setEmptyView(mStatus);
        mFeature = new IndexableFeature(getActivity());
        mListView.addFeature(mFeature);

        mAdapter = new CityListAdapter(getActivity());
        mAdapter.setOnCityClickListener(this);

        header = LayoutInflater.from(getActivity()).inflate(R.layout.city_loc_item, null);
        mListView.addHeaderView(header);
        // An empty profile city makes updateHeader start locating instead of showing a button.
        updateHeader(header, "当前所在的城市", TextUtil.ignoreLastShi(mProfileConstant.getCity()));
        mListView.setAdapter(mAdapter);

        loadData();

    }


    /**
     * Renders one of three header states. An empty buttonText shows the locating text and the
     * progress bar and starts location. Otherwise the text and the button are shown, and the
     * button either restarts location, when it carries the retry label "重试", or selects the city
     * it names.
     */
    private void updateHeader(View header, String showText, String buttonText) {
        final TextView city = (TextView) header.findViewById(R.id.city_tips);
        final ProgressBar progressBar = (ProgressBar) header.findViewById(R.id.loading_progressbar);
        final Button button = (Button) header.findViewById(R.id.my_city);
        if (TextUtil.isEmpty(buttonText)) {
            city.setText("正在定位");
            progressBar.setVisibility(View.VISIBLE);
            button.setVisibility(View.GONE);

            getLocation();
        } else {
            city.setText(showText);
            progressBar.setVisibility(View.GONE);

            button.setText(buttonText);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String text = button.getText().toString();
                    if ("重试".equals(text)) {
                        updateHeader(header, "", "");

                    } else {
                        // Looks up the button's city name in every group. The labeled break leaves
                        // both loops on the first exact match, so the city is selected only once.
                        boolean isFind = false;
                        if (details != null) {
                            all:
                            for (CitySetDetail detail : details) {
                                for (ItemCity matchedCity : detail.city_list) {
                                    if (matchedCity.city_name.equals(text)) {
                                        mProfileConstant.setCity_id("" + matchedCity.city_id);
                                        mProfileConstant.setCity_Name(matchedCity.city_name);
                                        doCitySelected(text);
                                        isFind = true;
                                        break all;
                                    }
                                }
                            }
                        }

                        // Also reached when details has not loaded yet. The name is then kept with
                        // an empty id, which doCitySelected broadcasts and records.
                        if (!isFind) {  //没有在全部城市列表里找到
                            mProfileConstant.setCity_Name(text);
                            mProfileConstant.setCity_id("");
                            doCitySelected(text);
                        }

                    }
                }
            });
        }
    }

    private void getLocation() {
        // Location is only requested while the list exists and the fragment is alive, because
        // onDestroy nulls mListView.
        if (mListView != null && !isOnDestroyed()) {
            LocationProxy.getInstance(getActivity()).startListening(LocationProxy.DEFAULT, mHandler);
        }
    }

    /**
     * Receives LocationProxy results. Messages that arrive after destruction are ignored, so
     * header updates do not touch released views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!isOnDestroyed())
                switch (msg.what) {
                    // location succeeded
                    case 49:
                        // The located city is read back from the profile, so a non-empty value
                        // moves the header to the button state.
                        updateHeader(header, "当前定位到的城市", TextUtil.ignoreLastShi(mProfileConstant.getCity()));
                        break;
                    // location failed
                    case 50:
                        if (header != null) {
                            updateHeader(header, "定位失败", "重试");

                        }
                        break;
                }
        }
    };

    private void loadData() {
        HTTP_REQUEST.GET_ALL_CITY.execute(
                new Params(getActivity()),
                new MBResponseListener(getActivity(), mListView) {
                    @Override
                    public void onMBResponseSuccess(JSONObject response) {
                        if (response != null && !isOnDestroyed()) {

                            // Kept on the fragment as well as in the adapter so that header clicks
                            // can resolve ids.
                            CityListFragment.this.details = PojoParser.parseCitySetDetailList(response.toString());
                            mAdapter.setDataList(details);

                        }
                    }
                }
        );
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.status_network_error:
            case R.id.status_exception:
                loadData();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The handler and getLocation check isOnDestroyed or mListView before they use these
        // cleared fields.
        header = null;
        mListView.setAdapter(null);
        mAdapter = null;
        mListView = null;
        super.onDestroy();
    }

    @Override
    public void onClick(ItemCity city) {
        // Detaches the LocationProxy city-change listener before the manual choice is written to
        // the profile.
        LocationProxy.getInstance(getActivity()).setCityChangeListener(null);
        mProfileConstant.setCity_id("" + city.city_id);
        mProfileConstant.setCity_Name("" + city.city_name);
        doCitySelected(city.city_name);
    }

    /**
     * Must run after the profile city id is set, because both the id in the selector intent and
     * the recent-city entry come from mProfileConstant.getCity_id(). For example, tapping a city
     * with city_id 12 stores "12" first, so the intent carries city_id "12".
     */
    private void doCitySelected(@NonNull String city) {
        // The generic change broadcast goes out before the selector intent that carries the id and
        // the name.
        sendBroadcast(new Intent(ACTION.ACTION_CITY_CHANGE));
        Intent intent = new Intent(ACTION.ACTION_CITY_SELECTOR);
        intent.putExtra("city_id", "" + mProfileConstant.getCity_id());
        intent.putExtra("city", city);
        mProfileConstant.addOneRecCity(new ItemCity(city, mProfileConstant.getCity_id()));

        sendBroadcast(intent);
        getActivity().finish();
        ViewUtil.setDownToUpTransition2(getActivity());
    }

    @Override
    public boolean onMenuItemSelected(MenuIcon menuIcon) {
        switch (menuIcon.getId()) {
            case R.id.action_close:
                getActivity().finish();
                ViewUtil.setDownToUpTransition2(getActivity());
                break;
        }
        return true;
    }


}
