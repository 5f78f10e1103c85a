/*
 * Plain entity for one NOTE row: id, text, comment and date. NoteDao fills it from cursors, or
 * callers fill it before insert.
 */
package com.sylazo.pub.db;

/**
 * Entity mapped to table NOTE (greenDAO generated shape).
 */
public class Note {

	/**
	 * Null means not inserted yet; NoteDao sets it from the new row id after insert.
	 */
	private Long id;
	/** Not-null value. */
	private String text;
	private String comment;
	/**
	 * Stored as epoch milliseconds in the DATE column; null stays NULL.
	 */
	private java.util.Date date;

	public Note() {
	}

	public Note(Long id, String text, String comment, java.util.Date date) {
		this.id = id;
		this.text = text;
		this.comment = comment;
		this.date = date;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public java.util.Date getDate() {
		return date;
	}

	public void setDate(java.util.Date date) {
		this.date = date;
	}
}
