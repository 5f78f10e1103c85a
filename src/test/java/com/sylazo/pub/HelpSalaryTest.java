/*
 * Covers the salary slip behind an SMS code, the help documents (browsing, opening, searching and
 * paging), the wealth page, the company card, and the checks on the file download endpoint.
 * Screens are read through texts, which walks the visible view tree into one string. found and
 * clickRow tap list rows by their shown text instead of by position. The SMS code is read from the
 * server's outbox, and the wrong code used first is chosen so it can never equal the real one.
 */
package com.sylazo.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylazo.pub.Application.Globals;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class HelpSalaryTest extends AppTestBase {

	@Test
	public void salarySlipAfterSmsCode() throws Exception {
		MainActivity main = login("13800000001", "123456");
		click(main, R.id.index_fundslalary_tv);
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		SalaryActivity gate = next(main);
		assertEquals("13800000001", text(gate, R.id.salary_sendto_vaule_tv));
		click(gate, R.id.salary_gitmesg_bt);
		waitFor(() -> server.smsOutbox.containsKey("13800000001"));
		String code = server.smsOutbox.get("13800000001");
		// If the real code is 1234, 4321 is typed, and 1234 otherwise, so this entry is always
		// wrong.
		type(gate, R.id.salary_input_et, code.equals("1234") ? "4321" : "1234");
		waitFor(() -> "验证码错误".equals(toast()));
		type(gate, R.id.salary_input_et, code);
		// The right code finishes the gate screen and opens the slip.
		waitFor(gate::isFinishing);
		SalayMingxiActivity slip = next(gate);
		assertEquals("2015-3", text(slip, R.id.content_title));
		waitFor(() -> texts(slip).contains("绩效奖金 1500.00"));
		assertTrue(texts(slip).contains("姓名 张伟"));
		// the calendar icon: drag the month picker one row up to 2015-2, then confirm
		click(slip, R.id.app_title_right_imgBtn);
		View picker = ShadowDialog.getLatestDialog().findViewById(R.id.pick_time_day);
		// One picker row is 40dp, converted to pixels with the screen density. DOWN at y 200, then
		// MOVE and UP one row higher, moves the picker one row.
		float row = 40 * picker.getResources().getDisplayMetrics().density;
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, -1 }, { MotionEvent.ACTION_UP, -1 } }) {
			picker.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), e[0], 10, 200 + e[1] * row, 0));
		}
		ShadowDialog.getLatestDialog().findViewById(R.id.two_btn).performClick();
		waitFor(() -> texts(slip).contains("绩效奖金 1200.00"));
		assertEquals("2015-2", text(slip, R.id.content_title));
	}

	@Test
	public void noSalaryMonthsShowAnEmptySlip() throws Exception {
		MainActivity main = login("13800000003", "123456");
		click(main, R.id.index_fundslalary_tv);
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		SalaryActivity gate = next(main);
		click(gate, R.id.salary_gitmesg_bt);
		waitFor(() -> server.smsOutbox.containsKey("13800000003"));
		type(gate, R.id.salary_input_et, server.smsOutbox.get("13800000003"));
		waitFor(gate::isFinishing);
		SalayMingxiActivity slip = next(gate);
		// Waits until a dialog has been shown and then closed, which means the slip's load is
		// done.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
		// With no salary data, the title stays 工资明细 and no name row appears.
		assertEquals("工资明细", text(slip, R.id.content_title));
		assertFalse(texts(slip).contains("姓名"));
	}

	@Test
	public void browseOpenAndSearchHelpDocuments() throws Exception {
		// Removing any saved copy makes the first open download the file.
		new File(Globals.FILE_SAVEPATH + "报销单填写说明.txt").delete();
		MainActivity main = login("13800000002", "123456");
		click(main, R.id.index_fund_help);
		FundhelpActivity help = next(main);
		waitFor(() -> texts(help).contains("请假流程说明.txt"));
		click(help, R.id.Fundhelp_caiwu_tv);
		waitFor(() -> texts(help).contains("报销单填写说明.txt"));
		clickRow(help, "报销单填写说明.txt");
		waitFor(() -> shadowOf(help).peekNextStartedActivity() != null);
		Intent open = shadowOf(help).getNextStartedActivity();
		File saved = new File(Globals.FILE_SAVEPATH + "报销单填写说明.txt");
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		// The view intent points at the saved file, and the file holds the server's text in UTF-8.
		assertEquals(saved.getPath(), open.getData().getPath());
		assertEquals("报销单须附发票，金额保留两位小数。", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
		click(help, R.id.right_img_btn);
		HeplResouchActivity search = next(help);
		waitFor(() -> texts(search).contains("入职登记表.doc"));
		type(search, R.id.HeplResouch_filter_edit, "说明");
		waitFor(() -> !texts(search).contains("入职登记表.doc") && texts(search).contains("请假流程说明.txt"));
		// already saved: opened without downloading again
		clickRow(search, "报销单填写说明.txt");
		assertEquals(saved.getPath(), shadowOf(search).getNextStartedActivity().getData().getPath());
	}

	@Test
	public void helpListLoadsItsNextPage() throws Exception {
		// Inserts eleven files, 表10 down to 表0, with dates from 2015-04-20 down to 2015-04-10. 表0
		// is the oldest and is missing from the first page.
		for (int i = 10; i >= 0; i--) {
			server.insert("helpFiles", new JSONObject().put("file", "f1").put("excelFileName", "表" + i + ".txt").put("type", "3").put("ts", "2015-04-" + (10 + i)));
		}
		MainActivity main = login("13800000002", "123456");
		click(main, R.id.index_fund_help);
		FundhelpActivity help = next(main);
		click(help, R.id.Fundhelp_more_tv);
		waitFor(() -> texts(help).contains("表1.txt"));
		assertFalse(texts(help).contains("表0.txt"));
		// scrolled to the end of the list, its 加载更多 footer
		ListView list = (ListView) found(help, "表1.txt").getParent().getParent();
		// Selecting near the end makes the list lay out its 加载更多 footer.
		list.setSelection(list.getCount() - 2);
		java.util.ArrayList<View> footer = new java.util.ArrayList<View>();
		waitFor(() -> {
			// findViewsWithText appends to the list, and the wait ends once it is no longer empty.
			list.findViewsWithText(footer, "加载更多", View.FIND_VIEWS_WITH_TEXT);
			return !footer.isEmpty();
		});
		footer.get(0).performClick();
		waitFor(() -> texts(help).contains("表0.txt"));
		// Header and footer views are left out of the count, so all eleven files are shown.
		assertEquals(11, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
	}

	@Test
	public void wealthPage() throws Exception {
		MainActivity main = login("13800000001", "123456");
		click(main, R.id.index_Buyfinancial_tv);
		ManagemoneyActivity wealth = next(main);
		assertEquals("买理财", text(wealth, R.id.content_title));
		click(wealth, R.id.back_imbt);
		assertTrue(wealth.isFinishing());
	}

	@Test
	public void myCompanyCard() throws Exception {
		MainActivity main = login("13800000004", "123456");
		waitFor(() -> "刘洋".equals(com.sylazo.pub.Application.UserInforinstens.getuserInstens().getUserName()));
		click(main, R.id.me_layout);
		click(main, R.id.meframent_rl_1);
		PersonSetActivity set = next(main);
		click(set, R.id.activity_mine_rl_3);
		SInCompantActivity card = next(set);
		assertEquals("刘洋", text(card, R.id.activity_company_sin_tx1_2));
		assertEquals("E004", text(card, R.id.activity_company_sin_tx2_2));
		assertEquals("示例科技有限公司", text(card, R.id.activity_company_sin_tx3_2));
		assertEquals("技术部", text(card, R.id.activity_company_sin_tx4_2));
	}

	@Test
	public void downloadsNeedAKnownFileAndAccount() throws Exception {
		// Status 200 comes only with a known file and a known account; either one unknown gives
		// 404.
		assertEquals(200, get("mFile/fileDownload?file_id=f1&tokenId=13800000002"));
		assertEquals(404, get("mFile/fileDownload?file_id=f9&tokenId=13800000002"));
		assertEquals(404, get("mFile/fileDownload?file_id=f1&tokenId=19900000000"));
	}

	private int get(String path) throws Exception {
		// Only the status is read, not the body.
		return ((HttpURLConnection) new URL(server.url() + path).openConnection()).getResponseCode();
	}

	/** The texts of the screen's shown TextViews, " |" before each list row. */
	static String texts(Activity a) {
		StringBuilder sb = new StringBuilder();
		texts(a.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void texts(View v, StringBuilder sb) {
		// A hidden view, and everything under it, adds nothing.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Marks the start of each list row.
		if (v.getParent() instanceof AdapterView) {
			sb.append(" |");
		}
		if (v instanceof TextView) {
			sb.append(' ').append(((TextView) v).getText());
		}
		// The loop condition checks for ViewGroup, so leaf views end the recursion.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			texts(((ViewGroup) v).getChildAt(i), sb);
		}
	}

	/** The shown view whose text is this. */
	static View found(Activity a, String text) {
		java.util.ArrayList<View> out = new java.util.ArrayList<View>();
		a.getWindow().getDecorView().findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
		for (View v : out) {
			// FIND_VIEWS_WITH_TEXT matches a case-insensitive substring, so exact equality is
			// checked here.
			if (v.isShown() && text.equals(((TextView) v).getText().toString())) {
				return v;
			}
		}
		throw new AssertionError("not on screen: " + text);
	}

	/** Taps the list row that shows this text. */
	static void clickRow(Activity a, String text) {
		View row = found(a, text);
		// Climbs until the view is a direct child of the AdapterView, which makes it the row.
		while (!(row.getParent() instanceof AdapterView)) {
			row = (View) row.getParent();
		}
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		// The position comes from the row view itself, so scrolling does not matter; the id is
		// passed as 0.
		list.performItemClick(row, list.getPositionForView(row), 0);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
