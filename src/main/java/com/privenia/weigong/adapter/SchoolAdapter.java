package com.privenia.weigong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privenia.weigong.R;
import com.privenia.weigong.bean.SchoolBean;

import java.util.List;

/**
 * 学校的候选项.
 */
public class SchoolAdapter extends BaseAdapter {
	private Context context;
	private List<SchoolBean> data;

	public SchoolAdapter(Context context, List<SchoolBean> data) {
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
		((TextView) convertView.findViewById(R.id.text_name)).setText(data.get(position).getSchoolName());
		return convertView;
	}
}
