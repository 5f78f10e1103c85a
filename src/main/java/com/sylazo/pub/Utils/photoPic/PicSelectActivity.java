package com.sylazo.pub.Utils.photoPic;

import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.sylazo.pub.base.BaseActivity;

/**
 * 从相册选图：打开系统图库，把选中图片的路径加入 Bimp.drr（最多 9 张）后关闭。
 * 返回后调用方按 Bimp.drr 重新生成缩略图。
 */
public class PicSelectActivity extends BaseActivity {
	private static final int PICK = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		startActivityForResult(Intent.createChooser(intent, "选择图片"), PICK);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK && resultCode == RESULT_OK && data != null) {
			ClipData clip = data.getClipData();
			if (clip != null) {
				for (int i = 0; i < clip.getItemCount(); i++) {
					addPath(clip.getItemAt(i).getUri());
				}
			} else if (data.getData() != null) {
				addPath(data.getData());
			}
		}
		finish();
	}

	private void addPath(Uri uri) {
		if (Bimp.drr.size() >= 9) {
			return;
		}
		// 相册地址查出文件路径，file 地址直接取路径
		String path = uri.getPath();
		Cursor c = getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (c != null) {
			if (c.moveToFirst() && c.getString(0) != null) {
				path = c.getString(0);
			}
			c.close();
		}
		Bimp.drr.add(path);
	}
}
