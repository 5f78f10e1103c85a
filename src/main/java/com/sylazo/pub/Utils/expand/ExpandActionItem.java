/*
 * Holds one popup entry: a title, plus a drawable loaded from a resource id through the given
 * context's resources at construction.
 */
package com.sylazo.pub.Utils.expand;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 弹出框中的一项：文字和图标
 */
public class ExpandActionItem {

	public CharSequence mTitle;
	public Drawable mDrawable;

	public ExpandActionItem(Context context, String title, int drawableId) {
		this.mTitle = title;
		this.mDrawable = context.getResources().getDrawable(drawableId);
	}
}
