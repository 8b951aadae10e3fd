/*
 * Shows account flow entries in list_item_expend rows. Each row shows the account name, a "余额: "
 * balance, a formatted date and the signed amount. The amount string is parsed to choose green for
 * zero or above and orange for negative. A row is inflated when there is no recycled view or it
 * has no holder tag, and otherwise reused from the tag.
 */
package com.privenia.weigong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privenia.weigong.R;
import com.privenia.weigong.bean.MineExpenditure;
import com.privenia.weigong.logutils.LogManager;
import com.privenia.weigong.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class ExpenditureAdapter extends BaseAdapter {
	private Context context;
	private List<MineExpenditure> data = new ArrayList<MineExpenditure>();

	public ExpenditureAdapter(Context context, List<MineExpenditure> data) {
		this.context = context;
		this.data = data;
		// The size is logged at construction, so a null list fails here.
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
		if (null == convertView || convertView.getTag() == null) {
			vh = new ViewHolder();
			convertView = View
					.inflate(context, R.layout.list_item_expend, null);
			vh.text_account_name = (TextView) convertView
					.findViewById(R.id.text_account_name);
			vh.text_account_balance = (TextView) convertView
					.findViewById(R.id.text_account_balance);
			vh.text_account_date = (TextView) convertView
					.findViewById(R.id.text_account_date);
			vh.text_account_money = (TextView) convertView
					.findViewById(R.id.text_account_money);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.text_account_name.setText(data.get(position).getAccountName());
		vh.text_account_balance.setText("余额: "
				+ data.get(position).getAccountBalance());
		// The date value is turned into a string with String.valueOf before DateUtils.formatDate
		// formats it.
		vh.text_account_date.setText(DateUtils.formatDate(String.valueOf(data
				.get(position).getAccountDate())));
		// 根据金额正负设置颜色
		Double accountMoney = Double.valueOf(data.get(position)
				.getAccountMoney());
		// "0" and "15.00" get green and "-15.00" gets orange. A colour is set in both branches, so
		// a recycled row never keeps an earlier colour.
		if (accountMoney >= 0) {
			vh.text_account_money.setTextColor(context.getResources().getColor(
					R.color.green_bg));
		} else
			vh.text_account_money.setTextColor(context.getResources().getColor(
					R.color.orange_bg));
		// The unparsed string is what is shown, so its sign and decimals appear exactly as stored.
		vh.text_account_money.setText(data.get(position).getAccountMoney());
		return convertView;
	}

	public class ViewHolder {
		TextView text_account_name;
		TextView text_account_balance;
		TextView text_account_date;
		TextView text_account_money;
	}



}
