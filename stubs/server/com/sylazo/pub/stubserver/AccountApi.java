/*
 * Serves the account routes from tables loaded from account.json. register first puts the adverts'
 * pictures and a default avatar for each employee into the server's image store, then binds each
 * path to a lambda that reads request fields and either answers ok or throws Refused with a code
 * and message. Activation and password reset take two steps: a checked SMS code is swapped for a
 * random uuid ticket kept under kind and phone, and the final call must present that ticket. Login
 * and activation put the employee id into the request's session.
 */
package com.sylazo.pub.stubserver;

import static com.sylazo.pub.stubserver.StubServer.ok;

import com.sylazo.pub.stubserver.StubServer.Raw;
import com.sylazo.pub.stubserver.StubServer.Refused;
import com.sylazo.pub.stubserver.StubServer.Req;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Login, self-activation, company sign-up, passwords, the logged-in user, assets (table "assets":
 * {_id = employee id, cash, financing, welfare, availableMoney}, shared with the shop), transactions,
 * the week's adverts, messages and feedback. Data: account.json.
 */
class AccountApi {

	/** The picture every employee has until one is uploaded (a grey 1×1 PNG). */
	private static final String AVATAR = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGNYsGABAAPEAeGUtBWxAAAAAElFTkSuQmCC";
	/** Tickets (uuid) handed out for a checked SMS code: "reg:" or "pwd:" + phone → uuid. */
	private final Map<String, String> tickets = new HashMap<String, String>();
	private StubServer s;

	void register(StubServer s) throws Exception {
		this.s = s;
		s.load("account.json");
		for (JSONObject ad : s.table("adverts")) {
			s.images.put(ad.getString("img"), Base64.getDecoder().decode(ad.getString("png")));
		}
		for (JSONObject e : s.table("employees")) {
			s.images.putIfAbsent(e.getString("_id"), Base64.getDecoder().decode(AVATAR));
		}
		s.route("mAccount/login", r -> {
			JSONObject e = activated(r.p("username"));
			if (e == null || !e.getString("password").equals(r.p("password"))) {
				throw new Refused("0", "用户名或密码错误");
			}
			r.session.put("userId", e.getString("_id"));
			return ok(null);
		});
		s.route("Register/validateRegisterMess", r -> {
			List<JSONObject> all = s.where("employees", "tel", r.p("phoneno"));
			if (all.isEmpty()) {
				throw new Refused("40", "您尚未加入任何公司");
			}
			JSONArray data = new JSONArray();
			for (JSONObject e : pending(r.p("phoneno"))) {
				JSONObject c = s.byId("companies", e.getString("pk_company"));
				data.put(new JSONObject().put("corpname", c.getString("company_name")).put("pk_company", c.getString("_id")));
			}
			if (data.length() == 0) {
				throw new Refused("61", "该手机号已激活，请直接登录");
			}
			return ok(new JSONObject().put("data", data));
		});
		s.route("Register/getMessageCode", r -> {
			if (pending(r.p("phoneno")).isEmpty()) {
				throw new Refused("0", "该手机号不能激活");
			}
			s.sendSms(r.p("phoneno"));
			return ok(new JSONObject().put("code", "200"));
		});
		s.route("Register/checkCode", r -> ok(new JSONObject().put("uuid", ticket("reg", r.p("phone"), r.p("code")))));
		s.route("Register/registerMessage", r -> {
			String phone = r.p("phoneno");
			String password = password(r);
			useTicket("reg", phone, r.p("uuid"));
			for (JSONObject e : pending(phone)) {
				if (e.getString("pk_company").equals(r.p("pk_company"))) {
					e.put("password", password);
					r.session.put("userId", e.getString("_id"));
					return ok(null);
				}
			}
			throw new Refused("0", "该公司没有待激活的账号");
		});
		s.route("mAccount/telCode", r -> {
			if (!r.p("tel").matches("1\\d{10}")) {
				throw new Refused("0", "手机号码格式不正确");
			}
			s.sendSms(r.p("tel"));
			return ok(null);
		});
		s.route("mAccount/companyReg", r -> {
			JSONObject d = r.json("data");
			checkSms(d.optString("phone"), d.optString("code"));
			if (!s.where("companies", "company_code", d.optString("company_code")).isEmpty()) {
				throw new Refused("0", "公司账号已存在");
			}
			JSONObject c = new JSONObject();
			for (String k : new String[] { "company_name", "company_code", "contacts", "phone", "user_name" }) {
				c.put(k, d.optString(k));
			}
			c.put("password", md5(d.optString("password")));
			s.insert("companies", c);
			s.smsOutbox.remove(d.optString("phone"));
			return ok(null);
		});
		s.route("mChangePassword/getMessageCode", r -> {
			if (activated(r.p("phone")) == null) {
				return ok(new JSONObject().put("code", "ERROR_009：该手机号未注册"));
			}
			s.sendSms(r.p("phone"));
			return ok(new JSONObject().put("code", "200"));
		});
		s.route("mChangePassword/checkCode", r -> ok(new JSONObject().put("uuid", ticket("pwd", r.p("phone"), r.p("code")))));
		s.route("mChangePassword/changePassWordByUUID", r -> {
			String password = password(r);
			useTicket("pwd", r.p("phone"), r.p("uuid"));
			activated(r.p("phone")).put("password", password);
			return ok(null);
		});
		s.route("mChangePassword/changePassWordByOld", r -> {
			JSONObject me = r.me();
			if (!me.getString("tel").equals(r.p("phone")) || !me.getString("password").equals(r.p("old"))) {
				throw new Refused("0", "原密码错误");
			}
			me.put("password", password(r));
			return ok(null);
		});
		s.route("mMenuManagement/getUser", r -> {
			JSONObject me = r.me();
			JSONObject c = s.byId("companies", me.getString("pk_company"));
			JSONObject u = new JSONObject().put("id", me.getString("_id")).put("companyName", c.getString("company_name"))
					.put("companyPk", c.getString("_id"));
			for (String k : new String[] { "realName", "department", "e_mail", "employee_num", "tel" }) {
				u.put(k, me.getString(k));
			}
			return ok(new JSONObject().put("user", u));
		});
		s.route("mPersonalAsset/getAsset", r -> {
			JSONObject a = assets(r);
			return ok(new JSONObject().put("cash", a.get("cash")).put("financing", a.get("financing")).put("welfare", a.get("welfare")));
		});
		s.route("mWelfare/my", r -> {
			JSONObject a = assets(r);
			return ok(new JSONObject().put("availableMoney", a.get("availableMoney")).put("total", a.get("welfare")));
		});
		s.route("mTransation/list", r -> {
			List<JSONObject> rows = new ArrayList<JSONObject>(s.where("transations", "employee_id", r.me().getString("_id")));
			rows.sort((a, b) -> b.optString("ts").compareTo(a.optString("ts")));
			return ok(StubServer.page(rows, r.p("page"), r.p("pageSize")));
		});
		s.route("mAdvertWeek/getNow", r -> {
			r.me();
			JSONArray list = new JSONArray();
			for (JSONObject ad : s.table("adverts")) {
				JSONObject o = new JSONObject();
				for (String k : new String[] { "img", "category", "app_url", "url", "title" }) {
					o.put(k, ad.getString(k));
				}
				list.put(o);
			}
			return ok(new JSONObject().put("list", list));
		});
		s.route("mAdvertWeek/detail", r -> page(s.byId("adverts", r.p("_id")), "title"));
		s.route("mNews/getCount", r -> {
			String me = r.me().getString("_id");
			int count = 0;
			for (JSONObject n : s.table("news")) {
				count += read(n, me) ? 0 : 1;
			}
			return ok(new JSONObject().put("count", count));
		});
		s.route("mNews/getListByType", r -> {
			String me = r.me().getString("_id");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject n : s.where("news", "type", r.p("type"))) {
				rows.add(new JSONObject().put("_id", n.getString("_id")).put("create_time", n.getString("create_time"))
						.put("msg_name", n.getString("msg_name")).put("webURL", "mNews/newsDetail?_id=" + n.getString("_id"))
						.put("msg_type", n.getString("type")).put("is_read", read(n, me) ? "1" : "0"));
			}
			rows.sort((a, b) -> b.optString("create_time").compareTo(a.optString("create_time")));
			return ok(StubServer.page(rows, r.p("page"), r.p("pageSize")));
		});
		s.route("mNews/read", r -> {
			String me = r.me().getString("_id");
			JSONObject n = s.byId("news", r.p("_id"));
			if (n == null) {
				throw new Refused("0", "消息不存在");
			}
			if (!read(n, me)) {
				n.getJSONArray("read_by").put(me);
			}
			return ok(null);
		});
		s.route("mNews/newsDetail", r -> page(s.byId("news", r.p("_id")), "msg_name"));
		s.route("mFeedBack/add", r -> {
			JSONObject me = r.me();
			if (r.p("content").isEmpty()) {
				throw new Refused("0", "请填写反馈内容");
			}
			JSONArray ids = new JSONArray();
			for (String id : r.p("imgIds[]").split(",")) {
				if (!id.isEmpty() && !s.images.containsKey(id)) {
					throw new Refused("0", "图片不存在");
				}
				if (!id.isEmpty()) {
					ids.put(id);
				}
			}
			s.insert("feedbacks", new JSONObject().put("employee_id", me.getString("_id")).put("content", r.p("content"))
					.put("imgIds", ids).put("create_time", Approvals.now()));
			return ok(null);
		});
	}

	/** The activated (has a password) employee with this phone, or null. */
	private JSONObject activated(String phone) {
		for (JSONObject e : s.where("employees", "tel", phone)) {
			if (!e.optString("password").isEmpty()) {
				return e;
			}
		}
		return null;
	}

	/** Employee rows of this phone that are not activated yet. */
	private List<JSONObject> pending(String phone) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject e : s.where("employees", "tel", phone)) {
			if (e.optString("password").isEmpty()) {
				out.add(e);
			}
		}
		return out;
	}

	private void checkSms(String phone, String code) {
		if (code.isEmpty() || !code.equals(s.smsOutbox.get(phone))) {
			throw new Refused("0", "验证码错误");
		}
	}

	/** Checks the SMS code sent to the phone and hands out a one-time ticket for the next step. */
	private String ticket(String kind, String phone, String code) {
		checkSms(phone, code);
		s.smsOutbox.remove(phone);
		String uuid = UUID.randomUUID().toString();
		tickets.put(kind + ":" + phone, uuid);
		return uuid;
	}

	private void useTicket(String kind, String phone, String uuid) {
		// remove runs before the comparison, so a ticket is spent by any non-empty uuid, right or
		// wrong; an empty uuid is refused first and leaves the ticket in place.
		if (uuid.isEmpty() || !uuid.equals(tickets.remove(kind + ":" + phone))) {
			throw new Refused("0", "验证已失效，请重新获取验证码");
		}
	}

	/** The new password (MD5 from the app); the MD5 of "" is no password. */
	private static String password(Req r) throws Exception {
		if (r.p("password").isEmpty() || r.p("password").equals(md5(""))) {
			throw new Refused("0", "请输入密码");
		}
		return r.p("password");
	}

	private JSONObject assets(Req r) throws Exception {
		String id = r.me().getString("_id");
		JSONObject a = s.byId("assets", id);
		// An employee with no assets row gets one of zeros added to the shared table, so later
		// calls and the shop read the same object.
		if (a == null) {
			a = new JSONObject().put("_id", id).put("cash", "0.00").put("financing", "0.00").put("welfare", "0.00").put("availableMoney", "0.00");
			s.table("assets").add(a);
		}
		return a;
	}

	private static boolean read(JSONObject news, String employee) throws Exception {
		JSONArray by = news.getJSONArray("read_by");
		for (int i = 0; i < by.length(); i++) {
			if (by.getString(i).equals(employee)) {
				return true;
			}
		}
		return false;
	}

	/** A small HTML page with the row's title and text (opened in the app's WebView). */
	private static Object page(JSONObject row, String title) throws Exception {
		if (row == null) {
			return null;
		}
		String html = "<html><head><meta charset=\"utf-8\"><title>" + row.getString(title) + "</title></head><body><h3>"
				+ row.getString(title) + "</h3><p>" + row.optString("text") + "</p></body></html>";
		return new Raw(html.getBytes(StandardCharsets.UTF_8), "text/html;charset=UTF-8");
	}

	static String md5(String text) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
