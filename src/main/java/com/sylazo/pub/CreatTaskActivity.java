/*
 * Shows a new-task screen with no window title and a fixed bar title; the back button finishes it
 * and every other click is ignored.
 */
package com.sylazo.pub;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sylazo.pub.base.BaseActivity;

public class CreatTaskActivity extends BaseActivity implements View.OnClickListener{

	private TextView bar_title;
	private ImageButton bar_left_Imbtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView, or Android rejects the feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_creat_task);
		
		bar_left_Imbtn =(ImageButton)findViewById(R.id.back_imbt);
		bar_left_Imbtn.setOnClickListener(this);
		bar_title = (TextView)findViewById(R.id.content_title);
		bar_title.setText("新建任务");
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()){
		case R.id.back_imbt:
			finish();
			break;
			default:
				break;
		}
	}

}
