/*
 * Binds WorkInformation job records into list_item_time rows. It fills the same fields the home
 * list does: job name, employer, salary with its unit, pay cycle, and a mark when checkFlag is 2.
 * Rows follow the holder pattern: the child views are looked up once at inflation and stored as
 * the row's tag, and recycled rows read them back. The list passed to the constructor is used
 * as-is.
 */
package com.privenia.weigong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privenia.weigong.R;
import com.privenia.weigong.bean.WorkInformation;

import java.util.ArrayList;
import java.util.List;

public class TimeAdapter extends BaseAdapter {

	/**
	 * Replaced by the constructor argument; there is no setter, so callers change rows by changing
	 * that same list and notifying.
	 */
	private List<WorkInformation> data = new ArrayList<WorkInformation>();

	private Context context;

	public TimeAdapter(Context context, List<WorkInformation> data) {
		super();
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// Inflates list_item_time only when no row can be reused; reused rows carry their holder
		// in the tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.list_item_time, null);

			holder = new ViewHolder();

			holder.list_item_content = (TextView) convertView.findViewById(R.id.list_item_content);
			holder.text_introduction = (TextView) convertView.findViewById(R.id.text_introduction);
			holder.text_money = (TextView) convertView.findViewById(R.id.text_money);
			holder.text_settlement = (TextView) convertView.findViewById(R.id.text_settlement);
			holder.img_mark = (ImageView) convertView.findViewById(R.id.img_mark);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.list_item_content.setText(data.get(position).getJobName());
		holder.text_introduction.setText(data.get(position).getEnterpriseName());
		// For salary 150 and standard "天" the text is "150元/天".
		holder.text_money.setText(data.get(position).getSalary() + "元/" + data.get(position).getSalaryStandard());
		holder.text_settlement.setText(data.get(position).getPayCycleId());

		// Both branches set visibility because recycled rows keep their last state.
		if (data.get(position).getCheckFlag() == 2) {
			holder.img_mark.setVisibility(View.VISIBLE);
		} else {
			holder.img_mark.setVisibility(View.GONE);
		}

		return convertView;
	}

	public class ViewHolder {
		private TextView list_item_content;
		private TextView text_introduction;
		private TextView text_money;
		private TextView text_settlement;
		private ImageView img_mark;
	}
}
