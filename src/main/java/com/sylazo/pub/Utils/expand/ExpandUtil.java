/*
 * Converts a dp value to pixels for the given context by delegating to DensityUtil.dip2px.
 */
package com.sylazo.pub.Utils.expand;

import android.content.Context;

import com.sylazo.pub.Utils.DensityUtil;

/**
 * 同 DensityUtil.dip2px
 */
public class ExpandUtil {

	public static int dip2px(Context context, int dpValue) {
		return DensityUtil.dip2px(context, dpValue);
	}
}
