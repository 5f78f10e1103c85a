/*
 * One help-file entry: title, type, file id, file name and creation time. Title, file_id and
 * file_name can be read back; the rest are only set.
 */
package com.sylazo.pub.model;

/**
 * 帮助文件
 */
public class HelpFileListModel {
	private String id;
	private String title;
	private String type;
	private String file_id;
	private String file_name;
	/**
	 * Kept as raw text.
	 */
	private String create_time;

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFile_id() {
		return file_id;
	}

	public void setFile_id(String file_id) {
		this.file_id = file_id;
	}

	public String getFile_name() {
		return file_name;
	}

	public void setFile_name(String file_name) {
		this.file_name = file_name;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
}
