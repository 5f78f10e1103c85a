/*
 * Adds nothing to com.sylazo.pub.widget.SideBar but its two constructors, so the same letter bar
 * can be named from this package.
 */
package com.sylazo.pub.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 通讯录右侧字母条，即 widget.SideBar（监听器 SideBar.OnTouchingLetterChangedListener 继承自它）
 */
public class SideBar extends com.sylazo.pub.widget.SideBar {

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
