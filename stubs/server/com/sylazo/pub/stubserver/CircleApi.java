package com.sylazo.pub.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

/**
 * The work circle (工作圈): topics with images, praises, comments and replies. A row of table
 * "topics" is {"_id","emp_id","content","topic_img":[image ids],"address","visible":"1"|"2","ts",
 * "praises":[emp ids],"comments":[{"_id","emp_id","content","reply_emp":emp id or ""}]}.
 * visible "2" = the author's department only. People in table "topic_gags" may not post or comment.
 */
public class CircleApi {

	void register(final StubServer s) throws Exception {
		s.load("circle.json");
		int color = 0x3366cc;
		for (JSONObject t : s.table("topics")) {
			JSONArray imgs = list(t, "topic_img");
			for (int i = 0; i < imgs.length(); i++) {
				if (!s.images.containsKey(imgs.getString(i))) {
					s.images.put(imgs.getString(i), png(color += 0x224411));
				}
			}
		}
		s.route("mTopic/allTopic", r -> {
			JSONObject me = r.me();
			List<JSONObject> rows = new ArrayList<JSONObject>();
			List<JSONObject> all = s.table("topics");
			for (int i = all.size() - 1; i >= 0; i--) {
				if (canSee(s, all.get(i), me)) {
					rows.add(topic(s, all.get(i), me));
				}
			}
			// newest first; of one time the later posted first
			rows.sort((a, b) -> b.optString("ts").compareTo(a.optString("ts")));
			return StubServer.ok(StubServer.page(rows, r.p("page"), r.p("pageSize")));
		});
		s.route("mTopic/addTopic", r -> {
			JSONObject me = speaker(s, r);
			String visible = r.p("visible");
			if (r.p("content").trim().isEmpty()) {
				throw new StubServer.Refused("0", "内容不能为空");
			}
			if (!visible.equals("1") && !visible.equals("2")) {
				throw new StubServer.Refused("0", "可见范围不对");
			}
			JSONArray imgs = new JSONArray();
			for (String id : r.p("topic_img[]").split(",")) {
				if (id.isEmpty()) {
					continue;
				}
				if (!s.images.containsKey(id)) {
					throw new StubServer.Refused("0", "图片不存在");
				}
				imgs.put(id);
			}
			JSONObject row = new JSONObject().put("emp_id", me.getString("_id")).put("content", r.p("content"))
					.put("topic_img", imgs).put("address", r.p("address")).put("visible", visible)
					.put("ts", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()))
					.put("praises", new JSONArray()).put("comments", new JSONArray());
			return StubServer.ok(topic(s, s.insert("topics", row), me));
		});
		s.route("mTopic/praise", r -> {
			JSONObject me = r.me();
			JSONArray praises = list(seen(s, r.p("_id"), me), "praises");
			for (int i = 0; i < praises.length(); i++) {
				if (praises.getString(i).equals(me.getString("_id"))) {
					praises.remove(i);
					return StubServer.ok(new JSONObject().put("mySelfPraise", false));
				}
			}
			praises.put(me.getString("_id"));
			return StubServer.ok(new JSONObject().put("mySelfPraise", true));
		});
		s.route("mTopic/addComment", r -> {
			JSONObject me = speaker(s, r);
			return comment(s, seen(s, r.p("id"), me), "", r.p("comment_content"), me);
		});
		s.route("mTopic/replyComment", r -> {
			JSONObject me = speaker(s, r);
			JSONObject t = seen(s, r.p("id"), me);
			JSONArray comments = list(t, "comments");
			for (int i = 0; i < comments.length(); i++) {
				if (comments.getJSONObject(i).getString("_id").equals(r.p("comment_id"))) {
					return comment(s, t, comments.getJSONObject(i).getString("emp_id"), r.p("comment_content"), me);
				}
			}
			throw new StubServer.Refused("0", "评论不存在");
		});
		s.route("mTopic/delectTopic", r -> {
			JSONObject me = r.me();
			JSONObject t = s.byId("topics", r.p("_id"));
			if (t == null) {
				throw new StubServer.Refused("0", "动态不存在");
			}
			if (!t.getString("emp_id").equals(me.getString("_id"))) {
				throw new StubServer.Refused("0", "只能删除自己的动态");
			}
			s.table("topics").remove(t);
			return StubServer.ok(null);
		});
	}

	/** Whether the person may see the topic: same company, and the author's department for visible "2". */
	public static boolean canSee(StubServer s, JSONObject topic, JSONObject me) {
		JSONObject author = s.byId("employees", topic.optString("emp_id"));
		return author != null && author.optString("pk_company").equals(me.optString("pk_company"))
				&& (!topic.optString("visible").equals("2") || author.optString("dept_id").equals(me.optString("dept_id")));
	}

	/** A row of "topics" as the client reads it (Topic of api-shop.md §B), seen by the given person. */
	public static JSONObject topic(StubServer s, JSONObject row, JSONObject me) throws Exception {
		JSONArray praises = new JSONArray();
		StringBuilder persons = new StringBuilder();
		boolean mine = false;
		JSONArray ids = row.optJSONArray("praises");
		for (int i = 0; ids != null && i < ids.length(); i++) {
			praises.put(new JSONObject().put("_id", ids.getString(i)).put("realName", name(s, ids.getString(i))));
			persons.append(i > 0 ? "、" : "").append(name(s, ids.getString(i)));
			mine |= ids.getString(i).equals(me.optString("_id"));
		}
		JSONArray comments = new JSONArray();
		JSONArray rows = row.optJSONArray("comments");
		for (int i = 0; rows != null && i < rows.length(); i++) {
			comments.put(comment(s, row, rows.getJSONObject(i), i + 1));
		}
		return new JSONObject().put("_id", row.getString("_id")).put("content", row.optString("content"))
				.put("realName", name(s, row.optString("emp_id"))).put("employee_id", row.optString("emp_id"))
				.put("headImg", row.optString("emp_id")).put("ts", row.optString("ts")).put("persons", persons.toString())
				.put("mySelfPraise", mine).put("address", row.optString("address"))
				.put("thisComments", comments).put("thisPraises", praises)
				.put("topic_img", row.optJSONArray("topic_img") == null ? new JSONArray() : row.getJSONArray("topic_img"));
	}

	private static JSONObject comment(StubServer s, JSONObject topic, JSONObject c, int floor) throws Exception {
		String reply = c.optString("reply_emp");
		return new JSONObject().put("_id", c.getString("_id")).put("comment_person_name", name(s, c.optString("emp_id")))
				.put("replyEmpName", reply.isEmpty() ? "" : name(s, reply)).put("topic_id", topic.getString("_id"))
				.put("comment_content", c.optString("content")).put("employee_id", c.optString("emp_id")).put("floor", floor);
	}

	/** Adds a comment (a reply when replyEmp is not "") and answers it. */
	private static JSONObject comment(StubServer s, JSONObject topic, String replyEmp, String text, JSONObject me) throws Exception {
		if (text.trim().isEmpty()) {
			throw new StubServer.Refused("0", "评论内容不能为空");
		}
		JSONArray comments = list(topic, "comments");
		JSONObject c = new JSONObject().put("_id", s.newId()).put("emp_id", me.getString("_id")).put("content", text)
				.put("reply_emp", replyEmp);
		comments.put(c);
		return StubServer.ok(comment(s, topic, c, comments.length()));
	}

	/** The logged-in person, refused when gagged (禁言). */
	private static JSONObject speaker(StubServer s, StubServer.Req r) {
		JSONObject me = r.me();
		if (!s.where("topic_gags", "emp_id", me.optString("_id")).isEmpty()) {
			throw new StubServer.Refused("0", "您已被禁言");
		}
		return me;
	}

	/** The topic with that id if the person may see it. */
	private static JSONObject seen(StubServer s, String id, JSONObject me) {
		JSONObject t = s.byId("topics", id);
		if (t == null || !canSee(s, t, me)) {
			throw new StubServer.Refused("0", "动态不存在");
		}
		return t;
	}

	/** The row's array of that name, made empty where a row has none. */
	private static JSONArray list(JSONObject row, String key) throws Exception {
		if (row.optJSONArray(key) == null) {
			row.put(key, new JSONArray());
		}
		return row.getJSONArray(key);
	}

	private static String name(StubServer s, String empId) {
		JSONObject e = s.byId("employees", empId);
		return e == null ? "" : e.optString("realName");
	}

	/** A small one-colour PNG (the seeded topics' pictures). */
	public static byte[] png(int rgb) throws Exception {
		BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 256; i++) {
			img.setRGB(i % 16, i / 16, rgb);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
