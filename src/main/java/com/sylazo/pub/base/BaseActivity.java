/*
 * Base Activity that keeps a context field and offers toast, log and start-activity helpers. It
 * registers itself with CommonApp in onCreate and removes itself in onDestroy, so registration
 * spans the activity's life.
 */
package com.sylazo.pub.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.sylazo.pub.Application.CommonApp;

/**
 * Activity 基类：mContext、提示、跳转；创建/销毁时登记到 CommonApp
 */
public class BaseActivity extends Activity {

	protected Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Gives subclasses the activity as a Context, usable inside anonymous listeners where this
		// would mean the listener.
		mContext = this;
		CommonApp.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		CommonApp.getInstance().removeActivity(this);
		super.onDestroy();
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showLog(String msg) {
		// getClass() is the runtime subclass, so each screen logs under its own tag.
		Log.i(getClass().getSimpleName(), msg);
	}

	public void intent2Activity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}
}
