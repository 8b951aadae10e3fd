/*
 * Lists education options by their dictionary name, one text row for each PersonBean, using
 * NameAdapter's layout.
 */
package com.privenia.weigong.adapter;

import android.content.Context;

import com.privenia.weigong.bean.PersonBean;

import java.util.List;

/**
 * 最高学历的选项.
 */
public class PersonAdapter extends NameAdapter<PersonBean> {

	public PersonAdapter(Context context, List<PersonBean> data) {
		super(context, data);
	}

	@Override
	protected String nameOf(PersonBean item) {
		return item.getName();
	}
}
