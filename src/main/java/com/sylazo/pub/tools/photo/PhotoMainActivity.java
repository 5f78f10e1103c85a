/*
 * Screen for posting text with picked pictures. A PicBitmapAdapter fills the grid, and through its
 * callback it hands over the current image paths and a message that the handler turns into a grid
 * refresh. Tapping the cell just past the last bitmap in Bimp.bmp opens PicSelectActivity, and any
 * other cell opens PhotoActivity with its position. Send posts the text, an empty address and
 * visibility 1 through AddDynamicUtils, together with the last paths received. On success it
 * empties Bimp's shared lists and closes.
 */
package com.sylazo.pub.tools.photo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.sylazo.pub.R;
import com.sylazo.pub.Utils.net.AddDynamicUtils;
import com.sylazo.pub.Utils.photoPic.Bimp;
import com.sylazo.pub.Utils.photoPic.PhotoActivity;
import com.sylazo.pub.Utils.photoPic.PicBitmapAdapter;
import com.sylazo.pub.Utils.photoPic.PicSelectActivity;
import com.sylazo.pub.base.BaseActivity;
import com.sylazo.pub.config.Config;

import java.util.ArrayList;

/**
 * 发动态：文字加相册图片（最多 9 张，点图片可查看、删除），发送时逐张上传再提交话题（全公司可见）
 */
public class PhotoMainActivity extends BaseActivity implements View.OnClickListener {
	private EditText medt_content;
	private PicBitmapAdapter madapter;
	/**
	 * Replaced by each adapter callback; these are the files attached when sending.
	 */
	private ArrayList<String> mimgPaths = new ArrayList<String>();
	// 图片在后台线程生成，回到主线程刷新
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Whatever message arrives, the grid simply redraws from the adapter's data.
			madapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_expand_selectimg);
		((TextView) findViewById(R.id.content_title)).setText("发动态");
		findViewById(R.id.back_imbt).setOnClickListener(this);
		findViewById(R.id.activity_selectimg_send).setOnClickListener(this);
		medt_content = (EditText) findViewById(R.id.edt_content);
		GridView gridView = (GridView) findViewById(R.id.noScrollgridview);
		madapter = new PicBitmapAdapter(this, new PicBitmapAdapter.refreshAdapterCallBack() {
			@Override
			public void refreshgridView(Message msg, ArrayList<String> paths) {
				// A new list is made, so later changes to the adapter's list do not change what
				// gets sent.
				mimgPaths = new ArrayList<String>(paths);
				mhandler.sendMessage(msg);
			}
		});
		gridView.setAdapter(madapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent;
				// A position equal to Bimp.bmp.size() is the cell after the last bitmap; for
				// example, with 3 bitmaps, position 3 opens the picker and 0 to 2 open the viewer.
				if (position == Bimp.bmp.size()) {
					intent = new Intent(PhotoMainActivity.this, PicSelectActivity.class);
				} else {
					intent = new Intent(PhotoMainActivity.this, PhotoActivity.class);
					intent.putExtra("ID", position);
				}
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Runs when this screen comes back to the front, for example after PicSelectActivity or
		// PhotoActivity finish, so the adapter can pick up changes made there.
		madapter.update();
	}

	@Override
	public void onClick(View v) {
		// Any other clicked view, here the back button, closes the screen without posting.
		if (v.getId() != R.id.activity_selectimg_send) {
			finish();
			return;
		}
		String content = medt_content.getText().toString();
		// Text made only of whitespace counts as empty, but the untrimmed text is what gets sent.
		if ("".equals(content.trim())) {
			showToast("请输入内容");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("content", content);
		params.put("address", "");
		params.put("visible", 1);
		AddDynamicUtils.addDynamicFile(this, Config.URL_ADDCOMMENT, "topic_img[]",
				mimgPaths, params, new AddDynamicUtils.MycallBack() {
					@Override
					public void sendCallback(String res) {
						showToast("发送成功");
						// Bimp.drr and Bimp.bmp are class-level lists that the grid and item
						// clicks read, so they are emptied only after a successful send and before
						// closing.
						Bimp.drr.clear();
						Bimp.bmp.clear();
						finish();
					}
				});
	}
}
