/*
 * Shows a static screen titled "买理财", where the back button closes it.
 */
package com.sylazo.pub;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sylazo.pub.base.BaseActivity;

public class ManagemoneyActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView mtitle_tv;
	private ImageButton mback_imgbt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_managemoney);
		mtitle_tv = (TextView) findViewById(R.id.content_title);
		mback_imgbt = (ImageButton) findViewById(R.id.back_imbt);
		mtitle_tv.setText("买理财");
		mback_imgbt.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Every click closes the screen; the back button is the only view given this listener.
		switch (v.getId()) {

		default:
			finish();
			break;
		}
	}
}
