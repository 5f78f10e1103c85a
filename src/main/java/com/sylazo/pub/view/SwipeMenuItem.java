package com.sylazo.pub.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** One button of a SwipeMenu: background, width in px, icon, title and its size (sp) and colour. */
public class SwipeMenuItem {

	private Context mContext;
	Drawable mBackground;
	Drawable mIcon;
	String mTitle;
	int mTitleSize;
	int mTitleColor;
	int mWidth;

	public SwipeMenuItem(Context context) {
		mContext = context;
	}

	public void setBackground(Drawable background) {
		mBackground = background;
	}

	public void setBackground(int resId) {
		mBackground = mContext.getDrawable(resId);
	}

	public void setWidth(int width) {
		mWidth = width;
	}

	public void setIcon(int resId) {
		mIcon = mContext.getDrawable(resId);
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setTitleSize(int size) {
		mTitleSize = size;
	}

	public void setTitleColor(int color) {
		mTitleColor = color;
	}
}
