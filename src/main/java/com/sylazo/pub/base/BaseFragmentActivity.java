/*
 * Same pattern as BaseActivity, but for FragmentActivity screens: a context field, a toast helper,
 * and registration with CommonApp from onCreate to onDestroy.
 */
package com.sylazo.pub.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.sylazo.pub.Application.CommonApp;

/**
 * FragmentActivity 基类：mContext、提示；创建/销毁时登记到 CommonApp
 */
public class BaseFragmentActivity extends FragmentActivity {

	protected Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		CommonApp.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		// Removes the activity before super.onDestroy, mirroring registration after
		// super.onCreate.
		CommonApp.getInstance().removeActivity(this);
		super.onDestroy();
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
