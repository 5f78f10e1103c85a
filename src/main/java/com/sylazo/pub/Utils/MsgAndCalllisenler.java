/*
 * Opens the SMS composer (id 0) or places a call (id 1) to the stored number when onClick runs,
 * after checking the SIM state through TelephonyManager. An absent SIM shows a toast. Any SIM
 * state other than absent or ready, and any other id, does nothing.
 */
package com.sylazo.pub.Utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

public class MsgAndCalllisenler {
	private String number;
	private int m_id=0;
	private Context mcontext;
	private TelephonyManager manager;

	/**
	 * The TelephonyManager is fetched once here and queried again on every onClick.
	 */
	public MsgAndCalllisenler(Context context, int id, String number) {

		this.m_id = id;
		this.mcontext = context;
		this.number = number;
		manager = (TelephonyManager) mcontext
				.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public void onClick() {

		switch (m_id) {
		case 0:
			switch (manager.getSimState()) {
			case TelephonyManager.SIM_STATE_ABSENT:
				Toast.makeText(mcontext, "无sm卡", Toast.LENGTH_LONG).show();
				break;
			case TelephonyManager.SIM_STATE_READY:{
				Log.d("logcart", "发短信");
				Intent mIntenta = new Intent();
				mIntenta.setAction(Intent.ACTION_SENDTO);
				// The smsto: URI opens a message composer addressed to the number without sending
				// anything.
				mIntenta.setData(Uri.parse("smsto:" + number));
				mcontext.startActivity(mIntenta);
				break;}
			}
			break;
		case 1:
			switch (manager.getSimState()) {
			case TelephonyManager.SIM_STATE_ABSENT:
				Toast.makeText(mcontext, "无sm卡", Toast.LENGTH_LONG).show();
				break;
			case TelephonyManager.SIM_STATE_READY:{
				Log.d("logcart", "打电话");
				Intent mIntentc=new Intent();
				// ACTION_CALL dials directly instead of opening the dialer, which needs the
				// CALL_PHONE permission.
				mIntentc.setAction(Intent.ACTION_CALL);
				mIntentc.setData(Uri.parse("tel:"+number));
				mcontext.startActivity(mIntentc);
				break;}
			}
			break;
		}

	}

}
