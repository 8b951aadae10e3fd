/*
 * Base list adapter that shows each item as a single line of text in list_item_name. It keeps the
 * given list itself rather than a copy, so changes to that list appear after notifyDataSetChanged.
 * Subclasses only supply nameOf, which getView calls for the item at each position.
 */
package com.privenia.weigong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privenia.weigong.R;

import java.util.List;

/**
 * One row of text for each item; a subclass says which text an item shows.
 */
public abstract class NameAdapter<T> extends BaseAdapter {
	private Context context;
	private List<T> data;

	public NameAdapter(Context context, List<T> data) {
		this.context = context;
		this.data = data;
	}

	/**
	 * Gives the row text for one item; it runs on every bind, so it should stay cheap.
	 */
	protected abstract String nameOf(T item);

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	/**
	 * The position doubles as the id, so an id no longer matches the same item once the list
	 * changes.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, and only its text is replaced.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.list_item_name, null);
		}
		((TextView) convertView.findViewById(R.id.text_name)).setText(nameOf(data.get(position)));
		return convertView;
	}
}
