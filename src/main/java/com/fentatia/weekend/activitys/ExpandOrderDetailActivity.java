/*
 * Shows one order and lets the user pay for it. onCreate builds the list around an adapter whose
 * map row holds an AMap MapView, then calls loadData. Each successful ORDER_DETAIL response is
 * parsed into the adapter and wires the pay button to pay. pay hands a payment type to MBPayTo
 * together with mHandler, and a success message there triggers loadData again. The lifecycle
 * overrides forward each callback to the MapView.
 */
package com.fentatia.weekend.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.amap.api.maps2d.MapView;
import com.fentatia.weekend.R;
import com.fentatia.weekend.adapters.ExpandOrderDetailAdapter;
import com.fentatia.weekend.configs.Params;
import com.fentatia.weekend.configs.PojoParser;
import com.fentatia.weekend.enums.HTTP_REQUEST;
import com.fentatia.weekend.listeners.MBListSlideGesture;
import com.fentatia.weekend.listeners.MBResponseListener;
import com.fentatia.weekend.models.AlipayResult;
import com.fentatia.weekend.models.ExpandOrderDetail;
import com.fentatia.weekend.models.PackageCheck;
import com.fentatia.weekend.pay.MBPayTo;
import com.fentatia.weekend.util.ToastUtil;
import com.fentatia.weekend.widget.dialog.MBTextDialog;
import com.fentatia.weekend.widget.listview.TipListView;

import org.json.JSONObject;

/**
 * Order detail of an item booked from ExpandDetailActivity ("serial_id"): the order rows with a
 * map of the place, cancel, and payment of an unpaid order.
 */
public class ExpandOrderDetailActivity extends BaseBarActivity {
    private ExpandOrderDetailAdapter mAdapter;
    private String serial_id;
    private MBTextDialog progressDialog;
    private TipListView mListView;
    /**
     * Lives in the map row given to the adapter, not in the activity layout, so the lifecycle
     * methods reach it only through this field.
     */
    private MapView mMapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail_view);
        MBPayTo.reset();
        setTitle("订单详情");
        setVisible(R.id.action_back);
        serial_id = getIntent().getStringExtra("serial_id");
        mListView = (TipListView) findViewById(R.id.order_list);
        mListView.setEmptyView(findViewById(R.id.status_layout));
        mListView.setOnTouchGestureListener(new MBListSlideGesture(this));
        mAdapter = new ExpandOrderDetailAdapter(this);
        View holder = getLayoutInflater().inflate(R.layout.order_item_map, null);
        mMapView = (MapView) holder.findViewById(R.id.trip_map);
        // The map receives the saved state right after it is found, before the adapter gets the
        // row.
        mMapView.onCreate(savedInstanceState);
        mAdapter.setMapView(holder);
        // -1 when the launching intent has no index extra.
        mAdapter.setIndex(getIntent().getIntExtra("index", -1));
        mListView.setAdapter(mAdapter);
        mListView.hideFooter();
        loadData();
    }

    public void loadData() {
        Params params = new Params(this);
        params.put("serial_id", serial_id);
        HTTP_REQUEST.ORDER_DETAIL.execute(params, new MBResponseListener(this, mListView) {
            @Override
            public void onMBResponseSuccess(JSONObject data) {
                // Responses that arrive after the screen is destroyed are dropped, so no view is
                // touched.
                if (isOnDestroyed() || data == null) return;
                final ExpandOrderDetail detail = PojoParser.parseExpandOrderDetail(data.toString());
                // A failed parse leaves the adapter as it was and skips setNoMore.
                if (detail != null) {
                    mAdapter.setData(detail);
                    // Reinstalled on every successful load, so the button pays with the detail
                    // from the latest response.
                    mAdapter.setPayOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pay(detail);
                        }
                    });
                    super.setNoMore(true);
                }
            }
        });
    }

    private void pay(ExpandOrderDetail detail) {
        if (progressDialog == null) {
            progressDialog = new MBTextDialog(this, MBTextDialog.TYPE.SMALL_R);
            progressDialog.setText("加载中");
        }
        progressDialog.show();
        Params params = new Params(this);
        params.put("serial_id", serial_id);
        // Type 2 is used only when the order lists it and the package com.eg.android.AlipayGphone
        // is reported present; otherwise type 1 is used if listed.
        if (MBPayTo.containType(detail.pay_methods, 2) && PackageCheck.isExist(this, "com.eg.android.AlipayGphone")) {
            MBPayTo.pay(this, params, 2, mHandler, progressDialog);
        } else if (MBPayTo.containType(detail.pay_methods, 1)) {
            MBPayTo.pay(this, params, 1, mHandler, progressDialog);
        } else {
            // With neither type usable, the dialog shown above is closed and no request is made.
            progressDialog.dismiss();
        }
    }

    /**
     * Payment results from MBPayTo: 17 carries the Alipay result and reloads the order, 16 is a
     * failed payment.
     */
    private Handler mHandler = new Handler() {
        // The handler is created by a field initializer with the no-argument constructor, so
        // messages are handled on the main thread that builds the activity.
        public void handleMessage(Message msg) {
            if (isOnDestroyed()) return;
            switch (msg.what) {
                case 17:
                    ToastUtil.showToast(ExpandOrderDetailActivity.this, new AlipayResult((String) msg.obj).getResult());
                    // The adapter is handed null before the refetch, so the pre-payment order is
                    // not its data while the reload runs.
                    mAdapter.setData(null);
                    loadData();
                    break;
                case 16:
                    ToastUtil.showToast(ExpandOrderDetailActivity.this, "支付失败");
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        // The map needs the host lifecycle forwarded: destroy and save-state reach it before
        // super, and resume and pause reach it after.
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
        mMapView.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }
}
