/*
 * Shows a list of locations from the launching intent as markers on a 2D AMap map, with a panel
 * for the selected marker's title and address and a button that opens a route screen. onCreate
 * reads the list, falling back to one entry built from the stored profile coordinates. init and
 * setUpMap then register this activity as marker-click listener and info-window adapter and call
 * getMarksAndImg, which builds marker options and adds each marker only when its icon load
 * finishes. onMarkerClick is the shared selection step that moves the camera, fills the panel and
 * rebinds the route button. The map menu action hands the first location to an installed external
 * map app, and every lifecycle callback forwards to the MapView.
 */
package com.fentatia.weekend.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.fentatia.weekend.R;
import com.fentatia.weekend.models.LocInfo;
import com.fentatia.weekend.models.PackageCheck;
import com.fentatia.weekend.util.DeviceUtil;
import com.fentatia.weekend.util.MB;
import com.fentatia.weekend.util.TextUtil;
import com.fentatia.weekend.util.ToastUtil;
import com.fentatia.weekend.widget.MenuIcon;
import com.fentatia.weekend.widget.dialog.MBListDialog;
import com.gallanor.sdk.absviews.FeatureTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MapGuideActivity extends BaseBarActivity implements AMap.OnMarkerClickListener, AMap.InfoWindowAdapter{

    /**
     * Fetched lazily in init; null means map setup has not run yet.
     */
    private AMap aMap;
	private MapView mapView;
	private FeatureTextView makerTitle;
	private TextView markerAddress;
	private View togoView;
	/**
	 * Marker whose info window is currently shown, kept so it can be hidden when another marker or
	 * the empty map is tapped.
	 */
	private Marker mMarker;
	/**
	 * Fallback icon used when an image load fails or completes without a bitmap.
	 */
	private Bitmap defaultBM;
	/**
	 * Entry k belongs to the k-th location with usable coordinates, not the k-th element of
	 * locInfos, because skipped locations do not advance the index.
	 */
	private List<MarkerOptions> markerOptions;
	private ArrayList<LocInfo> locInfos;
	/**
	 * Icon descriptors cached by image URI after a successful load, reused by the cancel callback.
	 */
	private HashMap<String,BitmapDescriptor> bitmaps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_map);
		setBackgroundColor(Color.WHITE);
		setBackgroundAlpha(0.8f);
		this.setVisible(R.id.action_me_back,R.id.action_map);
		this.setTitle("地址详情");

		bitmaps = new HashMap<String, BitmapDescriptor>();
		mapView = (MapView) findViewById(R.id.map);
        // The MapView must receive onCreate with the saved state before init calls getMap.
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        makerTitle=(FeatureTextView)findViewById(R.id.title);
        makerTitle.showMarquee();
        markerAddress=(TextView)findViewById(R.id.address);
        togoView=findViewById(R.id.togo);
        // A missing or empty extra becomes a single entry at the profile coordinates, so the map
        // always has at least one location to try.
        locInfos = getIntent().getParcelableArrayListExtra("locInfos");
        if(locInfos==null){
            locInfos = new ArrayList<LocInfo>();
        }
		if (locInfos.size()==0){
			LocInfo locInfo=new LocInfo("我的位置",mProfileConstant.getLat(), mProfileConstant.getLon(),null);
			locInfos.add(locInfo);
		}
		// Decoded before init because the image callbacks started there may need it.
		defaultBM = BitmapFactory.decodeResource(this.getResources(),R.drawable.ic_location_hotel);
        init();
    }

    private void init() {
        // The null check makes repeated init calls harmless, so listeners are registered only
        // once.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
    }

    private void setUpMap() {
		if(aMap!=null) {
			aMap.setOnMarkerClickListener(this);
			aMap.setInfoWindowAdapter(this);
			getMarksAndImg();
			// Tapping empty map hides only the tracked marker's window; the selection panel keeps
			// its text.
			aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
				@Override
				public void onMapClick(LatLng latLng) {
					if(mMarker!=null)mMarker.hideInfoWindow();
				}
			});
		}
    }
	private void getMarksAndImg() {
		// Clears previous markers so a repeated call does not stack duplicates.
		aMap.clear();
		markerOptions=new ArrayList<>();
		int index=0;
		for (final LocInfo locInfo:locInfos) {
			// Locations whose lat or lon TextUtil.isZero accepts are skipped; with entries [A
			// skipped, B, C], B gets i=0 and C gets i=1.
			if(!TextUtil.isZero(locInfo.location.lat)&&!TextUtil.isZero(locInfo.location.lon)) {
				// A final copy of the index is captured because the listener runs later, after the
				// loop has moved on.
				final int i=index;
				LatLng latlng = new LatLng(Double.parseDouble(locInfo.location.lat), Double.parseDouble(locInfo.location.lon));
				MarkerOptions markerOption = new MarkerOptions().anchor(0.5f, 0.5f).position(latlng).title(locInfo.name).snippet(locInfo.address);
				markerOptions.add(markerOption);
				index++;
				MB.print("ImageLoader ", i + ":  " +locInfo.icon_url);
				// Loads run asynchronously, so markers appear in completion order rather than list
				// order.
				ImageLoader.getInstance().loadImage(locInfo.icon_url, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						MB.print("ImageLoader ", i + ":  " +"onLoadingFailed");
						markerOptions.get(i).icon(BitmapDescriptorFactory.fromBitmap(defaultBM));
						aMap.addMarker(markerOptions.get(i));
						onMarkerClick(aMap.addMarker(markerOptions.get(i)));

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						MB.print("ImageLoader ", i+":  "+ "onLoadingComplete");
						// A null bitmap falls back to the default icon so the marker is still
						// added.
						if (loadedImage == null) {
							loadedImage = defaultBM;
						}
						Marker marker=null;
						if(markerOptions.get(i)!=null){
							markerOptions.get(i).icon(BitmapDescriptorFactory.fromBitmap(loadedImage));
							bitmaps.put(imageUri,markerOptions.get(i).getIcon());
							marker=aMap.addMarker(markerOptions.get(i));
						}
						// Only the marker with i=0 is auto-selected, which moves the camera to it
						// once its icon arrives.
						if(i==0&&marker!=null)onMarkerClick(marker);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						MB.print("ImageLoader ", i+":  " + "onLoadingCancelled");
						// A cancelled load re-adds the marker only if an icon for that URI was
						// cached by an earlier successful load.
						if (bitmaps.get(imageUri) == null||markerOptions.get(i)==null) {
							return;
						}
						markerOptions.get(i).icon(bitmaps.get(imageUri));
						aMap.addMarker(markerOptions.get(i));
					}
				});
			}
		}
		// When no location had usable coordinates, the panel is blanked and the camera centres on
		// the profile position at maximum zoom.
		if(markerOptions.size()==0){
			makerTitle.setText("");
			markerAddress.setText("");
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(mProfileConstant.getLat()), Double.parseDouble(mProfileConstant.getLon())),aMap.getMaxZoomLevel()));
		}

	}

    @Override
    public boolean onMenuItemSelected(MenuIcon item) {
        // Stays false for the map action; other items defer to the superclass result.
        boolean result=false;
        switch (item.getId()) {
            case R.id.action_map:
				if(locInfos!=null&&locInfos.size()!=0){
					String appPName = this.getString(R.string.app_name);
					// Only the first location is sent to the external app.
					LocInfo locInfo=locInfos.get(0);
					// Name and address are passed through Uri.encode so spaces and non-ASCII text
					// survive inside the query string.
					String Baidu_URL_API = "intent://map/marker?location="+locInfo.location.lat+","
							+ locInfo.location.lon + "&title="
							+ Uri.encode(locInfo.name) + "&content="+ Uri.encode(locInfo.address)+"&coord_type=gcj02"
							+ "&src=" + Uri.encode(appPName)
							+"#Intent;scheme=bdapp;end";
					// The place label uses the address, or the name when the address is empty.
					String Autonavi_URL_API="androidamap://viewMap?sourceApplication="+Uri.encode(appPName)+
							"&poiname="+ Uri.encode(TextUtil.isEmpty(locInfo.address)?locInfo.name:locInfo.address)+ "&lat="+locInfo.location.lat+"&lon="+locInfo.location.lon+"&dev=0";

					// amount counts the installed apps; mode keeps the last one found, so with a
					// single app installed it selects that app's branch, e.g. only the second app
					// gives amount 1, mode 1.
					int amount=0;
					int mode=-1;
					boolean baidu_exist= PackageCheck.isExist(this, "com.baidu.BaiduMap");
					if(baidu_exist){
						amount++;
						mode=0;
					}
					boolean autonavi_exist= PackageCheck.isExist(this,"com.autonavi.minimap");
					if(autonavi_exist){
						amount++;
						mode=1;
					}
					if(amount==0){
						ToastUtil.showToast(this,"未检测到百度地图、高德地图");
					}else if(amount==1){
						Intent intent=null;
						switch (mode){
							case 0:
								try {
									intent = Intent.parseUri(Baidu_URL_API,
											Intent.FLAG_ACTIVITY_NEW_TASK);
								} catch (URISyntaxException e) {
									e.printStackTrace();
								}
								// A parse failure leaves intent null and the method returns false
								// without a toast.
								if (intent == null) {
									return false;
								}
								intent.setPackage("com.baidu.BaiduMap");
								// The intent is started only when DeviceUtil reports a handler for
								// it; otherwise a toast is shown.
								if (DeviceUtil.isIntentAvailable(this, intent)) {
									startActivity(intent);
								} else {
									ToastUtil.showToast(this, "无法打开");
								}
								break;
							case 1:
								try {
									intent = Intent.parseUri(Autonavi_URL_API,
											Intent.FLAG_ACTIVITY_NEW_TASK);
								} catch (URISyntaxException e) {
									e.printStackTrace();
								}
								if (intent == null) {
									return false;
								}
								intent.setPackage("com.autonavi.minimap");
								if (DeviceUtil.isIntentAvailable(this, intent)) {
									startActivity(intent);
								} else {
									ToastUtil.showToast(this, "无法打开");
								}
								break;
						}
					}else{
						// The dialog is built once and reused; each row gets a listener only if
						// addAppItem returned a view, and the listeners keep the URLs built on
						// this first call.
						if(mapListDialog==null){
							mapListDialog = new MBListDialog(this);
							View mapItem = mapListDialog.addAppItem("com.baidu.BaiduMap");
							if (mapItem!=null){
								mapItem.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										mapListDialog.dismiss();
										Intent intent = null;
										try {
											intent = Intent.parseUri(Baidu_URL_API,
													Intent.FLAG_ACTIVITY_NEW_TASK);
										} catch (URISyntaxException e) {
											e.printStackTrace();
										}
										if (intent != null) {
											intent.setPackage("com.baidu.BaiduMap");
											if (DeviceUtil.isIntentAvailable(MapGuideActivity.this, intent)) {
												startActivity(intent);
											} else {
												ToastUtil.showToast(MapGuideActivity.this, "无法打开");
											}
										}
									}
								});
							}

							View mapItemA = mapListDialog.addAppItem("com.autonavi.minimap");
							if (mapItemA != null) {
								mapItemA.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										mapListDialog.dismiss();
										Intent intent = null;
										try {
											intent = Intent.parseUri(Autonavi_URL_API,
													Intent.FLAG_ACTIVITY_NEW_TASK);
										} catch (URISyntaxException e) {
											e.printStackTrace();
										}
										if (intent != null) {
											intent.setPackage("com.autonavi.minimap");
											if (DeviceUtil.isIntentAvailable(MapGuideActivity.this, intent)) {
												startActivity(intent);
											} else {
												ToastUtil.showToast(MapGuideActivity.this, "无法打开");
											}
										}
									}
								});
							}
						}
						mapListDialog.show();

					}
				}
				break;
            default:
                result=super.onMenuItemSelected(item);
                break;
        }
        return result;
    }

	//Marker点击事件，直接显示infowindow

	@Override
	public boolean onMarkerClick(final Marker marker) {
		if(marker!=null&&aMap!=null){
			// The previous window is hidden only when a different marker is chosen, so re-tapping
			// the same marker leaves it open.
			if(mMarker!=null){
				if(mMarker!=marker)mMarker.hideInfoWindow();
			}
			mMarker=marker;
			// Zooms three levels below the map's maximum.
			float zoom=aMap.getMaxZoomLevel()-3;
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(),zoom));
			makerTitle.setText(marker.getTitle());
			markerAddress.setText(marker.getSnippet());
			final LatLng position = marker.getPosition();
			final String title = marker.getTitle();
			final String address = marker.getSnippet();
			// The route button's listener is replaced on each selection, so it always targets the
			// latest marker's position, title and snippet.
			togoView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					jumpURL(position,title,address);
				}
			});
			mMarker.showInfoWindow();
		}
		// Returns false in every case.
		return false;
	}
	private void jumpURL(LatLng msg,String title,String address){
		// Passes the marker's LatLng, title and snippet as the latlng, place and address extras.
		Intent intent = new Intent(this,RouteActivity.class);
		intent.putExtra("latlng",msg);
		intent.putExtra("place", title);
		intent.putExtra("address",address);
		startActivity(intent);
	}
	@Override
	public View getInfoWindow(Marker marker) {
		// A new view is inflated for each call and filled by render.
		View infoWindow = getLayoutInflater().inflate(
				R.layout.custom_info_window, null);

		render(marker, infoWindow);
		return infoWindow;
	}

	/**
	 * 监听自定义infowindow窗口的infocontents事件回调
	 */
	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	/**
	 * 自定义infowinfow窗口
	 */
	public void render(Marker marker, View view) {
		// Title and snippet hold the location's name and address, set when the marker options were
		// built.
		String title = marker.getTitle();
		TextView titleUi = ((TextView) view.findViewById(R.id.window_title));
		titleUi.setText(title);
		String address = marker.getSnippet();
		TextView addressUi = ((TextView) view.findViewById(R.id.window_address));
		addressUi.setText(address);
		((FeatureTextView) view.findViewById(R.id.window_title)).showMarquee();
	}


    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle callback forwards to the MapView after calling the superclass.
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }
	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
	}
	/**
	 * Created lazily the first time the map menu action finds more than one app installed.
	 */
	private MBListDialog mapListDialog;
	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// Dropping the reference after destroy lets a later menu action rebuild the dialog from
		// scratch.
		mapListDialog=null;
	}
}
