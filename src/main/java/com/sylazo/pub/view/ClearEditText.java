/*
 * Adds nothing to com.sylazo.pub.widget.ClearEditText but its two constructors, so the same widget
 * can be named from this package.
 */
package com.sylazo.pub.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 带清除按钮的输入框，即 widget.ClearEditText
 */
public class ClearEditText extends com.sylazo.pub.widget.ClearEditText {

	public ClearEditText(Context context) {
		super(context);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
