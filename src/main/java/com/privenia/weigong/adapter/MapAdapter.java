/*
 * Binds LocationPosition job records into the same list_item layout used for the job list. The
 * last column shows distance instead of pay cycle, and a mark appears when checkFlag is 2. Rows
 * follow the holder pattern: the first inflation looks up the child views and stores them in the
 * row's tag, and recycled rows reuse them. The list is fixed at construction, since there is no
 * setter.
 */
package com.privenia.weigong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privenia.weigong.R;
import com.privenia.weigong.bean.LocationPosition;

import java.util.ArrayList;
import java.util.List;

public class MapAdapter extends BaseAdapter {

	/**
	 * Replaced by the constructor argument; unlike the other list adapters here, the constructor
	 * never touches it, so a null list fails only on the first getCount.
	 */
	private List<LocationPosition> data = new ArrayList<LocationPosition>();

	private Context context;

	public MapAdapter(Context context, List<LocationPosition> data) {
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

		// Fresh inflation only when there is no row to recycle; otherwise the cached holder is
		// read from the tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.list_item, null);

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
		// Distance is joined as-is with no rounding: 2.5 becomes "2.5km".
		holder.text_settlement.setText(data.get(position).getDistance() + "km");

		// Both branches are needed because a recycled row may still show the previous row's mark.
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
