/*
 * Deletes and measures cache folders. The clean methods empty a folder through the recursive
 * deleteFolderFile while keeping the folder itself. getCacheSize sums file lengths recursively and
 * formats the total in binary units.
 */
package com.sylazo.pub.Utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 缓存清理与大小统计
 */
public class DataClearnManager {

	/**
	 * 清除内部缓存 /data/data/包名/cache
	 */
	public static void cleanInternalCache(Context context) {
		deleteFolderFile(context.getCacheDir().getPath(), false);
	}

	/**
	 * 清除 /data/data/包名/files
	 */
	public static void cleanFiles(Context context) {
		deleteFolderFile(context.getFilesDir().getPath(), false);
	}

	/**
	 * 清除自定义目录下的文件
	 */
	public static void cleanCustomCache(String filePath) {
		deleteFolderFile(filePath, false);
	}

	/**
	 * 删除目录下的文件和子目录；deleteThisPath 为 true 时连同该目录一起删除
	 */
	public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
		File file = new File(filePath);
		if (file.isDirectory()) {
			for (File child : file.listFiles()) {
				// Children are always removed whole, with true, so subfolders go with their
				// contents; only the top folder's own deletion depends on deleteThisPath.
				deleteFolderFile(child.getPath(), true);
			}
		}
		if (deleteThisPath) {
			// Runs after the children are gone, since a directory must be empty to be deleted.
			file.delete();
		}
	}

	/**
	 * 文件或目录的大小（字节）
	 */
	public static long getFolderSize(File file) {
		long size = 0;
		if (file.isDirectory()) {
			for (File child : file.listFiles()) {
				size += getFolderSize(child);
			}
		} else {
			// A plain file adds its length; a path that does not exist adds 0.
			size = file.length();
		}
		return size;
	}

	/**
	 * 格式化大小，如 0K、12.50KB、3.20MB
	 */
	public static String getFormatSize(double size) {
		double kiloByte = size / 1024;
		// Anything under 1024 bytes reads "0K".
		if (kiloByte < 1) {
			return "0K";
		}
		String[] units = {"KB", "MB", "GB", "TB"};
		int i = 0;
		// Divides by 1024 until the value is below 1024 or TB is reached; e.g. 3355443 bytes is
		// 3276.8 KB, then 3.2 MB, printed "3.20MB", and 12800 bytes gives "12.50KB".
		while (kiloByte >= 1024 && i < units.length - 1) {
			kiloByte /= 1024;
			i++;
		}
		return new BigDecimal(kiloByte).setScale(2, RoundingMode.HALF_UP).toPlainString() + units[i];
	}

	public static String getCacheSize(File file) {
		return getFormatSize(getFolderSize(file));
	}
}
