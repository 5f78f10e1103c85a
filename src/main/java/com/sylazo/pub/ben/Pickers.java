/*
 * An immutable pair of shown text and its id, both fixed by the constructor, for one wheel-picker
 * entry.
 */
package com.sylazo.pub.ben;

/**
 * 滚动选择器的一项：显示的内容和它的id
 */
public class Pickers {
	private String showConetnt;
	private String showId;

	public Pickers(String showConetnt, String showId) {
		this.showConetnt = showConetnt;
		this.showId = showId;
	}

	public String getShowConetnt() {
		return showConetnt;
	}

	public String getShowId() {
		return showId;
	}
}
