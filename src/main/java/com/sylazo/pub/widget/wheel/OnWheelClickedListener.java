/*
 * Callback receiving a wheel and the index of its clicked item.
 */
package com.sylazo.pub.widget.wheel;

public interface OnWheelClickedListener {

	void onItemClicked(WheelView wheel, int itemIndex);
}
