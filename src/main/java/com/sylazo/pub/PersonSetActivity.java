/*
 * Personal settings screen. It shows the signed-in user's avatar and phone number from
 * UserInforinstens. Each row opens its own screen: the business card, password change or server
 * settings. The back button closes it.
 */
package com.sylazo.pub;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylazo.pub.Application.UserInforinstens;
import com.sylazo.pub.Utils.ImageUtils;
import com.sylazo.pub.Utils.net.HttpGetData;
import com.sylazo.pub.base.BaseActivity;

/**
 * 个人设置：头像、账号，我的名片、修改密码、服务器设置
 */
public class PersonSetActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mine_set);
		((TextView) findViewById(R.id.content_title)).setText("个人设置");
		findViewById(R.id.back_imbt).setOnClickListener(this);
		findViewById(R.id.activity_mine_rl_3).setOnClickListener(this);
		findViewById(R.id.activity_mine_rl_4).setOnClickListener(this);
		findViewById(R.id.activity_mine_rl_5).setOnClickListener(this);
		UserInforinstens user = UserInforinstens.getuserInstens();
		// The avatar URL is the path resolved by HttpGetData.getAbsoluteUrl followed by the person
		// id, so an unfilled profile asks for it with an empty id.
		ImageLoader.getInstance().displayImage(
				HttpGetData.getAbsoluteUrl("file/queryImg?imgId=") + user.getPersonID(),
				(ImageView) findViewById(R.id.activity_mine_person_img),
				ImageUtils.DispOptions());
		((TextView) findViewById(R.id.activity_acount_tx)).setText(user.getTelNomber());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_mine_rl_3:
			intent2Activity(SInCompantActivity.class);
			break;
		case R.id.activity_mine_rl_4:
			intent2Activity(ModityPasswordActivity.class);
			break;
		case R.id.activity_mine_rl_5:
			intent2Activity(SettingServerActivity.class);
			break;
		// Among the registered views only the back button reaches this branch.
		default:
			finish();
			break;
		}
	}
}
