/*
 * Drives the approval screens against the stub server. Each test first seeds requests, either
 * through raw Session calls (fileLeave, fileOther) or by inserting records directly. It then logs
 * in as an approver or an applicant and works the list pages, swipe menus, detail screen and
 * remark dialogs. Finally it checks both what the screens show and the records the server keeps.
 * Screen results, contact picks and camera replies are not handed between screens on their own
 * here, so the helpers deliver them by hand. A decision always runs in order: the action button or
 * menu entry, an optional contact pick, then the remark dialog.
 */
package com.sylazo.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylazo.pub.Utils.DateUtils;
import com.sylazo.pub.ben.FriendMode;
import com.sylazo.pub.stubserver.Approvals;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Approvals: the inbox and applications, detail, deciding, chasing and withdrawing, search, general approvals. */
public class ApproveTest extends AppTestBase {

	/** The approvals screen, from the app grid's 审批. */
	private static ExamineActivity examine(MainActivity main) throws Exception {
		return fromGrid(main, "审批");
	}

	/** The list of the approvals screen's page 0 (my approvals) or 1 (my applications), once loaded. */
	private static ListView page(ExamineActivity examine, int page, int rows) throws Exception {
		// This is the tag the support FragmentPagerAdapter gives each page's fragment, so page 0
		// or 1 is found by position without reaching into the pager's adapter; the lookup also
		// works after the screen is recreated, which inboxAndApplications relies on.
		Fragment f = examine.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.Reimbursement_viewpager + ":" + page);
		ListView list = (ListView) f.getView().findViewById(R.id.listView01);
		// The list counts one extra view ahead of the rows (hence row + 1 in state, swipeMenu and
		// open) and one more besides, so a single request gives a count of 3 and an emptied page a
		// count of 2.
		waitFor(drawn(() -> list.getCount() == rows + 2));
		return list;
	}

	/** The shown status of the list's row (0 = first). */
	private static String state(ListView list, int row) {
		// getChildAt indexes only the views on screen, so the adapter position row + 1 is shifted
		// by the first visible position; with nothing scrolled, row 0 is child 1.
		return ((TextView) list.getChildAt(row + 1 - list.getFirstVisiblePosition()).findViewById(R.id.item_list_examine_state)).getText().toString();
	}

	/** Taps the button of the row's swipe menu. */
	private static void swipeMenu(ListView list, int row, String button) {
		// The menu button is found by its shown text inside the row view; if the row shows no such
		// text, find answers null and the click throws.
		find(list.getChildAt(row + 1 - list.getFirstVisiblePosition()), button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types the remark into the remark dialog and confirms it. */
	private static void remark(String text) {
		AlertDialog d = dialog();
		// The remark field is taken as the first EditText found under the dialog's window.
		first(d.getWindow().getDecorView(), EditText.class).setText(text);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Confirms the latest dialog. */
	private static void confirm() {
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the list's row and opens the detail it starts; answers it. */
	private static ExamineDetailActivity open(Activity screen, ListView list, int row) throws Exception {
		// The position row + 1 steps over the view ahead of the rows, matching the offset used by
		// state.
		list.performItemClick(list.getChildAt(0), row + 1, 0);
		ExamineDetailActivity detail = next(screen);
		// The detail fills employee_name1 once the server's reply is shown, so a non-empty name
		// marks the detail as loaded before any button is read.
		waitFor(() -> !text(detail, R.id.employee_name1).isEmpty());
		return detail;
	}

	/** Hands the finished detail's result back to the screen that started it. */
	private static void back(Activity screen, ExamineDetailActivity detail) throws Exception {
		waitFor(detail::isFinishing);
		// The finished detail's result code and intent are read off its shadow and delivered to
		// the starting screen, which then shows its toast and reloads its list, as the tests check
		// right after.
		shadowOf(screen).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private JSONObject leave(String id) {
		return server.byId("excuses", id);
	}

	@Test
	public void inboxAndApplications() throws Exception {
		// The applicant files a leave request that names approver 101 alone, so 101's page 0 holds
		// exactly this one row.
		String id = fileLeave(as("13800000002"), "101", "回老家");
		ExamineActivity approver = examine(login("13800000001", "123456"));
		ListView mine = page(approver, 0, 1);
		assertEquals("待处理", state(mine, 0));
		// 终审 decides the request at this step; the decision is sent after the remark dialog is
		// confirmed, so the new state is awaited after remark, not after the tap.
		swipeMenu(mine, 0, "终审");
		remark("同意休假");
		waitFor(drawn(() -> state(mine, 0).equals("已处理(同意)")));
		assertEquals("同意成功！", toast());
		// An approval is stored as check_status 1 on the record and status 1 on the first
		// approve_path step, with the remark text; the other tests show 2 for a rejection and -1
		// for a withdrawal.
		assertEquals("1", leave(id).getString("check_status"));
		JSONObject step = leave(id).getJSONArray("approve_path").getJSONObject(0);
		assertEquals("1", step.getString("status"));
		assertEquals("同意休假", step.getString("remark"));
		// The approver's own applications page holds two rows although this test filed none for
		// them, so they come with the reset server's data.
		page(approver, 1, 2);
		// the pages keep their roles when the system recreates the screen
		page(Robolectric.buildActivity(ExamineActivity.class).setup().recreate().get(), 1, 2);
		// the applicant's list of own applications shows it decided
		ExamineActivity applicant = examine(login("13800000002", "123456"));
		// righ_layout switches the pager to page 1, the applicant's own applications, where the
		// decided request now shows its outcome.
		click(applicant, R.id.righ_layout);
		assertEquals("已处理(同意)", state(page(applicant, 1, 1), 0));
		page(applicant, 0, 2);
	}

	@Test
	public void forwardAndReject() throws Exception {
		// The request makes three hops: 101 forwards it to 103 from the swipe menu, 103 forwards
		// it to 104 from the detail, and 104 rejects it; each hop appends a step to approve_path,
		// which is checked at the end.
		String id = fileLeave(as("13800000002"), "101", "婚礼");
		// 张伟 passes it on from the swipe menu
		ExamineActivity first = examine(login("13800000001", "123456"));
		ListView rows = page(first, 0, 1);
		swipeMenu(rows, 0, "下一步");
		// 下一步 starts the contact picker; its answer is fed back before the remark dialog, which
		// opens only after a person is picked.
		shadowOf(first).receiveResult(shadowOf(first).getNextStartedActivity(), Activity.RESULT_OK, picked("103", "王芳"));
		remark("请王芳定夺");
		// For the approver who forwards, the row reads as approved, matching status 1 for that
		// step in the path.
		waitFor(drawn(() -> state(rows, 0).equals("已处理(同意)")));
		assertEquals("转审成功！", toast());
		// 王芳 passes it on from the detail
		ExamineActivity second = examine(login("13800000003", "123456"));
		ExamineDetailActivity detail = open(second, page(second, 0, 1), 0);
		assertEquals("等待 王芳 审批", text(detail, R.id.examine_state));
		click(detail, R.id.btn_next);
		shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivity(), Activity.RESULT_OK, picked("104", "刘洋"));
		remark("转技术部");
		back(second, detail);
		assertEquals("转审成功！", toast());
		// Once forwarded, the request leaves 103's page 0, so the page is awaited with no rows.
		page(second, 0, 0);
		// 刘洋 rejects it from the swipe menu
		ListView third = page(examine(login("13800000004", "123456")), 0, 1);
		swipeMenu(third, 0, "驳回");
		remark("人手不足");
		waitFor(drawn(() -> state(third, 0).equals("已处理(驳回)")));
		assertEquals("驳回成功！", toast());
		JSONObject rec = leave(id);
		assertEquals("2", rec.getString("check_status"));
		// current_approve_name stays on the last approver, the one who rejected it.
		assertEquals("刘洋", rec.getString("current_approve_name"));
		JSONArray path = rec.getJSONArray("approve_path");
		// Both forwards are recorded with status 1 and the rejection with status 2, each with the
		// remark typed at that hop.
		assertEquals("张伟 1 请王芳定夺|王芳 1 转技术部|刘洋 2 人手不足", steps(path));
	}

	/**
	 * Flattens the path into name, status and remark for each step, joined by "|", so the whole
	 * chain is compared in a single assertion; an empty path gives an empty string.
	 */
	private static String steps(JSONArray path) throws Exception {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < path.length(); i++) {
			JSONObject st = path.getJSONObject(i);
			b.append(i == 0 ? "" : "|").append(st.getString("name") + " " + st.getString("status") + " " + st.getString("remark"));
		}
		return b.toString();
	}

	@Test
	public void chaseAndWithdraw() throws Exception {
		// The applicant chases the request twice, once from the swipe menu and once from the
		// detail, so remind_count reaches 2; then the applicant withdraws it from the detail.
		String id = fileLeave(as("13800000002"), "101", "搬家");
		ExamineActivity examine = examine(login("13800000002", "123456"));
		click(examine, R.id.righ_layout);
		ListView mine = page(examine, 1, 1);
		swipeMenu(mine, 0, "催办");
		confirm();
		// The chase reply arrives later than the confirm click, so its toast is what is awaited.
		waitFor(() -> "催办成功！".equals(toast()));
		ExamineDetailActivity detail = open(examine, mine, 0);
		click(detail, R.id.btn_hasten);
		confirm();
		// the reply has come when its progress dialog is gone
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// The first approveMessages entry for the request counts both chases.
		assertEquals(2, server.where("approveMessages", "foreign_id", id).get(0).optInt("remind_count"));
		// Withdrawal is offered only while nobody has acted; outOfTurnActionsAreRefused shows it
		// hidden once a step is taken.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_revocation).getVisibility());
		click(detail, R.id.btn_revocation);
		confirm();
		back(examine, detail);
		assertEquals("取消成功！", toast());
		page(examine, 1, 0);
		// Withdrawing marks both the request and its approval message with -1.
		assertEquals("-1", leave(id).getString("check_status"));
		assertEquals("-1", server.where("approveMessages", "foreign_id", id).get(0).getString("status"));
	}

	@Test
	public void detailOfEachKind() throws Exception {
		// Three kinds of request wait on 101: a leave request, an appeal inserted directly and
		// submitted through Approvals.submit, and a general approval with an image. Page 0 lists
		// them newest first, so rows 0, 1 and 2 are the general approval, the appeal and the leave
		// request.
		fileLeave(as("13800000002"), "101", "看病");
		JSONObject appeal = server.insert("signinsupply", new JSONObject().put("appealReason", "忘记打卡").put("address", "总部")
				.put("startTime", "2030-01-07 09:00").put("offTime", "2030-01-07 18:00").put("pk_employee", "103")
				.put("employee_name", "王芳").put("create_time", "2030-01-07 20:00").put("ts", "2030-01-07 20:00").put("status", "-1"));
		Approvals.submit(server, server.byId("employees", "103"), "ATTENDANCE", "signinsupply", appeal, new JSONArray("[{\"id\":\"101\"}]"), "考勤申诉");
		// The image is stored before fileOther names it in img_array, so the detail's image grid
		// shows one picture.
		server.images.put("9001", new byte[] { 1 });
		fileOther(as("13800000004"), "101", "采购笔记本", "9001");
		ExamineActivity examine = examine(login("13800000001", "123456"));
		ListView rows = page(examine, 0, 3);
		ExamineDetailActivity other = open(examine, rows, 0);
		assertEquals("刘洋|采购笔记本|开发用|张伟", text(other, R.id.employee_name1) + "|" + text(other, R.id.tv_else1) + "|"
				+ text(other, R.id.tv_else2) + "|" + text(other, R.id.tv_else3));
		assertEquals(1, ((GridView) other.findViewById(R.id.gv_images)).getAdapter().getCount());
		ExamineDetailActivity check = open(examine, rows, 1);
		assertEquals("王芳|忘记打卡|总部", text(check, R.id.employee_name1) + "|" + text(check, R.id.tv_check1) + "|" + text(check, R.id.tv_check4));
		assertEquals(View.VISIBLE, check.findViewById(R.id.layout_check).getVisibility());
		ExamineDetailActivity leave = open(examine, rows, 2);
		assertEquals("李娜|年假|看病|张伟|1", text(leave, R.id.employee_name1) + "|" + text(leave, R.id.tv_leave1) + "|"
				+ text(leave, R.id.tv_leave4) + "|" + text(leave, R.id.tv_leave5) + "|" + text(leave, R.id.tv_leave_day));
		assertEquals("等待 张伟 审批", text(leave, R.id.examine_state));
		// A leave request without images shows the decision buttons to its approver and hides the
		// image row.
		assertEquals(View.VISIBLE, leave.findViewById(R.id.layou_operation).getVisibility());
		assertEquals(View.GONE, leave.findViewById(R.id.layou_img).getVisibility());
		// an expense claim (reim.json: 张伟's claim b2, waiting on 李娜)
		ExamineActivity approver = examine(login("13800000002", "123456"));
		// The applicant's page 0 counts two: the expense claim and one more request. Row 0 is the
		// claim, whose reimbursement section is awaited on its own before its fields are read.
		ExamineDetailActivity expense = open(approver, page(approver, 0, 2), 0);
		waitFor(() -> expense.findViewById(R.id.layout_reimburse).getVisibility() == View.VISIBLE);
		assertEquals("张伟|四月高铁票|¥ 88.00", text(expense, R.id.employee_name1) + "|" + text(expense, R.id.tv_reimburse1) + "|"
				+ text(expense, R.id.tv_reimburse2));
	}

	@Test
	public void searchByKeywordKindAndState() throws Exception {
		// Three candidates for 101 are set up: an undecided leave request, a leave request that
		// 101 already approved through a raw call, and a general approval whose title contains the
		// keyword. The filters 未处理 and 请假 leave only the first, so the result list counts 3, one
		// row plus the two extra views.
		fileLeave(as("13800000002"), "101", "体检");
		String done = fileLeave(as("13800000003"), "101", "探亲");
		as("13800000001").call("mApproveMessage/updateStatusByApprove", "approveId", done, "status", "1", "remark", "");
		fileOther(as("13800000004"), "101", "团建请假安排", null);
		ExamineActivity examine = examine(login("13800000001", "123456"));
		click(examine, R.id.right_img_btn_t);
		ExamineSearchKeyActivity key = next(examine);
		type(key, R.id.editText_key, "请假");
		click(key, R.id.rlayout_exasearch_type);
		// wheel(1) moves each wheel one entry past its first; the assertion below checks that both
		// choices landed.
		wheel(1);
		click(key, R.id.rlayout_exasearch_djtype);
		wheel(1);
		assertEquals("未处理 请假", text(key, R.id.tv_exasearch_text) + " " + text(key, R.id.tv_exasearch_djtext));
		click(key, R.id.btn_start_search);
		ExamineSearchActivity result = next(key);
		ListView rows = (ListView) result.findViewById(R.id.listView);
		waitFor(drawn(() -> rows.getCount() == 3));
		assertEquals("李娜的请假申请", ((TextView) rows.getChildAt(1).findViewById(R.id.item_list_examine_title1)).getText().toString());
		// found as its approver, it opens with the decision buttons
		ExamineDetailActivity detail = open(result, rows, 0);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.layou_operation).getVisibility());
	}

	@Test
	public void generalApprovalWithPhoto() throws Exception {
		ExamineActivity examine = examine(login("13800000002", "123456"));
		click(examine, R.id.right_img_btn);
		// The title bar's add button opens a popup menu, whose entry is found by its text in the
		// popup's content view.
		find(shadowOf(examine.getApplication()).getLatestPopupWindow().getContentView(), "通用审批").performClick();
		ExamineCommonalityActivity form = next(examine);
		type(form, R.id.edi_exa_content, "采购显示器");
		type(form, R.id.edi_exa_sketch, "两台");
		View photos = form.findViewById(R.id.select_iv);
		long t = SystemClock.uptimeMillis();
		// A lone ACTION_UP just inside the padding lands on the image view's first cell, which
		// opens a choice dialog; item 0 starts the camera, answered below with a Bitmap in the
		// data extra, as a camera's thumbnail reply carries it.
		photos.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, photos.getPaddingLeft() + 5, photos.getPaddingTop() + 5, 0));
		shadowOf(dialog()).clickOnItem(0);
		Intent shot = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, shot);
		click(form, R.id.img_approve);
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, picked("101", "张伟"));
		click(form, R.id.btn_save);
		waitFor(form::isFinishing);
		assertEquals(form.getString(R.string.submit_success), toast());
		JSONObject rec = server.table("otherExamines").get(0);
		assertEquals("采购显示器 两台 张伟", rec.getString("title") + " " + rec.getString("approve_des") + " " + rec.getString("approve_name"));
		// The first id in img_array must name an image the server stored, which shows the photo
		// was uploaded with the form.
		assertTrue(server.images.containsKey(rec.getJSONArray("img_array").getString(0)));
		// the approver approves it from its detail
		ExamineActivity approver = examine(login("13800000001", "123456"));
		ListView rows = page(approver, 0, 1);
		ExamineDetailActivity detail = open(approver, rows, 0);
		assertEquals("采购显示器", text(detail, R.id.tv_else1));
		assertEquals(1, ((GridView) detail.findViewById(R.id.gv_images)).getAdapter().getCount());
		click(detail, R.id.btn_consent);
		remark("同意采购");
		back(approver, detail);
		assertEquals("同意成功！", toast());
		waitFor(drawn(() -> state(rows, 0).equals("已处理(同意)")));
		assertEquals("1", rec.getString("status"));
	}

	@Test
	public void outOfTurnActionsAreRefused() throws Exception {
		// Raw calls check the server's turn rules without the screens: who may decide, forward,
		// withdraw and chase a request, and when.
		Session zhang = as("13800000001"), li = as("13800000002"), wang = as("13800000003");
		String id = fileLeave(li, "101", "体检");
		String approve = "mApproveMessage/updateStatusByApprove";
		String[] decide = { "approveId", id, "status", "1", "remark", "" };
		// A second submit is refused; neither the applicant nor 103, who is not yet on the path,
		// can decide it.
		assertEquals("该申请已提交", li.call("mExcuse/submit", "id", id, "approvePath", "[{\"id\":\"101\"}]").getString("msg"));
		assertEquals("审批不存在", li.call(approve, decide).getString("msg"));
		assertEquals("审批不存在", wang.call(approve, decide).getString("msg"));
		zhang.call("mApproveMessage/transmitByApprove", "approveId", id, "approve", "{\"id\":\"103\",\"name\":\"王芳\"}", "remark", "");
		// passed on: the first approver's turn is over, and the applicant can no longer withdraw it
		assertEquals("审批不存在", zhang.call(approve, decide).getString("msg"));
		assertEquals("已有人审批，不能撤销", li.call("mApproveMessage/cancelByApprove", "approveId", id).getString("msg"));
		// The applicant's detail is opened straight from an intent. Entry 1 of approveMessages is
		// the one the forward created, so the detail reflects a request on which a step was
		// already taken.
		login("13800000002", "123456");
		Intent mine = new Intent().putExtra("type", "LEAVE").putExtra("isExaMy", false).putExtra("listType", "0")
				.putExtra("id", server.where("approveMessages", "foreign_id", id).get(1).getString("_id"));
		ExamineDetailActivity detail = start(ExamineDetailActivity.class, mine);
		waitFor(() -> !text(detail, R.id.employee_name1).isEmpty());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_hasten).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.btn_revocation).getVisibility());
		// decided: nobody acts on it any more
		assertEquals("1", wang.call(approve, decide).getString("code"));
		assertEquals("此件已完成，不用审批！", wang.call(approve, decide).getString("msg"));
		assertEquals("此件已完成，不用审批！", li.call("mApproveMessage/reminderByApprove", "approveId", id).getString("msg"));
		assertEquals("1", leave(id).getString("check_status"));
	}

	/** TonyonExamineActivity stands beside ExamineCommonalityActivity and nothing starts it: it opens. */
	@Test
	public void olderGeneralApprovalFormOpens() throws Exception {
		assertEquals("通用审批", text(start(TonyonExamineActivity.class, new Intent()), R.id.content_title));
	}

	/** Files (saves and submits) a leave request in the session for the approver; answers the record's id. */
	static String fileLeave(Session s, String approverId, String memo) throws Exception {
		// Both dates are today with a fixed weekday suffix, for a duration of one day; excuse_type
		// 3 is shown as 年假 on the detail, as detailOfEachKind checks.
		String day = DateUtils.getCrDateYMD();
		JSONObject data = new JSONObject().put("excuse_type", "3").put("excuse_memo", memo).put("excuse_duration", "1")
				.put("excuse_start_date", day + " 09:00 周一").put("excuse_end_date", day + " 18:00 周一");
		// save answers the new record under resultctx._id; submit then sends it to the single
		// approver, and any code other than 1 fails the calling test here.
		String id = s.call("mExcuse/save", "data", data.toString()).getJSONObject("resultctx").getString("_id");
		assertEquals("1", s.call("mExcuse/submit", "id", id, "approvePath", "[{\"id\":\"" + approverId + "\"}]").getString("code"));
		return id;
	}

	/** The condition, checked after a frame's time passes, so that the screens lay themselves out. */
	static BooleanSupplier drawn(BooleanSupplier c) {
		return () -> {
			// Each poll advances the main looper's clock by 20 ms, so delayed layout and scroll
			// work runs before the check; waitFor's own idle runs only the tasks already due.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			return c.getAsBoolean();
		};
	}

	/** The view under root that shows the text. */
	static View find(View root, String text) {
		// Depth-first: the root first, then each child in order. The first TextView, buttons
		// included, whose text matches is returned; null is returned when none matches.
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

	/** The first view of the class under root. */
	static <T extends View> T first(View root, Class<T> type) {
		// The same depth-first order as find, matching on class instead of text; null when no view
		// is of the class.
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T v = first(((ViewGroup) root).getChildAt(i), type);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	/** Files a general approval in the session for the approver, with the image (or none). */
	static void fileOther(Session s, String approverId, String title, String img) throws Exception {
		// A null img gives an empty img_array; the description is always 开发用, which
		// detailOfEachKind reads back from the detail.
		JSONObject data = new JSONObject().put("title", title).put("approve_des", "开发用").put("img_array", img == null ? new JSONArray() : new JSONArray().put(img));
		String id = s.call("mOtherExamine/save", "data", data.toString()).getJSONObject("resultctx").getString("_id");
		assertEquals("1", s.call("mOtherExamine/submit", "id", id, "approvePath", "[{\"id\":\"" + approverId + "\"}]").getString("code"));
	}

	/** Turns the wheel of the latest list dialog by the rows and confirms the choice. */
	static void wheel(int rows) {
		Dialog d = ShadowDialog.getLatestDialog();
		View picker = d.findViewById(R.id.pick_time_day);
		// The drag is 40 dp per row plus 5 dp, and density turns dp into pixels; for example, rows
		// 1 at density 1 moves the finger 45 px, from y 200 up to 155, with all three events
		// stamped at the same time.
		float dy = (rows * 40 + 5) * picker.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 200 - dy, 0));
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 200 - dy, 0));
		// two_btn confirms whichever entry the wheel shows after the drag.
		d.findViewById(R.id.two_btn).performClick();
	}

	/** The result ContactsSelectorActivity answers for a picked person. */
	static Intent picked(String id, String name) {
		FriendMode mode = new FriendMode();
		mode.setId(id);
		mode.setRealName(name);
		Bundle bundle = new Bundle();
		// The picker's reply is a Bundle holding a FriendMode under "mode"; only its id and real
		// name are set.
		bundle.putSerializable("mode", mode);
		return new Intent().putExtras(bundle);
	}
}
