/*
 * ExpandableListView that wraps each child row from the caller's adapter in a SwipeMenuLayout
 * through one SwipeMenuLayout.Helper. The helper keeps the creator and listener set here, builds
 * or reuses rows, and sees each touch before the list does. While it reports a swipe, the list's
 * own interception and touch handling are skipped. Group rows pass through unchanged.
 */
package com.sylazo.pub.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/** An ExpandableListView whose child rows, swiped left, show the menu a SwipeMenuCreator made for them. */
public class SwipeMenuExpandableListView extends ExpandableListView {

	/**
	 * Gets the tapped button's index in the row's menu, along with the row's group and child
	 * positions.
	 */
	public interface OnExpandableMenuItemClickListener {
		void onExpandableMenuItemClick(int groupPosition, int childPosition, SwipeMenu menu, int index);
	}

	/**
	 * Built with this list so it can find the row under a touch.
	 */
	private SwipeMenuLayout.Helper mHelper = new SwipeMenuLayout.Helper(this);

	public SwipeMenuExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMenuCreator(SwipeMenuCreator creator) {
		// Only rows built after this call get menus from the creator; reused rows keep the menu
		// they were made with.
		mHelper.mCreator = creator;
	}

	public void setOnExpandableMenuItemClickListener(OnExpandableMenuItemClickListener listener) {
		mHelper.mExpandableListener = listener;
	}

	/** Shows the adapter's groups and children, each child wrapped in a row with its menu. */
	@Override
	public void setAdapter(final ExpandableListAdapter adapter) {
		// Every call overridden here except getChildView passes straight to the given adapter.
		super.setAdapter(new BaseExpandableListAdapter() {
			@Override
			public int getGroupCount() {
				return adapter.getGroupCount();
			}

			@Override
			public int getChildrenCount(int groupPosition) {
				return adapter.getChildrenCount(groupPosition);
			}

			@Override
			public Object getGroup(int groupPosition) {
				return adapter.getGroup(groupPosition);
			}

			@Override
			public Object getChild(int groupPosition, int childPosition) {
				return adapter.getChild(groupPosition, childPosition);
			}

			@Override
			public long getGroupId(int groupPosition) {
				return adapter.getGroupId(groupPosition);
			}

			@Override
			public long getChildId(int groupPosition, int childPosition) {
				return adapter.getChildId(groupPosition, childPosition);
			}

			@Override
			public boolean hasStableIds() {
				return adapter.hasStableIds();
			}

			@Override
			public boolean isChildSelectable(int groupPosition, int childPosition) {
				return adapter.isChildSelectable(groupPosition, childPosition);
			}

			@Override
			public void registerDataSetObserver(DataSetObserver observer) {
				// Observers go to the caller's adapter, so its data change notices reach this
				// list.
				adapter.registerDataSetObserver(observer);
			}

			@Override
			public void unregisterDataSetObserver(DataSetObserver observer) {
				adapter.unregisterDataSetObserver(observer);
			}

			@Override
			public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
				return adapter.getGroupView(groupPosition, isExpanded, convertView, parent);
			}

			@Override
			public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
				// The caller's adapter gets the content view inside a reused row, not the row
				// itself; the helper puts the result back into that row and closes its menu.
				View content = adapter.getChildView(groupPosition, childPosition, isLastChild, SwipeMenuLayout.content(convertView), parent);
				return mHelper.wrap(content, convertView, groupPosition, childPosition);
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Once the helper reports a swipe, the list intercepts the touch so the row's children
		// stop getting it.
		return mHelper.onTouch(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While swiping, super.onTouchEvent is skipped, so the list neither scrolls nor treats the
		// touch as a row click.
		return mHelper.onTouch(ev) || super.onTouchEvent(ev);
	}
}
