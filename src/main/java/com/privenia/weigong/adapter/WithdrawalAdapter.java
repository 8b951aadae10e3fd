/*
 * Shows withdrawal records, one row each: account type, name and id, apply date, the amount in
 * green, and a status line. The status line is chosen from the numeric cashResults code and
 * carries the record's note in brackets when the note is not blank. Rows are reused through a
 * tagged holder, and a fresh layout is inflated whenever the incoming view is missing or untagged.
 */
package com.privenia.weigong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privenia.weigong.R;
import com.privenia.weigong.bean.MineWithdrawal;
import com.privenia.weigong.logutils.LogManager;

import java.util.ArrayList;
import java.util.List;

public class WithdrawalAdapter extends BaseAdapter {

	private List<MineWithdrawal> data = new ArrayList<MineWithdrawal>();
	/**
	 * Scratch value overwritten on every getView call; it only holds the current row's note while
	 * that row is being bound.
	 */
	private String cashContent;

	private Context context;

	public WithdrawalAdapter(Context context, List<MineWithdrawal> data) {
		super();
		this.context = context;
		this.data = data;
		// The constructor reads data.size(), so a null list throws here.
		LogManager.getLogger().d("数据长度:%s", data.size());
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

		ViewHolder vh;

		// Reuse needs both a view and a holder tag; anything else gets a newly inflated row.
		if (convertView != null && convertView.getTag() != null) {
			vh = (ViewHolder) convertView.getTag();
		} else {

			vh = new ViewHolder();

			convertView = View.inflate(context, R.layout.list_item_withdrawal, null);

			vh.text_account_type = (TextView) convertView.findViewById(R.id.text_account_type);
			vh.text_account_name = (TextView) convertView.findViewById(R.id.text_account_name);
			vh.text_account_id = (TextView) convertView.findViewById(R.id.text_account_id);
			vh.text_apply_date = (TextView) convertView.findViewById(R.id.text_apply_date);
			vh.text_cach_money = (TextView) convertView.findViewById(R.id.text_cach_money);
			vh.text_account_cashResults = (TextView) convertView.findViewById(R.id.text_account_cashResults);

			convertView.setTag(vh);
		}

		vh.text_account_type.setText(data.get(position).getAccountType());
		vh.text_account_name.setText(data.get(position).getAccountName());
		vh.text_account_id.setText(data.get(position).getAccountId());
		vh.text_apply_date.setText(data.get(position).getApplyDate());
		vh.text_cach_money.setText(data.get(position).getCachMoney());
		// The colour is set on every bind, so reused rows always show the amount in green.
		vh.text_cach_money.setTextColor(context.getResources().getColor(R.color.green_bg));

		cashContent = data.get(position).getCashContent();

		// Code 1 means pending, 2 success, 3 failure. Any other code leaves the status text as it
		// was, so a reused row keeps the earlier row's status.
		switch (data.get(position).getCashResults()) {
		case 1:
			vh.text_account_cashResults.setText("申请中");
			break;
		case 2:
			// A whitespace-only note counts as empty: "  " gives "成功", while "ok" gives "成功[ok]".
			if (cashContent.trim().length() == 0) {
				vh.text_account_cashResults.setText("成功");
			} else {
				vh.text_account_cashResults.setText("成功[" + cashContent + "]");
			}
			break;
		case 3:
			// The same note rule as success: blank gives "失败", otherwise the note is added in
			// brackets.
			if (cashContent.trim().length() == 0) {
				vh.text_account_cashResults.setText("失败");
			} else {
				vh.text_account_cashResults.setText("失败[" + cashContent + "]");
			}
			break;
		default:
			break;
		}

		return convertView;
	}

	/**
	 * Package-visible fields, unlike the private holders in the other adapters; they hold the six
	 * text views of a row.
	 */
	public class ViewHolder {

		TextView text_account_type;
		TextView text_account_name;
		TextView text_account_id;
		TextView text_apply_date;
		TextView text_cach_money;
		TextView text_account_cashResults;

	}
}
