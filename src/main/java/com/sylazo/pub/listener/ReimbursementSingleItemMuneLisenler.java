/*
 * Routes clicks from a reimbursement item's menu by view id. One entry starts
 * XiaofeiRecodeItemActivity, another opens a popup window, and the select-all checkbox only logs.
 */
package com.sylazo.pub.listener;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.sylazo.pub.R;
import com.sylazo.pub.XiaofeiRecodeItemActivity;
import com.sylazo.pub.widget.ReimbursementSingleItemMunePopuWind;

public class ReimbursementSingleItemMuneLisenler implements  View.OnClickListener{

	private Context mcontext;
	private Object mobj = null;
	private Object mobj2 = null;
	private MunePopuWindIntenFance mintenface;
	
	/**
	 * obj is later cast to the View that anchors the popup, and obj2 to the MunePopuWindIntenFance
	 * the popup reports to. Passing other types fails with ClassCastException on that click.
	 */
	public ReimbursementSingleItemMuneLisenler(Context context,Object obj,Object obj2) {
		this.mcontext = context;
		this.mobj = obj;
		this.mobj2 = obj2;
	}



	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.ReimbursementSingleItem_mune_add_code_tv:
			Intent intent = new Intent();
			intent.setClass(mcontext, XiaofeiRecodeItemActivity.class);
			mcontext.startActivity(intent);
			break;

		case R.id.ReimbursementSingleItem_mune_add_bz_tv:
			 /*悬浮菜单栏弹出*/
		    ReimbursementSingleItemMunePopuWind menuWindow = new ReimbursementSingleItemMunePopuWind(mcontext,(MunePopuWindIntenFance) mobj2);
		    menuWindow.showPopupWindow((View)mobj);
		    Log.d("logcart", "添加补助");
			break;
        case R.id.ReimbursementSingleItem_mune_select_all_ckb:
			Log.d("logcart", "选择全部");
			break;
			
		default:
			break;
		}
		
	}
	
}
