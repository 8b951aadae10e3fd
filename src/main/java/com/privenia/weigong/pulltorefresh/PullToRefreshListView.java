package com.privenia.weigong.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * Pull-to-refresh around a {@link ListView}, in the manner of Chris Banes' PullToRefreshListView. The list carries
 * exactly one header view (position 0, not selectable) holding the start loading layout, and one footer view (not
 * selectable) holding the end loading layout, so the adapter's row i arrives in item clicks as position i + 1.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView list = new ListView(context);
		list.addHeaderView(wrap(context, mHeaderLayout), null, false);
		list.addFooterView(wrap(context, mFooterLayout), null, false);
		return list;
	}

	/** A frame around a loading layout: it takes no height while the layout is GONE. */
	private static View wrap(Context context, View loadingLayout) {
		FrameLayout frame = new FrameLayout(context);
		frame.addView(loadingLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		return frame;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView list = getRefreshableView();
		if (list.getChildCount() == 0) {
			return true;
		}
		// the (hidden, zero-height) header or the first row after it must be on screen with its top edge showing
		return list.getFirstVisiblePosition() <= list.getHeaderViewsCount()
				&& list.getChildAt(0).getTop() >= list.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView list = getRefreshableView();
		if (list.getChildCount() == 0) {
			return true;
		}
		// the last row before the (hidden, zero-height) footer must be on screen with its bottom edge showing
		int lastRow = list.getCount() - list.getFooterViewsCount() - 1;
		int first = list.getFirstVisiblePosition();
		if (lastRow < first) {
			return true;
		}
		if (lastRow > list.getLastVisiblePosition()) {
			return false;
		}
		View row = list.getChildAt(lastRow - first);
		return row == null || row.getBottom() <= list.getHeight() - list.getPaddingBottom();
	}
}
