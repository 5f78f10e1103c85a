/*
 * Builds a refresh header and a load-more footer, adds them to the given list, and drives them
 * from the list's touch stream. While a finger moves, the header grows at the top of the list or
 * the footer row gains bottom padding at its end, each by the finger's travel divided by 1.8, and
 * the hint text switches once the pull passes mPullHeight. On release, a pull beyond that height
 * starts a refresh or a load and calls the listener. mRefreshing and mLoading then block further
 * pulls until stopRefresh or stopLoadMore clears them.
 */
package com.sylazo.pub.view;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The refresh header and load-more footer of XListView and XListViewSwipeMenu: a pull down past
 * the header's height refreshes, a tap on the footer or a pull up past it loads more.
 */
class XListViewPull implements View.OnClickListener {

	XListView.IXListViewListener mListener;
	boolean mRefreshEnable = true;
	private boolean mLoadEnable;
	private boolean mRefreshing;
	private boolean mLoading;
	private ListView mList;
	private LinearLayout mHeader;
	private TextView mHint;
	private TextView mTime;
	private LinearLayout mFooterRow;
	private TextView mFooter;
	/**
	 * Both the trigger threshold and the height the header holds while refreshing: 60 dp, so 120
	 * px at density 2.
	 */
	private int mPullHeight;
	/**
	 * -1 means no touch position has been seen since the last release.
	 */
	private float mLastY = -1;
	/**
	 * Header height in px built up during the current gesture; 0 when idle.
	 */
	private float mHeaderPull;
	/**
	 * Footer padding in px built up during the current gesture; 0 when idle.
	 */
	private float mFooterPull;

	XListViewPull(ListView list) {
		Context context = list.getContext();
		mList = list;
		mPullHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		mHint = new TextView(context);
		mHint.setText("下拉刷新");
		mTime = new TextView(context);
		mHeader = new LinearLayout(context);
		mHeader.setOrientation(LinearLayout.VERTICAL);
		mHeader.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		mHeader.addView(mHint);
		mHeader.addView(mTime);
		// the header shows as much as its height, 0 until pulled
		LinearLayout headerRow = new LinearLayout(context);
		headerRow.addView(mHeader, LayoutParams.MATCH_PARENT, 0);
		list.addHeaderView(headerRow, null, false);
		mFooter = new TextView(context);
		mFooter.setGravity(Gravity.CENTER);
		// A quarter of the pull height above and below the text, e.g. 30 px each at density 2.
		mFooter.setPadding(0, mPullHeight / 4, 0, mPullHeight / 4);
		mFooter.setText("加载更多");
		mFooter.setVisibility(View.GONE);
		mFooter.setOnClickListener(this);
		mFooterRow = new LinearLayout(context);
		mFooterRow.addView(mFooter, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The footer text starts GONE, so the row stays empty until setLoadEnable(true).
		list.addFooterView(mFooterRow, null, false);
	}

	void setLoadEnable(boolean enable) {
		mLoadEnable = enable;
		mFooter.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	void setRefreshTime(String time) {
		mTime.setText("最近更新：" + time);
	}

	// the header and footer back in their normal state lay the list out again, which also shows the
	// rows its adapter gained meanwhile
	void stopRefresh() {
		mList.requestLayout();
		if (mRefreshing) {
			mRefreshing = false;
			mHint.setText("下拉刷新");
			setHeaderHeight(0);
		}
	}

	void stopLoadMore() {
		mList.requestLayout();
		// Clearing mLoading re-arms both the footer tap and the pull-up.
		mLoading = false;
		mFooter.setText("加载更多");
	}

	/** The footer tapped: load more. */
	@Override
	public void onClick(View v) {
		// The guard makes repeated taps call onLoadMore only once until stopLoadMore runs.
		if (!mLoading) {
			mLoading = true;
			mFooter.setText("正在加载");
			if (mListener != null) {
				mListener.onLoadMore();
			}
		}
	}

	/** Follows the list's touches; the list handles them too. */
	void onTouch(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A move with no recorded start point starts from itself, so its dy is 0 instead of a
			// jump.
			if (mLastY == -1) {
				mLastY = ev.getY();
			}
			// Resistance: a 90 px finger move changes the pull by 50 px.
			float dy = (ev.getY() - mLastY) / 1.8f;
			mLastY = ev.getY();
			// The header takes priority; once it is pulled (mHeaderPull > 0), upward moves are
			// accepted too and shrink it, while Math.max keeps it from going below 0.
			if (mRefreshEnable && !mRefreshing && mList.getFirstVisiblePosition() == 0 && (mHeaderPull > 0 || dy > 0)) {
				mHeaderPull = Math.max(0, mHeaderPull + dy);
				setHeaderHeight((int) mHeaderPull);
				mHint.setText(mHeaderPull > mPullHeight ? "松开刷新" : "下拉刷新");
			} else if (mLoadEnable && !mLoading && mList.getLastVisiblePosition() == mList.getCount() - 1 && (mFooterPull > 0 || dy < 0)) {
				mFooterPull = Math.max(0, mFooterPull - dy);
				mFooterRow.setPadding(0, 0, 0, (int) mFooterPull);
				mFooter.setText(mFooterPull > mPullHeight ? "松开加载更多" : "加载更多");
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			// With a 120 px threshold, a 130 px header starts a refresh and settles at 120 px,
			// while a 50 px one just collapses.
			if (mHeaderPull > mPullHeight) {
				mRefreshing = true;
				mHint.setText("正在刷新");
				setHeaderHeight(mPullHeight);
				if (mListener != null) {
					mListener.onRefresh();
				}
			} else if (mHeaderPull > 0) {
				setHeaderHeight(0);
			}
			// The padding is removed whatever the pull length, before any load starts.
			mFooterRow.setPadding(0, 0, 0, 0);
			if (mFooterPull > mPullHeight) {
				// Goes through onClick, so the mLoading guard and the listener call are shared
				// with taps.
				onClick(mFooter);
			} else if (mFooterPull > 0) {
				mFooter.setText("加载更多");
			}
			// Both are reset, so the next gesture starts from zero.
			mHeaderPull = 0;
			mFooterPull = 0;
			break;
		}
	}

	private void setHeaderHeight(int height) {
		// Sets the height on mHeader inside its row, which the constructor sized to 0, and asks
		// for a new layout.
		mHeader.getLayoutParams().height = height;
		mHeader.requestLayout();
	}
}
