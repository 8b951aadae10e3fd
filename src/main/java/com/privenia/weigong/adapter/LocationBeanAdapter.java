/*
 * Lists cities by locationName in one-line rows; the city id stays in the item and can be read
 * through getItem.
 */
package com.privenia.weigong.adapter;

import android.content.Context;

import com.privenia.weigong.bean.LocationBean;

import java.util.List;

/**
 * 城市列表.
 */
public class LocationBeanAdapter extends NameAdapter<LocationBean> {

	public LocationBeanAdapter(Context context, List<LocationBean> data) {
		super(context, data);
	}

	@Override
	protected String nameOf(LocationBean item) {
		return item.getLocationName();
	}
}
