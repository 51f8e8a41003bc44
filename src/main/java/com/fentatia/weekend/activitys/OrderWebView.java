/*
 * Shows one order's details in a bundled HTML page and drives payment and cancellation from native
 * buttons. Order data comes either from the "data" intent extra or from an ORDER_DETAIL request
 * keyed by serial_id. It is parsed into common, its payment methods are filtered, and the
 * resulting JSON is pushed to the page through the JavaScript bridge once the page finishes
 * loading. The page calls back through named bridge handlers to open detail, map or phone views
 * and to set choose_pay. Payment results arrive through mHandler or onActivityResult and pass
 * through the PayCallBackListener singleton, ending in a reload and an order-status broadcast.
 */
package com.fentatia.weekend.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;

import com.fentatia.weekend.R;
import com.fentatia.weekend.configs.Params;
import com.fentatia.weekend.configs.PojoParser;
import com.fentatia.weekend.demo.MainActivity;
import com.fentatia.weekend.enums.HTTP_REQUEST;
import com.fentatia.weekend.fangjian.WebViewJavascriptBridge;
import com.fentatia.weekend.fangjian.WebViewJavascriptBridge.PageLoadListener;
import com.fentatia.weekend.fangjian.WebViewJavascriptBridge.WVJBHandler;
import com.fentatia.weekend.fangjian.WebViewJavascriptBridge.WVJBResponseCallback;
import com.fentatia.weekend.listeners.MBResponseListener;
import com.fentatia.weekend.listeners.PayCallBack;
import com.fentatia.weekend.listeners.PayCallBackListener;
import com.fentatia.weekend.models.AlipayResult;
import com.fentatia.weekend.models.LocInfo;
import com.fentatia.weekend.models.LocPoint;
import com.fentatia.weekend.models.MapFromWeb;
import com.fentatia.weekend.models.OrderCommon;
import com.fentatia.weekend.pay.MBPayTo;
import com.fentatia.weekend.util.ACTION;
import com.fentatia.weekend.util.DeviceUtil;
import com.fentatia.weekend.util.JsonObjectHelper;
import com.fentatia.weekend.util.MB;
import com.fentatia.weekend.util.PayStatus;
import com.fentatia.weekend.util.TextUtil;
import com.fentatia.weekend.util.ToastUtil;
import com.fentatia.weekend.util.ViewUtil;
import com.fentatia.weekend.widget.MenuIcon;
import com.fentatia.weekend.widget.dialog.MBListDialog;
import com.fentatia.weekend.widget.dialog.MBTextDialog;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderWebView extends BaseBarActivity implements OnClickListener {
	public static final String TAG = "OrderWebView";

	/**
	 * serial_id identifies the order for every request. detail_json holds only the intent payload
	 * and is not updated by later reloads.
	 */
	private String serial_id, detail_json;
	private MBListDialog mListDialog;
	private MBTextDialog progressDialog;
	private WebView webView;
	private View mStatus, payLayout, cancelBtn, payBtn;
	private OrderCommon common;
	private WebViewJavascriptBridge bridge;
	private JsonObjectHelper result, detail_json_helper;
	// 默认微信支付
	private int choose_pay = 3;
	/**
	 * Delay handed to the ORDER_DETAIL request. It starts from the "delay_time" extra and is set
	 * back to 500 when each request finishes, so a longer value lasts for one load only.
	 */
	private int waitload=500;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_webview);
		setVisible(R.id.action_me_back);
		setVisible(R.id.action_tel);
		setTitle("订单详情");
		
		// 状态view初始化
		mStatus = findViewById(R.id.status_layout);
		mStatus.findViewById(R.id.status_network_error).setOnClickListener(this);
		mStatus.findViewById(R.id.status_exception).setOnClickListener(this);
		serial_id = getIntent().getStringExtra("serial_id");
		detail_json = getIntent().getStringExtra("data");
		waitload=getIntent().getIntExtra("delay_time", 500);
		webView = (WebView) findViewById(R.id.web_view);
		webView.getSettings().setLoadsImagesAutomatically(true);
		payLayout = findViewById(R.id.pay_layout);
		cancelBtn = findViewById(R.id.btn_cancel);
		payBtn = findViewById(R.id.btn_pay);
		// The bridge and its named handlers are set up before any data is loaded, so they exist
		// before the page can call them.
		bridge = new WebViewJavascriptBridge(OrderWebView.this, webView, new UserServerHandler());
		registerHandle();
		// With a "data" extra the whole string is the order object and no request is made.
		// Otherwise loadData fetches the order and uses the result part of the response.
		if (TextUtil.isEmpty(detail_json)) {
			loadData();
		} else {
			detail_json_helper = new JsonObjectHelper(detail_json);
			common = PojoParser.parseOrderCommon(detail_json);
			reqWeb(getRealMethodJson(common,detail_json_helper));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 18 with RESULT_OK is treated as a payment result here. It takes the
		// same PayCallBackListener path as a successful Alipay result, with a 1500 ms delay.
		if (requestCode == 18
				&& resultCode == Activity.RESULT_OK) {
			if (!isOnDestroyed()) {
				PayCallBackListener.getInstance().doFinish(this, 1500);
			}
		}
	}

	/**
	 * Fetches the order by serial_id, showing the loading status and hiding the pay bar until the
	 * page is rebuilt. Failures only switch the status view, and its error and exception views
	 * call loadData again through onClick.
	 */
	public void loadData() {
		Params params = new Params(this);
		params.put("serial_id", serial_id);
		ViewUtil.statusLoading(mStatus);
		mStatus.setVisibility(View.VISIBLE);
		payLayout.setVisibility(View.GONE);
		HTTP_REQUEST.ORDER_DETAIL.execute(params,
				new MBResponseListener(getActivity()) {

					@Override
					public void onMBResponseSuccess(JSONObject response) {
						if (isOnDestroyed())
							return;
						if (response != null) {
							detail_json_helper = new JsonObjectHelper(
									response.toString()).result();
							common = PojoParser.parseOrderCommon(detail_json_helper
									.getValue().toString());
							reqWeb(getRealMethodJson(common,detail_json_helper));
						}
					}

					@Override
					public void onMBResponseFailure(JSONObject response) {
						ViewUtil.statusException(mStatus);
					}

					@Override
					public void onMBResponseException() {
						ViewUtil.statusException(mStatus);
					}

					@Override
					protected void onMBRequestError() {
						ViewUtil.statusNetworkError(mStatus);
					}
					@Override
					public void onMBResponseHaveFinished() {
						waitload=500;//将过长的时间再修改回来
					}

				},waitload);
	}

	/**
	 * 方法摘要：过滤掉不支持的支付方式
	 */
	private String getRealMethodJson(OrderCommon orderCommon, JsonObjectHelper helper) {
		// Copies every method from pay_method_list except 3, which is kept only when the WeChat
		// app is installed and supports the API. For example, [1, 3] on a device without WeChat
		// becomes [1]. A null list writes an empty array.
		JSONArray payMethonds=new JSONArray();
		if(orderCommon.pay_method_list!=null){
			for(int method :orderCommon.pay_method_list){
				if(method==3){
					IWXAPI msgApi=MBPayTo.weixinRegi(getActivity());
					if(msgApi.isWXAppInstalled()&&msgApi.isWXAppSupportAPI()){
						payMethonds.put(method);
					}
				}else{
					payMethonds.put(method);
				}
			}
		}
		// Overwrites pay_method_list inside the helper itself, so the passed-in helper changes as
		// well as the returned string.
		helper.put("pay_method_list", payMethonds);
		return helper.getValue().toString();
	}
	/**
	 * Loads the bundled order page and, on its first onPageFinished, sends the JSON to the page's
	 * initData handler and sets up the buttons from common. The listener clears itself at the end,
	 * so later page loads in the same WebView neither resend the data nor rebind the buttons.
	 */
	private void reqWeb(final String json) {
		mStatus.setVisibility(View.GONE);
		bridge.setPageLoadListener(new PageLoadListener() {

			@Override
			public void onPageFinished(WebView webView, String url) {
				bridge.callHandler("initData", json);
				// 判断是否可以取消
				if (common.is_can_cancel==1) {
					payLayout.setVisibility(View.VISIBLE);
					cancelBtn.setVisibility(View.VISIBLE);
					initCancelButton();
				} else {
					cancelBtn.setOnClickListener(null);
					payLayout.setVisibility(View.GONE);
					cancelBtn.setVisibility(View.GONE);
				}
				// This check runs after the cancel check. When cancelling is not allowed but
				// paying is, the pay bar hidden above is shown again with only the pay button.
				if (PayStatus.showButton(common.status)) {
					payLayout.setVisibility(View.VISIBLE);
					payBtn.setVisibility(View.VISIBLE);
					initPayButton();
				} else {
					payBtn.setOnClickListener(null);
					payBtn.setVisibility(View.GONE);
				}
				bridge.setPageLoadListener(null);
			}
		});
		webView.loadUrl("file:///android_asset/weekend_h5/order_detail.html");
	}

	/**
	 * Receives messages from MBPayTo.pay. A message with what 17 carries a result string parsed by
	 * AlipayResult, and what 16 shows a failure toast. Nothing runs once the activity is
	 * destroyed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!isOnDestroyed()) {
				switch (msg.what) {

				case 17:
					AlipayResult result = new AlipayResult((String) msg.obj);
					ToastUtil.showToast(getActivity(), result.getResult());
					// A successful result reloads after 1500 ms. Any other result still goes
					// through doFinish with 0, which onFinish turns into the default 500.
					if (result.paySuccess()) {
						// 如果支付宝成功延迟刷新界面
						PayCallBackListener.getInstance().doFinish(
								getActivity(), 1500);
					} else {
						PayCallBackListener.getInstance().doFinish(
								getActivity(), 0);
					}
					break;
				case 16:
					ToastUtil.showToast(getActivity(), "支付失败");
					break;
				default:
					break;
				}
			}
		}
	};

	private void initPayButton() {
		payBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// progressDialog is shared with the cancel button, and its text is set only when
				// it is first created. Whichever button creates it fixes the text for both.
				if (progressDialog == null) {
					progressDialog = new MBTextDialog(getActivity(),
							MBTextDialog.TYPE.SMALL_R);
					progressDialog.setText("加载中");
				}
				progressDialog.show();
				// The callback is registered on the singleton before paying, so a later doFinish
				// from mHandler or onActivityResult reloads this order and sends the status-change
				// broadcast.
				PayCallBackListener.getInstance().setPayCallBack(
						new PayCallBack() {

							@Override
							public void onFinish(BaseActivity activity,
									int delay) {
								waitload=(delay==0?500:delay);
								loadData();
								Intent broad = new Intent(
										ACTION.ACTION_ORDER_STATUS_CHANGE);
								broad.putExtra("new_order", true);
								sendBroadcast(broad); // 发送广播
							}
						});
				Params params = new Params(getActivity());
				params.put("serial_id", serial_id);
				// choose_pay stays 3 unless the page has sent another value through payType.
				params.put("pay_method", choose_pay);
				MBPayTo.pay(getActivity(), params, choose_pay, mHandler,
						progressDialog);
			}
		});
	}

	private void initCancelButton() {
		cancelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (progressDialog == null) {
					progressDialog = new MBTextDialog(getActivity(),
							MBTextDialog.TYPE.SMALL_R);
					progressDialog.setText("取消中");
				}
				progressDialog.show();
				final Params params = new Params(getActivity());
				params.put("serial_id", serial_id);
				// The cancel request starts 500 ms after the dialog is shown. The dialog is
				// dismissed when the listener reports the request finished.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						HTTP_REQUEST.CANCEL_POST.execute(params,
								new MBResponseListener(getActivity()) {

									@Override
									public void onMBResponseSuccess(
											JSONObject response) {
										ToastUtil.showToast(getActivity(),
												"取消成功");
										// After a successful cancel the order is reloaded, so the
										// buttons follow its new state, and a status-change
										// broadcast is sent.
										loadData();
										Intent broad = new Intent(
												ACTION.ACTION_ORDER_STATUS_CHANGE);
										broad.putExtra("new_order", true);
										sendBroadcast(broad); // 发送广播
									}

									@Override
									public void onRequestFailure() {
										ToastUtil.showToast(getActivity(),
												"取消失败");
									}

									@Override
									public void onMBResponseHaveFinished() {
										if (progressDialog != null
												&& progressDialog.isShowing()) {
											progressDialog.dismiss();
										}
									}
								});
					}
				}, 500);

			}
		});
	}

	@Override
	public void onClick(View v) {
		// Both status error views retry the detail request.
		switch (v.getId()) {
		case R.id.status_network_error:
		case R.id.status_exception:
			loadData();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onMenuItemSelected(MenuIcon menuItem) {
		switch (menuItem.getId()) {
		// The phone item is handled here and returns false without reaching the superclass.
		case R.id.action_tel:
			showPhoneDialog();
			return false;
		default:
			break;
		}
		return super.onMenuItemSelected(menuItem);
	}


	private ArrayList<LocInfo> getLocsFromJson(String json) {
		switch (common.template_id) {
		case 1:
		case 2:
		case 3:
		default:
			break;
		}
		return new ArrayList<LocInfo>();
	}

	/**
	 * Registers the names the page calls: jumpDetail, jumpMap, call and payType. jumpDetail reads
	 * common, which is set before the page is loaded.
	 */
	private void registerHandle() {
		// 详情
		bridge.registerHandler("jumpDetail", new WVJBHandler() {

			@Override
			public void handle(String data,
					WVJBResponseCallback jsCallback) {
				Intent intent = null;
				// order_type 2 opens SchemeDetailActivity with sku_id as "sid". Every other type
				// opens CombineDetailActivity with leo_id.
				if (common.order_type == 2) {
					intent = new Intent(getActivity(), SchemeDetailActivity.class);
					intent.putExtra("sid", common.sku_id);
				} else {
					intent = new Intent(getActivity(), CombineDetailActivity.class);
					intent.putExtra("leo_id", common.leo_id);
				}
				startActivity(intent);
				ViewUtil.setEnterTransition(getActivity());
			}
		});
		// 地图;
		bridge.registerHandler("jumpMap", new WVJBHandler() {
			@Override
			public void handle(String data, WVJBResponseCallback jsCallback) {
				System.out.println("1============="+data);
				// An empty or "undefined" payload means there is no location, and it is ignored.
				if(data.equals("")||data.equals("undefined")){
					return;
				}
				// Expects at least five comma-separated fields in the order icon, lon, name,
				// address, lat, so no field may contain a comma. For example, "i,120.1,Park,Main
				// St,30.2" gives lon 120.1 and lat 30.2. The single entry is wrapped as a LocInfo
				// list for MapGuideActivity.
				String[]pos=data.split(",");
				MapFromWeb nmap=new MapFromWeb();
				nmap.map_icon=pos[0];
				nmap.lon=pos[1];
				nmap.name=pos[2];
				nmap.address=pos[3];
				nmap.lat=pos[4];
				List<MapFromWeb> mapList = new ArrayList<MapFromWeb>();
				mapList.add(nmap);
				ArrayList<LocInfo> locInfos = new ArrayList<LocInfo>();
				for (MapFromWeb map : mapList) {
					locInfos.add(new LocInfo(map.name, map.address,
							new LocPoint(map.lat, map.lon), map.map_icon));
				}
				Intent intent = new Intent(getActivity(), MapGuideActivity.class);
				intent.putParcelableArrayListExtra("locInfos", locInfos);
				startActivity(intent);
				ViewUtil.setEnterTransition(getActivity());
			}
		});

		// 打电话
		bridge.registerHandler("call", new WVJBHandler() {
			@Override
			public void handle(String data, WVJBResponseCallback jsCallback) {
				showPhoneDialog();
			}
		});

		// 设置支付方式
		bridge.registerHandler("payType", new WVJBHandler() {
			@Override
			public void handle(String data, WVJBResponseCallback jsCallback) {
				// The page's value replaces choose_pay directly and is used by the next pay click.
				choose_pay = Integer.parseInt(data);
			}
		});
	}

	/**
	 * Builds a new dialog on each call. The consult item appears only when common has a non-empty
	 * consult_phone, while the dispute item always appears, using the number from
	 * mProfileConstant.
	 */
	private void showPhoneDialog() {
		mListDialog = new MBListDialog(this);
		mListDialog.setTitleVisiable(false);
		mListDialog.setListMarginB(0);
		if (common != null && !TextUtil.isEmpty(common.consult_phone)) {
			mListDialog
					.addListItem("疑问咨询  " + common.consult_phone, true)
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							mListDialog.dismiss();
							DeviceUtil.call(getActivity(),common.consult_phone);
						}
					});
		}
		mListDialog.addListItem("纠纷退款  " + mProfileConstant.getLrzmPhone())
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						mListDialog.dismiss();
						DeviceUtil.call(getActivity(),
								mProfileConstant.getLrzmPhone());
					}
				});
		mListDialog.show();
	}

	/**
	 * Handler given to the bridge constructor. It only logs the data it receives.
	 */
	class UserServerHandler implements WVJBHandler {
		@Override
		public void handle(String data, WVJBResponseCallback jsCallback) {
			MB.print(TAG, "Received message from javascript: " + data);
		}
	}

	@Override
	public void beforeTurnBack() {
		// When the activity was opened without a "data" extra, going back also starts
		// MainActivity.
		if (getIntent() != null && !getIntent().hasExtra("data"))
			startActivity(new Intent(this, MainActivity.class));
	}
}
