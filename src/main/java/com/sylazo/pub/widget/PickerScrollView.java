/*
 * Adapts ScrollerNumberPicker to a list of Pickers. setData keeps the list and feeds each item's
 * getShowConetnt text to the base picker, and the select listener maps the base picker's index
 * back to the Pickers at that position. setData must come before any selection, so the indices of
 * the two lists line up.
 */
package com.sylazo.pub.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.sylazo.pub.ben.Pickers;

import java.util.ArrayList;
import java.util.List;

/**
 * Pickers 的滚动选择器（显示 getShowConetnt）：松手时报告选中的 Pickers；setSelected 只改显示
 */
public class PickerScrollView extends ScrollerNumberPicker {

	private List<Pickers> mPickers = new ArrayList<Pickers>();

	public PickerScrollView(Context context) {
		super(context);
	}

	public PickerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(List<Pickers> list) {
		mPickers = list;
		ArrayList<String> names = new ArrayList<String>();
		for (Pickers p : list) {
			names.add(p.getShowConetnt());
		}
		// The base setData also resets the selection to the first item.
		setData(names);
	}

	public void setSelected(int selected) {
		setDefault(selected);
	}

	public void setOnSelectListener(final onSelectListener listener) {
		setOnSelectListener(new OnSelectListener() {
			@Override
			public void endSelect(int id, String text) {
				listener.onSelect(mPickers.get(id));
			}

			// Left empty: changes while dragging are not reported, only the release is.
			@Override
			public void selecting(int id, String text) {
			}
		});
	}

	public interface onSelectListener {
		void onSelect(Pickers pickers);
	}
}
