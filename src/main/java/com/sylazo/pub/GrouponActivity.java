/*
 * Android screen that runs the shared BaseActivity setup, then shows the activity_groupon layout.
 */
package com.sylazo.pub;

import android.os.Bundle;

import com.sylazo.pub.base.BaseActivity;

public class GrouponActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android throws at runtime if an activity's onCreate skips the superclass call.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groupon);
	}
}
