/*
 * A focusable popup that lists the three TEXTS entries as tappable rows, each tagged with the
 * MENUITEM at the same index. A tap closes the popup and then passes that MENUITEM and the row's
 * text to the listener. Touching outside closes it as well.
 */
package com.sylazo.pub.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 审批页右上角“+”的下拉菜单：通用审批、请假、报销
 */
public class PopupMenu extends PopupWindow implements View.OnClickListener {

	public enum MENUITEM {
		ITEM1, ITEM2, ITEM3
	}

	/**
	 * There can be no more entries than MENUITEM values, since row i is tagged with values()[i].
	 */
	private static final String[] TEXTS = { "通用审批", "请假", "报销" };
	private Context mContext;
	private OnItemClickListener mListener;

	public PopupMenu(Context context) {
		super(context);
		this.mContext = context;
		float density = context.getResources().getDisplayMetrics().density;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < TEXTS.length; i++) {
			TextView tv = new TextView(context);
			tv.setText(TEXTS[i]);
			tv.setTextColor(Color.parseColor("#3B3B3B"));
			tv.setTextSize(16);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			// Sizes are in dp converted by density: a 120 dp minimum width is 240 px at density 2.
			tv.setMinWidth((int) (120 * density));
			tv.setPadding((int) (16 * density), (int) (12 * density), (int) (16 * density), (int) (12 * density));
			tv.setTag(MENUITEM.values()[i]);
			tv.setOnClickListener(this);
			layout.addView(tv);
		}
		setContentView(layout);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		setFocusable(true);
		setOutsideTouchable(true);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.mListener = listener;
	}

	/** 显示在当前界面中 id 为 resId 的控件下方 */
	public void showLocation(int resId) {
		// mContext must be an Activity, and resId must exist in its current layout.
		showAsDropDown(((Activity) mContext).findViewById(resId));
	}

	@Override
	public void onClick(View v) {
		// The popup is closed before the listener runs.
		dismiss();
		if (mListener != null) {
			mListener.onClick((MENUITEM) v.getTag(), ((TextView) v).getText().toString());
		}
	}

	public interface OnItemClickListener {
		void onClick(MENUITEM item, String str);
	}
}
