/*
 * Holds a commenter name and a comment text as two plain fields, with getters and setters that do
 * no checks.
 */
package com.sylazo.pub.ben;

public class CommetMode {
	private String commtname;
	private String content;

	public String getCommtname() {
		return commtname;
	}

	public void setCommtname(String commtname) {
		this.commtname = commtname;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
