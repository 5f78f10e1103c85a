/*
 * Builds ImageLoader display options. Each method starts from the same base of memory and disk
 * caching with EXIF rotation, and the list variants also clear the view before each load.
 */
package com.sylazo.pub.Utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 图片加载参数（内存与磁盘缓存）
 */
public class ImageUtils {

	private static DisplayImageOptions.Builder builder() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true);
	}

	/**
	 * 头像
	 */
	public static DisplayImageOptions DispOptions() {
		return builder().build();
	}

	/**
	 * 商品、图片列表（复用的行先清空）
	 */
	public static DisplayImageOptions imageDispOptions() {
		return builder().resetViewBeforeLoading(true).build();
	}

	/**
	 * 小图：降采样、RGB_565
	 */
	public static DisplayImageOptions imageDispOptionsMin() {
		// Decodes at a power-of-two reduced size in RGB_565, two bytes per pixel instead of four,
		// to save memory for thumbnails.
		return builder().resetViewBeforeLoading(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * 供应商图标
	 */
	public static DisplayImageOptions imageDispOptionsSup() {
		return builder().resetViewBeforeLoading(true).imageScaleType(ImageScaleType.EXACTLY).build();
	}
}
