/*
 * Registers request handlers that answer directory, profile, position, topic and conference-call
 * requests from the JSON tables held by the StubServer, after loading contacts.json. Each handler
 * reads rows through the server's where and byId calls and limits them to the caller's company by
 * comparing pk_company with the row from r.me(); a missing or foreign row throws Refused with code
 * "0". Lists are cut either by lines, which turns the 1-based startline and count parameters into
 * a slice, or by StubServer.page. dudu/getSessionMsg refuses a conference that has no emp_id,
 * which dudu/getSession sets to the caller.
 */
package com.sylazo.pub.stubserver;

import static com.sylazo.pub.stubserver.StubServer.ok;

import com.sylazo.pub.stubserver.StubServer.Refused;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The stub server's paths of one area of the API (see StubServer): the company directory, a colleague's
 * profile, their reported positions (table "positions", which attendance records) and work-circle topics
 * (table "topics"), and the conference-call account and sessions (contacts.json: dudu_accounts by company;
 * the sessions themselves are kept by ConferenceStub in table "conferences").
 */
class ContactsApi {

	void register(StubServer s) throws Exception {
		s.load("contacts.json");
		s.route("mCompany/selectCompanyUsers", r -> {
			String text = r.p("searchtext");
			List<JSONObject> hits = new ArrayList<JSONObject>();
			for (JSONObject e : colleagues(s, r.me())) {
				if (e.optString("realName").contains(text) || e.optString("tel").contains(text)) {
					hits.add(person(e));
				}
			}
			return ok(new JSONObject().put("list", lines(hits, r)));
		});
		s.route("mCompany/findByComId", r -> {
			JSONArray org = new JSONArray();
			for (JSONObject d : s.where("departments", "pk_company", r.me().optString("pk_company"))) {
				if (d.optString("department_super").equals(r.p("orgOrDeptId"))) {
					org.put(d);
				}
			}
			return ok(new JSONObject().put("orgList", org));
		});
		// asked for as "/mCompany/listUserByOrgOrDept"; the server reads the path without leading slashes
		s.route("mCompany/listUserByOrgOrDept", r -> {
			JSONObject dept = s.byId("departments", r.p("id"));
			if (dept == null || !dept.optString("pk_company").equals(r.me().optString("pk_company"))) {
				throw new Refused("0", "部门不存在");
			}
			List<JSONObject> people = new ArrayList<JSONObject>();
			for (JSONObject e : s.where("employees", "dept_id", r.p("id"))) {
				people.add(person(e));
			}
			return ok(new JSONObject().put("list", lines(people, r)));
		});
		s.route("mCompany/getInfoById", r -> {
			JSONObject e = colleague(s, r);
			JSONObject leader = s.byId("employees", e.optString("leader_id"));
			JSONArray underling = new JSONArray();
			for (JSONObject u : s.where("employees", "leader_id", e.optString("_id"))) {
				underling.put(new JSONObject().put("_id", u.optString("_id")).put("realName", u.optString("realName")).put("tel", u.optString("tel")));
			}
			JSONObject info = new JSONObject().put("realName", e.optString("realName")).put("department", e.optString("department"))
					.put("employee_num", e.optString("employee_num")).put("e_meal", e.optString("e_mail")).put("tel", e.optString("tel"))
					.put("phone", e.optString("phone")).put("leader_id", e.optString("leader_id"))
					.put("leader_name", leader == null ? JSONObject.NULL : leader.optString("realName")).put("underling", underling);
			return ok(new JSONObject().put("info", info));
		});
		s.route("mSignInSupply/getPositionByTime", r -> {
			JSONObject e = colleague(s, r);
			String me = r.userId();
			if (!me.equals(e.optString("_id")) && !me.equals(e.optString("leader_id"))) {
				throw new Refused("0", "只能查看本人和下属的位置");
			}
			String begin = r.p("begin");
			String off = r.p("off");
			if (!begin.matches("\\d{4}-\\d{2}-\\d{2}") || !off.matches("\\d{4}-\\d{2}-\\d{2}")) {
				throw new Refused("0", "日期格式错误");
			}
			if (begin.compareTo(off) > 0) {
				throw new Refused("0", "开始日期不能晚于结束日期");
			}
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject p : s.where("positions", "emp_id", e.optString("_id"))) {
				String day = p.optString("apply_time").substring(0, 10);
				if (day.compareTo(begin) >= 0 && day.compareTo(off) <= 0) {
					rows.add(new JSONObject().put("address", p.optString("address")).put("apply_time", p.optString("apply_time")));
				}
			}
			// oldest first
			Collections.sort(rows, (a, b) -> a.optString("apply_time").compareTo(b.optString("apply_time")));
			return ok(new JSONObject().put("list", new JSONArray(rows)));
		});
		s.route("mTopic/findTopicsByEmpId", r -> {
			// the topics the caller may see, newest first, as the work circle answers them
			List<JSONObject> topics = new ArrayList<JSONObject>();
			for (JSONObject t : s.where("topics", "emp_id", r.p("empId"))) {
				if (CircleApi.canSee(s, t, r.me())) {
					topics.add(0, CircleApi.topic(s, t, r.me()));
				}
			}
			topics.sort((a, b) -> b.optString("ts").compareTo(a.optString("ts")));
			return ok(StubServer.page(topics, r.p("page"), "10"));
		});
		s.route("dudu/getDuduMsg", r -> {
			if (!r.p("company_identifer").equals(r.me().optString("pk_company"))) {
				throw new Refused("0", "公司标识错误");
			}
			JSONObject account = s.byId("dudu_accounts", r.p("company_identifer"));
			JSONObject data = new JSONObject();
			if (account != null) {
				data.put("account_identify", account.optString("account_identify")).put("key_temp", account.optString("key_temp"));
			}
			return ok(new JSONObject().put("data", data));
		});
		s.route("dudu/getSession", r -> {
			JSONObject conf = conference(s, r);
			conf.put("emp_id", r.userId());
			return ok(null);
		});
		s.route("dudu/getSessionMsg", r -> {
			JSONObject conf = conference(s, r);
			if (!conf.has("emp_id")) {
				throw new Refused("0", "会话未登记");
			}
			return ok(new JSONObject().put("data", conf.getJSONArray("members")));
		});
	}

	/** The employees of the logged-in employee's company. */
	private static List<JSONObject> colleagues(StubServer s, JSONObject me) {
		return s.where("employees", "pk_company", me.optString("pk_company"));
	}

	/** The employee named by the parameter "id", of the caller's company. */
	private static JSONObject colleague(StubServer s, StubServer.Req r) {
		JSONObject e = s.byId("employees", r.p("id"));
		if (e == null || !e.optString("pk_company").equals(r.me().optString("pk_company"))) {
			throw new Refused("0", "没有找到该员工");
		}
		return e;
	}

	/** The conference named by "session_id", opened with the account of the caller's company. */
	private static JSONObject conference(StubServer s, StubServer.Req r) {
		JSONObject conf = s.byId("conferences", r.p("session_id"));
		JSONObject account = s.byId("dudu_accounts", r.me().optString("pk_company"));
		if (conf == null || account == null || !conf.optString("account_identify").equals(account.optString("account_identify"))) {
			throw new Refused("0", "会话不存在");
		}
		return conf;
	}

	private static JSONObject person(JSONObject e) throws Exception {
		return new JSONObject().put("id", e.optString("_id")).put("realName", e.optString("realName")).put("tel", e.optString("tel"))
				.put("department", e.optString("department")).put("e_mail", e.optString("e_mail")).put("employee_num", e.optString("employee_num"));
	}

	/** The rows from line "startline" (from 1), at most "count" of them (all when absent). */
	private static JSONArray lines(List<JSONObject> rows, StubServer.Req r) {
		int from = r.p("startline").isEmpty() ? 0 : Integer.parseInt(r.p("startline")) - 1;
		int count = r.p("count").isEmpty() ? rows.size() : Integer.parseInt(r.p("count"));
		JSONArray out = new JSONArray();
		for (int i = Math.max(from, 0); i < Math.min(rows.size(), from + count); i++) {
			out.put(rows.get(i));
		}
		return out;
	}
}
