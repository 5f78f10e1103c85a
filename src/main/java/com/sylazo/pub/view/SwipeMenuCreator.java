package com.sylazo.pub.view;

/** Fills the SwipeMenu of each new list row. */
public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
