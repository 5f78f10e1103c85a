/*
 * Maps a numeric type string to one of nine activities and starts it from the stored context on
 * each click. The choice is made at click time, not at construction.
 */
package com.sylazo.pub.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.sylazo.pub.AttendanceFragmentActivity;
import com.sylazo.pub.ExamineActivity;
import com.sylazo.pub.GrouponActivity;
import com.sylazo.pub.LeaveActivity;
import com.sylazo.pub.PlanActivity;
import com.sylazo.pub.PublicbenefitActivity;
import com.sylazo.pub.ReimbursementActivity;
import com.sylazo.pub.TaskActivity;
import com.sylazo.pub.WorkWorldActivity;

public class ItemcheckListener implements View.OnClickListener{
	
	private String mtype="";
	private Context mcontext;
	
	public ItemcheckListener(Context context,String type) {
		this.mtype=type;
		this.mcontext = context;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		
		// mtype is parsed on every click, so a value that is not a decimal integer throws
		// NumberFormatException here. Numbers outside 1 to 9 reach startActivity with no class set
		// on the intent.
		switch (Integer.parseInt(mtype)) {
		case 1:
			intent.setClass(mcontext, TaskActivity.class);
			break;
		case 2:
			intent.setClass(mcontext, PlanActivity.class);
			break;
		case 3:
			intent.setClass(mcontext, AttendanceFragmentActivity.class);
			break;
		case 4:
			intent.setClass(mcontext, GrouponActivity.class);
			break;
		case 5:
			intent.setClass(mcontext, WorkWorldActivity.class);
			break;
		case 6:
			intent.setClass(mcontext, ExamineActivity.class);
			break;
		case 7:

			intent.setClass(mcontext, LeaveActivity.class);
			break;
		case 8:
			intent.setClass(mcontext, ReimbursementActivity.class);
			break;
		case 9:
			intent.setClass(mcontext, PublicbenefitActivity.class);
			break;
		default:
			break;
		}
		mcontext.startActivity(intent);
	}
	
	

}
