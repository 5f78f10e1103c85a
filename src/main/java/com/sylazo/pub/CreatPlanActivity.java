/*
 * Shows a plan-creation form with a fixed bar title and a heading taken from the "title" extra.
 * Only the back button has a case in onClick, and it finishes the activity.
 */
package com.sylazo.pub;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sylazo.pub.base.BaseActivity;

public class CreatPlanActivity extends BaseActivity implements View.OnClickListener {

	private TextView tx_bar_title,tx_plan_title;
	private ImageButton ImgBtn_Bar_left;
	private EditText edt_plan_sheme,edt_plan_content,edt_plan_sub;
	private Button btn_sub;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_creat_plan);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		
		ImgBtn_Bar_left = (ImageButton)findViewById(R.id.back_imbt);
		ImgBtn_Bar_left.setOnClickListener(this);
		tx_bar_title = (TextView)findViewById(R.id.content_title);
		tx_plan_title = (TextView)findViewById(R.id.activity_creat_plan_title_tx);
		edt_plan_sheme = (EditText)findViewById(R.id.activity_creat_plan_sheme_edt);
		edt_plan_content = (EditText)findViewById(R.id.activity_creat_plan_content_edt);
		edt_plan_sub = (EditText)findViewById(R.id.activity_creat_plan_sub_edt);
		btn_sub =(Button)findViewById(R.id.activity_creat_plan_btn);
		btn_sub.setOnClickListener(this);
		
		tx_bar_title.setText("创建计划");
		// getExtras returns null when the intent has no extras, so whoever starts this screen must
		// supply a "title" string.
		tx_plan_title.setText(bundle.getString("title"));
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.back_imbt:
				finish();
				break;
		}
	}

}
