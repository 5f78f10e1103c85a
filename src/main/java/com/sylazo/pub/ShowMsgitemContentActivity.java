/*
 * Shows a message's full text: the string passed under the "content" intent extra goes into one
 * text view on a screen with no title bar.
 */
package com.sylazo.pub;

import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.sylazo.pub.base.BaseActivity;

public class ShowMsgitemContentActivity extends BaseActivity {

	private TextView mcontent_tv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_showmsgitemcontent);
		mcontent_tv = (TextView) findViewById(R.id.showmsg_content_tv);
		// If the extra is missing this is null, and the text view then shows empty text.
		String content = getIntent().getStringExtra("content");
		mcontent_tv.setText(content);
	}

}
