package com.sylazo.pub.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the app's backend (which cannot be had): a small HTTP server on 127.0.0.1 that keeps
 * its state in memory, seeded from seed.json beside it, and answers the app's calls in the envelope
 * the client reads: {"code":"1","msg":"…","resultctx":{…}}. Login opens a session (cookie SID<port>) that
 * later calls use. Each area of the API is a class that registers its paths (see start()).
 */
public class StubServer {

	/** One call: its path, form/query parameters, uploaded files and session. */
	public static class Req {
		public String path;
		public String method;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		public Map<String, Object> session;
		StubServer server;

		public String p(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}

		/** The logged-in employee, or null. */
		public JSONObject user() {
			Object id = session.get("userId");
			return id == null ? null : server.byId("employees", id.toString());
		}

		public String userId() {
			JSONObject u = user();
			return u == null ? "" : u.optString("_id");
		}

		/** The logged-in employee; a call without a session is refused. */
		public JSONObject me() {
			JSONObject u = user();
			if (u == null) {
				throw new Refused("0", "请先登录");
			}
			return u;
		}

		public JSONObject json(String name) throws Exception {
			return new JSONObject(p(name));
		}
	}

	/** Raw bytes answered as they are (images, files). */
	public static class Raw {
		final byte[] body;
		final String type;

		public Raw(byte[] body, String type) {
			this.body = body;
			this.type = type;
		}
	}

	public interface Handler {
		/** Answers a JSONObject envelope (see ok/err), a Raw body, or null for "not found". */
		Object handle(Req r) throws Exception;
	}

	/** Thrown by a handler to answer a business error in the envelope. */
	public static class Refused extends RuntimeException {
		final String code;

		public Refused(String code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	private final HttpServer http;
	private final Map<String, Handler> routes = new HashMap<String, Handler>();
	private final Map<String, Map<String, Object>> sessions = new HashMap<String, Map<String, Object>>();
	/** The tables: name → rows (JSON objects with a string "_id"). */
	public final Map<String, List<JSONObject>> tables = new LinkedHashMap<String, List<JSONObject>>();
	/** Text messages "sent" to phones: phone → last code. Read by tests as the phone would. */
	public final Map<String, String> smsOutbox = new HashMap<String, String>();
	/** Uploaded images and files by id (an avatar is kept under its person's id). */
	public final Map<String, byte[]> images = new HashMap<String, byte[]>();
	private int nextId = 1000;
	/** Calls being answered now, and when the last one came in. */
	private final AtomicInteger mBusy = new AtomicInteger();
	private volatile long mLastCall;

	private StubServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::serve);
		http.setExecutor(Executors.newFixedThreadPool(4));
	}

	/** Starts a server with fresh seed data on a free port of 127.0.0.1. */
	public static StubServer start() throws Exception {
		StubServer s = new StubServer();
		s.seed();
		s.http.start();
		return s;
	}

	/** Forgets all state, sessions and messages and seeds the server anew, on the same port. */
	public synchronized void reset() throws Exception {
		tables.clear();
		sessions.clear();
		smsOutbox.clear();
		images.clear();
		nextId = 1000;
		seed();
	}

	private void seed() throws Exception {
		StubServer s = this;
		s.load("seed.json");
		s.route("mFile/uploadImg", r -> {
			if (r.files.isEmpty()) {
				throw new Refused("0", "没有上传文件");
			}
			String id = s.newId();
			s.images.put(id, r.files.values().iterator().next());
			return ok(new JSONObject().put("img_id", id));
		});
		s.route("file/queryImg", r -> {
			byte[] img = s.images.get(r.p("imgId"));
			return img == null ? null : new Raw(img, "image/png");
		});
		new AccountApi().register(s);
		new ContactsApi().register(s);
		new HelpSalaryApi().register(s);
		new AttendanceApi().register(s);
		new ApproveApi().register(s);
		new ReimApi().register(s);
		new ShopApi().register(s);
		new CircleApi().register(s);
	}

	public void stop() {
		http.stop(0);
	}

	/** The base URL for Config.ULR, ending in "/". */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	/** No call is being answered and none came in for the given milliseconds. */
	public boolean quiet(long millis) {
		return mBusy.get() == 0 && System.currentTimeMillis() - mLastCall >= millis;
	}

	public void route(String path, Handler h) {
		routes.put(path, h);
	}

	/** Adds the tables of a data file on the test class path (stubs/server) to the state. */
	public synchronized void load(String name) throws Exception {
		InputStream in = StubServer.class.getResourceAsStream(name);
		JSONObject seed = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
		for (java.util.Iterator<String> it = seed.keys(); it.hasNext();) {
			String t = it.next();
			JSONArray rows = seed.getJSONArray(t);
			List<JSONObject> list = table(t);
			for (int i = 0; i < rows.length(); i++) {
				list.add(rows.getJSONObject(i));
			}
		}
	}

	public synchronized List<JSONObject> table(String name) {
		List<JSONObject> t = tables.get(name);
		if (t == null) {
			t = new ArrayList<JSONObject>();
			tables.put(name, t);
		}
		return t;
	}

	public synchronized JSONObject byId(String table, String id) {
		for (JSONObject o : table(table)) {
			if (o.optString("_id").equals(id)) {
				return o;
			}
		}
		return null;
	}

	/** Rows of a table whose field equals the value. */
	public synchronized List<JSONObject> where(String table, String field, String value) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject o : table(table)) {
			if (o.optString(field).equals(value)) {
				out.add(o);
			}
		}
		return out;
	}

	/** Gives the row a new "_id" and adds it to the table. */
	public synchronized JSONObject insert(String table, JSONObject row) throws Exception {
		row.put("_id", newId());
		table(table).add(row);
		return row;
	}

	public synchronized String newId() {
		return String.valueOf(nextId++);
	}

	/** A text message with a new 6-digit code to the phone; the code is kept for the check. */
	public synchronized String sendSms(String phone) {
		String code = String.valueOf(100000 + new java.util.Random().nextInt(900000));
		smsOutbox.put(phone, code);
		return code;
	}

	public static JSONObject ok(Object resultctx) throws Exception {
		return new JSONObject().put("code", "1").put("msg", "成功").put("resultctx", resultctx == null ? new JSONObject() : resultctx);
	}

	public static JSONObject err(String code, String msg) throws Exception {
		return new JSONObject().put("code", code).put("msg", msg).put("resultctx", new JSONObject());
	}

	/** One page of rows (page from 1) as {"list": [...], "total": n}. */
	public static JSONObject page(List<JSONObject> rows, String page, String pageSize) throws Exception {
		int p = page.isEmpty() ? 1 : Integer.parseInt(page);
		int n = pageSize.isEmpty() ? 20 : Integer.parseInt(pageSize);
		JSONArray list = new JSONArray();
		for (int i = (p - 1) * n; i < Math.min(rows.size(), p * n); i++) {
			list.put(rows.get(i));
		}
		return new JSONObject().put("list", list).put("total", rows.size());
	}

	private void serve(HttpExchange ex) throws IOException {
		mBusy.incrementAndGet();
		mLastCall = System.currentTimeMillis();
		try {
			answer(ex);
		} finally {
			mBusy.decrementAndGet();
		}
	}

	private void answer(HttpExchange ex) throws IOException {
		byte[] out;
		String type = "application/json;charset=UTF-8";
		try {
			Req r = new Req();
			r.server = this;
			r.method = ex.getRequestMethod();
			r.path = ex.getRequestURI().getPath().replaceAll("^/+", "");
			parseForm(ex.getRequestURI().getRawQuery(), r.params);
			byte[] body = readAll(ex.getRequestBody());
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.startsWith("multipart/form-data")) {
				parseMultipart(body, ct.substring(ct.indexOf("boundary=") + 9), r);
			} else {
				parseForm(new String(body, StandardCharsets.UTF_8), r.params);
			}
			// the cookie is named after the port: cookies do not tell ports apart, and a client that
			// talked to an earlier server on this host still holds that server's session
			String name = "SID" + http.getAddress().getPort() + "=";
			String sid = null;
			String cookie = ex.getRequestHeaders().getFirst("Cookie");
			if (cookie != null) {
				for (String c : cookie.split(";\\s*")) {
					if (c.startsWith(name)) {
						sid = c.substring(name.length());
					}
				}
			}
			synchronized (this) {
				if (sid == null || !sessions.containsKey(sid)) {
					sid = UUID.randomUUID().toString();
					sessions.put(sid, new HashMap<String, Object>());
					ex.getResponseHeaders().add("Set-Cookie", name + sid + "; Path=/");
				}
				r.session = sessions.get(sid);
			}
			Handler h = routes.get(r.path);
			Object res = null;
			try {
				synchronized (this) {
					res = h == null ? null : h.handle(r);
				}
			} catch (Refused e) {
				res = err(e.code, e.getMessage());
			}
			if (res == null) {
				ex.sendResponseHeaders(404, -1);
				ex.close();
				return;
			}
			if (res instanceof Raw) {
				out = ((Raw) res).body;
				type = ((Raw) res).type;
			} else {
				out = res.toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			out = ("{\"code\":\"0\",\"msg\":\"服务器错误\"}").getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().add("Content-Type", type);
		ex.sendResponseHeaders(200, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private static void parseForm(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	private static void parseMultipart(byte[] body, String boundary, Req r) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + boundary)) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) {
				continue;
			}
			String headers = part.substring(0, head);
			String data = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
			String name = m.find() ? m.group(1) : "";
			byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
			if (headers.contains("filename=")) {
				r.files.put(name, bytes);
			} else {
				r.params.put(name, new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			b.write(buf, 0, n);
		}
		in.close();
		return b.toByteArray();
	}
}
