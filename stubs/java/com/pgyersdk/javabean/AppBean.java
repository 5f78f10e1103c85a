package com.pgyersdk.javabean;

/** Stand-in for the Pgyer SDK's AppBean: a published app version. */
public class AppBean {

	private String mDownloadURL;

	public String getDownloadURL() {
		return mDownloadURL;
	}

	public void setDownloadURL(String downloadURL) {
		mDownloadURL = downloadURL;
	}
}
