package com.sylazo.pub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylazo.pub.Utils.DateUtils;
import com.sylazo.pub.ben.FriendMode;
import com.sylazo.pub.stubserver.StubServer;
import com.sylazo.pub.tools.MD5;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;

/** Approvals: the inbox and applications, detail, deciding, chasing and withdrawing, search, general approvals. */
public class ApproveTest extends AppTestBase {

	@Before
	public void standIns() throws Exception {
		accountStandIn(server);
	}

	/**
	 * Login and the own profile belong to the account area's class; where this branch's server lacks
	 * them (404), a plain stand-in with the same checks is added for these tests.
	 */
	static void accountStandIn(StubServer s) throws Exception {
		if (missing(s, "mAccount/login")) {
			s.route("mAccount/login", r -> {
				for (JSONObject e : s.where("employees", "tel", r.p("username"))) {
					if (!e.optString("password").isEmpty() && e.optString("password").equals(r.p("password"))) {
						r.session.put("userId", e.optString("_id"));
						return StubServer.ok(null);
					}
				}
				return StubServer.err("0", "用户名或密码错误");
			});
		}
		if (missing(s, "mMenuManagement/getUser")) {
			s.route("mMenuManagement/getUser", r -> StubServer.ok(new JSONObject().put("user",
					new JSONObject(r.me().toString()).put("id", r.me().optString("_id")))));
		}
	}

	private static boolean missing(StubServer s, String path) throws Exception {
		return post(s, path, null).getResponseCode() == 404;
	}

	/** Calls the server as the account would, in a session of its own; answers the reply. */
	static JSONObject call(StubServer s, String account, String path, String... params) throws Exception {
		String sid = post(s, "mAccount/login", null, "username", account, "password", MD5.create("123456")).getHeaderField("Set-Cookie");
		return new JSONObject(new String(post(s, path, sid.split(";")[0], params).getInputStream().readAllBytes(), "UTF-8"));
	}

	private static HttpURLConnection post(StubServer s, String path, String cookie, String... params) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(s.url() + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		if (cookie != null) {
			c.setRequestProperty("Cookie", cookie);
		}
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < params.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		c.getOutputStream().write(form.toString().getBytes("UTF-8"));
		return c;
	}

	/** Files (saves and submits) a leave request of the account for the approver; answers the record's id. */
	static String fileLeave(StubServer s, String account, String approverId, String memo) throws Exception {
		String day = DateUtils.getCrDateYMD();
		JSONObject data = new JSONObject().put("excuse_type", "3").put("excuse_memo", memo).put("excuse_duration", "1")
				.put("excuse_start_date", day + " 09:00 周一").put("excuse_end_date", day + " 18:00 周一");
		String id = call(s, account, "mExcuse/save", "data", data.toString()).getJSONObject("resultctx").getString("_id");
		assertEquals("1", call(s, account, "mExcuse/submit", "id", id, "approvePath", "[{\"id\":\"" + approverId + "\"}]").getString("code"));
		return id;
	}

	/** The condition, checked after a frame's time passes, so that the screens lay themselves out. */
	static BooleanSupplier drawn(BooleanSupplier c) {
		return () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			return c.getAsBoolean();
		};
	}

	/** The view under root that shows the text. */
	static View find(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View v = find(((ViewGroup) root).getChildAt(i), text);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	/** The result ContactsSelectorActivity answers for a picked person. */
	static Intent picked(String id, String name) {
		FriendMode mode = new FriendMode();
		mode.setId(id);
		mode.setRealName(name);
		Bundle bundle = new Bundle();
		bundle.putSerializable("mode", mode);
		return new Intent().putExtras(bundle);
	}
}
