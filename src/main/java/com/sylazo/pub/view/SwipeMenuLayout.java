package com.sylazo.pub.view;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * A list row: the adapter's content view and, right of it, the buttons of the row's SwipeMenu.
 * Swiping the row left scrolls the buttons in.
 */
class SwipeMenuLayout extends ViewGroup implements View.OnClickListener {

	SwipeMenu mMenu;
	int mPosition;
	int mChild;
	private Helper mHelper;
	private LinearLayout mMenuView;

	SwipeMenuLayout(View content, SwipeMenu menu, Helper helper) {
		super(content.getContext());
		mMenu = menu;
		mHelper = helper;
		addView(content);
		mMenuView = new LinearLayout(getContext());
		List<SwipeMenuItem> items = menu.getMenuItems();
		for (int i = 0; i < items.size(); i++) {
			SwipeMenuItem item = items.get(i);
			TextView button = new TextView(getContext());
			button.setGravity(Gravity.CENTER);
			button.setBackground(item.mBackground);
			button.setCompoundDrawablesWithIntrinsicBounds(null, item.mIcon, null, null);
			button.setText(item.mTitle);
			if (item.mTitleSize > 0) {
				button.setTextSize(item.mTitleSize);
			}
			button.setTextColor(item.mTitleColor);
			button.setTag(i);
			button.setOnClickListener(this);
			mMenuView.addView(button, item.mWidth, LayoutParams.MATCH_PARENT);
		}
		addView(mMenuView);
	}

	/** Shows x pixels of the menu (0: closed). */
	void swipe(int x) {
		scrollTo(Math.max(0, Math.min(x, mMenuView.getWidth())), 0);
	}

	@Override
	public void onClick(View v) {
		mHelper.onMenuClick(this, (Integer) v.getTag());
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		View content = getChildAt(0);
		measureChild(content, widthMeasureSpec, heightMeasureSpec);
		int height = content.getMeasuredHeight();
		mMenuView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		setMeasuredDimension(getDefaultSize(content.getMeasuredWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		getChildAt(0).layout(0, 0, getChildAt(0).getMeasuredWidth(), height);
		mMenuView.layout(width, 0, width + mMenuView.getMeasuredWidth(), height);
	}

	/** The content view an adapter may reuse from a row handed back by the list. */
	static View content(View convertView) {
		return convertView == null ? null : ((ViewGroup) convertView).getChildAt(0);
	}

	/** Rows, menu clicks and swipes of one SwipeMenuListView or SwipeMenuExpandableListView. */
	static class Helper {

		SwipeMenuCreator mCreator;
		SwipeMenuListView.OnMenuItemClickListener mItemListener;
		SwipeMenuListView.OnSwipeListener mSwipeListener;
		SwipeMenuExpandableListView.OnExpandableMenuItemClickListener mExpandableListener;
		private ListView mList;
		private int mSlop;
		private SwipeMenuLayout mRow;
		private float mDownX;
		private float mDownY;
		private int mStartX;
		private int mState; // 0 undecided, 1 swiping, 2 not a swipe

		Helper(ListView list) {
			mList = list;
			mSlop = ViewConfiguration.get(list.getContext()).getScaledTouchSlop();
		}

		/** The row for the adapter's content: convertView reused and closed, or a new row with its own menu. */
		View wrap(View content, View convertView, int position, int child) {
			SwipeMenuLayout row = (SwipeMenuLayout) convertView;
			if (row == null) {
				SwipeMenu menu = new SwipeMenu();
				if (mCreator != null) {
					mCreator.create(menu);
				}
				row = new SwipeMenuLayout(content, menu, this);
			} else if (row.getChildAt(0) != content) {
				row.removeViewAt(0);
				row.addView(content, 0);
			}
			row.swipe(0);
			row.mPosition = position;
			row.mChild = child;
			return row;
		}

		void onMenuClick(SwipeMenuLayout row, int index) {
			if (mItemListener != null) {
				mItemListener.onMenuItemClick(row.mPosition, row.mMenu, index);
			}
			if (mExpandableListener != null) {
				mExpandableListener.onExpandableMenuItemClick(row.mPosition, row.mChild, row.mMenu, index);
			}
			row.swipe(0);
		}

		boolean swiping() {
			return mState == 1;
		}

		/** Follows the list's touches; true while they make a swipe, which the list must then leave alone. */
		boolean onTouch(MotionEvent ev) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				mState = 0;
				View v = mList.getChildAt(mList.pointToPosition((int) mDownX, (int) mDownY) - mList.getFirstVisiblePosition());
				// touching another row closes the menu opened before
				if (mRow != null && mRow != v) {
					mRow.swipe(0);
				}
				mRow = v instanceof SwipeMenuLayout ? (SwipeMenuLayout) v : null;
				mStartX = mRow == null ? 0 : mRow.getScrollX();
				return false;
			case MotionEvent.ACTION_MOVE:
				if (mRow == null || mState == 2) {
					return false;
				}
				int dx = (int) (mDownX - ev.getX());
				if (mState == 0) {
					float dy = Math.abs(ev.getY() - mDownY);
					if (Math.abs(dx) <= mSlop || Math.abs(dx) <= dy) {
						if (dy > mSlop) {
							mState = 2;
						}
						return false;
					}
					// the list lets go of the touch it began, then the swipe takes it
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					mState = 2;
					mList.onTouchEvent(cancel);
					cancel.recycle();
					mState = 1;
					mList.requestDisallowInterceptTouchEvent(true);
					if (mSwipeListener != null) {
						mSwipeListener.onSwipeStart(mRow.mPosition);
					}
				}
				mRow.swipe(mStartX + dx);
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mState != 1) {
					return false;
				}
				mState = 0;
				// open when more than half the menu shows
				mRow.swipe(mRow.getScrollX() * 2 > mRow.mMenuView.getWidth() ? Integer.MAX_VALUE : 0);
				if (mSwipeListener != null) {
					mSwipeListener.onSwipeEnd(mRow.mPosition);
				}
				return true;
			}
			return false;
		}
	}
}
