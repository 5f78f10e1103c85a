/*
 * Gives exception-free lookups on org.json values: each method catches any exception, logs it
 * through LogUtils and returns a fallback instead of throwing.
 */
package com.sylazo.pub.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {
	
	/**
	 * Returns an empty string when the key is missing or o is null.
	 */
	public static String getJSONString(JSONObject o, String key) {
		String result = "";
		try {
			result = o.getString(key);
		} catch (Exception e) {
			LogUtils.e(JsonUtils.class.getSimpleName(), e.toString());
		}
		return result;
	}

	/**
	 * Returns null when the key is missing or its value is not an object, so callers must
	 * null-check.
	 */
	public static JSONObject getJSONObject(JSONObject jo, String key) {
		JSONObject result = null;
		try {
			result = jo.getJSONObject(key);
		} catch (Exception e) {
			LogUtils.e(JsonUtils.class.getSimpleName(), e.toString());
		}
		return result;
	}
	
	public static JSONArray getJsonArray(JSONObject obj,String key){
		JSONArray array = null;
		try {
			array = obj.getJSONArray(key);
		} catch (Exception e) {
			LogUtils.e(JsonUtils.class.getSimpleName(), e.toString());
		}
		return array;
	}
	
	/**
	 * Falls back to the supplied default when the key is missing or not a boolean.
	 */
	public static boolean getJSONBoolean(JSONObject jo, String key,
			boolean defalut) {
		boolean result = defalut;
		try {
			result = jo.getBoolean(key);
		} catch (Exception e) {
			LogUtils.e(JsonUtils.class.getSimpleName(), e.toString());
		}
		return result;
	}

	/**
	 * Returns -1 when the key is missing or not numeric, so a stored -1 cannot be told apart from
	 * a failure.
	 */
	public static int getJSONInt(JSONObject o, String key) {
		int result = -1;
		try {
			result = o.getInt(key);
		} catch (Exception e) {
			LogUtils.e(JsonUtils.class.getSimpleName(), e.toString());
		}
		return result;
	}

	/**
	 * Only a JSON object counts, so an array string such as "[1]" returns false.
	 */
	public static boolean isJson(String json) {
		try {
			new JSONObject(json);
		} catch (Exception e) {
			LogUtils.e(JsonUtils.class.getSimpleName(), e.toString());
			return false;
		}
		return true;
	}

	public static JSONObject getJSONObject(String json) {
		try {
			return new JSONObject(json);
		} catch (Exception e) {
			LogUtils.e(JsonUtils.class.getSimpleName(), e.toString());
		}
		return null;
	}
}
