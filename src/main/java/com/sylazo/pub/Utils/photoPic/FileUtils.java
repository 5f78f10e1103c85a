/*
 * Writes bitmaps as JPEG files under Globals.IMAGE_SAVEPATH, and closes streams while ignoring
 * close errors.
 */
package com.sylazo.pub.Utils.photoPic;

import android.graphics.Bitmap;

import com.sylazo.pub.Application.Globals;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存
 */
public class FileUtils {

	/**
	 * 以 JPEG 存到 Globals.IMAGE_SAVEPATH/name.jpg，返回路径；失败返回 ""
	 */
	public static String saveBitmap(Bitmap bm, String name) {
		File dir = new File(Globals.IMAGE_SAVEPATH);
		// The mkdirs result is ignored; if the directory cannot be created, opening the file fails
		// and "" is returned.
		dir.mkdirs();
		File file = new File(dir, name + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			// Quality 90 of 100; an existing file with the same name is overwritten.
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return file.getPath();
		} catch (IOException e) {
			e.printStackTrace();
			// An empty string signals failure, so callers must check it before using the path.
			return "";
		}
	}

	/** 关闭流（可为 null），关闭时的 IOException 忽略 */
	public static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}
}
