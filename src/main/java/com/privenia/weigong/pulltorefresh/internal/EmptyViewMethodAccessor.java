/*
 * Declares a public and an internal setter for a view's empty-state view.
 */
package com.privenia.weigong.pulltorefresh.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {
	void setEmptyView(View emptyView);

	void setEmptyViewInternal(View emptyView);
}
