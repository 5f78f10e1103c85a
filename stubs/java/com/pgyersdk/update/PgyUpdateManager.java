package com.pgyersdk.update;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** Stand-in for the Pgyer SDK's PgyUpdateManager (an update service): there is never an update. */
public class PgyUpdateManager {

	public static void register(Activity activity) {
	}

	public static void register(Activity activity, final UpdateManagerListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onNoUpdateAvailable();
			}
		});
	}
}
