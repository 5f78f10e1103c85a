package com.sylazo.pub.model;

public class TasklistModel {
	public String task_title;//标题
	public String task_person;//人
	public String task_state;//状态
	/**
	 * A string, not a number; parse it before doing any count arithmetic.
	 */
	public String task_megNum;//消息数
	public String task_time;//完成时间
}
