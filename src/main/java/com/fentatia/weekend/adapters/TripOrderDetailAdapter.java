/*
 * Backs a list that shows one trip order: a summary row, one row per hotel or sight resource, a
 * map row and, depending on status, a row of pay and cancel buttons. _TYPE maps each list position
 * to a row kind, and getView builds or reuses a view for that kind. Summary, button and map views
 * are kept in a ViewSaver, so the cancel handler can later reach the current buttons and status
 * text. Cancelling changes detail.status in place and calls notifyDataSetChanged, which also
 * broadcasts the new status when an index has been set.
 */
package com.fentatia.weekend.adapters;

import android.content.Intent;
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
import com.amap.api.maps2d.model.MarkerOptions;
import com.fentatia.weekend.R;
import com.fentatia.weekend.activitys.BaseActivity;
import com.fentatia.weekend.activitys.CombineDetailActivity;
import com.fentatia.weekend.configs.Params;
import com.fentatia.weekend.enums.HTTP_REQUEST;
import com.fentatia.weekend.listeners.MBResponseListener;
import com.fentatia.weekend.manager.ViewSaver;
import com.fentatia.weekend.models.LocInfo;
import com.fentatia.weekend.models.TripOrderDetail;
import com.fentatia.weekend.models.OrderRes;
import com.fentatia.weekend.popupwindow.ProgressPopupWindow;
import com.fentatia.weekend.util.ACTION;
import com.fentatia.weekend.util.ImageSize;
import com.fentatia.weekend.util.PayStatus;
import com.fentatia.weekend.util.TextUtil;
import com.fentatia.weekend.util.ToastUtil;
import com.fentatia.weekend.util.ViewFiller;
import com.fentatia.weekend.util.ViewUtil;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class TripOrderDetailAdapter extends BaseAdapter {

	/**
	 * List index of this order elsewhere; it stays -1 until setIndex is called, and while it is
	 * negative no status broadcast is sent.
	 */
	private int index = -1;
	/**
	 * Prebuilt view holding the map, supplied by setMapView; it must be set before the map row is
	 * requested.
	 */
	private View mapHolder;
	
	/**
	 * Each constant is a single shared instance, so the position stored by withPosition must be
	 * read before _TYPE is called again.
	 */
	private enum OrderType {
		
		ORDER_MSG, ORDER_HOTEL, ORDER_SIGHT, ORDER_MAP, ORDER_BUTTON, ORDER_NULL;
		
		// index into detail.resources for hotel and sight rows
		private int pos;
		
		public OrderType withPosition(int pos) {
			this.pos = pos;
			return this;
		}
		
		public int getPosition() {
			return pos;
		}
		
	}
	
	private LayoutInflater inflater;
	private BaseActivity context;
	private TripOrderDetail detail;
	private ViewSaver viewSaver;
	
	public TripOrderDetailAdapter(BaseActivity context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.viewSaver = new ViewSaver();
	}
	
	public void setData(TripOrderDetail detail) {
		this.detail = detail;
		// Calls the base method directly, so loading new data never sends the status broadcast
		// that the override below sends.
		super.notifyDataSetChanged();
	}
	
	public void setIndex(int index) {
		this.index = index;
	}
	
	public TripOrderDetail getDetail() {
		return detail;
	}
	
	/**
	 * Position 0 is the summary, 1 to n are resources, n+1 is the map and anything after is the
	 * button row. For example, with 3 resources: position 2 gives resource index 1, position 4
	 * gives the map, and position 5 gives the button row. If resources is null, position 1 falls
	 * straight to the button row.
	 */
	public OrderType _TYPE(int pos) {
		if(pos == 0) {
			return OrderType.ORDER_MSG;
		} else {
			int realPos = pos - 1;
			if(detail.resources != null && realPos < detail.resources.size()) {
				if("hotel".equals(detail.resources.get(realPos).resourceType)) {
					return OrderType.ORDER_HOTEL.withPosition(realPos);
				} else if("sight".equals(detail.resources.get(realPos).resourceType)) {
					return OrderType.ORDER_SIGHT.withPosition(realPos);
				} 
				// A resource whose type is neither hotel nor sight yields ORDER_NULL, which
				// getView draws as an empty item.
				return OrderType.ORDER_NULL;
			} else if(detail.resources != null && realPos == detail.resources.size()) {
				return OrderType.ORDER_MAP;
			} else {
				return OrderType.ORDER_BUTTON;
			}
		}
	}
	
	@Override
	public int getCount() {
		if(detail == null) return 0;
		// With no resource list, the two rows are the summary and the button row; there is no map
		// row.
		if(detail.resources == null) return 2;
		// Summary, resources and map are always counted, and the button row is added only when
		// PayStatus allows it. For example, 3 resources with a showable status gives 6 rows.
		return (PayStatus.showButton(detail.status) ? 1 : 0) + detail.resources.size() + 2;
	}

	@Override
	public Object getItem(int position) {
		return "";
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderType type = _TYPE(position);
		switch (type) {
		case ORDER_MSG:
			// The summary view is inflated only once and its click listener attached only once;
			// later calls reuse it and just refill the text and image below.
			if(viewSaver.getView(R.layout.trip_order_item_msg) == null) {
				convertView = inflater.inflate(R.layout.trip_order_item_msg, parent, false);
				viewSaver.saveView(R.layout.trip_order_item_msg, convertView);
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								CombineDetailActivity.class);
						intent.putExtra("leo_id", "" + detail.leo_id);
						intent.putExtra("title", detail.title);
						context.startActivity(intent);
						ViewUtil.setEnterTransition(context);						
					}
				});
			} else {
				convertView = viewSaver.getView(R.layout.trip_order_item_msg);
			}
			
			ViewFiller.fillText(convertView, R.id.order_name, detail.title);
			ViewFiller.fillText(convertView, R.id.order_price, "" + detail.total_price);
			ViewFiller.fillText(convertView, R.id.order_pay_status, "（" + detail.cn_status + "）");
			ViewFiller.fillImage(convertView, R.id.order_image, detail.image + ImageSize.SIZE_M.toString(), R.drawable.ic_default_cat);
			break;
		case ORDER_HOTEL:
			// Resource rows are inflated anew on every call and convertView is ignored, so there
			// is no recycling state to clear.
			convertView = inflater.inflate(R.layout.order_item_hotel, parent, false);
			OrderRes res = detail.resources.get(type.getPosition());
			ViewFiller.fillText(convertView, R.id.order_hotel_name, "酒店名称:" + res.resourceName);
			ViewFiller.fillText(convertView, R.id.order_from_date, "入住日期:" + TextUtil.getSub(res.consume_day, 10));
			ViewFiller.fillText(convertView, R.id.order_to_date, "离店日期:" + TextUtil.getSub(res.leave_day, 10));
			ViewFiller.fillText(convertView, R.id.order_hotel_count, "数量:" + res.containCount);
			ViewFiller.fillText(convertView, R.id.order_hotel_type, "房型:" + res.resourceProductName);
			break;
		case ORDER_SIGHT:
			convertView = inflater.inflate(R.layout.order_item_sight, parent, false);
			OrderRes res2 = detail.resources.get(type.getPosition());
			ViewFiller.fillText(convertView, R.id.order_sight_name, "景点名称:" + res2.resourceName);
			ViewFiller.fillText(convertView, R.id.order_play_date, "游玩日期:" + TextUtil.getSub(res2.consume_day, 10));
			ViewFiller.fillText(convertView, R.id.order_ticket_count, "数量:" + res2.containCount);
			ViewFiller.fillText(convertView, R.id.order_ticket_type, "票型:" + res2.resourceProductName);
			break;
		case ORDER_BUTTON:
			convertView = inflater.inflate(R.layout.order_item_button, parent, false);
			final Button cancelButton = (Button) convertView.findViewById(R.id.trip_book_button);
			final Button payButton = (Button) convertView.findViewById(R.id.trip_pay_button);
			// Status 9 shows pay and cancel, status 1 shows a success button that only shows a
			// toast, and every other status hides both.
			if(detail.status == 9) {
				payButton.setText("前往支付（￥" + detail.total_price + "）");
				payButton.setVisibility(View.VISIBLE);
				payButton.setOnClickListener(payOnClickListener);
				cancelButton.setText("取消预定");
				cancelButton.setOnClickListener(cancelOnClickListener);
				cancelButton.setVisibility(View.VISIBLE);
			} else if(detail.status == 1) {
				payButton.setText("支付成功");
				payButton.setVisibility(View.VISIBLE);
				payButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ToastUtil.showToast(context, "懒人周末祝您游玩愉快~");
					}
				});
			} else {
				payButton.setVisibility(View.GONE);
				cancelButton.setVisibility(View.GONE);
			}
			// Saved on every build so the cancel handler always reaches the button instance
			// currently shown.
			viewSaver.saveView(R.layout.order_item_button, convertView);
			break;
		case ORDER_MAP:
			// Markers are added only the first time; after that the cached map view is returned
			// unchanged.
			if(viewSaver.getView(R.id.trip_map) != null) {
				convertView = viewSaver.getView(R.id.trip_map);
			} else {
				convertView = mapHolder;
				MapView mMapView = (MapView) convertView.findViewById(R.id.trip_map);
				AMap mAMap = mMapView.getMap();
				addMarkersToMap(mAMap, detail.getLocs());
				viewSaver.saveView(R.id.trip_map, convertView);
			} 
			break;
		default:
			convertView = inflater.inflate(R.layout.item_empty, parent, false);
			break;
		}
		return convertView;
	}

	private View.OnClickListener payOnClickListener;
	
	public void setPayOnClickListener(View.OnClickListener listener) {
		this.payOnClickListener = listener;
	}
	
	private ProgressPopupWindow progressPopupWindow;
	private View.OnClickListener cancelOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// If the button row has never been built there are no buttons to update, so the click
			// does nothing.
			if(viewSaver.getView(R.layout.order_item_button) == null) return;
			
			final Button cancelButton = (Button) viewSaver.getViewComponent(R.layout.order_item_button, R.id.trip_book_button);
			final Button payButton = (Button) viewSaver.getViewComponent(R.layout.order_item_button, R.id.trip_pay_button);
		
			if(cancelButton == null || payButton == null) return;
			cancelButton.setText("取消中...");
			// Both buttons are disabled so the order cannot be paid or cancelled again while the
			// request is pending.
			cancelButton.setEnabled(false);
			payButton.setEnabled(false);
			final Params params = new Params(context);
			params.put("serial_id", detail.serial_id);
			// The progress popup is created on first use and reused for later cancels.
			if(progressPopupWindow == null)
				progressPopupWindow = new ProgressPopupWindow(context, "取消处理中...");
			progressPopupWindow.show();
			// Status is set to 8 before the request is sent, and the summary label is updated
			// right away to match it.
			detail.status = 8;
			TextView view = (TextView) viewSaver.getViewComponent(R.layout.trip_order_item_msg, R.id.order_pay_status);
			if(view != null)
				view.setText("（" + PayStatus.status(detail.status) + "）");
			// A Handler created without a looper uses the current thread's looper; this runs on
			// the click thread, so the request is sent 500 ms later on that thread.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					MBResponseListener responseListener = new MBResponseListener(context) {

						@Override
						public void onMBResponseSuccess(JSONObject response) {
							ToastUtil.showToast(context, "取消成功");
							cancelButton.setText("已取消");
							payButton.setVisibility(View.GONE);
							// On success the status becomes 2; notifyDataSetChanged then rebuilds
							// the rows and broadcasts the new status.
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
							// On failure the status goes back to 9, so the rebuilt button row
							// shows pay and cancel again.
							detail.status = 9;
							notifyDataSetChanged();
						}

						@Override
						public void onMBResponseHaveFinished() {
							// Dismisses the popup only if it is still showing, whether the request
							// succeeded or failed.
							if(progressPopupWindow != null && progressPopupWindow.isShowing()) {
								progressPopupWindow.dismiss();
							}
						}
					};
					HTTP_REQUEST.CANCEL_POST.execute(params, responseListener);
				}
			}, 500);
		}
	};
	
	private void addMarkersToMap(AMap mAMap, List<LocInfo> locs) {
		// Empty or null lists leave the map camera and markers untouched.
		if(locs == null || locs.size() <= 0) return;
		for(LocInfo loc : locs) {
			// Latitude and longitude are strings; entries with an empty or zero value in either
			// are skipped. The first entry that passes centers the camera at zoom 15.
			if(TextUtil.isEmpty(loc.location.lat) || TextUtil.isEmpty(loc.location.lon) || TextUtil.isZero(loc.location.lon) || TextUtil.isZero(loc.location.lat)) continue;
			mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(loc.location.lat), Double.parseDouble(loc.location.lon)), 15));
			
			break;
		}
		// A second pass adds a marker for every location that passes the same check, so the camera
		// target is always also marked.
		for(LocInfo loc : locs) {
			if(TextUtil.isEmpty(loc.location.lat) || TextUtil.isEmpty(loc.location.lon) || TextUtil.isZero(loc.location.lon) || TextUtil.isZero(loc.location.lat)) continue;
			LatLng point = new LatLng(Double.parseDouble(loc.location.lat), Double.parseDouble(loc.location.lon));
			MarkerOptions markerOption = new MarkerOptions();
			markerOption.position(point);
			markerOption.title(loc.name);
			int drawable = R.drawable.ic_location_hotel;
			if(!TextUtil.isEmpty(loc.iconName)) {
				// Looks up a drawable by the given name; getIdentifier returns 0 when there is
				// none, so the check below then leaves the icon unset.
				drawable = context.getResources().getIdentifier( 
						loc.iconName, "drawable", context.getPackageName());
			}
			if(drawable > 0)
				markerOption.icon(BitmapDescriptorFactory.fromResource(drawable));
			mAMap.addMarker(markerOption);
		}
	}

	public void setMapView(View view) {
		mapHolder = view;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Skips the broadcast when there is no detail or context, or no index has been set.
		if(detail == null || context == null || index < 0) return;
		Intent intent = new Intent(ACTION.ACTION_ORDER_STATUS_CHANGE);
		intent.putExtra("index", index);
		intent.putExtra("cn_status", detail.cn_status);
		intent.putExtra("status", detail.status);
		context.sendBroadcast(intent);
	}
	
}
