/*
 * Lists WorkArrange shifts, one row each: job, work date, employer, start and stop time, contact
 * name, and a mark when checkFlag is 2. Tapping a row's phone area shows a confirmation dialog
 * with the contact number, and confirming starts an ACTION_CALL intent to that number. This is the
 * only adapter in the document where a null list gives zero rows, where getItem returns the real
 * entry, and where the position is used as the item id. The last tapped number and its dialog live
 * in shared fields.
 */
package com.privenia.weigong.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenia.weigong.R;
import com.privenia.weigong.bean.WorkArrange;
import com.privenia.weigong.utils.UserPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class WorkArrangeAdapter extends BaseAdapter {

	private List<WorkArrange> data = new ArrayList<WorkArrange>();

	/**
	 * Shared by all rows: both hold only the most recent tap's number and dialog, and each new tap
	 * overwrites them.
	 */
	private String userPhone;
	private AlertDialog callPhoneDailog;

	private Context context;

	public WorkArrangeAdapter(Context context, List<WorkArrange> data) {
		super();
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list yields an empty list view instead of an exception.
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the backing entry; a position outside the list throws IndexOutOfBoundsException.
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			convertView = View.inflate(context, R.layout.list_item_work, null);

			holder = new ViewHolder();

			holder.text_jobname = (TextView) convertView.findViewById(R.id.text_jobname);
			holder.text_date = (TextView) convertView.findViewById(R.id.text_date);
			holder.text_introduction = (TextView) convertView.findViewById(R.id.text_introduction);
			holder.text_startTime = (TextView) convertView.findViewById(R.id.text_startTime);
			holder.text_stopTime = (TextView) convertView.findViewById(R.id.text_stopTime);
			holder.text_name = (TextView) convertView.findViewById(R.id.text_name);
			holder.iv_phone = (LinearLayout) convertView.findViewById(R.id.iv_phone);
			holder.img_mark = (ImageView) convertView.findViewById(R.id.img_mark);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.text_jobname.setText(data.get(position).getJobName());
		holder.text_date.setText(data.get(position).getWorkDate());
		holder.text_introduction.setText(data.get(position).getEnterpriseName());
		holder.text_startTime.setText(data.get(position).getStartTime());
		holder.text_stopTime.setText(data.get(position).getStopTime());
		holder.text_name.setText(data.get(position).getContactName());

		// Set in both branches so a recycled row does not keep the previous row's mark.
		if (data.get(position).getCheckFlag() == 2) {
			holder.img_mark.setVisibility(View.VISIBLE);
		} else {
			holder.img_mark.setVisibility(View.GONE);
		}

		// The listener is replaced on every bind and captures this call's position, so a recycled
		// row calls the contact of the entry it now shows.
		holder.iv_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The row's contact number is saved, then read back as the number to call.
				UserPreferencesUtil.saveUserPhone(data.get(position).getContactMobile());
				userPhone = UserPreferencesUtil.getUserPhone();

				// The message is the bare number; the confirm button reads userPhone when pressed,
				// not when the dialog is built.
				callPhoneDailog = new AlertDialog.Builder(context).setMessage(userPhone)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								Intent intent = new Intent();
								// ACTION_CALL places the call directly instead of opening the
								// dialer, and Android requires the CALL_PHONE permission for it.
								intent.setAction(Intent.ACTION_CALL);
								// The number is prefixed without escaping: "12345" becomes
								// "tel:12345".
								intent.setData(Uri.parse("tel:" + userPhone));
								context.startActivity(intent);
							}
						}).setNegativeButton("取消", null).create();

				// Taps outside the dialog no longer close it; the buttons or the back key still
				// do, and the cancel button has no listener, so it only dismisses.
				callPhoneDailog.setCanceledOnTouchOutside(false);
				callPhoneDailog.show();
			}
		});

		return convertView;
	}

	/**
	 * Caches the row's views, including the phone area that takes the click listener.
	 */
	public class ViewHolder {
		private TextView text_jobname;
		private TextView text_date;
		private TextView text_introduction;
		private TextView text_startTime;
		private TextView text_stopTime;
		private TextView text_name;
		private LinearLayout iv_phone;
		private ImageView img_mark;
	}
}
