/*
 * Opens AttendanceStateItemActivity from the stored context each time the view this is attached to
 * is clicked, with no extras on the intent.
 */
package com.sylazo.pub.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.sylazo.pub.AttendanceStateItemActivity;

public class AttencAbumlisener implements View.OnClickListener{
	
	private Context mcontext;
	
	public AttencAbumlisener(Context context) {
		this.mcontext=context;
		
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(mcontext, AttendanceStateItemActivity.class);
		mcontext.startActivity(intent);
	}
	
	
}
