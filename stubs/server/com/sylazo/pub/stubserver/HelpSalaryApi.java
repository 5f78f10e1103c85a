package com.sylazo.pub.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Help documents (helpFiles: {_id, file, excelFileName, type 0 HR / 1 行政 / 2 财务 / 3 更多, ts}, their
 * contents in helpTexts: {_id, text}) and salary slips (salaries: one row per employee and month, {employee_id,
 * year, month, salarys: [{title, salary: [{key, value}], bankInfo: [{key, value}]}]}), from helpsalary.json.
 * A slip is shown only after the 4-digit SMS code sent to the employee's phone has been entered.
 */
class HelpSalaryApi {

	void register(StubServer s) throws Exception {
		s.load("helpsalary.json");
		s.route("mFindHelp/list", r -> {
			r.me();
			return StubServer.ok(StubServer.page(newestFirst(s.where("helpFiles", "type", r.p("type"))), r.p("page"), r.p("pageSize")));
		});
		s.route("mFindHelp/search", r -> {
			r.me();
			List<JSONObject> hits = new ArrayList<JSONObject>();
			for (JSONObject f : s.table("helpFiles")) {
				if (f.optString("excelFileName").toLowerCase().contains(r.p("key_word").toLowerCase())) {
					hits.add(f);
				}
			}
			return StubServer.ok(StubServer.page(newestFirst(hits), r.p("page"), r.p("pageSize")));
		});
		// a plain GET (no session cookie): tokenId is the account the person logged in with
		s.route("mFile/fileDownload", r -> {
			JSONObject file = s.byId("helpTexts", r.p("file_id"));
			if (file == null || s.where("employees", "tel", r.p("tokenId")).isEmpty()) {
				return null;
			}
			return new StubServer.Raw(file.optString("text").getBytes(StandardCharsets.UTF_8), "application/octet-stream");
		});
		s.route("mSalary/monthRecord", r -> {
			JSONArray list = new JSONArray();
			for (JSONObject m : newestFirst(s.where("salaries", "employee_id", r.me().optString("_id")))) {
				list.put(new JSONObject().put("year", m.optString("year")).put("month", m.optString("month")));
			}
			return StubServer.ok(new JSONObject().put("list", list));
		});
		s.route("mSalary/smsCaptcha", r -> {
			String tel = r.me().optString("tel");
			// the salary screen takes a 4-digit code
			s.smsOutbox.put(tel, s.sendSms(tel).substring(0, 4));
			r.session.remove("salaryChecked");
			return StubServer.ok(null);
		});
		s.route("mSalary/validateCaptcha", r -> {
			String sent = s.smsOutbox.get(r.me().optString("tel"));
			boolean right = sent != null && sent.equals(r.p("validate_code"));
			if (right) {
				r.session.put("salaryChecked", Boolean.TRUE);
			}
			return StubServer.ok(new JSONObject().put("result", String.valueOf(right)));
		});
		s.route("mSalary/queryByMonth", r -> {
			JSONObject me = r.me();
			if (r.session.get("salaryChecked") == null) {
				throw new StubServer.Refused("0", "请先输入短信验证码");
			}
			for (JSONObject m : s.where("salaries", "employee_id", me.optString("_id"))) {
				if (m.optString("year").equals(r.p("year")) && m.optString("month").equals(r.p("month"))) {
					JSONArray person = new JSONArray()
							.put(kv("姓名", me.optString("realName")))
							.put(kv("工号", me.optString("employee_num")))
							.put(kv("部门", me.optString("department")))
							.put(kv("月份", m.optString("year") + "年" + m.optString("month") + "月"));
					return StubServer.ok(new JSONObject().put("personInfo", person).put("salarys", m.getJSONArray("salarys")));
				}
			}
			throw new StubServer.Refused("0", "没有该月的工资记录");
		});
	}

	private static JSONObject kv(String key, String value) throws Exception {
		return new JSONObject().put("key", key).put("value", value);
	}

	/** Help files by ts, salary months by year and month: the latest first. */
	private static List<JSONObject> newestFirst(List<JSONObject> rows) {
		rows.sort((a, b) -> key(b).compareTo(key(a)));
		return rows;
	}

	private static String key(JSONObject o) {
		return o.has("ts") ? o.optString("ts") : o.optString("year") + String.format("%02d", o.optInt("month"));
	}
}
