/*
 * Reuses StatusGridImgsAdapter unchanged: a grid of network images, each given as a full URL.
 */
package com.sylazo.pub.adpter;

import android.content.Context;

import java.util.ArrayList;

/**
 * 考勤记录里的图片条：与 StatusGridImgsAdapter 相同（完整图片地址列表）
 */
public class AttendanceStatePicAdpter extends StatusGridImgsAdapter {

	public AttendanceStatePicAdpter(Context context, ArrayList<String> imageUrls) {
		super(context, imageUrls);
	}
}
