/*
 * Edits the server address held in the static Config.ULR: onCreate splits it into host and port
 * fields, and a save rebuilds the string from them. The new value reaches every later read of
 * Config.ULR.
 */
package com.sylazo.pub;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.sylazo.pub.base.BaseActivity;
import com.sylazo.pub.config.Config;

/**
 * 服务器设置：显示 Config.ULR 的地址和端口，保存后本进程的请求都发往新地址
 */
public class SettingServerActivity extends BaseActivity implements View.OnClickListener {
	private EditText medt_address, medt_port;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting_server);
		((TextView) findViewById(R.id.content_title)).setText("服务器设置");
		findViewById(R.id.back_imbt).setOnClickListener(this);
		findViewById(R.id.btn_setting_save).setOnClickListener(this);
		medt_address = (EditText) findViewById(R.id.edt_server_address);
		medt_port = (EditText) findViewById(R.id.edt_server_port);
		Uri uri = Uri.parse(Config.ULR);
		medt_address.setText(uri.getHost());
		// Uri.getPort() gives -1 when the URL names no port, and the port field is then left
		// blank.
		if (uri.getPort() != -1) {
			medt_port.setText(String.valueOf(uri.getPort()));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_setting_save) {
			String port = medt_port.getText().toString().trim();
			Config.ULR = "http://" + medt_address.getText().toString().trim()
					+ ("".equals(port) ? "" : ":" + port) + "/";
			showToast("保存成功");
		}
		// Both save and back close the screen.
		finish();
	}
}
