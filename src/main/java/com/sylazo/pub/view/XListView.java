/*
 * A ListView whose pull-to-refresh header and load-more footer live in an XListViewPull built in
 * the constructor, with each public method forwarding to it. onTouchEvent lets the pull helper see
 * every event first and then always passes it on to ListView, so normal scrolling goes on
 * alongside the pull.
 */
package com.sylazo.pub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/** A ListView that refreshes when pulled down past its header and loads more from its "加载更多" footer. */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private XListViewPull mPull;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Created in the constructor, so the header and footer rows are in the list before any
		// adapter is set.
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
		mPull.onTouch(ev);
		return super.onTouchEvent(ev);
	}
}
