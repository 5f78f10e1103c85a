/*
 * Reuses StatusGridImgsAdapter unchanged for this avatar strip; its only addition is a constructor
 * that passes both arguments straight to the superclass.
 */
package com.sylazo.pub.adpter;

import android.content.Context;

import java.util.ArrayList;

/**
 * 已选通话人的头像条：每项是头像的完整地址，显示同 StatusGridImgsAdapter
 */
public class MakeCallPersonAdapter extends StatusGridImgsAdapter {

	public MakeCallPersonAdapter(Context context, ArrayList<String> imgUrls) {
		super(context, imgUrls);
	}
}
