/*
 * Opens the system content chooser for images with multiple selection allowed. On a successful
 * result it appends each returned image's path to Bimp.drr, then finishes. Content URIs are copied
 * into the app cache so that a file path can be stored, while other URIs contribute their path
 * directly. The activity finishes after any result, including a cancel.
 */
package com.sylazo.pub.Utils.photoPic;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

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
		// The chooser opens only on first creation, so a recreated activity waits for the pending
		// result instead of opening a second chooser.
		if (savedInstanceState == null) {
			startActivityForResult(Intent.createChooser(intent, "选择图片"), PICK);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK && resultCode == RESULT_OK && data != null) {
			// Multiple picks arrive in ClipData, while a single pick may come only through
			// getData, hence both branches.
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
		// Stops at nine paths in total, counting images already in Bimp.drr; any extra picks are
		// dropped silently.
		if (Bimp.drr.size() >= 9) {
			return;
		}
		// 相册（content）地址复制成缓存文件，file 地址直接取路径
		String path = "content".equals(uri.getScheme()) ? copyToCache(uri) : uri.getPath();
		if (path == null) {
			return;
		}
		Bimp.drr.add(path);
	}

	private String copyToCache(Uri uri) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			// Adding the current list size to the time keeps files from one multi-pick distinct,
			// even within the same millisecond.
			File f = new File(getCacheDir(), "pick_" + System.currentTimeMillis() + "_" + Bimp.drr.size() + ".jpg");
			out = new FileOutputStream(f);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return f.getAbsolutePath();
		} catch (IOException e) {
			// Returns null so that addPath skips this image.
			return null;
		} finally {
			FileUtils.closeQuietly(in);
			FileUtils.closeQuietly(out);
		}
	}
}
