/*
 * Keeps expense records and claims in the server's "consumptions" and "reimbursements" tables and
 * moves records between them by status. saveConsumptionList checks type, amount, date and image
 * ids, then creates or edits a pending record. saveReimbursement takes pending records, or the
 * claim's own records when an unsent claim is saved again. It checks the stated amount against
 * their BigDecimal sum within 0.01 and marks them taken. sendToCheck hands an unsent claim to
 * Approvals.submit and sets its status to "0", while deleteReimburse and a resave call release to
 * make records pending again. getReimburseDetail also lets anyone on approve_path read a claim.
 */
package com.sylazo.pub.stubserver;

import com.sylazo.pub.stubserver.StubServer.Refused;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Expense claims (mReim/*). A consumption record (types 1-6) or subsidy (101-109) belongs to the
 * employee who saved it and stays pending (consumption_status "0") until a claim takes it ("1"). A
 * claim starts unsent (reimbursement_status "-1"); sending it makes it an EXPENSE approval (Approvals),
 * whose deciding sets the status. Deleting an unsent or rejected claim gives its records back.
 */
class ReimApi {

	void register(StubServer s) throws Exception {
		s.load("reim.json");
		s.route("mReim/queryConsumptionList", r -> {
			JSONArray list = new JSONArray();
			for (JSONObject o : s.where("consumptions", "employee_id", r.me().optString("_id"))) {
				if (o.optString("consumption_status").equals(r.p("consumption_status"))) {
					list.put(o);
				}
			}
			return StubServer.ok(new JSONObject().put("list", list));
		});
		s.route("mReim/saveConsumptionList", r -> {
			String type = r.p("consumption_type");
			int t = type.matches("\\d{1,3}") ? Integer.parseInt(type) : 0;
			if (!(t >= 1 && t <= 6 || t >= 101 && t <= 109)) {
				throw new Refused("0", "消费类型有误");
			}
			BigDecimal amount = amount(r.p("consumption_amount"));
			if (amount.signum() < 0) {
				throw new Refused("0", "金额不能为负数");
			}
			if (r.p("consumption_date").isEmpty()) {
				throw new Refused("0", "请选择日期");
			}
			JSONArray imgs = new JSONArray();
			for (String id : r.p("img_array").split(",")) {
				if (!id.isEmpty()) {
					if (!s.images.containsKey(id)) {
						throw new Refused("0", "图片不存在");
					}
					imgs.put(id);
				}
			}
			JSONObject row;
			if (r.p("_id").isEmpty()) {
				row = s.insert("consumptions", new JSONObject().put("employee_id", r.me().optString("_id"))
						.put("consumption_status", "0").put("create_time", Approvals.now()));
			} else {
				row = pending(s, r, r.p("_id"));
			}
			row.put("consumption_type", type).put("consumption_amount", amount.toPlainString()).put("img_list", imgs)
					.put("consumption_date", r.p("consumption_date")).put("consumption_description", r.p("consumption_description"))
					.put("ts", Approvals.now());
			return StubServer.ok(new JSONObject().put("_id", row.optString("_id")));
		});
		s.route("mReim/deleteConsumption", r -> {
			s.table("consumptions").remove(pending(s, r, r.p("_id")));
			return StubServer.ok(null);
		});
		s.route("mReim/saveReimbursement", r -> {
			JSONObject me = r.me();
			JSONObject data = r.json("data");
			JSONArray ids = data.optJSONArray("consumption_list");
			if (ids == null || ids.length() == 0) {
				throw new Refused("0", "请选择报销单");
			}
			if (data.optString("reimburse_des").isEmpty()) {
				throw new Refused("0", "简述内容不能为空");
			}
			// a claim saved before (its sending failed) is saved again with its own records
			JSONObject claim = data.optString("_id").isEmpty() ? null : claim(s, r, data.optString("_id"), "-1");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			BigDecimal sum = BigDecimal.ZERO;
			for (int i = 0; i < ids.length(); i++) {
				JSONObject row = s.byId("consumptions", ids.optString(i));
				if (row == null || claim == null || !claim.optString("_id").equals(row.optString("reimbursement_id"))) {
					row = pending(s, r, ids.optString(i));
				}
				if (!rows.contains(row)) {
					rows.add(row);
					sum = sum.add(amount(row.optString("consumption_amount")));
				}
			}
			if (amount(data.optString("amount")).subtract(sum).abs().compareTo(new BigDecimal("0.01")) > 0) {
				throw new Refused("0", "报销金额有误");
			}
			if (claim == null) {
				claim = s.insert("reimbursements", new JSONObject().put("employee_id", me.optString("_id"))
						.put("employee_name", me.optString("realName")).put("create_time", Approvals.now()).put("sendEmp_name", ""));
			} else {
				release(s, claim);
			}
			JSONArray taken = new JSONArray();
			for (JSONObject row : rows) {
				row.put("consumption_status", "1").put("reimbursement_id", claim.optString("_id"));
				taken.put(row.optString("_id"));
			}
			claim.put("consumption_list", taken).put("amount", sum.toPlainString()).put("reimburse_des", data.optString("reimburse_des"))
					.put("reimbursement_status", "-1").put("ts", Approvals.now());
			return StubServer.ok(new JSONObject().put("_id", claim.optString("_id")));
		});
		s.route("mReim/sendToCheck", r -> {
			JSONObject claim = claim(s, r, r.p("_id"), "-1");
			JSONArray path;
			try {
				path = new JSONArray(r.p("approvePath"));
			} catch (Exception e) {
				throw new Refused("0", "请选择审批人");
			}
			Approvals.submit(s, r.me(), "EXPENSE", "reimbursements", claim, path, "报销：" + claim.optString("reimburse_des"));
			claim.put("reimbursement_status", "0").put("sendEmp_name", claim.optString("current_approve_name")).put("ts", Approvals.now());
			return StubServer.ok(null);
		});
		s.route("mReim/reimbursementList", r -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject claim : s.where("reimbursements", "employee_id", r.me().optString("_id"))) {
				rows.add(view(s, claim));
			}
			Collections.reverse(rows);
			return StubServer.ok(StubServer.page(rows, r.p("page"), r.p("pageSize")));
		});
		s.route("mReim/deleteReimburse", r -> {
			JSONObject claim = claim(s, r, r.p("_id"), "-1", "2");
			release(s, claim);
			s.table("reimbursements").remove(claim);
			return StubServer.ok(null);
		});
		s.route("mReim/getReimburseDetail", r -> {
			JSONObject claim = s.byId("reimbursements", r.p("id"));
			String me = r.me().optString("_id");
			boolean mine = claim != null && claim.optString("employee_id").equals(me);
			JSONArray path = claim == null ? null : claim.optJSONArray("approve_path");
			for (int i = 0; !mine && path != null && i < path.length(); i++) {
				mine = path.getJSONObject(i).optString("id").equals(me);
			}
			if (!mine) {
				throw new Refused("0", "报销单不存在");
			}
			return StubServer.ok(new JSONObject().put("detail", view(s, claim)));
		});
	}

	static BigDecimal amount(String text) {
		try {
			return new BigDecimal(text);
		} catch (NumberFormatException e) {
			throw new Refused("0", "金额有误");
		}
	}

	/** The caller's record that no claim has taken yet. */
	static JSONObject pending(StubServer s, StubServer.Req r, String id) {
		JSONObject row = s.byId("consumptions", id);
		if (row == null || !row.optString("employee_id").equals(r.me().optString("_id"))) {
			throw new Refused("0", "消费记录不存在");
		}
		if (!"0".equals(row.optString("consumption_status"))) {
			throw new Refused("0", "该记录已在报销单中");
		}
		return row;
	}

	/** The caller's claim, refused unless its status is one of the given. */
	static JSONObject claim(StubServer s, StubServer.Req r, String id, String... status) {
		JSONObject claim = s.byId("reimbursements", id);
		if (claim == null || !claim.optString("employee_id").equals(r.me().optString("_id"))) {
			throw new Refused("0", "报销单不存在");
		}
		for (String st : status) {
			if (st.equals(claim.optString("reimbursement_status"))) {
				return claim;
			}
		}
		throw new Refused("0", "0".equals(claim.optString("reimbursement_status")) ? "该报销单正在审批" : "该报销单已完成");
	}

	/** Gives the claim's records back to the pending list. */
	static void release(StubServer s, JSONObject claim) throws Exception {
		for (JSONObject row : s.where("consumptions", "reimbursement_id", claim.optString("_id"))) {
			row.put("consumption_status", "0").remove("reimbursement_id");
		}
	}

	/** The claim as the client reads it: its fields and its records as consumptionDetail. */
	static JSONObject view(StubServer s, JSONObject claim) throws Exception {
		JSONArray detail = new JSONArray();
		for (JSONObject row : s.where("consumptions", "reimbursement_id", claim.optString("_id"))) {
			detail.put(row);
		}
		return new JSONObject(claim.toString()).put("consumptionDetail", detail);
	}
}
