/*
 * Shows one trip order in a list whose adapter also receives a map header built here. The order
 * comes from the launching intent's "data" extra, or is fetched by serial_id through the
 * ORDER_DETAIL request. Once data is set, the adapter's pay button starts a payment through
 * MBPayTo. MBPayTo reports back through mHandler, and a successful result or request code 18
 * returning RESULT_OK clears the adapter and reloads from the server. The MapView's lifecycle is
 * forwarded by hand from this activity's callbacks, so the map header cannot outlive or lag behind
 * the screen.
 */
package com.fentatia.weekend.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.fentatia.weekend.R;
import com.fentatia.weekend.adapters.TripOrderDetailAdapter;
import com.fentatia.weekend.configs.Params;
import com.fentatia.weekend.enums.HTTP_REQUEST;
import com.fentatia.weekend.listeners.MBListSlideGesture;
import com.fentatia.weekend.listeners.MBResponseListener;
import com.fentatia.weekend.models.AlipayResult;
import com.fentatia.weekend.models.PackageCheck;
import com.fentatia.weekend.models.TripOrderDetail;
import com.fentatia.weekend.pay.MBPayTo;
import com.fentatia.weekend.util.PojoParser;
import com.fentatia.weekend.util.ToastUtil;
import com.fentatia.weekend.util.ViewUtil;
import com.fentatia.weekend.widget.dialog.MBTextDialog;
import com.fentatia.weekend.widget.listview.TipListView;

import org.json.JSONObject;

public class TripOrderDetailActivity extends BaseBarActivity {
    /**
     * Built in onCreate before either data path runs, so every later handler may use it.
     */
    private TripOrderDetailAdapter mAdapter;
    /**
     * Order key sent with both the detail request and the payment request.
     */
    private String serial_id;
    /**
     * Created on the first pay click and reused by later clicks.
     */
    private MBTextDialog progressDialog;
    private TipListView mListView;
    private MapView mMapView;
    private AMap aMap;

    /**
     * The map header is built with savedInstanceState, so a restored map picks up what
     * onSaveInstanceState stored.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail_view);

        // Called before any payment can start from this screen.
        MBPayTo.reset();
        setTitle("订单详情");
        setVisible(new Integer[]{R.id.action_back});

        // -1 when the caller passes no index; the adapter gets this value as is.
        int index = getIntent().getIntExtra("index", -1);
        serial_id = getIntent().getStringExtra("serial_id");

        mListView = (TipListView) findViewById(R.id.order_list);
        // The status layout shows while the adapter is empty, for example during the first load.
        mListView.setEmptyView(findViewById(R.id.status_layout));
        mListView.setOnTouchGestureListener(new MBListSlideGesture(this));
        mAdapter = new TripOrderDetailAdapter(this);
        mAdapter.setMapView(initAMap(savedInstanceState));
        mAdapter.setIndex(index);
        mListView.setAdapter(mAdapter);
        mListView.hideFooter();

        // An order passed in the intent is shown at once and no request is made. Only an order
        // without it is loaded by serial_id.
        TripOrderDetail data = (TripOrderDetail) getIntent().getSerializableExtra("data");
        if (data != null) {
            setAdapterData(data);
        } else {
            loadData();
        }
    }

    /**
     * Also used to refresh after a payment or a returning activity, once the adapter's data has
     * been cleared to null.
     */
    public void loadData() {
        Params params = new Params(this);
        params.put("serial_id", serial_id);
        HTTP_REQUEST.ORDER_DETAIL.execute(params, new MBResponseListener(this, mListView) {
            @Override
            public void onMBResponseSuccess(JSONObject data) {
                // A response that arrives after the activity is destroyed is dropped, so views are
                // not touched after teardown.
                if (isOnDestroyed() || data == null) {
                    return;
                }
                final TripOrderDetail detail = PojoParser.parseTripOrderDetail(data.toString());
                if (detail != null) {
                    // Some responses fill resource_detail instead of resources. Copying it over
                    // lets the adapter read a single field.
                    if (detail.resources == null) {
                        detail.resources = detail.resource_detail;
                    }
                    setAdapterData(detail);
                    // Marks the list as having nothing more to load, since the detail is one
                    // record.
                    super.setNoMore(true);
                }
            }
        });
    }

    /**
     * Attaches the pay handler each time data is set, so the click always uses the current
     * detail's pay_methods.
     */
    private void setAdapterData(final TripOrderDetail detail) {
        mAdapter.setData(detail);
        mAdapter.setPayOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (progressDialog == null) {
                    progressDialog = new MBTextDialog(TripOrderDetailActivity.this, MBTextDialog.TYPE.SMALL_R);
                    progressDialog.setText("加载中");
                }
                progressDialog.show();
                Params params = new Params(TripOrderDetailActivity.this);
                params.put("serial_id", serial_id);
                // Prefer Alipay when it is offered and the Alipay app is installed
                if (MBPayTo.containType(detail.pay_methods, 2)
                        && PackageCheck.isExist(TripOrderDetailActivity.this, "com.eg.android.AlipayGphone")) {
                    MBPayTo.pay(TripOrderDetailActivity.this, params, 2, mHandler, progressDialog);
                } else if (MBPayTo.containType(detail.pay_methods, 1)) {
                    MBPayTo.pay(TripOrderDetailActivity.this, params, 1, mHandler, progressDialog);
                } else {
                    // With neither method 2 nor method 1 offered, no payment starts and the dialog
                    // is closed again.
                    progressDialog.dismiss();
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 18 together with RESULT_OK reloads; every other result is ignored.
        switch (requestCode) {
            case 18:
                switch (resultCode) {
                    case RESULT_OK:
                        if (mAdapter != null) {
                            if (!isOnDestroyed()) {
                                // Clears the current detail before reloading, so the old order is
                                // not shown while the new one is fetched.
                                mAdapter.setData(null);
                                loadData();
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Receives MBPayTo's results. Every message is ignored once the activity is destroyed.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (!isOnDestroyed()) {
                switch (msg.what) {
                    case 17:
                        // For what == 17, obj holds the raw result string; AlipayResult turns it
                        // into the toast text. The order is then reloaded so the shown status
                        // matches the server.
                        String rawResult = (String) msg.obj;
                        AlipayResult result = new AlipayResult(rawResult);
                        ToastUtil.showToast(TripOrderDetailActivity.this, result.getResult());
                        if (mAdapter != null && !isOnDestroyed()) {
                            mAdapter.setData(null);
                            loadData();
                        }
                        break;
                    case 16:
                        ToastUtil.showToast(TripOrderDetailActivity.this, "支付失败");
                        break;

                }
            }
        }
    };

    /**
     * Inflated with no parent because the adapter places this view in the list. The map and marker
     * listeners are attached once here.
     */
    private View initAMap(Bundle bundle) {
        View holder = getLayoutInflater().inflate(R.layout.order_item_map, null);
        mMapView = (MapView) holder.findViewById(R.id.trip_map);
        mMapView.onCreate(bundle);
        aMap = mMapView.getMap();
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                // Zoom level 15 is applied only after the map finishes loading.
                aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
            }
        });
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                Intent intent = new Intent(TripOrderDetailActivity.this, MapGuideActivity.class);
                // Both the map click and the marker click open the guide screen with the current
                // detail's locations.
                intent.putParcelableArrayListExtra("locInfos", mAdapter.getDetail().getLocs());
                startActivity(intent);
                ViewUtil.setEnterTransition(TripOrderDetailActivity.this);
            }
        });
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                Intent intent = new Intent(TripOrderDetailActivity.this, MapGuideActivity.class);
                intent.putParcelableArrayListExtra("locInfos",mAdapter.getDetail().getLocs());
                startActivity(intent);
                ViewUtil.setEnterTransition(TripOrderDetailActivity.this);
                // Returning true consumes the marker click, so the map's own marker handling does
                // not run as well.
                return true;
            }
        });
        return holder;
    }

    @Override
    public void onDestroy() {
        // The map is destroyed before super.onDestroy, while the activity is still intact.
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Map state is written into outState before super, and onCreate later passes this bundle
        // back to the MapView.
        mMapView.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }
}
