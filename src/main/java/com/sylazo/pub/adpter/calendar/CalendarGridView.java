/*
 * A GridView preset as a seven-column calendar table whose measured height covers every row
 * instead of scrolling inside its parent.
 */
package com.sylazo.pub.adpter.calendar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.GridView;

/**
 * 一个月的日历表格：7 列（周一到周日），高度随行数展开（放在列表头里也显示全部行）
 */
public class CalendarGridView extends GridView {

	public CalendarGridView(Context context) {
		super(context);
		setNumColumns(7);
		setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		setGravity(Gravity.CENTER);
		setVerticalSpacing(1);
		setHorizontalSpacing(1);
		// The grey background shows through the 1-pixel spacing, so it draws the lines between the
		// white cells.
		setBackgroundColor(Color.rgb(0xDD, 0xDD, 0xDD));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps its mode in the top two bits, so Integer.MAX_VALUE >> 2 is the largest
		// size that fits. With AT_MOST, the grid sizes itself to all of its rows.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
