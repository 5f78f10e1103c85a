package com.pgyersdk.update;

import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;

import com.pgyersdk.javabean.AppBean;

/** Stand-in for the Pgyer SDK's UpdateManagerListener (answers of the update service). */
public abstract class UpdateManagerListener {

	public abstract void onUpdateAvailable(String result);

	public abstract void onNoUpdateAvailable();

	public static AppBean getAppBeanFromString(String result) {
		AppBean bean = new AppBean();
		try {
			bean.setDownloadURL(new JSONObject(result).optString("downloadURL"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}

	/** Downloads nothing here (no update service). */
	public static void startDownloadTask(Activity activity, String downloadUrl) {
	}
}
