/*
 * Takes feedback text and images picked in an image-picker view, and uploads them to
 * "mFeedBack/add". Pressing submit reads the picker's paths and the text, checks that the text is
 * not empty, and then serve posts both. A reply with code "1" shows a toast, clears the list and
 * the picker, and closes the screen. Any other code shows the server's msg in an alert. Results
 * for request code 2293793 with RESULT_OK are passed to the picker through addPotoFromCanerm.
 */
package com.sylazo.pub;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.sylazo.pub.Utils.ShowAlertView;
import com.sylazo.pub.Utils.net.AddDynamicUtils;
import com.sylazo.pub.base.BaseActivity;
import com.sylazo.pub.view.SYSelectImageView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈界面
 *
 */

public class FeedBackXinfuActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView txt_title; // 顶部标题
	private ImageButton imgBtn_back; // 返回键
	private EditText edt_content; // 反馈内容
	private Button btn_submit; // 提交按钮

	private SYSelectImageView select_iv; // 图片选择组件
	/**
	 * Set only when submit is pressed, just before serve runs, so it always matches the picker at
	 * that moment.
	 */
	private ArrayList<String> imgPathArr; // 选择图片的path列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initViews();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, not just on creation, so the picker redraws each time the screen
		// becomes visible again.
		select_iv.updateUI();
	}

	/**
	 * 初始化布局
	 */
	private void initViews() {
		txt_title = (TextView) findViewById(R.id.content_title);
		imgBtn_back = (ImageButton) findViewById(R.id.back_imbt);
		btn_submit = (Button) findViewById(R.id.activity_feedback_content_btn);
		imgBtn_back.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		edt_content = (EditText) findViewById(R.id.activity_feedback_content_edt);
		select_iv = (SYSelectImageView) findViewById(R.id.select_iv);
		txt_title.setText("意见反馈");
	}

	/**
	 * 网络请求
	 * 
	 * @param strContent
	 *            :反馈内容
	 */
	private void serve(String strContent) {
		RequestParams params = new RequestParams();
		params.put("content", strContent);
		AddDynamicUtils.addDynamicFile(mContext, "mFeedBack/add", "imgIds[]",
				imgPathArr, params, new AddDynamicUtils.MycallBack() {

					@Override
					public void sendCallback(String res) {
						try {
							JSONObject resJson = new JSONObject(res);
							// optString gives "" for a missing code, so a reply with no code goes
							// to the alert branch instead of throwing.
							if (resJson.optString("code").equals("1")) {
								showToast(getString(R.string.feed_back_toast));
								imgPathArr.clear();
								select_iv.clearFile();
								finish();
							} else {
								ShowAlertView.Show(FeedBackXinfuActivity.this,
										resJson.optString("msg"));
							}

						} catch (JSONException e) {
							// A reply that is not JSON only prints the stack trace, and the screen
							// stays open with no message.
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_imbt:
			finish();
			break;
		case R.id.activity_feedback_content_btn:
			imgPathArr = select_iv.getImageArr();
			String strContent = edt_content.getText().toString();
			if (validateInfo(strContent)) {
				serve(strContent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 校验信息
	 * 
	 * @param strContent
	 *            :留言
	 * @return 内容不为空时返回true
	 */
	private boolean validateInfo(String strContent) {
		boolean qualified = false;
		// isEmpty is true for null or length 0, so text made only of spaces still passes.
		if (TextUtils.isEmpty(strContent)) {
			showToast(getString(R.string.feed_back_msg_toast));
		} else
			qualified = true;
		return qualified;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Only this request code is handled. A cancelled result adds nothing, and other codes get
		// only the super call.
		case 2293793: // 拍照返回

			if (resultCode == RESULT_OK) {
				select_iv.addPotoFromCanerm(data);
			}
			break;

		default:
			break;
		}
	}
}
