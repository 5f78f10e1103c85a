/*
 * Shows a WebView page under a title bar, taking the title from extra "title" and loading extra
 * "url"; the back button finishes the activity.
 */
package com.sylazo.pub;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.sylazo.pub.base.BaseActivity;

/**
 * 网页：标题取 extra "title"，打开 extra "url"
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_webview);
		((TextView) findViewById(R.id.content_title)).setText(getIntent()
				.getStringExtra("title"));
		findViewById(R.id.back_imbt).setOnClickListener(this);
		((WebView) findViewById(R.id.webview)).loadUrl(getIntent()
				.getStringExtra("url"));
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
