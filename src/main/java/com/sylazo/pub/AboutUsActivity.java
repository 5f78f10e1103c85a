/*
 * Shows the About screen: the app's label from the package manager and its version name, with a
 * back button that closes it.
 */
package com.sylazo.pub;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.sylazo.pub.base.BaseActivity;

/**
 * 关于我们：应用名称和版本号
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about_us);
		((TextView) findViewById(R.id.content_title)).setText("关于我们");
		findViewById(R.id.back_imbt).setOnClickListener(this);
		((TextView) findViewById(R.id.activity_about_us_tv_1))
				.setText(getApplicationInfo().loadLabel(getPackageManager()));
		// Left empty when the package lookup fails, so the text then reads just "版本号：".
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.activity_about_us_tv_2)).setText("版本号：" + version);
	}

	/**
	 * Only the back button is registered with this listener, so any click closes the screen.
	 */
	@Override
	public void onClick(View v) {
		finish();
	}
}
