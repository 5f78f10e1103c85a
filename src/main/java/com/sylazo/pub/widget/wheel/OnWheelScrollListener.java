/*
 * Callbacks for the start and the end of a wheel's scrolling.
 */
package com.sylazo.pub.widget.wheel;

public interface OnWheelScrollListener 
{
	void onScrollingStarted(WheelView wheel);
	
	void onScrollingFinished(WheelView wheel);
}
