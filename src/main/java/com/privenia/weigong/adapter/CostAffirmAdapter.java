/*
 * Lists cost entries for confirmation. Each row shows the job name, the order date, the number of
 * days and the money. The num string chosen at construction picks the row layout and whether the
 * confirm label is set. setData swaps in a new list and refreshes the list view.
 */
package com.privenia.weigong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privenia.weigong.R;
import com.privenia.weigong.bean.CostAffirmBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 账目确认.
 */
public class CostAffirmAdapter extends BaseAdapter {
	private List<CostAffirmBean> data = new ArrayList<CostAffirmBean>();
	/** 获取上下文. */
	private Context context;
	/**
	 * num is fixed for the adapter's life, so all rows it inflates use the same layout.
	 */
	private String num;

	public CostAffirmAdapter(Context context, List<CostAffirmBean> data,
			String num) {
		this.data = data;
		this.context = context;
		this.num = num;
		notifyDataSetChanged();
	}

	/**
	 * Replaces the list reference and tells the list view to redraw. The new list must not be
	 * null.
	 */
	public void setData(List<CostAffirmBean> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return null;

	}

	public long getItemId(int position) {
		return 0;

	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (null == convertView) {
			// Only "1" selects list_item_costaffirm. Any other value, including null, uses
			// list_item_newcostaffirm.
			if ("1".equals(num)) {
				convertView = View.inflate(context, R.layout.list_item_costaffirm, null);
			} else {
				convertView = View.inflate(context,
						R.layout.list_item_newcostaffirm, null);
			}
			vh = new ViewHolder();
			vh.text_jobname = (TextView) convertView
					.findViewById(R.id.text_jobname);
			vh.text_time = (TextView) convertView.findViewById(R.id.text_time);
			vh.text_workday = (TextView) convertView
					.findViewById(R.id.text_workday);
			vh.text_money = (TextView) convertView
					.findViewById(R.id.text_money);
			vh.text_affirm = (TextView) convertView
					.findViewById(R.id.text_affirm);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.text_jobname.setText(data.get(position).getJobName());
		vh.text_time.setText(data.get(position).getOrderDate());
		// 3 days and 120 money show as "3天" and "120元".
		vh.text_workday.setText(String.valueOf(data.get(position).getDays())
				+ "天");
		vh.text_money.setText(String.valueOf(data.get(position).getMoney())
				+ "元");
		// For any num other than "1", text_affirm keeps whatever text its layout defines.
		if ("1".equals(num)) {
			vh.text_affirm.setText("确   认");
		}
		return convertView;
	}

	public class ViewHolder {
		private TextView text_jobname;
		private TextView text_time;
		private TextView text_workday;
		private TextView text_money;
		private TextView text_affirm;
	}
}
