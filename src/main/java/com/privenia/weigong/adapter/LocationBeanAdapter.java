package com.privenia.weigong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privenia.weigong.R;
import com.privenia.weigong.bean.LocationBean;

import java.util.List;

/**
 * 城市列表.
 */
public class LocationBeanAdapter extends BaseAdapter {
	private Context context;
	private List<LocationBean> data;

	public LocationBeanAdapter(Context context, List<LocationBean> data) {
		this.context = context;
		this.data = data;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.list_item_name, null);
		}
		((TextView) convertView.findViewById(R.id.text_name)).setText(data.get(position).getLocationName());
		return convertView;
	}
}
