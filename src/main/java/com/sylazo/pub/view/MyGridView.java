/*
 * Adds nothing to WrapHeightGridView but its two constructors, so the same grid can be named from
 * this package.
 */
package com.sylazo.pub.view;

import android.content.Context;
import android.util.AttributeSet;

import com.sylazo.pub.widget.WrapHeightGridView;

/**
 * 按全部行撑开高度的网格，即 widget.WrapHeightGridView
 */
public class MyGridView extends WrapHeightGridView {

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
