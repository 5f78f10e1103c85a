/*
 * Horizontal adapter view that places item views side by side and scrolls them by touch. Drags and
 * flings only move the target mNextX or start the Scroller. onLayout then clamps that target to
 * 0..mMaxX and shifts mOffset by the scroll delta. It then recycles children that fell off either
 * edge, asks the adapter for views until both edges are filled, and positions them. Data changes
 * and adapter swaps go through reset. While a fling runs, onLayout keeps posting another layout
 * pass.
 */
package com.sylazo.pub.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * 横向列表：条目从左到右排开，可拖动和快速滑动，只为可见的条目建 View（移出的回收再用），点击报告 OnItemClickListener
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	// 第一个子 View 对应的条目位置，以及它左边缘相对本控件的位置（<= 0）
	private int mFirst;
	private int mOffset;
	// 当前和目标滚动位置（像素），最大滚动位置
	private int mCurrentX;
	private int mNextX;
	/**
	 * Unknown until the last item has been placed, so scrolling right is unbounded until then;
	 * reset restores this.
	 */
	private int mMaxX = Integer.MAX_VALUE;
	private boolean mDataChanged;
	private Scroller mScroller;
	private GestureDetector mGesture;
	/**
	 * Views taken off either edge; they are offered back to the adapter as convertView.
	 */
	private LinkedList<View> mRecycled = new LinkedList<View>();

	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Only flagged here; the next onLayout rebuilds every child while keeping the scroll
			// position.
			mDataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			// Invalidated data drops all children and the scroll position at once.
			reset();
			requestLayout();
		}
	};

	private Runnable mRequestLayout = new Runnable() {
		@Override
		public void run() {
			requestLayout();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops any running fling; returning true lets the detector go on to
				// report scrolls and flings.
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Keeps a scrolling parent from taking the drag away once it has started.
				getParent().requestDisallowInterceptTouchEvent(true);
				// distanceX is the previous x minus the current x, so moving the finger 10 px left
				// adds 10 and reveals items further right.
				mNextX += (int) distanceX;
				requestLayout();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// The velocity is negated because a rightward fling should move toward smaller
				// scroll values; the fling stays within 0 and the current mMaxX.
				mScroller.fling(mNextX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				Rect rect = new Rect();
				// Child i shows adapter position mFirst + i; the first child whose hit rect holds
				// the tap is reported.
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					child.getHitRect(rect);
					if (rect.contains((int) e.getX(), (int) e.getY())) {
						performItemClick(child, mFirst + i, mAdapter.getItemId(mFirst + i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		// A new adapter starts from the first item with no children and no known maximum.
		reset();
		requestLayout();
	}

	private void reset() {
		removeAllViewsInLayout();
		mRecycled.clear();
		mFirst = 0;
		mOffset = 0;
		mCurrentX = 0;
		mNextX = 0;
		mMaxX = Integer.MAX_VALUE;
		mDataChanged = false;
	}

	@Override
	public View getSelectedView() {
		// No selection is kept, so there is never a selected view and setSelection does nothing.
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		// The gesture detector is called first, so it sees every event even when a child handled
		// it.
		return mGesture.onTouchEvent(ev) || handled;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		if (mDataChanged) {
			// 条目变了：全部重建，尽量保持滚动位置
			int x = mCurrentX;
			// reset zeroes mCurrentX, so the old value was saved first and now becomes the target
			// again.
			reset();
			mNextX = x;
		}
		if (mScroller.computeScrollOffset()) {
			mNextX = mScroller.getCurrX();
		}
		// Clamping also stops a fling that reached either end.
		if (mNextX < 0) {
			mNextX = 0;
			mScroller.forceFinished(true);
		}
		if (mNextX > mMaxX) {
			mNextX = mMaxX;
			mScroller.forceFinished(true);
		}
		// Content moves against the scroll: going from 100 to 130 moves the first child's left
		// edge 30 px further left.
		mOffset += mCurrentX - mNextX;
		int width = getWidth();
		int count = mAdapter.getCount();

		// 移出左边的回收
		while (getChildCount() > 0 && mOffset + getChildAt(0).getMeasuredWidth() <= 0) {
			View child = getChildAt(0);
			// Adding back each removed width keeps mOffset on the new first child's left edge; for
			// example, -130 with a 100 px child becomes -30.
			mOffset += child.getMeasuredWidth();
			mRecycled.add(child);
			removeViewInLayout(child);
			mFirst++;
		}
		// 移出右边的回收
		int edge = mOffset;
		for (int i = 0; i < getChildCount(); i++) {
			edge += getChildAt(i).getMeasuredWidth();
		}
		// A last child whose left edge is at or past the width is fully off screen.
		while (getChildCount() > 0 && edge - getChildAt(getChildCount() - 1).getMeasuredWidth() >= width) {
			View child = getChildAt(getChildCount() - 1);
			edge -= child.getMeasuredWidth();
			mRecycled.add(child);
			removeViewInLayout(child);
		}
		// 左边补上
		while (mOffset > 0 && mFirst > 0) {
			mFirst--;
			// Adding at index 0 moves the offset left by the new child's measured width; this
			// stops at position 0.
			mOffset -= addItem(mFirst, 0);
		}
		// 右边补上
		while (edge < width && mFirst + getChildCount() < count) {
			// Index -1 appends the view after the current last child.
			edge += addItem(mFirst + getChildCount(), -1);
		}
		if (mFirst + getChildCount() >= count) {
			// This is only known once the last item is placed: the current scroll plus how far the
			// content passes the right edge, and never below 0. For example, mNextX 200, edge 1100
			// and width 1000 give 300.
			mMaxX = Math.max(0, mNextX + edge - width);
		}

		int x = mOffset;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		mCurrentX = mNextX;
		// A layout is requested again while the scroller runs, or when the maximum just shrank
		// below the target so the next pass clamps to it.
		if (!mScroller.isFinished() || mNextX > mMaxX) {
			post(mRequestLayout);
		}
	}

	private int addItem(int position, int index) {
		// poll gives null when nothing is recycled, so the adapter then builds a new view.
		View child = mAdapter.getView(position, mRecycled.poll(), this);
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			// Without params, the child wraps its width and fills the height.
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, index, params, true);
		// Passing true avoids a layout request during layout; the child is measured against this
		// view's own size.
		child.measure(measureSpec(params.width, getWidth()), measureSpec(params.height, getHeight()));
		return child.getMeasuredWidth();
	}

	private static int measureSpec(int size, int parentSize) {
		// A fixed size such as 120 is exact; MATCH_PARENT takes exactly the parent size and
		// WRAP_CONTENT at most that.
		if (size >= 0) {
			return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
		}
		return MeasureSpec.makeMeasureSpec(parentSize,
				size == ViewGroup.LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
	}
}
