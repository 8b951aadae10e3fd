/*
 * Lists school suggestions by schoolName, one text row for each SchoolBean, using NameAdapter's
 * layout.
 */
package com.privenia.weigong.adapter;

import android.content.Context;

import com.privenia.weigong.bean.SchoolBean;

import java.util.List;

/**
 * 学校的候选项.
 */
public class SchoolAdapter extends NameAdapter<SchoolBean> {

	public SchoolAdapter(Context context, List<SchoolBean> data) {
		super(context, data);
	}

	@Override
	protected String nameOf(SchoolBean item) {
		return item.getSchoolName();
	}
}
