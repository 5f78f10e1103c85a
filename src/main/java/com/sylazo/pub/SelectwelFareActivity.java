/*
 * Shows a web page full screen: onCreate reads the "url" string extra, sets a fixed title and
 * loads the page. The back button is the only view given this listener, so any click closes the
 * screen.
 */
package com.sylazo.pub;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sylazo.pub.base.BaseActivity;

public class SelectwelFareActivity extends BaseActivity implements
		View.OnClickListener {

	private WebView mwebview;
	
	private TextView mtitle_tv;
	
	private ImageButton mback_imgbt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_selectwelfare);
		String url = getIntent().getStringExtra("url");
		mwebview = (WebView) findViewById(R.id.welfare_wv);
		mtitle_tv = (TextView) findViewById(R.id.content_title);
		mback_imgbt = (ImageButton) findViewById(R.id.back_imbt);
		mtitle_tv.setText("选福利");
		mback_imgbt.setOnClickListener(this);
		mwebview.loadUrl(url);
		
	}

	@Override
	public void onClick(View v) {
		finish();
	}

}
