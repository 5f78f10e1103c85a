package com.sylazo.pub.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The approval flow that leave, expense, attendance and general applications share. A record (a row of
 * its own table) that is submitted gets an approve_path ([{id, name, status, ...}], one step per approver:
 * 0 waiting, 1 approved or passed on, 2 rejected; the app shows the applicant itself, ahead of the path)
 * and a message (table approveMessages) for the approver, which both the approver's inbox and the
 * applicant's "my applications" list read. The record's state field (by type) follows the decision:
 * "0" waiting, "1" approved, "2" rejected, "-1" withdrawn.
 */
public class Approvals {

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** The record's field that holds its approval state. */
	static String stateField(String type) {
		switch (type) {
		case "LEAVE":
			return "check_status";
		case "EXPENSE":
			return "reimbursement_status";
		default:
			return "status";
		}
	}

	/** Sends the record to the first approver of approvePath ([{"id","name"}]); answers the message. */
	public static JSONObject submit(StubServer s, JSONObject me, String type, String table, JSONObject record, JSONArray approvePath, String title) throws Exception {
		if (approvePath.length() == 0) {
			throw new StubServer.Refused("0", "请选择审批人");
		}
		JSONObject approver = s.byId("employees", approvePath.getJSONObject(0).optString("id"));
		if (approver == null) {
			throw new StubServer.Refused("0", "审批人不存在");
		}
		record.put("approve_path", new JSONArray());
		record.put(stateField(type), "0");
		JSONObject msg = new JSONObject();
		msg.put("title", title);
		msg.put("type", type);
		msg.put("foreign_id", record.optString("_id"));
		msg.put("record_table", table);
		msg.put("create_name", me.optString("realName"));
		msg.put("pk_create", me.optString("_id"));
		return sendTo(s, msg, record, approver);
	}

	/** A new waiting step and message of the record for the approver; answers the message. */
	private static JSONObject sendTo(StubServer s, JSONObject like, JSONObject record, JSONObject approver) throws Exception {
		JSONObject msg = new JSONObject(like, new String[] { "title", "type", "foreign_id", "record_table", "create_name", "pk_create" });
		msg.put("create_time", now());
		msg.put("status", "0");
		msg.put("remark", "");
		msg.put("approver_id", approver.optString("_id"));
		s.insert("approveMessages", msg);
		record.getJSONArray("approve_path").put(step(approver, "0", "").put("message_id", msg.optString("_id")));
		record.put("current_approve_id", approver.optString("_id"));
		record.put("current_approve_name", approver.optString("realName"));
		return msg;
	}

	/** One step of an approve_path for the employee. */
	static JSONObject step(JSONObject emp, String status, String remark) throws Exception {
		return new JSONObject().put("id", emp.optString("_id")).put("name", emp.optString("realName")).put("status", status)
				.put("remark", remark).put("approve_time", "").put("receive_time", now()).put("create_remark", "")
				.put("message_id", "").put("approve_id", emp.optString("_id")).put("ts", now());
	}

	/** A message the employee may see: as its approver or as the applicant. */
	static JSONObject visibleMessage(StubServer s, JSONObject me, String id) {
		JSONObject msg = s.byId("approveMessages", id);
		String myId = me.optString("_id");
		if (msg == null || !(myId.equals(msg.optString("approver_id")) || myId.equals(msg.optString("pk_create")))) {
			throw new StubServer.Refused("0", "审批不存在");
		}
		return msg;
	}

	/** The record behind a message. */
	static JSONObject record(StubServer s, JSONObject msg) {
		JSONObject record = s.byId(msg.optString("record_table"), msg.optString("foreign_id"));
		if (record == null) {
			throw new StubServer.Refused("0", "审批不存在");
		}
		return record;
	}

	/** The message by its id, or else the latest message of the record with the id recordId. */
	static JSONObject message(StubServer s, String messageId, String recordId) {
		if (messageId != null) {
			return s.byId("approveMessages", messageId);
		}
		List<JSONObject> all = s.where("approveMessages", "foreign_id", recordId);
		return all.isEmpty() ? null : all.get(all.size() - 1);
	}

	/** The message, which must be waiting for me (who), as its approver (field "approver_id") or applicant ("pk_create"). */
	static JSONObject waiting(JSONObject msg, JSONObject me, String who) {
		if (msg == null || !me.optString("_id").equals(msg.optString(who))) {
			throw new StubServer.Refused("0", "审批不存在");
		}
		if (!"0".equals(msg.optString("status"))) {
			throw new StubServer.Refused("0", "此件已完成，不用审批！");
		}
		return msg;
	}

	/** The approve_path step waiting on the message. */
	private static JSONObject stepOf(JSONObject record, JSONObject msg) throws Exception {
		JSONArray path = record.getJSONArray("approve_path");
		for (int i = path.length() - 1; i >= 0; i--) {
			if (msg.optString("_id").equals(path.getJSONObject(i).optString("message_id"))) {
				return path.getJSONObject(i);
			}
		}
		throw new StubServer.Refused("0", "审批不存在");
	}

	/** The approver decides: status "1" approves (final), "2" rejects. */
	static void decide(StubServer s, JSONObject msg, String status, String remark) throws Exception {
		if (!"1".equals(status) && !"2".equals(status)) {
			throw new StubServer.Refused("0", "审批状态不正确");
		}
		JSONObject record = record(s, msg);
		stepOf(record, msg).put("status", status).put("remark", remark).put("approve_time", now());
		msg.put("status", status).put("remark", remark);
		record.put(stateField(msg.optString("type")), status);
	}

	/** The approver passes the record on to another employee ({"id","name"}); my step counts as approved. */
	static void forward(StubServer s, JSONObject me, JSONObject msg, JSONObject to, String remark) throws Exception {
		JSONObject next = s.byId("employees", to.optString("id"));
		if (next == null) {
			throw new StubServer.Refused("0", "审批人不存在");
		}
		if (next.optString("_id").equals(me.optString("_id"))) {
			throw new StubServer.Refused("0", "不能转给自己");
		}
		JSONObject record = record(s, msg);
		stepOf(record, msg).put("status", "1").put("remark", remark).put("approve_time", now());
		msg.put("status", "1").put("remark", remark);
		sendTo(s, msg, record, next);
	}

	/** The applicant chases the approver: the waiting message is marked reminded. */
	static void remind(JSONObject msg) throws Exception {
		msg.put("remind_time", now()).put("remind_count", msg.optInt("remind_count") + 1);
	}

	/** The applicant withdraws the application, while nobody has decided on it yet. */
	static void cancel(StubServer s, JSONObject msg) throws Exception {
		JSONObject record = record(s, msg);
		if (record.getJSONArray("approve_path").length() > 1) {
			throw new StubServer.Refused("0", "已有人审批，不能撤销");
		}
		msg.put("status", "-1");
		record.put(stateField(msg.optString("type")), "-1");
	}

	/** The employee's applications, one row each: the latest message of each record, newest first. */
	static List<JSONObject> applications(StubServer s, String empId) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		List<String> seen = new ArrayList<String>();
		List<JSONObject> all = s.where("approveMessages", "pk_create", empId);
		for (int i = all.size() - 1; i >= 0; i--) {
			if (!seen.contains(all.get(i).optString("foreign_id"))) {
				seen.add(all.get(i).optString("foreign_id"));
				out.add(all.get(i));
			}
		}
		return out;
	}

	/** The messages sent to the employee as approver, newest first. */
	static List<JSONObject> inbox(StubServer s, String empId) {
		List<JSONObject> out = new ArrayList<JSONObject>(s.where("approveMessages", "approver_id", empId));
		java.util.Collections.reverse(out);
		return out;
	}
}
