/*
 * Lists withdrawal accounts by their account name, one text row each, using the shared NameAdapter
 * row layout.
 */
package com.privenia.weigong.adapter;

import android.content.Context;

import com.privenia.weigong.bean.ApplyWithdrawal;

import java.util.List;

/**
 * 提现账户.
 */
public class ApplyWithdrawalAdapter extends NameAdapter<ApplyWithdrawal> {

	public ApplyWithdrawalAdapter(Context context, List<ApplyWithdrawal> data) {
		super(context, data);
	}

	@Override
	protected String nameOf(ApplyWithdrawal item) {
		return item.getAccountName();
	}
}
