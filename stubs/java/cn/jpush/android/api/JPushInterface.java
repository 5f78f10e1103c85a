package cn.jpush.android.api;

import android.content.Context;

/** Stand-in for JPush's JPushInterface (a push service): never registered, so the id is "". */
public class JPushInterface {

	public static String getRegistrationID(Context context) {
		return "";
	}
}
