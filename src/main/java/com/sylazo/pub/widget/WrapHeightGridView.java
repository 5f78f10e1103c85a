/*
 * A GridView that always measures its height with an AT_MOST spec of a very large size. The grid
 * therefore reports the full height of all its rows and does not scroll inside a scrolling parent.
 */
package com.sylazo.pub.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在 ScrollView 或列表项中的网格：按全部行撑开高度，自身不滚动
 */
public class WrapHeightGridView extends GridView {

	public WrapHeightGridView(Context context) {
		super(context);
	}

	public WrapHeightGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The shift by 2 keeps the size within the 30 bits that a MeasureSpec stores beside its
		// two mode bits.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
