/*
 * Shows an AMap map in a fragment, centres it on the device's location, and plans routes between
 * two points, drawing the first driving path that comes back. onCreateView inflates the layout and
 * sets up the MapView. Once the map has loaded, setUp registers the fragment as the map's location
 * source, so the map calls activate, which builds a location client whose fix arrives in
 * onLocationChanged and moves the camera. searchRouteResult sends an asynchronous query whose
 * answer arrives in the route callbacks; only the drive callback acts, drawing an overlay and
 * passing the outcome to the registered DriveRouteSearchedListener. One cached instance is shared
 * through a static field until it is destroyed.
 */
package com.alvetix.design.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.alvetix.design.R;
import com.alvetix.design.activity.IndexActivity;
import com.alvetix.design.map.overlay.DrivingRouteOverlay;
import com.alvetix.design.view.lisenter.IndexTopFormClickListener;

import java.util.logging.Logger;

public class NewTravelFragment extends Fragment implements LocationSource,
		AMapLocationListener, RouteSearch.OnRouteSearchListener{
	private final static Logger LOGGER = Logger.getLogger(NewTravelFragment.class.toString());
	/**
	 * Process-wide cached instance. Once created, it is reused by every later newInstance call
	 * until it is destroyed, when the cache lets it and its activity go.
	 */
	private static NewTravelFragment fragment = null;
	/**
	 * Must receive the fragment's lifecycle calls, which the create, resume, pause, save and
	 * destroy overrides forward whenever it exists.
	 */
	MapView mMapView = null;
	/**
	 * Fallback camera target: setUp centres on it, and moveCamera uses it whenever a latitude or
	 * longitude is not positive.
	 */
	private LatLng default_Lat_Lng = new LatLng(30.82117919, 104.15966034);
	private IndexActivity indexActivity;
	AMap aMap;
	/**
	 * Set by activate and cleared by deactivate; onLocationChanged drops fixes while it is null.
	 */
	LocationSource.OnLocationChangedListener mListener;
	/**
	 * Created lazily by activate, then stopped, destroyed and nulled by deactivate, so a later
	 * activate builds a fresh one.
	 */
	AMapLocationClient mlocationClient;
	AMapLocationClientOption mLocationOption;
	private RouteSearch mRouteSearch;
	private DriveRouteResult mDriveRouteResult;
	/**
	 * Route-type codes compared against the routeType argument of searchRouteResult; CROSSTOWN
	 * sends the same bus query as BUS.
	 */
	public final int ROUTE_TYPE_BUS = 1;
	public final int ROUTE_TYPE_DRIVE = 2;
	public final int ROUTE_TYPE_WALK = 3;
	public final int ROUTE_TYPE_CROSSTOWN = 4;
	/**
	 * Returns the cached instance, creating it under the class lock when none exists; the second
	 * null check stops two threads that both saw null from each building one.
	 */
	public static Fragment newInstance() {
		if(fragment==null){
			synchronized (NewTravelFragment.class) {
				if(fragment==null){
					fragment = new NewTravelFragment();
				}
			}
		}
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	private IndexTopFormClickListener formClick;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_new_task, null);
		// The host must be an IndexActivity or this cast throws ClassCastException; it is kept for
		// toasts, the location client and route search.
		indexActivity = (IndexActivity)getActivity();
		initMap(savedInstanceState, view);
		// A listener is built for each inflated view, so a recreated view gets its form handlers.
		formClick = new IndexTopFormClickListener();
		formClick.setFormClick(indexActivity, view,this);
		return view;
	}
	
	/***
	 * 初始化map对象
	 * @param savedInstanceState
	 * @param view
	 */
	public void initMap(Bundle savedInstanceState,View view){
		// The MapView is looked up on every inflation, so a recreated view's map is the one set up.
		mMapView = (MapView) view.findViewById(R.id.mapView);
		// The saved state goes to the MapView before getMap, since the AMap MapView expects its
		// onCreate before use.
		mMapView.onCreate(savedInstanceState);
		aMap = mMapView.getMap();
		// setUp waits for this callback so the location and camera settings apply to a loaded map.
		aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {//加载完地图，移动中心坐标
			@Override
			public void onMapLoaded() {
				NewTravelFragment.this.setUp(aMap);
			}
		});
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The static cache is cleared only if it still points at this instance, so a newer cached
		// fragment is not dropped.
		if(fragment==this){
			fragment = null;
		}
		if(mMapView!=null){
			mMapView.onDestroy();
		}
		if (null != mlocationClient) {
			mlocationClient.onDestroy();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(mMapView!=null){
			mMapView.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if(mMapView!=null){
			mMapView.onPause();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(mMapView!=null){
			mMapView.onSaveInstanceState(outState);
		}
	}


	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		// Only the first activate, or the first after a deactivate, builds and starts a client;
		// while one exists, a later call just swaps in the new listener.
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(indexActivity);
			mLocationOption = new AMapLocationClientOption();
			mlocationClient.setLocationListener(this);
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			mLocationOption.setOnceLocationLatest(true);//获取最近精度最高的一次定位
			mlocationClient.setLocationOption(mLocationOption);
			// The flag keeps a second start from being issued while a fix is pending;
			// onLocationChanged and deactivate clear it.
			if(!isLocationLoadding){
				mlocationClient.startLocation();
				isLocationLoadding = true;
			}
		}
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		mListener = null;
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
		// A fix still pending dies with the client, so the next activate may start locating again.
		isLocationLoadding = false;
	}
	
	public boolean isLocationLoadding = false;
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Callbacks arriving after deactivate (mListener null) are ignored; deactivate has already
		// reset isLocationLoadding.
		if (mListener != null && amapLocation != null) {
			if (amapLocation != null
					&& amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
				mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
				// On a successful fix the zoom is animated, but the camera then
				// jumps to the fix without animation.
				aMap.animateCamera(CameraUpdateFactory.zoomTo(12));
				moveCamera(amapLocation.getLatitude(),amapLocation.getLongitude());
			} else {
				String errText = "定位失败," + amapLocation.getErrorCode()
						+ ": " + amapLocation.getErrorInfo();
				LOGGER.info("AmapErr" + errText);
				// On failure the request is stopped and moveCamera(0,0) runs; since 0 is not
				// greater than 0, the camera goes to default_Lat_Lng.
				mlocationClient.stopLocation();
				indexActivity.getApp().ShowToast("定位失败");
				moveCamera(0,0);
			}
			// Cleared after either outcome so startLocation can request another fix.
			isLocationLoadding = false;
		}
	}

	/**
	 * 定位地图显示点
	 */
	private void setUp(final AMap amap) {
		// Setting this fragment as the source with my-location enabled is what makes the map call
		// activate.
		aMap.setLocationSource(this);//地图设置定位监听器
		aMap.setMyLocationEnabled(true);//可触发定位并显示定位层
		aMap.setMyLocationType(1);
		UiSettings setting = aMap.getUiSettings();
		aMap.showIndoorMap(true);
		setting.setCompassEnabled(true);//罗盘
		setting.setScaleControlsEnabled(true);//比例尺
		setting.setMyLocationButtonEnabled(false);
		setting.setZoomPosition(2);//显示默认缩放按钮的位置
		aMap.moveCamera(CameraUpdateFactory.changeLatLng(default_Lat_Lng)); // 移动中心坐标
	}
	
	
	/**
	 * 开始进行路线规划搜索
	 * 
	 * @param routeType
	 *            1 代表公交模式 2代表驾车模式 3代表步行模式
	 * @param mode
	 *            RouteSearch.DrivingSingleDefault,
	 *            RouteSearch.DrivingMultiStrategy,
	 *            RouteSearch.DrivingShortDistance, RouteSearch.TaxiDefault
	 *            RouteSearch.BusDefault
	 */
	public void searchRouteResult(LatLonPoint mStartPoint,LatLonPoint mEndPoint,
			int routeType, int mode) {
		// The search object is built once and reused; every answer comes back to this fragment's
		// route callbacks.
		if(mRouteSearch==null){
			mRouteSearch = new RouteSearch(indexActivity);
			mRouteSearch.setRouteSearchListener(this);
		}
		// A null start only shows a message and sends nothing; a null end likewise shows a message
		// and returns early.
		if (mStartPoint == null) {
			indexActivity.getApp().ShowToast(R.string.map_not_start);
		}else{
			if(mEndPoint==null){
				indexActivity.getApp().ShowToast(R.string.map_not_end);
				return;
			}
		
			final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
					mStartPoint, mEndPoint);
			// A routeType outside the four codes sends no query at all.
			if (routeType == ROUTE_TYPE_BUS) {// 公交路径规划
				RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(
						fromAndTo, mode, null, 0);// 第一个参数表示路径规划的起点和终点，第二个参数表示公交查询模式，第三个参数表示公交查询城市区号，第四个参数表示是否计算夜班车，0表示不计算
				mRouteSearch.calculateBusRouteAsyn(query);// 异步路径规划公交模式查询
			} else if (routeType == ROUTE_TYPE_DRIVE) {// 驾车路径规划
				RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
						fromAndTo, mode, null,
						null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
				mRouteSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
			} else if (routeType == ROUTE_TYPE_WALK) {// 步行路径规划
				RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(
						fromAndTo, mode);
				mRouteSearch.calculateWalkRouteAsyn(query);// 异步路径规划步行模式查询
			} else if(routeType==ROUTE_TYPE_CROSSTOWN){
				RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(
						fromAndTo, mode, null, 0);// 第一个参数表示路径规划的起点和终点，第二个参数表示公交查询模式，第三个参数表示公交查询城市区号，第四个参数表示是否计算夜班车，0表示不计算
				mRouteSearch.calculateBusRouteAsyn(query);// 异步路径规划公交模式查询
			}
		}
	}

	@Override
	public void onBusRouteSearched(BusRouteResult result, int errorCode) {
		
	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
		// Overlays are cleared before the result is examined, so any outcome removes the
		// previously drawn route.
		aMap.clear();// 清理地图上的所有覆盖物
		// Any code but success is shown as its number.
		if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
			if (result != null && result.getPaths() != null) {
				if (result.getPaths().size() > 0) {
					mDriveRouteResult = result;
					// Only the first returned path is drawn, from the result's own start and
					// target positions.
					DrivePath drivePath = mDriveRouteResult.getPaths()
							.get(0);
					DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
							indexActivity, aMap, drivePath,
							mDriveRouteResult.getStartPos(),
							mDriveRouteResult.getTargetPos(), null);
					drivingRouteOverlay.setNodeIconVisibility(false);//是否用节点图标
					drivingRouteOverlay.setIsColorfulline(true);//是否分段变色
					drivingRouteOverlay.removeFromMap();
					drivingRouteOverlay.addToMap();
					drivingRouteOverlay.zoomToSpan();
					// After zoomToSpan fits the route, only the centre moves to the start
					// position; a non-positive coordinate sends it to default_Lat_Lng instead.
					moveCamera(mDriveRouteResult.getStartPos().getLatitude(),mDriveRouteResult.getStartPos().getLongitude());
				} else if (result != null && result.getPaths() == null) {
					indexActivity.getApp().ShowToast(R.string.map_no_result);
				}

			} else {
				indexActivity.getApp().ShowToast(R.string.map_no_result);
			}
		} else {
			indexActivity.getApp().ShowToast(String.valueOf(errorCode));
		}
		// The listener hears every outcome, a failed search included, and is called without a
		// null check, so setDriveRouteSearchedListener must be set before a drive search answers.
		driveRouteSearchedListener.onSearched(result,errorCode);
	}

	@Override
	public void onRideRouteSearched(RideRouteResult result, int errorCode) {}

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {}
	
	
	private DriveRouteSearchedListener driveRouteSearchedListener;
	
	/**
	 * Holds a single listener; a later call replaces the earlier one.
	 */
	public void setDriveRouteSearchedListener(
			DriveRouteSearchedListener driveRouteSearchedListener) {
		this.driveRouteSearchedListener = driveRouteSearchedListener;
	}

	/*********驾车路线搜索结果回调************/
	public interface DriveRouteSearchedListener{
		/**
		 * Receives the result, which may be null, and the error code of every drive search.
		 */
		void onSearched(DriveRouteResult result,int errorCode);
	}
	
	/***
	 * 启动定位
	 */
	public void startLocation(){
		// Does nothing before activate has built a client or while a fix is pending; the flag is
		// set before the request starts.
		if(mlocationClient!=null){
			if(!isLocationLoadding){
				isLocationLoadding = true;
				mlocationClient.startLocation();
			}
		}
	}
	/***
	 * 移动视野重新定位
	 */
	public void moveCamera(double lat,double lng){
		// Any non-positive latitude or longitude falls back to default_Lat_Lng, so (0,0) and
		// (30.5,-1.2) both move there; changeLatLng moves the centre and leaves the zoom as it is.
		LatLng target = default_Lat_Lng;
		if(lat > 0 && lng > 0){
			target = new LatLng(lat, lng);
		}
		aMap.moveCamera(CameraUpdateFactory.changeLatLng(target));
	}
}
