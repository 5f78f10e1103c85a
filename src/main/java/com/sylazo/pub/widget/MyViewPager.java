/*
 * A ViewPager subclass that adds only the two standard constructors and so behaves exactly like
 * the support-library ViewPager.
 */
package com.sylazo.pub.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 页卡容器（support-v4 ViewPager），可滑动也可由标签切换
 */
public class MyViewPager extends ViewPager {

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
