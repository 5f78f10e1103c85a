package cn.sharesdk.framework;

import android.content.Context;

/** Stand-in for ShareSDK's ShareSDK (a share service): nothing to set up here. */
public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
