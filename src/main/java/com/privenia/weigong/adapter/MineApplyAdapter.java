/*
 * Lists the user's job applications in list_item_application rows: job name, employer, post date,
 * a count line of applicants over hires, and a mark when checkFlag is 2. getView inflates a row
 * only when nothing can be recycled, and it keeps the child views in a holder stored as the row's
 * tag. The list passed in at construction is used directly and never replaced.
 */
package com.privenia.weigong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privenia.weigong.R;
import com.privenia.weigong.bean.MineApply;

import java.util.ArrayList;
import java.util.List;

public class MineApplyAdapter extends BaseAdapter {

	/**
	 * Replaced by the constructor argument; a null list fails on the first getCount.
	 */
	private List<MineApply> data = new ArrayList<MineApply>();

	private Context context;

	public MineApplyAdapter(Context context, List<MineApply> data) {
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

		// A new row is inflated and its views cached once; recycled rows skip the lookups.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.list_item_application, null);

			holder = new ViewHolder();

			holder.text_apply_jobName = (TextView) convertView.findViewById(R.id.text_apply_jobName);
			holder.text_apply_introduction = (TextView) convertView.findViewById(R.id.text_apply_introduction);
			holder.text_apple_application = (TextView) convertView.findViewById(R.id.text_apple_application);
			holder.text_apply_time = (TextView) convertView.findViewById(R.id.text_apply_time);
			holder.img_mark = (ImageView) convertView.findViewById(R.id.img_mark);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.text_apply_jobName.setText(data.get(position).getJobName());
		holder.text_apply_introduction.setText(data.get(position).getEnterpriseName());
		holder.text_apply_time.setText(data.get(position).getPostdate());
		// Joins both counts in one string: pNum 8 and sNum 3 give "应聘8/录用3".
		holder.text_apple_application.setText("应聘" + data.get(position).getpNum() + "/" + "录用"
				+ data.get(position).getsNum());
		// Set on both paths so a recycled row does not keep an earlier row's mark.
		if (data.get(position).getCheckFlag() == 2) {
			holder.img_mark.setVisibility(View.VISIBLE);
		} else {
			holder.img_mark.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Holds the five child views of one application row.
	 */
	public class ViewHolder {
		private TextView text_apply_jobName;
		private TextView text_apply_introduction;
		private TextView text_apple_application;
		private TextView text_apply_time;
		private ImageView img_mark;
	}
}
