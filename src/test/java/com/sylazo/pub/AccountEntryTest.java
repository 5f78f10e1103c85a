/*
 * Robolectric tests that drive the account screens end to end against the stub server from
 * AppTestBase. Each test starts an activity, types into and clicks its views, then follows the
 * activities it starts with next(). Server replies arrive asynchronously, so results are awaited
 * with waitFor rather than asserted at once, and alerts are matched by waitForDialog on a prefix
 * of their message. Server records such as employees and companies are read back to check what the
 * app stored; passwords, for example, are kept as MD5 hashes. noUser clears the shared user
 * singleton's name before each test.
 */
package com.sylazo.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import com.sylazo.pub.Application.UserInforinstens;
import com.sylazo.pub.config.Config;
import com.sylazo.pub.stubserver.StubServer;
import com.sylazo.pub.tools.MD5;
import com.sylazo.pub.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Account area: log in, activate an account, register a company, passwords, server setting, pay result. */
public class AccountEntryTest extends AppTestBase {

	@Before
	public void noUser() {
		UserInforinstens.getuserInstens().setUserName("");
	}

	@Test
	public void loginChecksFieldsAndPasswordThenLoadsTheUser() throws Exception {
		LoginActivity a = start(LoginActivity.class, new Intent());
		// Empty fields are checked locally, in order, before any request: the account first, then
		// the password.
		click(a, R.id.login_login_bt);
		assertEquals("请输入账号", toast());
		type(a, R.id.login_usename_et, "13800000001");
		click(a, R.id.login_login_bt);
		assertEquals("请输入密码", toast());
		type(a, R.id.login_pas_et, "654321");
		click(a, R.id.login_login_bt);
		// A wrong password keeps the login screen open; only a correct one finishes it and moves
		// on.
		waitFor(() -> "用户名或密码错误".equals(toast()));
		assertFalse(a.isFinishing());
		type(a, R.id.login_pas_et, "123456");
		click(a, R.id.login_login_bt);
		waitFor(a::isFinishing);
		MainActivity main = next(a);
		waitFor(() -> "张伟".equals(UserInforinstens.getuserInstens().getUserName()));
		assertEquals("首页", text(main, R.id.main_title_tv));
		assertEquals("101", UserInforinstens.getuserInstens().getPersonID());
		assertEquals("示例科技有限公司", UserInforinstens.getuserInstens().getCompanyName());
		// The typed account is stored in the yoyouxinfu preferences under the key uername.
		assertEquals("13800000001", a.getSharedPreferences("yoyouxinfu", 0).getString("uername", ""));
	}

	@Test
	public void employeeActivatesWithSmsCodeCompanyAndPassword() throws Exception {
		LoginActivity login = start(LoginActivity.class, new Intent());
		click(login, R.id.activity_login_activate_btn);
		RegisterVerifyActivity verify = next(login);
		type(verify, R.id.activity_forget_password_one_edt, "13900000006");
		click(verify, R.id.activity_forget_password_one_btn);
		// The code section becomes visible only after the server accepts the phone, so codes can
		// be entered only after that.
		waitFor(() -> verify.findViewById(R.id.layout_code).getVisibility() == View.VISIBLE);
		type(verify, R.id.edt_code, "000000");
		click(verify, R.id.btn_code_next);
		waitForDialog("验证码错误");
		// The stub server records each SMS code it sends in smsOutbox, keyed by phone, so the test
		// can type the real code.
		type(verify, R.id.edt_code, server.smsOutbox.get("13900000006"));
		click(verify, R.id.btn_code_next);
		waitFor(verify::isFinishing);
		RegisterLoginActivity reg = next(verify);
		Spinner companies = (Spinner) reg.findViewById(R.id.spinner_company);
		waitFor(() -> companies.getCount() == 1);
		// fetching the companies again lists them once
		click(reg, R.id.tv_to_obtain);
		// Fetching shows a progress dialog. Once it closes the spinner has been refilled, and a
		// count still at 1 shows the list was replaced rather than appended.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, companies.getCount());
		assertEquals("示例科技有限公司", companies.getItemAtPosition(0));
		type(reg, R.id.edt_password, "abc123");
		type(reg, R.id.edt_confirm_password, "abc123");
		click(reg, R.id.btn_login);
		waitFor(reg::isFinishing);
		next(reg);
		waitFor(() -> "赵敏".equals(UserInforinstens.getuserInstens().getUserName()));
		// The server keeps the new password as an MD5 hash on employee 106, the record behind this
		// phone.
		assertEquals(MD5.create("abc123"), server.byId("employees", "106").getString("password"));
		// the account is active now: activating it again is refused
		assertEquals("61", new Session(server).call("Register/validateRegisterMess", "phoneno", "13900000006").getString("code"));
	}

	@Test
	public void phoneInNoCompanyRegistersANewCompany() throws Exception {
		LoginActivity login = start(LoginActivity.class, new Intent());
		click(login, R.id.activity_login_activate_btn);
		RegisterVerifyActivity verify = next(login);
		type(verify, R.id.activity_forget_password_one_edt, "13700000007");
		click(verify, R.id.activity_forget_password_one_btn);
		// A phone in no company gets a question dialog instead of the SMS step. Its positive
		// button opens company registration, and idling the main looper lets that start happen.
		waitForDialog("您尚未加入任何公司，现在去创建新公司？").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		RegistryCompanyActivity reg = next(verify);
		// the form is checked field by field, the first problem only
		click(reg, R.id.btn_registry);
		assertEquals("请填写公司名称！", toast());
		// Field ids are kept as strings so one String[][] holds each id with its text, and the
		// loop parses them back. The confirm value differs from the password, so the next check
		// reached is the match check.
		String[][] form = { { "" + R.id.edt_company_name, "新星贸易" }, { "" + R.id.edt_company_account, "xinxing" },
				{ "" + R.id.edt_user_name, "admin" }, { "" + R.id.edt_compreg_password, "pw1234" },
				{ "" + R.id.edt_compreg_password_confirm, "pw9999" }, { "" + R.id.edt_contacts, "周强" },
				{ "" + R.id.edt_phone_number, "13700000007" } };
		for (String[] f : form) {
			type(reg, Integer.parseInt(f[0]), f[1]);
		}
		click(reg, R.id.btn_registry);
		assertEquals("密码与确认密码不匹配！", toast());
		type(reg, R.id.edt_compreg_password_confirm, "pw1234");
		click(reg, R.id.btn_compreg_code);
		// The code button becomes a countdown ending in 秒 once the SMS is sent, which also means
		// smsOutbox now holds the code.
		waitFor(() -> text(reg, R.id.btn_compreg_code).endsWith("秒"));
		type(reg, R.id.edt_compreg_code, server.smsOutbox.get("13700000007"));
		click(reg, R.id.btn_registry);
		waitForDialog("公司注册成功").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(reg.isFinishing());
		// The new company is found by its account code, and its password is kept as an MD5 hash as
		// well.
		JSONObject c = server.where("companies", "company_code", "xinxing").get(0);
		assertEquals("新星贸易", c.getString("company_name"));
		assertEquals(MD5.create("pw1234"), c.getString("password"));
	}

	@Test
	public void forgottenPasswordIsResetWithSmsCode() throws Exception {
		LoginActivity login = start(LoginActivity.class, new Intent());
		type(login, R.id.login_usename_et, "13800000002");
		click(login, R.id.activity_login_forget_password_btn);
		ForgetPassWrodActivity one = next(login);
		// The phone typed on the login screen is carried over to the reset screen.
		assertEquals("13800000002", text(one, R.id.activity_forget_password_one_edt));
		click(one, R.id.activity_forget_password_one_btn);
		waitFor(one::isFinishing);
		ForgetPassWrodActivitySubmit two = next(one);
		type(two, R.id.activity_forget_password_two_vertif_edt, server.smsOutbox.get("13800000002"));
		type(two, R.id.activity_forget_password_two_password_edt, "newpass1");
		type(two, R.id.activity_forget_password_two_edt, "newpass2");
		click(two, R.id.activity_forget_password_two_btn);
		// Mismatched new passwords are refused with a dialog, which the test dismisses before
		// retyping.
		waitForDialog("两次输入的密码不一致").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		type(two, R.id.activity_forget_password_two_edt, "newpass1");
		click(two, R.id.activity_forget_password_two_btn);
		waitForDialog("密码重置成功").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(two.isFinishing());
		// After the reset the screen finishes and starts the login screen; login() then proves the
		// new password works against the server.
		assertEquals(LoginActivity.class.getName(), shadowOf(two).getNextStartedActivity().getComponent().getClassName());
		login("13800000002", "newpass1");
		// a phone with no account gets the server's ERROR_009 text
		ForgetPassWrodActivity other = start(ForgetPassWrodActivity.class, new Intent().putExtra("phoneNum", "13700000009"));
		click(other, R.id.activity_forget_password_one_btn);
		waitForDialog("ERROR_009");
	}

	@Test
	public void passwordIsChangedFromPersonalSettings() throws Exception {
		MainActivity main = loggedIn("13800000003");
		click(main, R.id.me_layout);
		click(main, R.id.meframent_rl_1);
		PersonSetActivity set = next(main);
		// The account row shows the phone used to log in.
		assertEquals("13800000003", text(set, R.id.activity_acount_tx));
		click(set, R.id.activity_mine_rl_4);
		ModityPasswordActivity m = next(set);
		type(m, R.id.activity_modity_password_edt_1, "111111");
		type(m, R.id.activity_modity_password_edt_2, "n3wpass");
		// A confirm value that differs by one letter is caught locally with a toast before any
		// request. The wrong old password is caught only by the server and shown in a dialog.
		type(m, R.id.activity_modity_password_edt_3, "n3wpas");
		click(m, R.id.activity_modity_password_submit_btn);
		assertEquals("两次输入的新密码不一致", toast());
		type(m, R.id.activity_modity_password_edt_3, "n3wpass");
		click(m, R.id.activity_modity_password_submit_btn);
		waitForDialog("原密码错误");
		type(m, R.id.activity_modity_password_edt_1, "123456");
		click(m, R.id.activity_modity_password_submit_btn);
		waitForDialog("恭喜您！修改密码成功").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(m.isFinishing());
		// Employee 103 is the record behind 13800000003; its hash proves the change reached the
		// server.
		assertEquals(MD5.create("n3wpass"), server.byId("employees", "103").getString("password"));
	}

	@Test
	public void serverSettingPointsTheAppAtAnotherServer() throws Exception {
		// A second stub server is started so the app can be switched to it; finally stops it even
		// when an assertion fails.
		StubServer other = StubServer.start();
		try {
			// Only the second server has password 654321 for employee 101, so a login with it
			// proves requests now go there.
			other.byId("employees", "101").put("password", MD5.create("654321"));
			MainActivity main = loggedIn("13800000001");
			click(main, R.id.me_layout);
			click(main, R.id.meframent_rl_1);
			PersonSetActivity set = next(main);
			click(set, R.id.activity_mine_rl_5);
			SettingServerActivity s = next(set);
			// Only the port is retyped, because the address field already shows 127.0.0.1.
			assertEquals("127.0.0.1", text(s, R.id.edt_server_address));
			type(s, R.id.edt_server_port, String.valueOf(java.net.URI.create(other.url()).getPort()));
			click(s, R.id.btn_setting_save);
			assertEquals("保存成功", toast());
			// Saving rewrites Config.ULR at once from the address and port typed, which here
			// equals the second server's url.
			assertEquals(other.url(), Config.ULR);
			login("13800000001", "654321");
		} finally {
			other.stop();
		}
	}

	@Test
	public void weChatPayResultShowsEachCodesText() throws Exception {
		// Each row holds a WeChat error code, the text the pay result screen shows for it, and the
		// broadcast action the screen sends.
		Object[][] cases = { { -1, "交易失败，服务错误！", "com.sylazo.pub.FAIL" }, { -2, "交易失败：您已取消支付", "com.sylazo.pub.FAIL" },
				{ 0, "恭喜您，交易成功", "com.sylazo.pub.SUCESS" } };
		for (Object[] c : cases) {
			BaseResp resp = new BaseResp() {
				@Override
				public int getType() {
					return 5;
				}
			};
			resp.errCode = (Integer) c[0];
			// setTestResp hands this response to the next WXPayEntryActivity, so each start sees a
			// single case.
			WXAPIFactory.setTestResp(resp);
			WXPayEntryActivity w = start(WXPayEntryActivity.class, new Intent());
			assertEquals(c[1], text(w, R.id.trade_finsh));
			// Only success, code 0, closes the screen; failures stay open to show their text.
			assertEquals(resp.errCode == 0, w.isFinishing());
			List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
			// The last broadcast is the one from this start, since each loop pass starts a new
			// screen.
			assertEquals(c[2], sent.get(sent.size() - 1).getAction());
		}
	}

	/** Logs in through the launcher screen and waits for the user's profile. */
	private MainActivity loggedIn(String account) throws Exception {
		// login() returns once MainActivity is up, but the profile loads later. Waiting for both
		// the phone and a non-empty name avoids reading a previous user.
		MainActivity main = login(account, "123456");
		waitFor(() -> UserInforinstens.getuserInstens().getTelNomber().equals(account)
				&& !UserInforinstens.getuserInstens().getUserName().isEmpty());
		return main;
	}

	/** The alert now showing whose text starts with the given text. */
	static AlertDialog waitForDialog(String text) throws InterruptedException {
		// dialog() is looked up again on every check because a new alert can replace the last one
		// while waiting. Matching by prefix lets server messages with extra text pass.
		waitFor(() -> dialog() != null && dialog().isShowing() && shadowOf(dialog()).getMessage().toString().startsWith(text));
		return dialog();
	}
}
