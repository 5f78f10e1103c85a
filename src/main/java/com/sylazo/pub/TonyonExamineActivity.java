/*
 * Approval screen that only sets its title bar to "通用审批" and wires the back button to close the
 * activity; all other content comes from the layout.
 */
package com.sylazo.pub;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sylazo.pub.base.BaseActivity;

public class TonyonExamineActivity extends BaseActivity implements OnClickListener {
	private TextView mtitile_tv;
	private ImageButton mback_imgbt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tonyonexamine);
		initView();
	}
	/**
	 * Called after setContentView in onCreate, because findViewById needs the inflated layout.
	 */
	private void initView() {
		mtitile_tv = (TextView) findViewById(R.id.content_title);
		mback_imgbt = (ImageButton) findViewById(R.id.back_imbt);
		mtitile_tv.setText("通用审批");
		mback_imgbt.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
			
		switch(v.getId()){
		case R.id.back_imbt:
			finish();
			break;
		
		}
	}

}
