/*
 * Supplies a wheel's items as text by index, with their count and a maximum length.
 */
package com.sylazo.pub.widget.wheel;

public interface WheelAdapter {
	int getItemsCount();
	
	String getItem(int index);
	
	int getMaximumLength();
}
