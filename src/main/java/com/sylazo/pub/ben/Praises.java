/*
 * One person in a praise list; only realName can be read back, while _id is only set.
 */
package com.sylazo.pub.ben;

/**
 * 点赞人
 */
public class Praises {
	private String _id;
	private String realName;

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}
}
