/*
 * Vertical pull-to-refresh container whose inner view is a SwipeMenuListView built from the same
 * attributes, with the adapter-view base class doing the rest.
 */
package com.sylazo.pub.view;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

/** PullToRefresh around a SwipeMenuListView. */
public class PullToRefreshAndSwipeMenuListView extends PullToRefreshAdapterViewBase<SwipeMenuListView> {

	public PullToRefreshAndSwipeMenuListView(Context context) {
		super(context);
	}

	public PullToRefreshAndSwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected SwipeMenuListView createRefreshableView(Context context, AttributeSet attrs) {
		SwipeMenuListView lv = new SwipeMenuListView(context, attrs);
		// The standard list id lets the inner list be found by android.R.id.list.
		lv.setId(android.R.id.list);
		return lv;
	}
}
