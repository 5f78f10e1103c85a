/*
 * Click listener that starts SettingActivity from the context given at construction.
 */
package com.sylazo.pub.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.sylazo.pub.SettingActivity;

/**
 * 标题栏“设置”：打开设置页
 */
public class Titlebarlisener implements View.OnClickListener {

	private Context mcontext;

	public Titlebarlisener(Context context) {
		this.mcontext = context;
	}

	@Override
	public void onClick(View v) {
		mcontext.startActivity(new Intent(mcontext, SettingActivity.class));
	}
}
