package com.sylazo.pub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** A SwipeMenuListView with the pull-down refresh and load-more footer of XListView. */
public class XListViewSwipeMenu extends SwipeMenuListView {

	/** The same listener as XListView's. */
	public interface IXListViewListener extends XListView.IXListViewListener {
	}

	private XListViewPull mPull;

	public XListViewSwipeMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPull = new XListViewPull(this);
	}

	public void setPullRefreshEnable(boolean enable) {
		mPull.mRefreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mPull.setLoadEnable(enable);
	}

	public void setRefreshTime(String time) {
		mPull.setRefreshTime(time);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mPull.mListener = listener;
	}

	public void stopRefresh() {
		mPull.stopRefresh();
	}

	public void stopLoadMore() {
		mPull.stopLoadMore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = super.onTouchEvent(ev);
		// a swipe opening a row's menu is no pull
		if (!mHelper.swiping()) {
			mPull.onTouch(ev);
		}
		return handled;
	}
}
