/*
 * Builds the app's save folders under the external storage root; the paths are fixed when the
 * class is first loaded.
 */
package com.sylazo.pub.Application;

import android.os.Environment;

/**
 * 文件保存目录（外部存储下）
 */
public class Globals {

	private static final String ROOT = Environment.getExternalStorageDirectory().getPath() + "/sylazo/";
	// 下载的附件
	public static String FILE_SAVEPATH = ROOT + "file/";
	// 图片缓存
	public static String IMAGE_SAVEPATH = ROOT + "image/";
}
