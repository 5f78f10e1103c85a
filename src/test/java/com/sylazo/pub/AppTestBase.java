package com.sylazo.pub;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sylazo.pub.config.Config;
import com.sylazo.pub.stubserver.StubServer;
import com.sylazo.pub.tools.MD5;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Runs the app against the stub server, seeded anew for each test; helpers to drive its screens as a person would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/** One server for all tests (one address, so the app's connections and cookies stay on it), seeded anew for each. */
	private static StubServer sServer;
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		if (sServer == null) {
			sServer = StubServer.start();
		} else {
			sServer.reset();
		}
		server = sServer;
		Config.ULR = server.url();
	}

	/** Lets the calls that the screens started finish here, so that no reply of this test lands in the next one. */
	@After
	public void letCallsFinish() throws InterruptedException {
		long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(5);
		while (!server.quiet(200) && System.nanoTime() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Calls the server as the app does (form POST, name/value pairs), keeping the session cookie it gets. */
	protected static class Session {
		private final StubServer mServer;
		private String mCookie;

		protected Session(StubServer server) {
			mServer = server;
		}

		/** Posts the form (name, value, name, value, ...); answers the reply's JSON. */
		public JSONObject call(String path, String... form) throws Exception {
			HttpURLConnection c = (HttpURLConnection) new URL(mServer.url() + path).openConnection();
			c.setDoOutput(true);
			if (mCookie != null) {
				c.setRequestProperty("Cookie", mCookie);
			}
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < form.length; i += 2) {
				body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
			}
			c.getOutputStream().write(body.toString().getBytes("UTF-8"));
			if (c.getHeaderField("Set-Cookie") != null) {
				mCookie = c.getHeaderField("Set-Cookie").split(";")[0];
			}
			return new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
		}
	}

	/** A session of the account, logged in with password 123456 (MD5 as the app sends it). */
	protected Session as(String account) throws Exception {
		Session s = new Session(server);
		s.call("mAccount/login", "username", account, "password", MD5.create("123456"));
		return s;
	}

	/** Idles the main looper (replies of the server arrive there) until the condition holds. */
	protected static void waitFor(BooleanSupplier done) throws InterruptedException {
		long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
		while (!done.getAsBoolean() && System.nanoTime() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue("timed out waiting", done.getAsBoolean());
	}

	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The screen the given one started last, opened as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen was started", intent);
		return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
	}

	/** Logs in through the launcher screen and answers the main screen it opens. */
	protected MainActivity login(String account, String password) throws Exception {
		LoginActivity login = start(LoginActivity.class, new Intent());
		type(login, R.id.login_usename_et, account);
		type(login, R.id.login_pas_et, password);
		click(login, R.id.login_login_bt);
		waitFor(() -> login.isFinishing());
		return next(login);
	}

	/** Taps the icon of the home tab's app grid cell with this label; answers the screen it opens. */
	protected static <T extends Activity> T fromGrid(MainActivity main, String label) throws Exception {
		android.widget.GridView grid = ((com.handmark.pulltorefresh.library.PullToRefreshGridView) main.findViewById(R.id.gridView1)).getRefreshableView();
		waitFor(() -> grid.getCount() > 0);
		for (int i = 0; i < grid.getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			if (label.equals(((TextView) cell.findViewById(R.id.item_textView)).getText().toString())) {
				cell.findViewById(R.id.item_imageView).performClick();
				return next(main);
			}
		}
		throw new AssertionError("no grid cell " + label);
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertTrue("not clickable: " + a.getResources().getResourceEntryName(id), v.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
