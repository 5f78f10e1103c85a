/*
 * Vertical pull-to-refresh container around a SwipeMenuExpandableListView built from the same
 * attributes and given the id android.R.id.list. PullToRefreshBase asks it when a pull may begin.
 * It answers by checking whether the first row's top or the last row's bottom lies fully inside
 * the list, with an empty list always ready at both ends.
 */
package com.sylazo.pub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/** PullToRefresh around a SwipeMenuExpandableListView. */
public class PullToRefreshAndSwipeMenuExpandableListView extends PullToRefreshBase<SwipeMenuExpandableListView> {

	public PullToRefreshAndSwipeMenuExpandableListView(Context context) {
		super(context);
	}

	public PullToRefreshAndSwipeMenuExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected SwipeMenuExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
		SwipeMenuExpandableListView lv = new SwipeMenuExpandableListView(context, attrs);
		lv.setId(android.R.id.list);
		return lv;
	}

	/** Empty, or its first row shows whole at the top. */
	@Override
	protected boolean isReadyForPullStart() {
		SwipeMenuExpandableListView lv = getRefreshableView();
		View first = lv.getChildAt(0);
		// Because && binds tighter than ||, an empty list is ready; a non-empty list with nothing
		// laid out has a null first child and is not.
		return lv.getCount() == 0 || lv.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= 0;
	}

	/** Empty, or its last row shows whole at the bottom. */
	@Override
	protected boolean isReadyForPullEnd() {
		SwipeMenuExpandableListView lv = getRefreshableView();
		int last = lv.getLastVisiblePosition();
		// Children are indexed from 0 at the first visible position, so visible positions 4..9 put
		// the last row at child index 5.
		View lastChild = lv.getChildAt(last - lv.getFirstVisiblePosition());
		return lv.getCount() == 0 || last == lv.getCount() - 1 && lastChild != null && lastChild.getBottom() <= lv.getHeight();
	}
}
