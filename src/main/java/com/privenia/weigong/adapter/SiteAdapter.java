/*
 * Lists the work sites of one job detail, two lines each: the site's location name and its detail
 * text. Each call reads detaiBean.list afresh, so the rows follow the bean's current list.
 */
package com.privenia.weigong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privenia.weigong.R;
import com.privenia.weigong.bean.DetaiBean;

/**
 * 工作地址: one row for each address of the job.
 */
public class SiteAdapter extends BaseAdapter {
	private Context context;
	private DetaiBean detaiBean;

	public SiteAdapter(Context context, DetaiBean detaiBean) {
		this.context = context;
		this.detaiBean = detaiBean;
	}

	public int getCount() {
		// The bean's list must be set before this adapter is attached to a view.
		return detaiBean.list.size();
	}

	public Object getItem(int position) {
		return detaiBean.list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are recycled, so both text fields are set again on each bind and no old site
			// remains visible.
			convertView = View.inflate(context, R.layout.list_item_site, null);
		}
		DetaiBean.ListEntity site = detaiBean.list.get(position);
		((TextView) convertView.findViewById(R.id.text_site_name)).setText(site.locationName);
		((TextView) convertView.findViewById(R.id.text_site_detail)).setText(site.locationDetail);
		return convertView;
	}
}
