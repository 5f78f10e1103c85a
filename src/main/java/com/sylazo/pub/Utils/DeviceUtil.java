/*
 * Reads the screen's width in pixels from the resources of the Context given at construction.
 */
package com.sylazo.pub.Utils;

import android.content.Context;

/**
 * 设备信息
 */
public class DeviceUtil {

	private Context mContext;

	public DeviceUtil(Context context) {
		this.mContext = context;
	}

	/**
	 * 屏幕宽度（像素）
	 */
	public int getScreenWidth() {
		return mContext.getResources().getDisplayMetrics().widthPixels;
	}
}
