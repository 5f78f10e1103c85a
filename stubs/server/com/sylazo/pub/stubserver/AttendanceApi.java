package com.sylazo.pub.stubserver;

import com.sylazo.pub.stubserver.StubServer.Refused;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Attendance: the company's sign points with their radii (attendance.json), sign-in/out records
 * ("signs"), reported field locations ("positions", also read by the contacts area), the device each
 * employee signs with ("signDevices") and appeals/repairs ("signinsupply", sent through Approvals).
 * The working day is 09:00 to 18:00: a sign-in after 09:00 is late, a last sign-out before 18:00 is
 * early, and a past day signed in but never out lacks its sign-out. Such days are abnormal unless an
 * approved appeal covers them.
 */
class AttendanceApi {

	static final String WORK_START = "09:00:00";
	static final String WORK_END = "18:00:00";

	void register(StubServer s) throws Exception {
		s.load("attendance.json");

		// The points of the employee's company. A device other than the one signed with before
		// answers 201 (the list still comes along): the next sign then needs a memo.
		s.route("mSignIn/getSignPoint", r -> {
			JSONObject me = r.me();
			JSONObject ctx = new JSONObject().put("list", new JSONArray(s.where("signPoints", "pk_company", me.optString("pk_company"))));
			String device = r.p("deviceID");
			List<JSONObject> known = s.where("signDevices", "emp_id", me.optString("_id"));
			if (known.isEmpty()) {
				s.insert("signDevices", new JSONObject().put("emp_id", me.optString("_id")).put("deviceID", device));
			} else if (!known.get(0).optString("deviceID").equals(device)) {
				r.session.put("newDevice", device);
				return new JSONObject().put("code", "201").put("msg", "设备与上次签到的不同，请填写备注").put("resultctx", ctx);
			}
			r.session.remove("newDevice");
			return StubServer.ok(ctx);
		});

		s.route("mSignIn/commitSignIn", r -> {
			JSONObject me = r.me();
			String type = r.p("signtypename");
			if (!type.equals("签到") && !type.equals("签退")) {
				throw new Refused("0", "签到类型不正确");
			}
			JSONObject point = null;
			for (JSONObject p : s.where("signPoints", "pk_company", me.optString("pk_company"))) {
				if (p.optString("name").equals(r.p("address")) && near(p.optDouble("latitude"), r.p("latitude"))
						&& near(p.optDouble("longitude"), r.p("longitude"))) {
					point = p;
				}
			}
			if (point == null) {
				throw new Refused("0", "签到地点不存在");
			}
			Object device = r.session.get("newDevice");
			if (device != null && r.p("memo").trim().isEmpty()) {
				throw new Refused("0", "更换了签到设备，请填写备注");
			}
			List<JSONObject> today = signs(s, me, today());
			boolean signedIn = first(today, "签到") != null;
			if (type.equals("签到") && signedIn) {
				throw new Refused("0", "今天已经签到");
			}
			if (type.equals("签退") && !signedIn) {
				throw new Refused("0", "请先签到");
			}
			if (device != null) {
				s.where("signDevices", "emp_id", me.optString("_id")).get(0).put("deviceID", device);
				r.session.remove("newDevice");
			}
			s.insert("signs", new JSONObject().put("emp_id", me.optString("_id")).put("signTypeName", type)
					.put("applyDate", Approvals.now()).put("address", point.optString("name"))
					.put("latitude", point.optDouble("latitude")).put("longitude", point.optDouble("longitude"))
					.put("memo", r.p("memo")).put("deviceChanged", device != null));
			return StubServer.ok(null);
		});

		// Today: the first sign-in and last sign-out times ("0" = none) and the places reported.
		s.route("mSignIn/signTime", r -> {
			JSONObject me = r.me();
			List<JSONObject> today = signs(s, me, today());
			JSONObject in = first(today, "签到");
			JSONObject out = null;
			for (JSONObject o : today) {
				if (o.optString("signTypeName").equals("签退")) {
					out = o;
				}
			}
			JSONObject day = new JSONObject().put("applyDate", in == null ? "0" : in.optString("applyDate").substring(11))
					.put("signoutTime", out == null ? "0" : out.optString("applyDate").substring(11))
					.put("address", in == null ? "" : in.optString("address"));
			return StubServer.ok(new JSONObject().put("list", new JSONArray().put(day)).put("sign", new JSONArray(positions(s, me, today()))));
		});

		// A field location report: the address text is kept as sent ("<address>--<place>").
		s.route("mSignIn/save", r -> {
			JSONObject me = r.me();
			if (r.p("address").isEmpty() || r.p("memo").trim().isEmpty()) {
				throw new Refused("0", "请填写位置和说明");
			}
			if (Double.isNaN(number(r.p("latitude"))) || Double.isNaN(number(r.p("longitude")))) {
				throw new Refused("0", "位置无效");
			}
			s.insert("positions", new JSONObject().put("emp_id", me.optString("_id")).put("address", r.p("address"))
					.put("apply_time", Approvals.now()).put("memo", r.p("memo"))
					.put("latitude", r.p("latitude")).put("longitude", r.p("longitude")));
			return StubServer.ok(null);
		});

		// One day of the calendar: signs, reported places, appeals and leaves, in that order.
		s.route("mSignIn/signByTime", r -> {
			JSONObject me = r.me();
			String day = r.p("apply_time");
			if (!day.matches("\\d{4}-\\d{2}-\\d{2}")) {
				throw new Refused("0", "日期不正确");
			}
			JSONArray list = new JSONArray();
			for (JSONObject o : signs(s, me, day)) {
				list.put(new JSONObject().put("address", o.optString("address")).put("applyDate", o.optString("applyDate"))
						.put("signTypeName", o.optString("signTypeName")));
			}
			JSONArray supply = new JSONArray();
			for (JSONObject o : s.where("signinsupply", "pk_employee", me.optString("_id"))) {
				if (o.optString("date").equals(day)) {
					supply.put(o);
				}
			}
			// Leaves are found through their approval messages (whatever table keeps them).
			JSONArray excuse = new JSONArray();
			Set<String> seen = new HashSet<String>();
			for (JSONObject m : s.where("approveMessages", "type", "LEAVE")) {
				JSONObject leave = s.byId(m.optString("record_table"), m.optString("foreign_id"));
				if (m.optString("pk_create").equals(me.optString("_id")) && leave != null && seen.add(leave.optString("_id"))
						&& prefix(leave.optString("excuse_start_date")).compareTo(day) <= 0
						&& prefix(leave.optString("excuse_end_date")).compareTo(day) >= 0) {
					excuse.put(leave);
				}
			}
			return StubServer.ok(new JSONObject().put("list", list).put("position", new JSONArray(positions(s, me, day)))
					.put("signinsupply", supply).put("excuse", excuse));
		});

		// The abnormal days of a month (see the class comment), one entry per fault.
		s.route("mSignInSupply/getMonthAttendance", r -> {
			JSONObject me = r.me();
			String month = r.p("yearMonth");
			if (!month.matches("\\d{4}-\\d{2}")) {
				throw new Refused("0", "月份不正确");
			}
			TreeSet<String> days = new TreeSet<String>();
			for (JSONObject o : s.where("signs", "emp_id", me.optString("_id"))) {
				if (o.optString("applyDate").startsWith(month)) {
					days.add(prefix(o.optString("applyDate")));
				}
			}
			for (JSONObject o : s.where("signinsupply", "pk_employee", me.optString("_id"))) {
				if (o.optString("status").equals("1")) {
					days.remove(o.optString("date"));
				}
			}
			JSONArray list = new JSONArray();
			for (String day : days) {
				List<JSONObject> signs = signs(s, me, day);
				JSONObject in = first(signs, "签到");
				JSONObject out = null;
				for (JSONObject o : signs) {
					if (o.optString("signTypeName").equals("签退")) {
						out = o;
					}
				}
				if (in != null && in.optString("applyDate").substring(11).compareTo(WORK_START) > 0) {
					list.put(new JSONObject().put("applyDate", in.optString("applyDate")).put("signTypeName", "迟到"));
				}
				if (out != null && out.optString("applyDate").substring(11).compareTo(WORK_END) < 0) {
					list.put(new JSONObject().put("applyDate", out.optString("applyDate")).put("signTypeName", "早退"));
				}
				if (in != null && out == null && day.compareTo(today()) < 0) {
					list.put(new JSONObject().put("applyDate", in.optString("applyDate")).put("signTypeName", "未签退"));
				}
			}
			return StubServer.ok(new JSONObject().put("list", list));
		});

		// An appeal or a field-attendance repair, kept unsent ("-2") until submit.
		s.route("mSignInSupply/save", r -> {
			JSONObject me = r.me();
			JSONObject d;
			try {
				d = r.json("data");
			} catch (JSONException e) {
				throw new Refused("0", "数据格式不正确");
			}
			for (String k : new String[] { "appealReason", "address", "startTime", "offTime", "title" }) {
				if (d.optString(k).trim().isEmpty()) {
					throw new Refused("0", "请填写完整的申述内容");
				}
			}
			if (!d.optString("appealType").matches("[0-4]")) {
				throw new Refused("0", "申述类型不正确");
			}
			JSONArray imgs = d.optJSONArray("img_array") == null ? new JSONArray() : d.optJSONArray("img_array");
			for (int i = 0; i < imgs.length(); i++) {
				if (!s.images.containsKey(imgs.optString(i))) {
					throw new Refused("0", "图片不存在");
				}
			}
			String start = d.optString("startTime");
			String off = d.optString("offTime");
			if (off.substring(0, Math.min(16, off.length())).compareTo(start.substring(0, Math.min(16, start.length()))) < 0) {
				throw new Refused("0", "开始时间不能大于结束时间");
			}
			// An appeal's times carry their day; a repair's ("HH:mm") are for today.
			String day = start.matches("\\d{4}-\\d{2}-\\d{2}.*") ? start.substring(0, 10) : today();
			JSONObject rec = new JSONObject().put("pk_employee", me.optString("_id")).put("employee_name", me.optString("realName"))
					.put("appealReason", d.optString("appealReason")).put("address", d.optString("address"))
					.put("startTime", start).put("offTime", off).put("img_array", imgs).put("title", d.optString("title"))
					.put("appealType", d.optString("appealType")).put("pk_approve", d.optString("pk_approve"))
					.put("approve_name", d.optString("approve_name")).put("status", "-2").put("date", day)
					.put("create_time", Approvals.now()).put("ts", Approvals.now());
			s.insert("signinsupply", rec);
			return StubServer.ok(new JSONObject().put("_id", rec.optString("_id")));
		});

		s.route("mSignInSupply/submit", r -> {
			JSONObject me = r.me();
			JSONObject rec = s.byId("signinsupply", r.p("id"));
			if (rec == null || !rec.optString("pk_employee").equals(me.optString("_id"))) {
				throw new Refused("0", "申述不存在");
			}
			if (!rec.optString("status").equals("-2")) {
				throw new Refused("0", "申述已经提交");
			}
			JSONArray path;
			try {
				path = new JSONArray(r.p("approvePath"));
			} catch (JSONException e) {
				throw new Refused("0", "请选择审批人");
			}
			Approvals.submit(s, me, "ATTENDANCE", "signinsupply", rec, path, rec.optString("title"));
			rec.put("status", "0");
			return StubServer.ok(null);
		});

		// The detail of an appeal for its applicant or one of its approvers.
		s.route("mSignInSupply/getById", r -> {
			JSONObject me = r.me();
			JSONObject rec = s.byId("signinsupply", r.p("id"));
			boolean mine = rec != null && rec.optString("pk_employee").equals(me.optString("_id"));
			JSONArray path = rec == null ? null : rec.optJSONArray("approve_path");
			for (int i = 0; path != null && i < path.length(); i++) {
				mine |= path.getJSONObject(i).optString("id").equals(me.optString("_id"));
			}
			if (!mine) {
				throw new Refused("0", "申述不存在");
			}
			return StubServer.ok(new JSONObject().put("data", rec));
		});
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** The "yyyy-MM-dd" part of a date text. */
	static String prefix(String date) {
		return date.length() < 10 ? date : date.substring(0, 10);
	}

	static double number(String text) {
		try {
			return Double.parseDouble(text);
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	static boolean near(double value, String text) {
		return Math.abs(value - number(text)) < 1e-6;
	}

	/** The employee's sign records of one day, oldest first. */
	static List<JSONObject> signs(StubServer s, JSONObject me, String day) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject o : s.where("signs", "emp_id", me.optString("_id"))) {
			if (o.optString("applyDate").startsWith(day)) {
				out.add(o);
			}
		}
		out.sort((a, b) -> a.optString("applyDate").compareTo(b.optString("applyDate")));
		return out;
	}

	static JSONObject first(List<JSONObject> signs, String type) {
		for (JSONObject o : signs) {
			if (o.optString("signTypeName").equals(type)) {
				return o;
			}
		}
		return null;
	}

	/** The places the employee reported on one day, as the day lists show them. */
	static List<JSONObject> positions(StubServer s, JSONObject me, String day) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject o : s.where("positions", "emp_id", me.optString("_id"))) {
			if (o.optString("apply_time").startsWith(day)) {
				out.add(new JSONObject().put("address", o.optString("address")).put("memo", o.optString("memo"))
						.put("apply_time", o.optString("apply_time")));
			}
		}
		return out;
	}
}
