/*
 * Feeds a location grid. Position 0 is a header cell built in code that shows the saved location
 * name from UserPreferencesUtil; every later position shows one LocationPopwindow entry, shifted
 * by one. The header is never recycled, and grid cells are told apart from it by their tag.
 */
package com.privenia.weigong.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privenia.weigong.R;
import com.privenia.weigong.bean.LocationPopwindow;
import com.privenia.weigong.logutils.LogManager;
import com.privenia.weigong.utils.DensityUtil;
import com.privenia.weigong.utils.UserPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class LocationAdapter extends BaseAdapter {

	/**
	 * Replaced by the constructor argument; this adapter has no setter, so the list reference
	 * stays fixed after construction.
	 */
	private List<LocationPopwindow> locationPopwindows = new ArrayList<LocationPopwindow>();

	private Context context;

	public LocationAdapter(Context context, List<LocationPopwindow> locationPopwindows) {
		super();
		this.context = context;
		this.locationPopwindows = locationPopwindows;
		LogManager.getLogger().d("定位后地址:%s", UserPreferencesUtil.getLocationName());
	}

	@Override
	public int getCount() {
		// One extra cell for the header: 5 entries give 6 cells, and an empty list still gives 1.
		return locationPopwindows.size() + 1;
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

		View gview;

		// 34 dp converted to pixels for the screen's density, used as the header height.
		int height_des = DensityUtil.dip2px(context, 34);

		// A new TextView is built on every call for the header, and convertView is ignored here.
		if (position == 0) {
			TextView textView = new TextView(context);
			gview = textView;
			textView.setBackgroundColor(context.getResources().getColor(R.color.white));
			textView.setTextColor(context.getResources().getColor(R.color.secondary_content));
			textView.setHeight(height_des);
			textView.setText(UserPreferencesUtil.getLocationName());
			textView.setTextSize(14);
			// setPadding takes pixels, while setTextSize(14) above is in sp.
			textView.setPadding(0, 3, 0, 3);
			textView.setGravity(Gravity.CENTER);
		} else {
			ViewHolder vh;
			// The header TextView has no tag, so a recycled header fails this check and a
			// grid_location cell is inflated in its place.
			if (convertView != null && convertView.getTag() != null) {
				gview = convertView;
				vh = (ViewHolder) gview.getTag();
			} else {
				gview = View.inflate(context, R.layout.grid_location, null);
				vh = new ViewHolder();

				vh.text_location = (TextView) gview.findViewById(R.id.text_location);
				gview.setTag(vh);
			}
			// Offset by one for the header: position 1 shows entry 0.
			vh.text_location.setText(locationPopwindows.get(position - 1).getLocationName());
		}
		return gview;
	}

	public class ViewHolder {

		private TextView text_location;

	}
}
