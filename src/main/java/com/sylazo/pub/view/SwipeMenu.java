package com.sylazo.pub.view;

import java.util.ArrayList;
import java.util.List;

/** The buttons a SwipeMenuCreator gives one list row; their index is the order of addMenuItem. */
public class SwipeMenu {

	private List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}
}
