/*
 * Holds one class-wide, initially empty, mutable list of Activity objects that any code can reach.
 */
package com.sylazo.pub.tools.photo;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册选图中打开的界面
 */
public class PublicWay {
	public static List<Activity> activityList = new ArrayList<Activity>();
}
