/*
 * A focusable PopupWindow whose content is a horizontal row of text-with-icon buttons, one per
 * added ExpandActionItem, each given an equal share of the width. Clicking an item dismisses the
 * popup and then reports the item and its index to the listener, if one is set. show places the
 * window to the left of an anchor view and centres it vertically on that view.
 */
package com.sylazo.pub.Utils.expand;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 横向弹出框（赞、评论），显示在按钮左侧
 */
public class ExpandTitlePopup extends PopupWindow {

	private Context mContext;
	private LinearLayout mLayout;
	private ArrayList<ExpandActionItem> mActionItems = new ArrayList<ExpandActionItem>();
	private OnItemOnClickListener mItemOnClickListener;

	public interface OnItemOnClickListener {
		void onItemClick(ExpandActionItem item, int position);
	}

	public ExpandTitlePopup(Context context, int width, int height) {
		this.mContext = context;
		setWidth(width);
		setHeight(height);
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		// 有背景时点外部可关闭
		setBackgroundDrawable(new ColorDrawable(0xee333333));
		mLayout = new LinearLayout(context);
		mLayout.setOrientation(LinearLayout.HORIZONTAL);
		setContentView(mLayout);
	}

	public void addAction(ExpandActionItem action) {
		// The index is the list size before adding, so items are numbered 0, 1, 2 in the order
		// they are added; it is final so the click listener can capture it.
		final int position = mActionItems.size();
		final ExpandActionItem item = action;
		mActionItems.add(action);
		TextView tv = new TextView(mContext);
		tv.setText(action.mTitle);
		tv.setTextColor(0xffffffff);
		tv.setGravity(Gravity.CENTER);
		tv.setCompoundDrawablesWithIntrinsicBounds(action.mDrawable, null, null, null);
		tv.setCompoundDrawablePadding(ExpandUtil.dip2px(mContext, 4));
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (mItemOnClickListener != null) {
					mItemOnClickListener.onItemClick(item, position);
				}
			}
		});
		// Width 0 with weight 1 makes each button share the row equally, e.g. two items in a 200px
		// popup get 100px each.
		mLayout.addView(tv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
	}

	public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
		this.mItemOnClickListener = onItemOnClickListener;
	}

	/**
	 * 显示在 view 左侧，垂直居中
	 */
	public void show(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		// Uses the width and height given to the constructor. x is the anchor's left edge minus
		// the popup width, so the popup ends where the view starts. y centres it: a view 100px
		// tall at y=500 with a popup 60px tall gives 500+20=520.
		showAtLocation(view, Gravity.NO_GRAVITY, location[0] - getWidth(),
				location[1] + (view.getHeight() - getHeight()) / 2);
	}
}
