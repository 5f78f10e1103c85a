/*
 * Shows a list whose rows pass through a SwipeMenuLayout.Helper that holds the menu creator and
 * the two listeners, so the three setters only store into that helper's fields. setAdapter hides
 * the caller's adapter behind a forwarding BaseAdapter whose getView hands every row to the
 * helper. Both touch hooks offer each event to the helper first and fall back to ListView's own
 * handling only when the helper declines it. The helper field is package-visible, so subclasses in
 * this package such as XListViewSwipeMenu can ask it whether a swipe is under way.
 */
package com.sylazo.pub.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/** A ListView whose rows, swiped left, show the menu a SwipeMenuCreator made for them. */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	public interface OnSwipeListener {
		void onSwipeStart(int position);

		void onSwipeEnd(int position);
	}

	/**
	 * Built during field initialization, before the constructor body runs, so it already exists
	 * for every setter and touch event.
	 */
	SwipeMenuLayout.Helper mHelper = new SwipeMenuLayout.Helper(this);

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMenuCreator(SwipeMenuCreator creator) {
		mHelper.mCreator = creator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mHelper.mItemListener = listener;
	}

	public void setOnSwipeListener(OnSwipeListener listener) {
		mHelper.mSwipeListener = listener;
	}

	/** Shows the adapter's rows, each wrapped in a row with its menu. */
	@Override
	public void setAdapter(final ListAdapter adapter) {
		// Every call except getView forwards unchanged to the inner adapter, so counts, ids,
		// enabled states and view types stay as the caller defined them.
		super.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return adapter.getCount();
			}

			@Override
			public Object getItem(int position) {
				return adapter.getItem(position);
			}

			@Override
			public long getItemId(int position) {
				return adapter.getItemId(position);
			}

			@Override
			public boolean hasStableIds() {
				return adapter.hasStableIds();
			}

			@Override
			public int getItemViewType(int position) {
				return adapter.getItemViewType(position);
			}

			@Override
			public int getViewTypeCount() {
				// Forwarding the type count and types keeps ListView's recycled rows sorted by the
				// inner adapter's own view types.
				return adapter.getViewTypeCount();
			}

			@Override
			public boolean areAllItemsEnabled() {
				return adapter.areAllItemsEnabled();
			}

			@Override
			public boolean isEnabled(int position) {
				return adapter.isEnabled(position);
			}

			@Override
			public void registerDataSetObserver(DataSetObserver observer) {
				// The ListView's observer is attached to the inner adapter itself, so
				// notifyDataSetChanged on the caller's adapter reaches the list even though the
				// list only holds the wrapper.
				adapter.registerDataSetObserver(observer);
			}

			@Override
			public void unregisterDataSetObserver(DataSetObserver observer) {
				adapter.unregisterDataSetObserver(observer);
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The inner adapter receives SwipeMenuLayout.content(convertView) rather than the
				// recycled row, and its result goes to mHelper.wrap together with that row and the
				// position.
				return mHelper.wrap(adapter.getView(position, SwipeMenuLayout.content(convertView), parent), convertView, position, 0);
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Short-circuits: when the helper claims the event, ListView's own interception is not
		// consulted.
		return mHelper.onTouch(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return mHelper.onTouch(ev) || super.onTouchEvent(ev);
	}
}
