/*
 * Provides a developer screen whose buttons open dialogs that change values held in
 * mProfileConstant: the API host, latitude and longitude, city and request mode. It also offers
 * shortcuts that open a market page or a detail page by ID. Changing the host saves the new value,
 * closes every activity and ends the process. Location, city and request-mode changes instead
 * broadcast ACTION_DEV_TOOL_CHANGE and finish this screen. Paths that change location first copy
 * the current coordinates into the origin fields, so setOriginLoc can restore them later.
 */
package com.fentatia.weekend.activitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.fentatia.weekend.R;
import com.fentatia.weekend.configs.MBRestClient;
import com.fentatia.weekend.configs.Params;
import com.fentatia.weekend.enums.HTTP_REQUEST;
import com.fentatia.weekend.listeners.MBResponseListener;
import com.fentatia.weekend.popupwindow.ProgressPopupWindow;
import com.fentatia.weekend.util.ACTION;
import com.fentatia.weekend.util.JsonObjectHelper;
import com.fentatia.weekend.util.TextUtil;
import com.fentatia.weekend.util.ToastUtil;

import org.json.JSONObject;

public class DevToolActivity extends BaseBarActivity implements
		View.OnClickListener {
	/**
	 * Progress window for the ID-decryption request; it is set only in jumpToLeoDetail and checked
	 * for null both in onKeyDown and in the request finish callback.
	 */
	private ProgressPopupWindow popupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_devtool);
		setTitle("测试工具");
		setVisible(R.id.action_back);
		findViewById(R.id.change_dev).setOnClickListener(this);
		findViewById(R.id.change_ip).setOnClickListener(this);
		findViewById(R.id.change_market_id).setOnClickListener(this);
		findViewById(R.id.change_city).setOnClickListener(this);
		findViewById(R.id.change_lat_lon).setOnClickListener(this);
		findViewById(R.id.change_to_location).setOnClickListener(this);
		findViewById(R.id.change_to_default).setOnClickListener(this);
		findViewById(R.id.cancle_btn).setOnClickListener(this);
		findViewById(R.id.change_to_getall).setOnClickListener(this);
		findViewById(R.id.change_leo).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each button ID maps to one dialog or action; cancle_btn only closes the screen.
		switch (v.getId()) {
		case R.id.change_dev:
			showDevOnlineChange();
			break;
		case R.id.change_ip:
			showIpDialog();
			break;
		case R.id.change_market_id:
			jumpToMarket();
			break;
		case R.id.change_leo:
			showLeoDialog();
			break;
		case R.id.change_city:
			chooseCity();
			break;
		case R.id.change_lat_lon:
			showLocEdit();
			break;
		case R.id.change_to_location:
			setOriginLoc();
			break;
		case R.id.change_to_default:
			setDefault();
			break;
		case R.id.change_to_getall:
			changeIndexData();
			break;
		case R.id.cancle_btn:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Prefills both fields with the current coordinates and clears the city ID when new
	 * coordinates are accepted.
	 */
	private void showLocEdit() {
		View editView = LayoutInflater.from(this.getActivity()).inflate(
				R.layout.dialog_local_layout, null);
		// 设置我们自己定义的布局文件作为弹出框的Content
		final EditText latEdit = (EditText) editView.findViewById(R.id.lat);
		final EditText lngEdit = (EditText) editView.findViewById(R.id.lng);
		latEdit.setText(mProfileConstant.getLat());
		lngEdit.setText(mProfileConstant.getLon());

		// Records the current coordinates as origin only if no origin exists yet, so repeated
		// edits keep the first value: with origin empty and lat 31.2, origin becomes 31.2, and a
		// later edit to 30.0 leaves origin at 31.2.
		mProfileConstant
				.setOriginLat(TextUtil.isEmpty(mProfileConstant.getOriginLat()) ? mProfileConstant
						.getLat() : mProfileConstant.getOriginLat());
		mProfileConstant
				.setOriginLon(TextUtil.isEmpty(mProfileConstant.getOriginLon()) ? mProfileConstant
						.getLon() : mProfileConstant.getOriginLon());

		new AlertDialog.Builder(this)
				.setView(editView)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface editdialog, int which) {
						String lat = latEdit.getText().toString();
						String lng = lngEdit.getText().toString();
						// If either field is empty, nothing is saved or broadcast and this screen
						// stays open.
						if (!TextUtil.isEmpty(lat) && !TextUtil.isEmpty(lng)) {
							mProfileConstant.setLat(lat);
							mProfileConstant.setLon(lng);
							mProfileConstant.setCity_id("");
							sendBroadcast(new Intent(ACTION.ACTION_DEV_TOOL_CHANGE));
							finish();
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface editdialog, int which) {
						editdialog.dismiss();
					}
				}).show();
	}

	/**
	 * Restores the coordinates recorded as origin. When no origin was ever recorded, each value
	 * falls back to its current value, so the call still broadcasts and closes without changing
	 * anything.
	 */
	private void setOriginLoc() {
		mProfileConstant
				.setLat(TextUtil.isEmpty(mProfileConstant.getOriginLat()) ? mProfileConstant
						.getLat() : mProfileConstant.getOriginLat());
		mProfileConstant
				.setLon(TextUtil.isEmpty(mProfileConstant.getOriginLon()) ? mProfileConstant
						.getLon() : mProfileConstant.getOriginLon());
		sendBroadcast(new Intent(ACTION.ACTION_DEV_TOOL_CHANGE));
		finish();
	}

	/**
	 * Passes the typed text unchecked as market_id and builds the title from it: 42 gives the
	 * title "ID 42". An empty entry is passed as an empty string.
	 */
	private void jumpToMarket() {
		View singleTextView = LayoutInflater.from(this.getActivity()).inflate(
				R.layout.single_text, null);
		// 设置我们自己定义的布局文件作为弹出框的Content
		final EditText marketId = (EditText) singleTextView
				.findViewById(R.id.leo_id_text);
		new AlertDialog.Builder(this)
				.setTitle("请输入专题ID")
				.setView(singleTextView)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface editdialog, int which) {
						Intent intent = new Intent(DevToolActivity.this,
								MarketActivity.class);
						intent.putExtra("market_id", marketId.getText()
								.toString());
						intent.putExtra("title",
								"ID " + marketId.getText().toString());
						startActivity(intent);
					}
				}).setNegativeButton("取消", null).show();
	}

	private void showLeoDialog() {

		View singleTextView = LayoutInflater.from(this.getActivity()).inflate(
				R.layout.single_text, null);
		// 设置我们自己定义的布局文件作为弹出框的Content
		final EditText leoText = (EditText) singleTextView
				.findViewById(R.id.leo_id_text);
		// The positive button asks for the encrypted form and the negative button for the plain
		// form; both read the same field and leave validation to jumpToLeoDetail.
		new AlertDialog.Builder(this)
				.setTitle("请输入LEO_ID")
				.setView(singleTextView)
				.setPositiveButton("加密_ID", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface editdialog, int which) {
						String leo_id = leoText.getText().toString();
						jumpToLeoDetail(leo_id, true);
					}
				})
				.setNegativeButton("不加密_ID", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface editdialog, int which) {
						String leo_id = leoText.getText().toString();
						jumpToLeoDetail(leo_id, false);
					}
				}).show();

	}

	private void showIpDialog() {

		View singleTextView = LayoutInflater.from(this.getActivity()).inflate(
				R.layout.single_text, null);
		// 设置我们自己定义的布局文件作为弹出框的Content
		final EditText ipText = (EditText) singleTextView
				.findViewById(R.id.leo_id_text);
		new AlertDialog.Builder(this)
				.setTitle("now：" + MBRestClient.URL_DEFAULT)
				.setView(singleTextView)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface editdialog, int which) {
						String edit = ipText.getText().toString();
						if (edit != null && edit.length() > 0) {
							mProfileConstant
									.setHost((edit.charAt(0) == 'h' ? ""
											: "http://")
											+ ipText.getText().toString());
							// After the host is saved, all activities are closed and the process
							// ends, so the app has to be started again.
							getApp().exitAllActivity();
							System.exit(0);
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface editdialog, int which) {
						editdialog.dismiss();
					}
				}).show();
	}

	private void showDevOnlineChange() {
		final String[] apiArray = new String[] {
				"http://api.weekend.example", "http://api.dev.weekend.example",
				"http://api.pre.weekend.example"};
		// The checked item is the index of MBRestClient.URL_DEFAULT in the list; if that host is
		// not one of the three, getChooseNum returns -1 and no item is checked. Picking an item
		// saves it and ends the process, as the IP dialog does.
		new AlertDialog.Builder(this)
				.setSingleChoiceItems(
						apiArray,
						getChooseNum(apiArray,
								MBRestClient.URL_DEFAULT),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												 int which) {
								// 保存修改
								mProfileConstant.setHost(apiArray[which]);
								getApp().exitAllActivity();
								System.exit(0);

							}
						}).setNegativeButton("取消", null).show();
	}

	private void changeIndexData() {
		final String[] apiArray = new String[] { "标准","GET_ALL" };
		// The stored request mode is used directly as the checked index, so it must be 0 (标准) or 1
		// (GET_ALL); the chosen index is stored back unchanged.
		new AlertDialog.Builder(this)
				.setSingleChoiceItems(
						apiArray,
						mProfileConstant.getReqMode(),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 保存修改
								mProfileConstant.setReqMode(which);
								sendBroadcast(new Intent(
										ACTION.ACTION_DEV_TOOL_CHANGE));
								finish();
							}
						}).setNegativeButton("取消", null).show();
	}

	private void chooseCity() {
		// The four resource arrays are read by the same index, so entry i of each must describe
		// the same city.
		final String[] city_names = this.getResources().getStringArray(
				R.array.hot_city);
		final String[] city_lat = this.getResources().getStringArray(
				R.array.hot_city_lat);
		final String[] city_lon = this.getResources().getStringArray(
				R.array.hot_city_lon);
		final String[] city_id = this.getResources().getStringArray(
				R.array.hot_city_id);

		mProfileConstant
				.setOriginLat(TextUtil.isEmpty(mProfileConstant.getOriginLat()) ? mProfileConstant
						.getLat() : mProfileConstant.getOriginLat());
		mProfileConstant
				.setOriginLon(TextUtil.isEmpty(mProfileConstant.getOriginLon()) ? mProfileConstant
						.getLon() : mProfileConstant.getOriginLon());

		// Preselects the city whose preset coordinates equal the current ones as exact strings.
		// Picking a city sets its coordinates and city ID together.
		new AlertDialog.Builder(this)
				.setSingleChoiceItems(
						city_names,
						getCityChooseNum(city_lat, city_lon,
								mProfileConstant.getLat(),
								mProfileConstant.getLon()),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								mProfileConstant.setLat(city_lat[which]);
								mProfileConstant.setLon(city_lon[which]);
								mProfileConstant.setCity_id(city_id[which]);
								sendBroadcast(new Intent(
										ACTION.ACTION_DEV_TOOL_CHANGE));
								finish();
							}
						}).setNegativeButton("取消", null).show();
	}

	/**
	 * Only the stored host is reset; no broadcast is sent, the screen stays open and the process
	 * keeps running.
	 */
	private void setDefault() {

		mProfileConstant.setHost("http://api.weekend.example");
	}

	/**
	 * An empty ID only shows a toast. An encrypted request whose ID is longer than four characters
	 * opens the detail screen directly. Otherwise, including an encrypted request with four
	 * characters or fewer such as 1234, the ID is sent with version 2 to GET_TICK_INFO, and the
	 * detail screen opens with the encrypted_data field of the result.
	 */
	private void jumpToLeoDetail(String leo_id, boolean enc) {
		if (TextUtil.isEmpty(leo_id)) {
			ToastUtil.showToast(this, "LeoId不能为空");
			return;
		}

		if (enc && leo_id.length() > 4) {
			startCombineDetailActivity(leo_id);

		} else {
			Params params = new Params(this);
			params.put("version", "2");
			params.put("data", leo_id);
			popupWindow = new ProgressPopupWindow(this, "正在请求解密ID");
			HTTP_REQUEST.GET_TICK_INFO.execute(params, new MBResponseListener(
					this) {
				@Override
				public void onMBResponseSuccess(JSONObject response) {
					// Skips navigation when the activity is already destroyed or the response is
					// null.
					if (!isOnDestroyed() && response != null) {
						String en = new JsonObjectHelper(response).result()
								.optString("encrypted_data");
						startCombineDetailActivity(en);
					}
				}

				@Override
				public void onMBRequestFinish() {
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
				}
			});
		}
	}

	/**
	 * Closes this tool after launching the detail screen, so back from there skips it.
	 */
	private void startCombineDetailActivity(String leo_id) {
		Intent intent = new Intent(this, CombineDetailActivity.class);
		intent.putExtra("leo_id", leo_id);
		startActivity(intent);
		finish();
	}

	/**
	 * Linear scan using exact equals; returns the first match, or -1, which the dialog treats as
	 * no selection.
	 */
	private int getChooseNum(String[] hosts, String target) {
		for (int i = 0; i < hosts.length; i++) {
			if (hosts[i].equals(target))
				return i;
		}
		return -1;
	}

	private int getCityChooseNum(String[] city_lat, String[] city_lon,
			String target_lat, String target_lon) {
		// Only indices present in both arrays are compared, so a longer latitude array never reads
		// past the longitude one; returns -1 when no pair matches.
		for (int i = 0; i < city_lat.length; i++) {
			if (i < city_lon.length) {
				if (city_lat[i].equals(target_lat)
						&& city_lon[i].equals(target_lon))
					return i;
			}
		}
		return -1;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;

		// Back first closes a showing progress window and consumes the key; otherwise the base
		// class handles it.
		if (keyCode == KeyEvent.KEYCODE_BACK && popupWindow != null
				&& popupWindow.isShowing()) {
			popupWindow.dismiss();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

}
