/*
 * Plain data holder for one comment on a topic. It keeps the comment's id, text, author id,
 * display name, floor number and the name of the person replied to. Every field is set and read
 * through its own accessor, with no checks or conversion.
 */
package com.sylazo.pub.ben;

/*******
 * 评论类
 *
 */
public class Comments {
	private String id;
	private String comment_content;
	private String employee_id; //评论人
	/**
	 * floor is a primitive int, so a comment whose floor was never set reads as 0.
	 */
	private int floor;
	private String topic_id;
	private String comment_person_name;
	private String replyEmpName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getComment_person_name() {
		return comment_person_name;
	}

	public void setComment_person_name(String comment_person_name) {
		this.comment_person_name = comment_person_name;
	}

	public String getReplyEmpName() {
		return replyEmpName;
	}

	public void setReplyEmpName(String replyEmpName) {
		this.replyEmpName = replyEmpName;
	}

	public String getComment_content() {
		return comment_content;
	}

	public void setComment_content(String comment_content) {
		this.comment_content = comment_content;
	}

	public int getFloor() {
		return floor;
	}

	public void setFloor(int floor) {
		this.floor = floor;
	}

	public String getEmployee_id() {
		return employee_id;
	}

	public void setEmployee_id(String employee_id) {
		this.employee_id = employee_id;
	}

	public String getTopic_id() {
		return topic_id;
	}

	public void setTopic_id(String topic_id) {
		this.topic_id = topic_id;
	}

}
