/*
 * Process-wide bitmap cache keyed by contact id. putbitmap is static, while reads go through the
 * single instance, and an unknown id returns null.
 */
package com.sylazo.pub.Utils;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * 头像缓存，键为联系人 id
 */
public class Getbitmap {

	private static Getbitmap instents = new Getbitmap();
	private static Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();

	private Getbitmap() {
	}

	public static Getbitmap getinstents() {
		return instents;
	}

	public static void putbitmap(String id, Bitmap bitmap) {
		bitmaps.put(id, bitmap);
	}

	public Bitmap getBitmap(String id) {
		return bitmaps.get(id);
	}
}
