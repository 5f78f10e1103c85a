/*
 * Every method here has an empty body, so show() opens no share panel, unlike ShareSDK's.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;

/** Stand-in for ShareSDK's OnekeyShare (a share panel and share service): takes the content, shows nothing, shares nothing. */
public class OnekeyShare {

	public OnekeyShare() {
	}

	public void setTheme(OnekeyShareTheme theme) {
	}

	public void setDialogMode() {
	}

	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
	}

	public void setImageUrl(String imageUrl) {
	}

	public void setUrl(String url) {
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void setVenueName(String venueName) {
	}

	public void setVenueDescription(String venueDescription) {
	}

	public void setShareFromQQAuthSupport(boolean enable) {
	}

	public void show(Context context) {
	}
}
