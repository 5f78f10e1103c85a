/*
 * Shared click handler for a popup's cancel and OK views. It tells them apart by view id and shows
 * a long toast for each; clicks from any other view do nothing.
 */
package com.sylazo.pub.listener;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.sylazo.pub.R;

public class ReimbursemenPopuwindLisenler implements View.OnClickListener{

	private Context mcontext;
	
	public ReimbursemenPopuwindLisenler(Context context) {
		this.mcontext=context;
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
			case R.id.ReimbursementSingleItem_popuw_cance_tv:
				Toast.makeText(mcontext, "camcle", Toast.LENGTH_LONG).show();
				break;
				
	       case R.id.ReimbursementSingleItem_popuw_ok_tv:
	    	   Toast.makeText(mcontext, "ok----", Toast.LENGTH_LONG).show();
				break;
		}
	}
	
}
