/*
 * Shows consumption records in a list using list_item_consumption rows. Each row shows a name, a
 * stop date, a content text, an amount with a "¥" prefix and a code, all taken from the
 * Consumption at that position. A recycled row is refilled through the ViewHolder kept in its tag.
 */
package com.privenia.weigong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privenia.weigong.R;
import com.privenia.weigong.bean.Consumption;

import java.util.ArrayList;
import java.util.List;

/**
 * 消费记录的数据.
 */
public class ConsumptionAdapter extends BaseAdapter {
	/** 取到上下文. */
	private Context context;
	/** 定义一个Consumption类的List集合. */
	private List<Consumption> data = new ArrayList<Consumption>();

	/**
	 * Keeps the given list itself, not a copy. It must not be null, because getCount calls size()
	 * on it.
	 */
	public ConsumptionAdapter(Context context, List<Consumption> data) {
		this.context = context;
		this.data = data;

	}

	public int getCount() {
		return data.size();
	}

	/**
	 * getItem and getItemId return null and 0 for every position, so callers can only reach the
	 * data through the list they passed in.
	 */
	public Object getItem(int position) {
		return null;

	}

	public long getItemId(int position) {
		return 0;

	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// A row is inflated only when there is no recycled view. Otherwise the holder saved by
		// setTag is reused.
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.list_item_consumption, null);
			vh = new ViewHolder();
			vh.text_consumption_cachName = (TextView) convertView
					.findViewById(R.id.text_consumption_cachName);
			vh.text_consumption_stopDate = (TextView) convertView
					.findViewById(R.id.text_consumption_stopDate);
			vh.text_consumption_content = (TextView) convertView
					.findViewById(R.id.text_consumption_content);
			vh.text_consumption_cachMoney = (TextView) convertView
					.findViewById(R.id.text_consumption_cachMoney);
			vh.text_consumption_cachCode = (TextView) convertView
					.findViewById(R.id.text_consumption_cachCode);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.text_consumption_cachName.setText(data.get(position).getCachName());
		vh.text_consumption_stopDate.setText(data.get(position).getStopDate());
		vh.text_consumption_content.setText(data.get(position).getContent());
		// An amount of 25.5 shows as "¥25.5".
		vh.text_consumption_cachMoney.setText("¥"
				+ data.get(position).getCachMoney());
		vh.text_consumption_cachCode.setText(data.get(position).getCachCode());
		return convertView;
	}

	public class ViewHolder {
		private TextView text_consumption_cachName;
		private TextView text_consumption_stopDate;
		private TextView text_consumption_content;
		private TextView text_consumption_cachMoney;
		private TextView text_consumption_cachCode;

	}
}
