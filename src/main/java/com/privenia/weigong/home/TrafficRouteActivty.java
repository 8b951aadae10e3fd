/*
 * Shows an address with a single marker at its map point. In init it reads the "ADDRESS",
 * "BAIDULAT" and "BAIDULON" extras, parses the two numbers as doubles and centres the map on the
 * marker. The MapView is told of each resume, pause and destroy, since it keeps its own rendering
 * state.
 */
package com.privenia.weigong.home;

import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.privenia.weigong.R;
import com.privenia.weigong.base.BaseActivity;

/**
 * 交通路线: the work address, marked on the map.
 */
public class TrafficRouteActivty extends BaseActivity {
	private MapView mMapView;

	@Override
	protected int getId() {
		return R.layout.activity_traffic_route;
	}

	@Override
	public void initView() {
		((TextView) findViewById(R.id.include).findViewById(R.id.header_title)).setText("交通路线");
		mMapView = (MapView) findViewById(R.id.bmapView);
	}

	@Override
	public void init() {
		((TextView) findViewById(R.id.text_address)).setText(getIntent().getStringExtra("ADDRESS"));
		// Both coordinate extras must be present and numeric, because parseDouble throws on null
		// or malformed text during start-up.
		LatLng point = new LatLng(Double.parseDouble(getIntent().getStringExtra("BAIDULAT")),
				Double.parseDouble(getIntent().getStringExtra("BAIDULON")));
		BaiduMap baiduMap = mMapView.getMap();
		baiduMap.addOverlay(new MarkerOptions().position(point).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marka)));
		baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(point));
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}

	public void goBack(View view) {
		finish();
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}
}
