/*
 * Keeps the application context of whatever Context init receives in one class-wide field.
 */
package com.sylazo.pub.tools.photo;

import android.content.Context;

/**
 * 相册选图取资源用的Context
 */
public class Res {
	private static Context mContext;

	public static void init(Context context) {
		mContext = context.getApplicationContext();
	}
}
