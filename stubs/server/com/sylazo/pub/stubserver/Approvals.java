package com.sylazo.pub.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The approval flow that leave, expense, attendance and general applications share. A record (a row of
 * its own table) that is submitted gets an approve_path ([{id, name, status, ...}]: -1 the applicant's
 * step, 0 waiting, 1 approved, 2 rejected) and a message (table approveMessages) for the approver, which
 * both the approver's inbox and the applicant's "my applications" list read.
 */
class Approvals {

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** Sends the record to the first approver of approvePath ([{"id","name"}]); answers the message. */
	static JSONObject submit(StubServer s, JSONObject me, String type, String table, JSONObject record, JSONArray approvePath, String title) throws Exception {
		if (approvePath.length() == 0) {
			throw new StubServer.Refused("0", "请选择审批人");
		}
		JSONObject to = approvePath.getJSONObject(0);
		JSONObject approver = s.byId("employees", to.optString("id"));
		if (approver == null) {
			throw new StubServer.Refused("0", "审批人不存在");
		}
		JSONArray path = new JSONArray();
		path.put(step(me, "-1", "").put("approve_time", now()));
		path.put(step(approver, "0", ""));
		record.put("approve_path", path);
		record.put("current_approve_id", approver.optString("_id"));
		record.put("current_approve_name", approver.optString("realName"));
		JSONObject msg = new JSONObject();
		msg.put("title", title);
		msg.put("type", type);
		msg.put("create_time", now());
		msg.put("status", "0");
		msg.put("foreign_id", record.optString("_id"));
		msg.put("record_table", table);
		msg.put("create_name", me.optString("realName"));
		msg.put("pk_create", me.optString("_id"));
		msg.put("approver_id", approver.optString("_id"));
		s.insert("approveMessages", msg);
		return msg;
	}

	/** One step of an approve_path for the employee. */
	static JSONObject step(JSONObject emp, String status, String remark) throws Exception {
		return new JSONObject().put("id", emp.optString("_id")).put("name", emp.optString("realName")).put("status", status)
				.put("remark", remark).put("approve_time", "").put("receive_time", now()).put("create_remark", "")
				.put("message_id", "").put("approve_id", emp.optString("_id")).put("ts", now());
	}
}
