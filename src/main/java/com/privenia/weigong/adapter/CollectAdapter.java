/*
 * Shows saved (favourite) jobs in a list using the list_item_collect row layout. Each row shows
 * the job name, the enterprise, the salary with its unit, and a mark. getView reuses a recycled
 * row through the ViewHolder stored in the view's tag and inflates a new row only when none is
 * given.
 */
package com.privenia.weigong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privenia.weigong.R;
import com.privenia.weigong.bean.CollectBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏的适配器.
 */
public class CollectAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The empty list is replaced in the constructor. The list passed in must not be null, because
	 * getCount calls size() on it.
	 */
	private List<CollectBean> data = new ArrayList<CollectBean>();

	public CollectAdapter(Context context, List<CollectBean> data) {
		this.context = context;
		// Keeps the caller's list itself, so changes made to it appear after notifyDataSetChanged.
		this.data = data;

	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows are looked up by position in data, so the item and id methods return null and 0 for
		// every position.
		return null;

	}

	@Override
	public long getItemId(int position) {
		return 0;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.list_item_collect,
					null);
			vh = new ViewHolder();
			vh.list_item_content = (TextView) convertView
					.findViewById(R.id.list_item_content);
			vh.text_introduction = (TextView) convertView
					.findViewById(R.id.text_introduction);
			vh.text_money = (TextView) convertView
					.findViewById(R.id.text_money);
			vh.text_salaryStandard = (TextView) convertView
					.findViewById(R.id.text_salaryStandard);
			vh.img_mark = (ImageView) convertView.findViewById(R.id.img_mark);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.list_item_content.setText(data.get(position).getJobName());
		vh.text_introduction.setText(data.get(position).getEnterpriseName());
		// A salary of 150 shows as "150元", and the standard is shown after a slash, as "/" plus
		// its value.
		vh.text_money.setText(data.get(position).getSalary() + "元");
		vh.text_salaryStandard.setText("/"
				+ data.get(position).getSalaryStandard());
		// Visibility is set in both branches, so a recycled row never keeps the mark of an earlier
		// item.
		if (data.get(position).getCheckFlag() == 2) {
			vh.img_mark.setVisibility(View.VISIBLE);
		} else {
			vh.img_mark.setVisibility(View.GONE);
		}
		return convertView;
	}

	public class ViewHolder {
		private TextView list_item_content;
		private TextView text_introduction;
		private TextView text_money;
		private TextView text_salaryStandard;
		private ImageView img_mark;
	}

}
