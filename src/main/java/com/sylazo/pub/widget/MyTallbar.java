/*
 * An empty RelativeLayout subclass with only a context constructor.
 */
package com.sylazo.pub.widget;

import android.content.Context;
import android.widget.RelativeLayout;

public class MyTallbar extends RelativeLayout{

	public MyTallbar(Context context) {
		super(context);
		
	}

}
