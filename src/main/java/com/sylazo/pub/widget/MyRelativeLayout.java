/*
 * Intercepts every touch event, so child views never receive touches and all taps reach this
 * layout's own click handling.
 */
package com.sylazo.pub.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 整行可点的布局：拦下子控件（如图片网格）的触摸，点击都交给本布局的点击监听
 */
public class MyRelativeLayout extends RelativeLayout {

	public MyRelativeLayout(Context context) {
		super(context);
	}

	public MyRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true already at ACTION_DOWN sends the whole gesture to this view's own
		// onTouchEvent.
		return true;
	}
}
