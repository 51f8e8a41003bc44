/*
 * Lists an ExpandOrderDetail as up to five rows: the order summary, a captcha/info row, a map, an
 * address and action buttons. The info, address and button rows appear only when the detail calls
 * for them. getCount and _TYPE must agree on which rows exist: getCount counts the optional rows,
 * and _TYPE maps list positions onto row kinds. Some rows are kept in a ViewSaver, keyed by layout
 * id or by the map view id. This lets the cancel handler reach the buttons of the rendered button
 * row, and it keeps the summary and map rows from being inflated again. The map view comes from
 * outside through setMapView, and it must be set before the map row is first drawn. Status changes
 * made here are broadcast with the list index passed in through setIndex.
 */
package com.fentatia.weekend.adapters;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.fentatia.weekend.R;
import com.fentatia.weekend.activitys.BaseActivity;
import com.fentatia.weekend.activitys.CombineDetailActivity;
import com.fentatia.weekend.configs.Params;
import com.fentatia.weekend.enums.HTTP_REQUEST;
import com.fentatia.weekend.listeners.MBResponseListener;
import com.fentatia.weekend.manager.ViewSaver;
import com.fentatia.weekend.models.ExpandOrderDetail;
import com.fentatia.weekend.popupwindow.ProgressPopupWindow;
import com.fentatia.weekend.util.ACTION;
import com.fentatia.weekend.util.IconUtil;
import com.fentatia.weekend.util.ImageSize;
import com.fentatia.weekend.util.PayStatus;
import com.fentatia.weekend.util.TextUtil;
import com.fentatia.weekend.util.ToastUtil;
import com.fentatia.weekend.util.ViewFiller;
import com.fentatia.weekend.util.ViewUtil;

import org.json.JSONObject;

public class ExpandOrderDetailAdapter extends BaseAdapter {
    private BaseActivity context;
    private LayoutInflater inflater;
    private View.OnClickListener payOnClickListener;
    private ExpandOrderDetail detail;
    private ProgressPopupWindow progressPopupWindow;
    /**
     * Holds the last saved view per key. The button row is saved again on every render, so it
     * always holds the newest one.
     */
    private ViewSaver viewSaver;
    private View mapHolder;
    /**
     * Stays -1 unless setIndex is called, and then notifyDataSetChanged sends no broadcast.
     */
    private int index = -1;

    /**
     * Does nothing unless a button row has been rendered and saved and both of its buttons are
     * found.
     */
    private View.OnClickListener cancelOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (viewSaver.getView(R.layout.order_item_button) != null) {
                final Button cancelButton = (Button) viewSaver.getViewComponent(R.layout.order_item_button, R.id.trip_book_button);
                final Button payButton = (Button) viewSaver.getViewComponent(R.layout.order_item_button, R.id.trip_pay_button);
                if (cancelButton != null && payButton != null) {
                    cancelButton.setText("取消中...");
                    cancelButton.setEnabled(false);
                    payButton.setEnabled(false);
                    final Params params = new Params(context);
                    params.put("serial_id", detail.serial_id);
                    if (progressPopupWindow == null) {
                        progressPopupWindow = new ProgressPopupWindow(context, "取消处理中...");
                    }
                    progressPopupWindow.show();
                    // Status 8 is set locally and shown in the summary row before the request is
                    // sent.
                    detail.status = 8;
                    TextView textView = (TextView) viewSaver.getViewComponent(R.layout.order_item_msg, R.id.order_pay_status);
                    if (textView != null) {
                        textView.setText("（" + PayStatus.status(detail.status) + "）");
                    }
                    // The cancel request goes out 500 ms after the click. The popup and disabled
                    // buttons show during that delay.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        HTTP_REQUEST.CANCEL_POST.execute(params, new MBResponseListener(context) {
                            @Override
                            public void onMBResponseSuccess(JSONObject data) {
                                ToastUtil.showToast(context, "取消成功");
                                cancelButton.setText("已取消");
                                payButton.setVisibility(View.GONE);
                                // Success sets status 2 with its label. notifyDataSetChanged
                                // rebuilds the rows and broadcasts the new status.
                                detail.status = 2;
                                detail.cn_status = "已取消";
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onRequestFailure() {
                                ToastUtil.showToast(context, "取消失败");
                                cancelButton.setText("取消订单");
                                cancelButton.setEnabled(true);
                                payButton.setEnabled(true);
                                // Failure puts the status back to 9, the only status for which the
                                // button row shows its buttons again.
                                detail.status = 9;
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onMBResponseHaveFinished() {
                                // The progress popup is closed here, so it closes no matter how
                                // the request ended.
                                if (progressPopupWindow != null && progressPopupWindow.isShowing()) {
                                    progressPopupWindow.dismiss();
                                }
                            }
                        });
                        }
                    }, 500);
                }
            }
        }
    };

    /**
     * If leo_name is non-empty it replaces the title. A show_captcha of 1 drops to 0 when the
     * captcha is empty or zero and the order is not already paid. Other show_captcha values stay
     * as they are. This uses super.notifyDataSetChanged, so setting data sends no broadcast.
     */
    public void setData(ExpandOrderDetail data) {
        if (data != null) {
            data.title = TextUtil.isEmpty(data.leo_name) ? data.title : data.leo_name;
        }
        detail = data;
        if (detail != null && detail.show_captcha == 1) {
            detail.show_captcha = ((TextUtil.isEmpty(data.captcha) || TextUtil.isZero(data.captcha))
                    && !PayStatus.alreadyPay(data.status)) ? 0 : 1;
        }
        super.notifyDataSetChanged();
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public ExpandOrderDetail getDetail() {
        return detail;
    }

    /**
     * The enum constants are shared singletons, so a position stored with withPos is shared by
     * every use of the same constant.
     */
    private enum Type {
        ORDER_MSG, ORDER_INFO, ORDER_MAP, ORDER_BUTTON, ORDER_ADDRESS, ORDER_NULL;
        private int position;

        public Type withPos(int position) {
            this.position = position;
            return this;
        }

        public int getPos() {
            return position;
        }
    }

    /**
     * Needs detail to be non-null for any position above 0. For example, with show_captcha 0 and
     * an empty address, positions 1 and 2 become 2 and 3, giving MAP then BUTTON. With
     * show_captcha 0, ORDER_INFO is never returned.
     */
    public Type _TYPE(int position) {
        if (position == 0) {
            return Type.ORDER_MSG;
        } else {
            // Without the captcha row every following row moves up by one
            if (detail.show_captcha != 1) {
                position++;
            }
            switch (position) {
                case 1:
                    return Type.ORDER_INFO;
                case 2:
                    return Type.ORDER_MAP;
                case 3:
                    // When the address is empty, position 3 holds the buttons and position 4 is
                    // unused.
                    return TextUtil.isEmpty(detail.address) ? Type.ORDER_BUTTON : Type.ORDER_ADDRESS;
                case 4:
                    return  TextUtil.isEmpty(detail.address) ? Type.ORDER_NULL : Type.ORDER_BUTTON;
                default:
                    return Type.ORDER_NULL;
            }
        }
    }

    public ExpandOrderDetailAdapter(BaseActivity context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        viewSaver = new ViewSaver();
    }


    /**
     * With no detail the list is empty. Otherwise it counts 2 fixed rows plus 1 for each of: an
     * address, show_captcha == 1, and a status that shows buttons. For example, a detail with a
     * captcha and an address whose status shows buttons gives 5 rows: MSG, INFO, MAP, ADDRESS,
     * BUTTON.
     */
    @Override
    public int getCount() {
        if (detail != null) {
            return 2 + (TextUtil.isEmpty(detail.address) ? 0 : 1) + (detail.show_captcha == 1 ? 1 : 0)
                    + (PayStatus.showButton(detail.status) ? 1 : 0);
        }
        return 0;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        Type type = _TYPE(position);
        switch (type) {
            case ORDER_MSG:
                // The summary row is inflated once and reused, so its click listener is added only
                // once. Its fields are filled again on every call.
                if (viewSaver.getView(R.layout.order_item_msg) == null) {
                    convertView = inflater.inflate(R.layout.order_item_msg, parent, false);
                    viewSaver.saveView(R.layout.order_item_msg, convertView);
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intnet = new Intent(context, CombineDetailActivity.class);
                            // leo_id is sent as a string, built by concatenating it with an empty
                            // string.
                            intnet.putExtra("leo_id", "" + detail.leo_id);
                            intnet.putExtra("title", detail.title);
                            context.startActivity(intnet);
                            ViewUtil.setEnterTransition(context);
                        }
                    });
                } else {
                    convertView = viewSaver.getView(R.layout.order_item_msg);
                }
                ViewFiller.fillImage(convertView, R.id.order_image, detail.image + ImageSize.SIZE_M.toString()
                        , R.drawable.ic_default_cat);
                ViewFiller.fillText(convertView, R.id.order_name, TextUtil.isEmpty(detail.title) ? detail.poi : detail.title);
                ViewFiller.fillText(convertView, R.id.order_title, "数量：" + detail.quantity + "份");
                if (detail.quantity <= 0) {
                    ViewFiller.fillVisible(convertView, R.id.order_title, false);
                }
                ViewFiller.fillText(convertView, R.id.order_price, "" + detail.total_price);
                ViewFiller.fillText(convertView, R.id.order_pay_status, "（" + detail.cn_status + "）");
                break;
            case ORDER_INFO:
                // The info row is inflated again on every call and never cached.
                convertView = inflater.inflate(R.layout.order_item_info, parent, false);
                TextView orderCaptcha = (TextView) convertView.findViewById(R.id.order_captcha);
                if (TextUtil.isEmpty(detail.captcha) || TextUtil.isZero(detail.captcha)) {
                    orderCaptcha.setText("未获取");
                    orderCaptcha.setText("服务器获取出错了%>_<%");
                    ViewFiller.fillText(convertView, R.id.date_title, "客服电话：0000-12345678");
                    ViewFiller.fillVisible(convertView, R.id.activity_time, false);
                } else {
                    if (PayStatus.consumed(detail.status)) {
                        // Once the order is consumed, the captcha is drawn with strike-through.
                        orderCaptcha.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                    orderCaptcha.setText(detail.captcha);
                    ViewFiller.fillText(convertView, R.id.activity_time, "" + detail.valid_time);
                    ViewFiller.fillVisible(convertView, R.id.activity_time, !TextUtil.isEmpty(detail.valid_time));
                }
                break;
            case ORDER_MAP:
                // The map row is cached under the map view id, not a layout id. So a marker is
                // added only the first time the row is drawn.
                if (viewSaver.getView(R.id.trip_map) == null) {
                    MapView mapView = (MapView) mapHolder.findViewById(R.id.trip_map);
                    final AMap aMap = mapView.getMap();
                    addMarkToMap(aMap, detail);
                    convertView = mapHolder;
                    viewSaver.saveView(R.id.trip_map, mapHolder);
                } else {
                    convertView = viewSaver.getView(R.id.trip_map);
                }
                break;
            case ORDER_ADDRESS:
                convertView = inflater.inflate(R.layout.order_item_address, null);
                ViewFiller.fillText(convertView, R.id.order_expand_name, detail.poi + "地址：");
                ViewFiller.fillText(convertView, R.id.order_expand_address, "" + detail.address);
                convertView.setVisibility(TextUtil.isEmpty(detail.address) ? View.GONE : View.VISIBLE);
                break;
            case ORDER_BUTTON:
                convertView = inflater.inflate(R.layout.order_item_button, parent, false);
                final Button cancelButton = (Button) convertView.findViewById(R.id.trip_book_button);
                final Button payButton = (Button) convertView.findViewById(R.id.trip_pay_button);
                // Only status 9 shows the pay and cancel buttons; every other status hides both.
                if(detail.status==9){
                    payButton.setText("前往支付（￥"+detail.total_price+"）");
                    payButton.setVisibility(View.VISIBLE);
                    payButton.setOnClickListener(payOnClickListener);
                    cancelButton.setText("取消预定");
                    cancelButton.setOnClickListener(cancelOnClickListener);
                    cancelButton.setVisibility(View.VISIBLE);
                }else{
                    payButton.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.GONE);
                }
                // Saved after each render so the cancel handler always works on the buttons
                // currently shown.
                viewSaver.saveView(R.layout.order_item_button, convertView);
                break;
            case ORDER_NULL:
            default:
                convertView = inflater.inflate(R.layout.item_empty, parent, false);
                break;
        }
        return convertView;
    }

    public void setPayOnClickListener(View.OnClickListener payOnClickListener) {
        this.payOnClickListener = payOnClickListener;
    }


    /**
     * Adds a marker only when lat and lon are both non-empty and non-zero. It parses them with
     * Double.parseDouble, which throws NumberFormatException for non-numeric text. The camera is
     * centred on the point at zoom 15. The marker click listener is set whether or not a marker
     * was added.
     */
    private void addMarkToMap(final AMap aMap, ExpandOrderDetail data) {
        if (!(TextUtil.isEmpty(data.lat) || TextUtil.isEmpty(data.lon) || TextUtil.isZero(data.lon)
                || TextUtil.isZero(data.lat))) {
            LatLng position = new LatLng(Double.parseDouble(data.lat), Double.parseDouble(data.lon));
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15f));
            MarkerOptions markerOption = new MarkerOptions();
            markerOption.position(position);
            markerOption.title(data.poi);
            // Builds the icon's drawable name from the category. getIdentifier returns 0 when no
            // such drawable exists, and then the marker keeps its default icon.
            String name = "ic_location_" + IconUtil.getIconName(data.category_id);
            int resource = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
            if (resource > 0) {
                markerOption.icon(BitmapDescriptorFactory.fromResource(resource));
            }
            aMap.addMarker(markerOption);
        }
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (aMap != null) {
                    // A marker click zooms in to level 19 around the marker. Returning false does
                    // not consume the click.
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 19f));
                }
                return false;
            }
        });
    }


    public void setMapView(View holder) {
        mapHolder = holder;
    }

    /**
     * Sends the index, cn_status and status in a broadcast only when there is a detail, a context
     * and an index of 0 or more.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (detail != null) {
            if (context != null && index >= 0) {
                Intent intent = new Intent(ACTION.ACTION_ORDER_STATUS_CHANGE);
                intent.putExtra("index", index);
                intent.putExtra("cn_status", detail.cn_status);
                intent.putExtra("status", detail.status);
                context.sendBroadcast(intent);
            }
        }
    }
}
