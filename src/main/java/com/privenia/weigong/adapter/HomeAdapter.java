/*
 * Binds a list of WorkInformation job records into list_item rows: job name, employer, a salary
 * string built from amount and unit, the pay cycle, and a mark shown when checkFlag is 2. getView
 * follows the holder pattern: the first inflation looks up the child views once and stores them as
 * the row's tag, and recycled rows read them back. setData swaps in a new list and asks the list
 * view to redraw.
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
import com.privenia.weigong.logutils.LogManager;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends BaseAdapter {

	/**
	 * The empty list is replaced by the constructor argument; since the constructor calls
	 * data.size(), a null argument throws there.
	 */
	private List<WorkInformation> data = new ArrayList<WorkInformation>();

	private Context context;

	public HomeAdapter(Context context, List<WorkInformation> data) {
		super();
		this.context = context;
		this.data = data;
		LogManager.getLogger().d("数据长度:%s", data.size());
	}

	/**
	 * Keeps the caller's list reference as it is, then notifyDataSetChanged makes the list view
	 * call getCount and getView again.
	 */
	public void setData(List<WorkInformation> data) {
		this.data = data;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// One row per list entry; an empty list gives no rows.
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

		// A null convertView means no row to recycle, so a fresh one is inflated and its holder
		// attached.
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
		holder.text_settlement.setText(data.get(position).getPayCycleId());

		// Visibility is set in both branches because a recycled row may still carry the previous
		// row's setting.
		if (data.get(position).getCheckFlag() == 2) {
			holder.img_mark.setVisibility(View.VISIBLE);
		} else {
			holder.img_mark.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only once per inflated row.
	 */
	public class ViewHolder {
		private TextView list_item_content;
		private TextView text_introduction;
		private TextView text_money;
		private TextView text_settlement;
		private ImageView img_mark;
	}
}
