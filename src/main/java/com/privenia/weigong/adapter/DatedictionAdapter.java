/*
 * Fills a grid with names from a data dictionary list, with one extra first cell that reads
 * "不限类别". Position 0 is built in code each time. Every later position n is inflated from
 * grid_location, or reused from a tagged recycled view, and shows the entry at index n - 1.
 */
package com.privenia.weigong.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privenia.weigong.R;
import com.privenia.weigong.bean.Datedictionary;
import com.privenia.weigong.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据字典的适配器.
 */
public class DatedictionAdapter extends BaseAdapter {
	/** 获取上下文. */
	private Context context;
	/** 定义Datedictionary的类型集合. */
	private List<Datedictionary> datedictionaries = new ArrayList<Datedictionary>();

	public DatedictionAdapter(Context context,
			List<Datedictionary> datedictionaries) {
		this.context = context;
		this.datedictionaries = datedictionaries;

	}

	public int getCount() {
		// One cell is added for the fixed first entry, so 4 entries give 5 cells.
		return datedictionaries.size() + 1;
	}

	public Object getItem(int position) {
		return null;

	}

	public long getItemId(int position) {
		return 0;

	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// 第一项"不限类别"的高度
		int height_des = DensityUtil.dip2px(context, 34);
		if (position == 0) {
			// The first cell is always a new TextView with no tag, and any recycled view passed in
			// is ignored.
			TextView view = new TextView(context);
			view.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			view.setTextColor(context.getResources().getColor(
					R.color.secondary_content));
			view.setHeight(height_des);
			view.setText("不限类别");
			view.setTextSize(14);
			view.setPadding(0, 3, 0, 3);
			view.setGravity(Gravity.CENTER);
			return view;
		} else {
			ViewHolder vh = null;
			// The tag check matters because a recycled first cell carries no ViewHolder and must
			// be replaced by a freshly inflated one.
			if (null == convertView || convertView.getTag() == null) {
				convertView = View.inflate(context, R.layout.grid_location,
						null);
				vh = new ViewHolder();
				vh.text_location = (TextView) convertView
						.findViewById(R.id.text_location);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// Positions are shifted by one, so position 3 shows the name at index 2.
			vh.text_location.setText(datedictionaries.get(position - 1)
					.getName());
			return convertView;
		}

	}

	public class ViewHolder {
		private TextView text_location;
	}

}
