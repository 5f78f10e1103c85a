/*
 * A plain View subclass with only the two standard constructors; it adds no drawing, measuring or
 * state of its own.
 */
package com.sylazo.pub.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滚轮控件：只作为 OnWheel*Listener 回调中的来源类型，当前没有界面使用它
 */
public class WheelView extends View {

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
