/*
 * Shared static state for picked images: paths in drr, decoded bitmaps in bmp, and a counter max,
 * read and changed by the picker and viewer screens. revitionImageSize decodes a file downscaled
 * so that neither side exceeds 1000 pixels.
 */
package com.sylazo.pub.Utils.photoPic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 已选图片：路径 drr、缩小后的位图 bmp、已处理到的位置 max
 */
public class Bimp {

	public static int max = 0;
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();
	public static List<String> drr = new ArrayList<String>();

	/**
	 * 按 2 的倍数缩小，直到宽高都不超过 1000 像素
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		InputStream in = new BufferedInputStream(new FileInputStream(path));
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// The first pass reads only the image bounds, which consumes the stream, so it is closed
		// and reopened for the real decode.
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int i = 0;
		// Halves both sides until each fits, e.g. 3000×2000 needs i=2 (750×500), so inSampleSize
		// becomes 4.
		while ((options.outWidth >> i) > 1000 || (options.outHeight >> i) > 1000) {
			i++;
		}
		in = new BufferedInputStream(new FileInputStream(path));
		options.inSampleSize = 1 << i;
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		in.close();
		return bitmap;
	}
}
