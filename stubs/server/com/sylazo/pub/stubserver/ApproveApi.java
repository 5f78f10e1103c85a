/*
 * Leave and general applications are saved as drafts in state "-1", and draft() lets only their
 * owner submit one still in that state to Approvals.submit. The message routes find a message by
 * its id, or in the ByApprove variants as the latest message of the record approveId. waiting()
 * then requires it open and the caller's, as approver to decide or forward, or as applicant to
 * remind or cancel. searchPage picks inbox, applications or both by roleType, filters by type,
 * title, open state and day range, then pages.
 */
package com.sylazo.pub.stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Leave (mExcuse), general approvals (mOtherExamine) and the approval messages (mApproveMessage): the
 * inbox and applications lists, search, an approval's record, and deciding, forwarding, chasing and
 * withdrawing through the shared flow (Approvals). Tables: excuses, otherExamines, approveMessages.
 */
class ApproveApi {

	void register(StubServer s) {
		s.route("mExcuse/save", r -> {
			JSONObject me = r.me();
			JSONObject d = data(r, "data");
			String type = d.optString("excuse_type");
			if (!type.matches("[1-9]")) {
				throw new StubServer.Refused("0", "请选择请假类型");
			}
			String start = d.optString("excuse_start_date");
			String end = d.optString("excuse_end_date");
			if (minute(start) == null || minute(end) == null) {
				throw new StubServer.Refused("0", "请选择请假时间");
			}
			if (minute(end).compareTo(minute(start)) < 0) {
				throw new StubServer.Refused("0", "结束时间不能早于开始时间");
			}
			if (!d.optString("excuse_duration").matches("\\d+(\\.\\d+)?") || Double.parseDouble(d.optString("excuse_duration")) <= 0) {
				throw new StubServer.Refused("0", "请假天数不正确");
			}
			if (d.optString("excuse_memo").trim().isEmpty()) {
				throw new StubServer.Refused("0", "请填写请假事由");
			}
			JSONObject rec = new JSONObject(d, new String[] { "excuse_type", "excuse_start_date", "excuse_end_date", "excuse_duration", "excuse_memo" });
			rec.put("pk_create", me.optString("_id")).put("create_name", me.optString("realName")).put("create_time", Approvals.now())
					.put("ts", Approvals.now()).put("check_status", "-1").put("sendTo_employee_name", "").put("img_array", new JSONArray());
			s.insert("excuses", rec);
			return StubServer.ok(new JSONObject().put("_id", rec.optString("_id")));
		});
		s.route("mExcuse/submit", r -> {
			JSONObject me = r.me();
			JSONObject rec = draft(s, me, "excuses", r.p("id"), "pk_create", "check_status");
			Approvals.submit(s, me, "LEAVE", "excuses", rec, path(r), me.optString("realName") + "的请假申请");
			rec.put("sendTo_employee_name", rec.optString("current_approve_name"));
			return StubServer.ok(null);
		});
		s.route("mOtherExamine/save", r -> {
			JSONObject me = r.me();
			JSONObject d = data(r, "data");
			if (d.optString("title").trim().isEmpty()) {
				throw new StubServer.Refused("0", "请填写审批内容");
			}
			JSONArray imgs = d.optJSONArray("img_array");
			JSONObject rec = new JSONObject().put("title", d.optString("title")).put("approve_des", d.optString("approve_des"))
					.put("img_array", imgs == null ? new JSONArray() : imgs).put("approve_name", "")
					.put("pk_creator", me.optString("_id")).put("creator_name", me.optString("realName"))
					.put("create_time", Approvals.now()).put("ts", Approvals.now()).put("status", "-1");
			s.insert("otherExamines", rec);
			return StubServer.ok(new JSONObject().put("_id", rec.optString("_id")));
		});
		s.route("mOtherExamine/submit", r -> {
			JSONObject me = r.me();
			JSONObject rec = draft(s, me, "otherExamines", r.p("id"), "pk_creator", "status");
			Approvals.submit(s, me, "OTHER", "otherExamines", rec, path(r), rec.optString("title"));
			rec.put("approve_name", rec.optString("current_approve_name"));
			return StubServer.ok(null);
		});

		s.route("mApproveMessage/searchPage", r -> {
			JSONObject me = r.me();
			JSONObject q = r.p("queryData").isEmpty() ? new JSONObject() : data(r, "queryData");
			String id = me.optString("_id");
			List<JSONObject> rows;
			if ("1".equals(q.optString("roleType"))) {
				rows = Approvals.inbox(s, id);
			} else if ("0".equals(q.optString("roleType"))) {
				rows = Approvals.applications(s, id);
			} else {
				// search: what waits or waited on me and what I applied for, newest first
				rows = Approvals.inbox(s, id);
				rows.addAll(Approvals.applications(s, id));
				// Each _id is parsed as an integer here, so a non-numeric id throws
				// NumberFormatException.
				rows.sort((a, b) -> Integer.parseInt(b.optString("_id")) - Integer.parseInt(a.optString("_id")));
			}
			String type = q.optString("approveType");
			String title = q.optString("title");
			String deal = q.optString("isDeal");
			String from = q.optString("begindate");
			String to = q.optString("endDate");
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject m : rows) {
				String day = m.optString("create_time").length() < 10 ? "" : m.optString("create_time").substring(0, 10);
				boolean open = "0".equals(m.optString("status"));
				if ((type.isEmpty() || type.equals(m.optString("type"))) && m.optString("title").contains(title)
						&& (deal.isEmpty() || "n".equals(deal) == open) && (from.isEmpty() || day.compareTo(from) >= 0)
						&& (to.isEmpty() || day.compareTo(to) <= 0)) {
					out.add(m);
				}
			}
			return StubServer.ok(StubServer.page(out, r.p("page"), r.p("pageSize")));
		});
		s.route("mApproveMessage/getApprove", r -> {
			JSONObject msg = Approvals.visibleMessage(s, r.me(), r.p("id"));
			return StubServer.ok(new JSONObject().put("approve", Approvals.record(s, msg)));
		});
		s.route("mApproveMessage/updateStatusByMessage", r -> {
			Approvals.decide(s, Approvals.waiting(Approvals.message(s, r.p("id"), null), r.me(), "approver_id"), r.p("status"), r.p("remark"));
			return StubServer.ok(null);
		});
		s.route("mApproveMessage/updateStatusByApprove", r -> {
			Approvals.decide(s, Approvals.waiting(Approvals.message(s, null, r.p("approveId")), r.me(), "approver_id"), r.p("status"), r.p("remark"));
			return StubServer.ok(null);
		});
		s.route("mApproveMessage/transmitByMessage", r -> {
			JSONObject me = r.me();
			Approvals.forward(s, me, Approvals.waiting(Approvals.message(s, r.p("id"), null), me, "approver_id"), data(r, "approve"), r.p("remark"));
			return StubServer.ok(null);
		});
		s.route("mApproveMessage/transmitByApprove", r -> {
			JSONObject me = r.me();
			Approvals.forward(s, me, Approvals.waiting(Approvals.message(s, null, r.p("approveId")), me, "approver_id"), data(r, "approve"), r.p("remark"));
			return StubServer.ok(null);
		});
		s.route("mApproveMessage/reminderByMessage", r -> {
			Approvals.remind(Approvals.waiting(Approvals.message(s, r.p("id"), null), r.me(), "pk_create"));
			return StubServer.ok(null);
		});
		s.route("mApproveMessage/reminderByApprove", r -> {
			Approvals.remind(Approvals.waiting(Approvals.message(s, null, r.p("approveId")), r.me(), "pk_create"));
			return StubServer.ok(null);
		});
		s.route("mApproveMessage/cancelByMessage", r -> {
			Approvals.cancel(s, Approvals.waiting(Approvals.message(s, r.p("id"), null), r.me(), "pk_create"));
			return StubServer.ok(null);
		});
		s.route("mApproveMessage/cancelByApprove", r -> {
			Approvals.cancel(s, Approvals.waiting(Approvals.message(s, null, r.p("approveId")), r.me(), "pk_create"));
			return StubServer.ok(null);
		});
	}

	/** A form field holding JSON text (an object). */
	private static JSONObject data(StubServer.Req r, String name) {
		try {
			return r.json(name);
		} catch (Exception e) {
			throw new StubServer.Refused("0", "数据格式不正确");
		}
	}

	/** The approvePath field: JSON text [{"id","name"}]. */
	private static JSONArray path(StubServer.Req r) {
		try {
			return new JSONArray(r.p("approvePath"));
		} catch (JSONException e) {
			throw new StubServer.Refused("0", "请选择审批人");
		}
	}

	/** My saved record of the table that is not waiting on or decided by anyone. */
	private static JSONObject draft(StubServer s, JSONObject me, String table, String id, String owner, String state) {
		JSONObject rec = s.byId(table, id);
		if (rec == null || !me.optString("_id").equals(rec.optString(owner))) {
			throw new StubServer.Refused("0", "申请不存在");
		}
		if (!"-1".equals(rec.optString(state))) {
			throw new StubServer.Refused("0", "该申请已提交");
		}
		return rec;
	}

	/** "yyyy-MM-dd HH:mm…" (the app adds the weekday) as "yyyy-MM-dd HH:mm", or null. */
	private static String minute(String text) {
		if (text.length() < 16) {
			return null;
		}
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			f.setLenient(false);
			return f.format(f.parse(text.substring(0, 16)));
		} catch (ParseException e) {
			return null;
		}
	}
}
