/*
 * Shows nearby job postings around a centre point, both as markers on a Baidu map and as a
 * pull-to-refresh list, with both views reading the same data list. The centre is set by device
 * location fixes, by geocoding the search box text, or by keeping the last centre when the radius
 * changes. Each change of centre or radius updates the shared latitude, longitude, radius and two
 * flag fields, then starts a GetDataTask. That task's onPostExecute fills the list adapter and
 * adds one map marker per entry. initView must run before initData, because initMap uses the
 * MapView that initView looks up.
 */
package com.privenia.weigong.map;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.privenia.weigong.R;
import com.privenia.weigong.adapter.MapAdapter;
import com.privenia.weigong.base.BaseFragment;
import com.privenia.weigong.bean.LocationPosition;
import com.privenia.weigong.home.DetailsActivity;
import com.privenia.weigong.logutils.LogManager;
import com.privenia.weigong.pulltorefresh.PullToRefreshBase;
import com.privenia.weigong.pulltorefresh.PullToRefreshBase.Mode;
import com.privenia.weigong.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.privenia.weigong.pulltorefresh.PullToRefreshListView;
import com.privenia.weigong.ui.ClearEditText;
import com.privenia.weigong.utils.AppHttpClientUtil;
import com.privenia.weigong.utils.ToastShow;
import com.privenia.weigong.utils.UserPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for the fragment's own views and for the items in both popups,
 * dispatching on view id in onClick; it also receives the geocoder's forward and reverse results.
 */
public class LocationFragment extends BaseFragment implements OnClickListener,OnGetGeoCoderResultListener {
	private TextView text_title,text_company_location;//标题，公司地址
	private TextView text_company,text_money,text_distance,text_location,text_map_location;//公司，薪资，距离，搜索按钮，定位位置(正在加载)
	private TextView text_map_number_two,text_map_number_three,text_map_number_five;//附近两(三,五)公里
	private ClearEditText ed_location;//输入查询地址框
	private LocationClient mLocClient;
	/**
	 * Registered with each new LocationClient that initMap creates, so fixes from whichever client
	 * is current arrive here.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	private PopupWindow popupWindow;
	/**
	 * Cleared after the first fix, so later fixes only move the location dot unless isRequest is
	 * set.
	 */
	private boolean isFirstLoc = true;// 是否首次定位
	/**
	 * Set by requestLocations and cleared by the next fix, which then recentres the map and
	 * re-queries like the first fix does.
	 */
	private boolean isRequest = false;// 是否手动刷新
	private RelativeLayout ll_map,rl_map_number,rl_map_item;//地图的布局，查询范围的布局，地图/列表切换的布局
	private TextView text_map_number,text_map_item,text_map,text_map_list_item;//半径距离，地图/列表切换，地图，列表
	private ImageView img_refresh;//刷新地图
	/**
	 * Radius in metres, used both as the circle overlay radius and as the "distance" query
	 * parameter; the range popup sets it to 2000, 3000 or 5000.
	 */
	private int radius = 2000;//初始半径2千米
	private LinearLayout ll_map_popwindow,fragment_map;//地图上的数据，搜索页面的布局
	private View include2;//范围、地图/列表切换的条目布局
	/**
	 * Filled from the extra info of the last tapped marker and read when the info panel is clicked
	 * to open the details screen.
	 */
	private Long enterpriseJobId;//企业的工作id
	private PullToRefreshListView mPullRefreshListView;
	private MapAdapter adapter;
	private MapView mMapView;
	/**
	 * Backing list shared by the adapter and SetUpLocation; onPostExecute clears it only when the
	 * fetched page is 0.
	 */
	private List<LocationPosition> data = new ArrayList<LocationPosition>();
	/**
	 * Page index sent to the server: 0 after a refresh, plus one for each load-more.
	 */
	private int currentPageNum = 0; // 设置当前加载的page
	private BitmapDescriptor bdA;
	/**
	 * Centre of the radius circle, rebuilt from latitude and longitude by location fixes and
	 * geocode results.
	 */
	private LatLng llCircle;
	private BaiduMap mBaiduMap;
	private Marker mMarkerA;
	private OverlayOptions ooCircle;
	private ListView actualListView;
	private InputMethodManager imm;
	private GeoCoder mSearch = null;
	/**
	 * While 0, location fixes overwrite latitude and longitude; list mode sets it to 1 so a
	 * searched or earlier centre survives later fixes. The refresh button and onDestroy set it
	 * back to 0.
	 */
	private int locationNumber = 0;
	/**
	 * latitude and longitude are the query centre and stay 0.0 on a new instance until a fix or
	 * geocode sets them; the baidu pair is scratch space for SetUpLocation.
	 */
	private double latitude,longitude,baiduLatitude,baiduLongitude;
	/**
	 * Sent to the server: 1 for position-based queries (first fix, refresh) and 2 after the search
	 * button.
	 */
	private int locationFlag = 1; //是否是通过经纬度搜索
	/**
	 * Sent to the server: 2 after a radius change or on entering list mode, otherwise 1.
	 */
	private int queryFlag = 1; //是否是通过改变半径查询
	/**
	 * Looks up the views, wires the listeners and ends by fetching page 0. That first request uses
	 * whatever latitude and longitude hold at that moment, which is 0.0 on a fresh instance.
	 */
	@Override
	public View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_map, null);
		View include = view.findViewById(R.id.include);
		// One icon shared by every marker; onDestroy recycles it.
		bdA = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
		fragment_map = (LinearLayout) view.findViewById(R.id.fragment_map);
		TextView header_title = (TextView) include.findViewById(R.id.header_title);
		header_title.setText("搜附近");//标题设置
		ImageView img_back = (ImageView) include.findViewById(R.id.img_back);
		img_back.setVisibility(View.GONE);//返回键不显示
		ImageView img_stars = (ImageView) include.findViewById(R.id.img_stars);
		img_stars.setVisibility(View.GONE);//搜藏键不显示
		imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		//地图的布局
		text_title = (TextView) view.findViewById(R.id.text_title);
		ll_map_popwindow = (LinearLayout) view.findViewById(R.id.ll_map_popwindow);
		ll_map_popwindow.setOnClickListener(this);
		//公司,薪资,距离信息
		text_company = (TextView) view.findViewById(R.id.text_company);
		text_company_location = (TextView) view.findViewById(R.id.text_company_location);
		text_money = (TextView) view.findViewById(R.id.text_money);
		text_distance = (TextView) view.findViewById(R.id.text_distance);
		//搜索框布局
		ed_location = (ClearEditText) view.findViewById(R.id.ed_location);
		ed_location
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ed_location.setCursorVisible(true);// 再次点击显示光标
					}
				});
		// When actionId equals KeyEvent.KEYCODE_ENTER, the event is only reported as handled. Any
		// other action id runs the keyword geocode below and returns false.
		ed_location.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v,int actionId, KeyEvent event) {
				boolean isflag = false;
				if (actionId == KeyEvent.KEYCODE_ENTER) {
					isflag = true;
				} else {
					String edit = ed_location.getText().toString();
					// Blank or whitespace-only input shows a toast instead of searching.
					if (edit != null && edit.trim().length() > 0) {
						text_map_location.setText("请稍后,正在加载...");
						ed_location.setCursorVisible(false);
						// The location layer stays off while a searched address is shown;
						// requestLocations turns it back on.
						mBaiduMap.setMyLocationEnabled(false);
						String mLocation = ed_location.getText().toString();
							//搜索框输入通过关键字查询地址坐标经纬度
							mSearch.geocode(new GeoCodeOption().city(UserPreferencesUtil.getLocationName()).address(mLocation));
						if (imm.isActive()) {
							// 强制关闭键盘
							imm.hideSoftInputFromWindow(
									ed_location.getWindowToken(), 0);
						}
					} else {
						ToastShow.showToast(getActivity(), "请在输入框中输入关键字");
					}
				}
				return isflag;
			};
		});
		text_location = (TextView) view.findViewById(R.id.text_location);
		text_location.setOnClickListener(this);
		//搜索条目布局
		include2 = view.findViewById(R.id.include2);
		//地图布局
		ll_map = (RelativeLayout) view.findViewById(R.id.ll_map);
		ll_map.setOnClickListener(this);
		//距离范围
		rl_map_number = (RelativeLayout) include2.findViewById(R.id.rl_map_number);
		rl_map_number.setOnClickListener(this);
		//地图、列表切换
		rl_map_item = (RelativeLayout) include2.findViewById(R.id.rl_map_item);
		rl_map_item.setOnClickListener(this);
		//距离范围
		text_map_number = (TextView) include2.findViewById(R.id.text_map_number);
		//地图、列表切换
		text_map_item = (TextView) include2.findViewById(R.id.text_map_item);
		//刷新地图
		img_refresh = (ImageView) view.findViewById(R.id.img_refresh);
		img_refresh.setOnClickListener(this);
		//定位位置
		text_map_location = (TextView) view.findViewById(R.id.text_map_location);
		//地图显示，
		mMapView = (MapView) view.findViewById(R.id.bmapView);
		//列表显示，上拉到最下方加载更多
		mPullRefreshListView = (PullToRefreshListView) view .findViewById(R.id.pull_refresh_list);
		// The map is the starting mode, so the list starts hidden. Mode.BOTH allows pull-down to
		// refresh and pull-up to load more.
		mPullRefreshListView.setVisibility(View.GONE);
		mPullRefreshListView.setMode(Mode.BOTH);
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_refresh_pull_label2));
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_to_refresh_release_label2));
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A visible header means a pull-down, which stamps the time and reloads page 0;
				// otherwise the pull came from the footer and the next page is appended.
				if (mPullRefreshListView.isHeaderShown()) {
					String label = DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString();
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
					// 下拉刷新
					getListData(true);
				} else {
					// 上拉加载更多
					getListData(false);
				}
			}
		});

		mPullRefreshListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The code treats position 1 as the first entry of data and subtracts one, so
				// tapping the row at position 1 opens data.get(0).
				if (arg2 >= 0) {
					LocationPosition locationPosition = data.get(arg2-1);
					Intent intent = new Intent(getActivity(),DetailsActivity.class);
					Bundle b = new Bundle();
					b.putLong("id", locationPosition.getEnterpriseJobId());
					intent.putExtras(b);
					startActivity(intent);
					}
				}
		});

		actualListView = mPullRefreshListView.getRefreshableView();
		//列表适配器
		adapter = new MapAdapter(getActivity(), data);
		actualListView.setAdapter(adapter);
		// Starts the first fetch as soon as the views exist.
		getListData(true);
		return view;
	}
    /**
     * 列表
     */
	protected void getListData(Boolean isFirstClear) {
		// isFirstClear是否是首次或刷新清空
		if (isFirstClear == false) {
			currentPageNum++;
		} else {
			currentPageNum = 0;
		}
		GetDataTask task = new GetDataTask();
		task.execute();
	}

	//首次加载数据
	@Override
	public void initData() {
		// initMap must run first, because it assigns the mBaiduMap that the marker listener is set
		// on.
		initMap();
		// 标记物点击事件
		mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// 点击标记物后获取信息
				popwindowLocation(marker);
				// 显示信息框，点击地图时隐藏
				ll_map_popwindow.setVisibility(View.VISIBLE);
				// Returning true marks the marker tap as handled.
				return true;
			}
		});
	}

	/**
	 * Reads the bundle written by SetUpLocation, so the keys here must match those. For example,
	 * salary "3000" with standard "月" shows "3000元/月", and distance 1.5 shows "1.5km".
	 */
	protected void popwindowLocation(Marker marker) {
		// 获取marker上的信息
		Bundle extraInfo = marker.getExtraInfo();
		enterpriseJobId = (Long) extraInfo.get("enterpriseJobId");// 获取公司的工作id
		// 设置职位、公司、地址、薪资、距离信息
		text_title.setText(extraInfo.getString("jobName"));
		text_company.setText(extraInfo.getString("enterpriseName"));
		text_company_location.setText(extraInfo.getString("address"));
		text_money.setText(extraInfo.get("salary") + "元/"+ extraInfo.getString("salaryStandard"));
		text_distance.setText(extraInfo.get("distance") + "km");
	}

	// 初始化百度地图
	private void initMap() {
		// 再次进入地图模式: 先停掉上一次的定位与检索
		if (mLocClient != null) {
			// Stopping the old client and destroying the old geocoder first means re-entering map
			// mode from the popup does not leave two clients or geocoders running.
			mLocClient.stop();
		}
		if (mSearch != null) {
			mSearch.destroy();
		}
		//地址与经纬度互查
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		// Both mBaiduMap and mSearch are replaced here, so any reference held across this call
		// points at the new map and geocoder.
		mBaiduMap = mMapView.getMap();
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		hideZoomView(mMapView);
		// 定位初始化
		mLocClient = new LocationClient(getActivity());
		mLocClient.registerLocationListener(myListener);
		//以当前经纬度为中心设置地图状态
		llCircle = new LatLng(latitude, longitude);
		MapStatus mMapStatus = new MapStatus.Builder().target(llCircle).zoom(14).build();
		//定义MapStatusUpdate对象
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		//改变地图状态
		mBaiduMap.setMapStatus(mMapStatusUpdate);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setAddrType("all");// 返回的定位结果包含地址信息
		// bd09ll fixes match the coordinate type of the baidu latitude and longitude fields used
		// for the markers.
		option.setCoorType("bd09ll"); // 设置坐标类型 bd09ll：百度经纬度坐标 bd09：百度墨卡托坐标
		option.setIgnoreKillProcess(false);// 设置是否在stop的时候杀死定位进程
		mLocClient.setLocOption(option);
		// Fixes arrive asynchronously in MyLocationListenner.onReceiveLocation.
		mLocClient.start();//启动定位
		//地图点击关闭数据
		mBaiduMap.setOnMapClickListener(new OnMapClickListener() {
			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}
			@Override
			public void onMapClick(LatLng arg0) {
				ll_map_popwindow.setVisibility(View.GONE);
			}
		});
	}
	// 地图缩放按钮去处
	private void hideZoomView(MapView mapView) {
		// Also reassigns mBaiduMap from the given view, then hides the first direct child of the
		// MapView that is a ZoomControls.
		mBaiduMap = mapView.getMap();
		// 去掉地图的缩放按钮
		int childCount = mapView.getChildCount();
		View zoom = null;
		for (int i = 0; i < childCount; i++) {
			View child = mapView.getChildAt(i);
			if (child instanceof ZoomControls) {
				zoom = child;
				break;
			}
		}
		zoom.setVisibility(View.GONE);
	}
	/**
	 * 地图上添加半径
	 * 
	 * @param llCircle
	 *            圆心
	 */
	private void initLocation(LatLng llCircle) {
		latitude = llCircle.latitude;
		longitude = llCircle.longitude;
		LatLng llCircle1 = new LatLng(latitude, longitude);
		//当前经纬度信息
		LogManager.getLogger().d("mlongitude:%s, mlatitude:%s",  longitude, latitude);
		ooCircle = new CircleOptions().fillColor( 0xCDE46767)
				.center(llCircle1).stroke(new Stroke(5, 0)).radius(radius);
		mBaiduMap.addOverlay(ooCircle);
	}

	
	/**
	 * One handler for the search button, refresh, info panel, mode switch and range items, chosen
	 * by view id.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_location:// 本地用户定义的搜索位置
			// trim() means whitespace-only input counts as empty.
			if (ed_location.getText().toString().trim().equals("") || ed_location.getText().toString().trim().length() == 0) {
				ToastShow.showToast(ct, "请输入查询地址");
			} else {
				// 点击搜索时搜索推荐框隐藏
				ll_map_popwindow.setVisibility(View.GONE);
				text_map_location.setText("请稍后,正在加载...");
				// Marks the next fetch as a keyword search; the fetch itself starts from
				// onGetGeoCodeResult once coordinates are known.
				locationFlag = 2; //搜索输入框搜索
				queryFlag = 1; //点击搜索不是通过改变半径而进行的搜索
				mBaiduMap.setMyLocationEnabled(false);
				String mLocation = ed_location.getText().toString();
				ed_location.setCursorVisible(false);
					//搜索框输入通过关键字查询地址坐标经纬度
					mSearch.geocode(new GeoCodeOption().city(UserPreferencesUtil.getLocationName()).address(mLocation));
			}
			break;
		// Restarts the client and applies the same options as initMap, then clears the search box.
		// It resets locationNumber so the next fix overwrites the centre again and sets both flags
		// back to 1. Clearing the overlays and data before requestLocations means its circle and
		// the new markers are drawn on an empty map.
		case R.id.img_refresh:// 刷新地图
			mLocClient.stop();
			mLocClient.start();
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);// 打开gps
			option.setAddrType("all");// 返回的定位结果包含地址信息
			option.setCoorType("bd09ll"); // 设置坐标类型 bd09ll：百度经纬度坐标 bd09：百度墨卡托坐标
			option.setIgnoreKillProcess(false);// 设置是否在stop的时候杀死定位进程
			mLocClient.setLocOption(option);
			ll_map_popwindow.setVisibility(View.GONE);
			ed_location.setText("");
			text_map_location.setText("请稍后,正在加载...");
			ed_location.setCursorVisible(false);
			locationNumber = 0;
			locationFlag = 1; //不是通过键盘搜索
			queryFlag = 1;
			mBaiduMap.clear();
			data.clear();
			requestLocations();//刷新定位
			break;
		// Opens the details of the job whose marker was tapped last.
		case R.id.ll_map_popwindow://地图上标签信息点击进入此公司的.信息描述
			Intent intent = new Intent(getActivity(),DetailsActivity.class);
			Bundle b = new Bundle();
			b.putLong("id", enterpriseJobId);
			intent.putExtras(b);
			startActivity(intent);
			ll_map_popwindow.setVisibility(View.GONE);
			break;
		// Returning to the map rebuilds the client and geocoder through initMap before dismissing
		// the mode popup.
		case R.id.text_map://条目点击地图
			ll_map_popwindow.setVisibility( View.GONE);
			text_map_item.setText("地图");
			mPullRefreshListView.setVisibility(View.GONE);
			ll_map.setVisibility(View.VISIBLE);
			initMap();
			popupWindow.dismiss();
			break;
		case R.id.text_map_list_item://条目点击列表
			ll_map_popwindow.setVisibility( View.GONE);
			text_map_item.setText("列表");
			ll_map.setVisibility(View.GONE);
			mPullRefreshListView.setVisibility(View.VISIBLE);
			// In list mode, later fixes keep the current centre, so a searched address remains the
			// centre of the list.
			locationNumber = 1;					//列表模式下定位结果不再覆盖经纬度
			queryFlag = 2;
			popupWindow.dismiss();
			getListData(true);					 //搜索列表
			break;
		case R.id.rl_map_number://距离范围
			showRangePopwindow();
			break;
		case R.id.rl_map_item://地图,条目
			// Resets queryFlag to 1 before the mode chooser opens; picking list mode then sets it
			// to 2.
			queryFlag = 1;				 //地图搜索附近
			showItemPopwindow();
			break;
		// If the search box has text, the address is geocoded again so the circle and the fetch
		// recentre on it with the new radius. Otherwise the fetch and circle reuse llCircle.
		case R.id.text_map_number_two://2公里的范围
			ll_map_popwindow.setVisibility(View.GONE);
			text_map_number.setText("2km");
			radius = 2000;
			queryFlag = 2;				 //改变半径查询
			int visibility = ll_map.getVisibility();
			//当前显示样式
			LogManager.getLogger().d("设置搜索范围:%s", visibility);			
			// The text is trimmed here but not in the 3 and 5 km cases, so whitespace-only input
			// takes the else branch only for 2 km.
			if (!ed_location.getText().toString().trim().equals("")) {//关键字搜索
					mSearch.geocode(new GeoCodeOption().city(UserPreferencesUtil.getLocationName()).address(ed_location.getText().toString()));
			} else {
				getListData(true);
				// The task's onPostExecute runs on the UI thread after this handler returns, so
				// its markers are added after this clear and are not wiped.
				mBaiduMap.clear();
				initLocation(llCircle);
			}
			popupWindow.dismiss();
			break;
		case R.id.text_map_number_three://3公里的范围
			ll_map_popwindow.setVisibility(View.GONE);
			text_map_number.setText("3km");
			radius = 3000;
			queryFlag = 2;
			if(!"".equals(ed_location.getText().toString())){
				mSearch.geocode(new GeoCodeOption().city(UserPreferencesUtil.getLocationName()).address(ed_location.getText().toString()));
			}else{
				getListData(true);
				mBaiduMap.clear();
				initLocation(llCircle);
			}
			popupWindow.dismiss();
			break;
		case R.id.text_map_number_five://5公里的范围
			ll_map_popwindow.setVisibility(View.GONE);
			text_map_number.setText("5km");
			radius = 5000;
			queryFlag = 2;
			if(!"".equals(ed_location.getText().toString())){
				mSearch.geocode(new GeoCodeOption().city(UserPreferencesUtil.getLocationName()).address(ed_location.getText().toString()));
			}else{
				getListData(true);
				mBaiduMap.clear();
				initLocation(llCircle);
			}
			popupWindow.dismiss();
			break;
		default:
			break;
		}
	}
	/**
	 *popupWindow选择查看附近模式 
	 */
	private void showItemPopwindow() {
		View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_map_item_popwindow, null);
		text_map = (TextView) inflate.findViewById(R.id.text_map);
		text_map.setOnClickListener(this);
		text_map_list_item = (TextView) inflate.findViewById(R.id.text_map_list_item);
		text_map_list_item.setOnClickListener(this);
		 popupWindow = new PopupWindow(inflate);
		popupWindow.setFocusable(true);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setOutsideTouchable(true);
		//设置background属性才能使得此Focusable生效  
		popupWindow.setBackgroundDrawable(new BitmapDrawable());  
		popupWindow.showAsDropDown(include2);
	}
	/*
	 * popupWindow选择查看附近的范围
	 */
	private void showRangePopwindow() {
		View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_map_number_popwindow, null);
		text_map_number_two = (TextView) inflate.findViewById(R.id.text_map_number_two);
		text_map_number_two.setOnClickListener(this);
		text_map_number_three = (TextView) inflate.findViewById(R.id.text_map_number_three);
		text_map_number_three.setOnClickListener(this);
		text_map_number_five = (TextView) inflate.findViewById(R.id.text_map_number_five);
		text_map_number_five.setOnClickListener(this);
		 popupWindow = new PopupWindow(inflate);
		popupWindow.setFocusable(true);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setOutsideTouchable(true);
		//设置background属性才能使得此Focusable生效  
		popupWindow.setBackgroundDrawable(new BitmapDrawable());  
		popupWindow.showAsDropDown(include2);
	}
	/**
	 * 添加地图标记物
	 */
	private void SetUpLocation() {
		for (int i = 0; i < data.size(); i++) {
			LocationPosition locationPosition = data.get(i);
			baiduLatitude = locationPosition.getBaiduLatitude();
			baiduLongitude = locationPosition.getBaiduLongitude();
			LatLng point = new LatLng(baiduLatitude, baiduLongitude);
			// zIndex 9 and draggable are set on every marker; the same shared icon bdA is used for
			// all of them.
			OverlayOptions ooA = new MarkerOptions().position(point).icon(bdA).zIndex(9).draggable(true);
			mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));
			Bundle bundle = new Bundle();
			//职位id,职位名,公司名,地址,距离,薪资
			bundle.putLong("enterpriseJobId", locationPosition.getEnterpriseJobId());
			bundle.putString("jobName", locationPosition.getJobName());
			bundle.putString("enterpriseName", locationPosition.getEnterpriseName());
			bundle.putString("address", locationPosition.getAddress());
			LogManager.getLogger().d("工作地点:%s",  locationPosition.getAddress());
			bundle.putDouble("distance", locationPosition.getDistance());
			bundle.putString("salary", locationPosition.getSalary());
			bundle.putString("salaryStandard", locationPosition.getSalaryStandard());
			mMarkerA.setExtraInfo(bundle);
		}

	}
	/**
	 * 手动刷新百度地图定位
	 */
	private void requestLocations() {
		isRequest = true;
		// 定位请求
		if (mLocClient != null && mLocClient.isStarted()) {
			ToastShow.showToast(getActivity(), "正在定位......");
			mBaiduMap.setMyLocationEnabled(true);
			//手动刷新定位
			mLocClient.requestLocation();
			//刷新列表
			getListData(true);
			initLocation(llCircle);
		} else {
			LogManager.getLogger().d("当前信息:%s", "locClient is null or not started");
		}
	}

	/** 重置地图 */
	public void resetOverlay(View view) {
		// 清除地图所有Overlay覆盖物
		clearOverlay(null);
		initMap();
	}

	/** 清除所有Overlay */
	public void clearOverlay(View view) {
		mBaiduMap.clear();
	}

	/**
	 * Stops the client so no fixes arrive while paused; onResume only resumes the MapView, so
	 * location starts again through initMap or the refresh button.
	 */
	@Override
	public void onPause() {
		// MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
		mMapView.onPause();
		if (mLocClient != null) {
			mLocClient.stop();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		// MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
		mMapView.onResume();
		super.onResume();
	}

	/**
	 * The steps run in order: stop the client, turn off the location layer, destroy the MapView,
	 * then set mMapView to null. The listener checks mMapView for null, so late fixes are dropped.
	 * The shared marker icon is recycled last.
	 */
	@Override
	public void onDestroy() {
		// 重置定位条目次数
		locationNumber = 0;
		// 退出时销毁定位
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		// MapView的生命周期与Activity同步，当activity销毁时需调用MapView. destroy()
		mMapView.onDestroy();
		mMapView = null;
		// 百度地图定位标记物recycle
		bdA.recycle();
		super.onDestroy();
	}
	
	
	/**
	 * 百度地图数据
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			String url = "https://m.jobsite.example/linggb-ws/ws/0.1/person/queryByLocation";//查询附近定位职业
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("longitude", longitude);//经度
			param.put("latitude", latitude);//纬度
			LogManager.getLogger().d("longitude:%s, latitude:%s",  longitude, latitude);
			param.put("distance", radius);//半径
			param.put("pageNum",currentPageNum);//页码
			// Asks for 50 rows per page; the page index comes from currentPageNum.
			param.put("pageSize", 50);//搜索五十条数据
			param.put("deviceType", 1);//android为1
			param.put("deviceToken", UserPreferencesUtil.getUserPhoneToken());//唯一码
			param.put("locationFlag", locationFlag);//是否是通过经纬度搜索
			param.put("queryFlag", queryFlag);//是否是通过改变半径查询
			String result = AppHttpClientUtil.sendGet(url, param);
			LogManager.getLogger().d("获取地图详细数据::%s",  data.size());
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			try {
				if (!isCancelled()) {
					// Clearing here, just before adding, keeps the old rows visible while a
					// refresh request is in flight.
					if (currentPageNum == 0) {
						data.clear();
					}
					// A missing body, or a body without "items", ends in the catch, which only
					// completes the refresh. The page-0 clear above has already happened by then.
					if (result == null || result == "") {
						throw new RuntimeException("/person/queryByLocation 返回数据为null");
					}
					// 百度地图详细数据
					JSONObject jObject = new JSONObject(result);
					JSONArray jsonArray = jObject.getJSONArray("items");
					// The opt getters fill in missing fields with defaults: 0 for numbers, "" for
					// strings and NaN for optDouble. A row missing its coordinates therefore gets
					// a NaN position.
					for (int i = 0; i < jsonArray.length(); i++) {
						LocationPosition locationPosition = new LocationPosition();
						JSONObject jsonObject = jsonArray.getJSONObject(i); // 一行数据
						locationPosition.setEnterpriseInfoId(jsonObject.optLong("enterpriseInfoId"));
						locationPosition.setEnterpriseName(jsonObject.optString("enterpriseName"));
						locationPosition.setEnterpriseJobId(jsonObject.optLong("enterpriseJobId"));
						locationPosition.setJobName(jsonObject.optString("jobName"));
						locationPosition.setJobType(jsonObject.optString("jobType"));
						locationPosition.setJobCity(jsonObject.optString("jobCity"));
						locationPosition.setRecruitNum(jsonObject.optInt("recruitNum"));
						locationPosition.setSalary(jsonObject.optString("salary"));
						locationPosition.setSalaryStandard(jsonObject.optString("salaryStandard"));
						locationPosition.setDistance(jsonObject.optDouble("distance"));
						locationPosition.setBaiduLatitude(jsonObject.optDouble("baiduLatitude"));
						locationPosition.setBaiduLongitude(jsonObject.optDouble("baiduLongitude"));
						locationPosition.setCheckFlag(jsonObject.optInt("checkFlag"));
						locationPosition.setAddress(jsonObject.optString("address"));
						data.add(locationPosition);
					}
					// The list refreshes first, then the pull indicator is released, and only then
					// are markers added to the map.
					adapter.notifyDataSetChanged();
					mPullRefreshListView.onRefreshComplete();
					// 将数据加入地图
					SetUpLocation();
				}
			} catch (Exception e) {
				e.printStackTrace();
				mPullRefreshListView.onRefreshComplete();
			}
		}
	}
	
	/**
	 * 重写百度地图监听方法
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null) {
				return;
			}
			MyLocationData locData = new MyLocationData.Builder()//定位设置
					.accuracy(location.getRadius())//获得地图精确度
					.direction(100)
					.latitude(location.getLatitude())//维度
					.longitude(location.getLongitude())//经度
					.build();
			// Only while locationNumber is 0 does the fix replace the centre and the address
			// label. In list mode the last centre is kept.
			if (locationNumber == 0) {
				// 未切换到列表时使用定位坐标
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				text_map_location.setText("位置:" + location.getAddrStr());
			}
			// Rebuilt on every fix; in list mode it is rebuilt from the kept centre rather than
			// the fix.
			llCircle = new LatLng(latitude, longitude);
			//存储用户定位坐标
			UserPreferencesUtil.setLocationMap(String.valueOf(latitude),String.valueOf(longitude));
			mBaiduMap.setMyLocationData(locData);//地图定位
			// Only the first fix, or the first fix after requestLocations, recentres the map,
			// clears it, fetches page 0 and draws the circle. Later fixes only move the location
			// dot.
			if (isFirstLoc || isRequest) {
				//手动刷新或第一次加载
				locationFlag = 1;
				queryFlag = 1;
				isRequest = false;
				llCircle = new LatLng(latitude, longitude);
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(llCircle);
				mBaiduMap.animateMapStatus(u);
				mBaiduMap.clear();
				//刷新
				getListData(true);
				initLocation(llCircle);
				}
			isFirstLoc = false;
		}
		
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	/**
	 * 地址搜索回调
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			ToastShow.showToast(getActivity(), "抱歉，未能找到结果");
			text_map_location.setText("抱歉，未能找到结果");
			return;
		}
			mBaiduMap.clear();
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
			latitude = result.getLocation().latitude;
			longitude = result.getLocation().longitude;
			LogManager.getLogger().d("longitude:%s, latitude:%s",  longitude, latitude);
			llCircle = new LatLng(latitude, longitude);
			OverlayOptions ooCircle = new CircleOptions()
					.fillColor(0xCDE46767).center(llCircle)
					.stroke(new Stroke(5, 0)).radius(radius);
			mBaiduMap.addOverlay(ooCircle);
			//刷新列表
			getListData(true);
			mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(llCircle));
	}
	/**
	 * 经纬度反向获取位置
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			ToastShow.showToast(getActivity(), "抱歉，未能找到结果");
			text_map_location.setText("抱歉，未能找到结果");
			return;
		}
		text_map_location.setText("位置:" + result.getAddress());
	}
	
}
