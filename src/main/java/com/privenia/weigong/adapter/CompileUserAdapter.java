/*
 * Lists account types by name, one text row each; only getName is shown, and the type code is not
 * displayed.
 */
package com.privenia.weigong.adapter;

import android.content.Context;

import com.privenia.weigong.bean.WithdrawalType;

import java.util.List;

/**
 * 账户类型.
 */
public class CompileUserAdapter extends NameAdapter<WithdrawalType> {

	public CompileUserAdapter(Context context, List<WithdrawalType> data) {
		super(context, data);
	}

	@Override
	protected String nameOf(WithdrawalType item) {
		return item.getName();
	}
}
