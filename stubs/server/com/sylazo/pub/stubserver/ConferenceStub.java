package com.sylazo.pub.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the conference-call service that MakeCallActivity calls at absolute URLs (it commands the
 * phone network). It is an HTTP proxy on 127.0.0.1 that the app reaches through the proxy setting
 * (http.proxyHost / http.proxyPort), and it answers the proxied requests for /httpIntf/*.do itself, whatever
 * host they name. Accounts are the stub server's table "dudu_accounts"; each session is a row of its table
 * "conferences" ({_id: sessionId, account_identify, members: [{callee, call_state}]}), which
 * dudu/getSessionMsg reports. No phone rings here: answer() plays a callee picking up.
 */
public class ConferenceStub {

	private final HttpServer http;
	private final StubServer s;

	private ConferenceStub(StubServer s) throws IOException {
		this.s = s;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::serve);
		http.start();
	}

	/** Starts the service beside the stub server whose tables it shares. */
	public static ConferenceStub start(StubServer s) throws IOException {
		return new ConferenceStub(s);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** The phone with this number picks up in every open session that calls it. */
	public void answer(String tel) throws Exception {
		synchronized (s) {
			for (JSONObject conf : s.table("conferences")) {
				JSONObject m = member(conf, tel);
				if (conf.optBoolean("open") && m != null && "INVITE".equals(m.optString("call_state"))) {
					m.put("call_state", "ANSWERED");
				}
			}
		}
	}

	private void serve(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		String query = ex.getRequestURI().getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		JSONObject res;
		try {
			synchronized (s) {
				res = answer(ex.getRequestURI().getPath(), p);
			}
		} catch (Exception e) {
			res = new JSONObject(Map.of("result", "9", "describe", String.valueOf(e.getMessage())));
		}
		if (res == null) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		byte[] out = res.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
		ex.sendResponseHeaders(200, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private JSONObject answer(String path, Map<String, String> p) throws Exception {
		if (!path.startsWith("/httpIntf/")) {
			return null;
		}
		if (path.endsWith("/httpIntf/createConference.do")) {
			JSONObject account = null;
			for (JSONObject a : s.table("dudu_accounts")) {
				if (a.optString("account_identify").equals(p.get("account_identify"))) {
					account = a;
				}
			}
			if (account == null) {
				return fail("账号不存在");
			}
			String timestamp = String.valueOf(p.get("timestamp"));
			if (!sha1(account.optString("account_identify") + account.optString("key_temp") + timestamp).equals(p.get("sign"))) {
				return fail("签名错误");
			}
			String phones = String.valueOf(p.get("phones"));
			if (phones.isEmpty() || String.valueOf(p.get("caller")).isEmpty()) {
				return fail("主叫或被叫号码为空");
			}
			// the caller is called first, then each number
			JSONObject conf = new JSONObject().put("account_identify", account.optString("account_identify"))
					.put("members", new JSONArray()).put("open", true);
			call(conf, p.get("caller"));
			for (String tel : phones.split(",")) {
				call(conf, tel);
			}
			s.insert("conferences", conf);
			return ok().put("sessionId", conf.getString("_id"));
		}
		JSONObject conf = s.byId("conferences", String.valueOf(p.get("sessionid")));
		if (conf == null || !conf.optBoolean("open")) {
			return fail("会议不存在或已结束");
		}
		String tel = String.valueOf(p.get("calledNbr"));
		if (path.endsWith("/httpIntf/conferenceAdd.do")) {
			call(conf, tel);
		} else if (path.endsWith("/httpIntf/conferenceMinus.do")) {
			JSONObject m = member(conf, tel);
			if (m == null) {
				return fail("该号码不在会议中");
			}
			hangUp(m);
		} else if (path.endsWith("/httpIntf/endConference.do")) {
			JSONArray members = conf.getJSONArray("members");
			for (int i = 0; i < members.length(); i++) {
				hangUp(members.getJSONObject(i));
			}
			conf.put("open", false);
		} else {
			return null;
		}
		return ok();
	}

	/** Rings the number (again); what is not a phone number fails. */
	private static void call(JSONObject conf, String tel) throws Exception {
		JSONObject m = member(conf, tel);
		if (m == null) {
			m = new JSONObject().put("callee", tel);
			conf.getJSONArray("members").put(m);
		}
		m.put("call_state", tel.matches("\\d{3,20}") ? "INVITE" : "FAILED");
	}

	private static void hangUp(JSONObject m) throws Exception {
		if (!"FAILED".equals(m.optString("call_state"))) {
			m.put("call_state", "DISCONNECTED");
		}
	}

	private static JSONObject member(JSONObject conf, String tel) {
		JSONArray members = conf.optJSONArray("members");
		for (int i = 0; i < members.length(); i++) {
			if (members.optJSONObject(i).optString("callee").equals(tel)) {
				return members.optJSONObject(i);
			}
		}
		return null;
	}

	private static JSONObject ok() throws Exception {
		return new JSONObject().put("result", "0").put("describe", "成功");
	}

	private static JSONObject fail(String describe) throws Exception {
		return new JSONObject().put("result", "1").put("describe", describe);
	}

	private static String sha1(String text) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
