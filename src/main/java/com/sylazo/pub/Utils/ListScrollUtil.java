/*
 * Sets a MyGridView's layout height to the sum of its rows so the grid is shown at full size,
 * measuring one item per row from the adapter.
 */
package com.sylazo.pub.Utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.sylazo.pub.view.MyGridView;

/**
 * 让 ScrollView 中的网格按全部行撑开高度
 */
public class ListScrollUtil {

	public static void setListViewHeightBasedOnChildren(MyGridView gridView) {
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null) {
			return;
		}
		int columns = Math.max(1, gridView.getNumColumns());
		int totalHeight = 0;
		int rows = 0;
		for (int i = 0; i < adapter.getCount(); i += columns) {
			// 每行取第一项的高度
			View item = adapter.getView(i, null, gridView);
			// measure(0, 0) passes UNSPECIFIED specs, so each view reports its natural height.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
			rows++;
		}
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		// Spacing falls between rows only; e.g. 7 items in 3 columns make 3 rows and 2 gaps.
		params.height = totalHeight + gridView.getVerticalSpacing() * Math.max(0, rows - 1)
				+ gridView.getPaddingTop() + gridView.getPaddingBottom();
		gridView.setLayoutParams(params);
	}
}
