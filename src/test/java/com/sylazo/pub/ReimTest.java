/*
 * Exercises the expense-claim screens against the in-test server. Ticking consumption records adds
 * them to the shown total, and 送审 posts a claim that lists the ticked ids. Records, subsidies and
 * claims are edited in activities started for a result, whose result is handed back with
 * receiveResult on the intent the screen started. Lists are measured and laid out at a fixed 1080
 * by 1800 before rows are read, so rows exist as children without a real window. The last test
 * calls the server endpoints directly to check what they refuse.
 */
package com.sylazo.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylazo.pub.Utils.photoPic.PicSelectActivity;
import com.sylazo.pub.ben.FriendMode;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** The expense-claim jobs, each run from the main screen's 报销 shortcut as 张伟 (101), and their rules. */
public class ReimTest extends AppTestBase {

	@Test
	public void sendClaim() throws Exception {
		ReimbursementActivity reim = openReim();
		ListView list = records(reim);
		// r1, r2 and r3 are the seeded records; r2 is 12.00, which deletePendingRecord shows, so
		// the three sum to 67.50.
		assertEquals(3, list.getAdapter().getCount());
		tick(list, 0);
		tick(list, 2);
		// r1 and r3 together give 55.50, so r1 is 35.50 and r3 is 20.00.
		assertEquals("￥55.50", text(reim, R.id.Reimbursement_value_tv));
		send(reim, "五月差旅");
		waitFor(reim::isFinishing);
		assertEquals("已送审", toast());
		JSONObject claim = server.where("reimbursements", "reimburse_des", "五月差旅").get(0);
		assertEquals("0", claim.getString("reimbursement_status"));
		assertEquals("55.5", claim.getString("amount"));
		// The claim lists the ticked ids in ticking order.
		assertEquals("[\"r1\",\"r3\"]", claim.getJSONArray("consumption_list").toString());
		// A record in a claim gets status 1; the unticked r2 stays at 0.
		assertEquals("1", server.byId("consumptions", "r1").getString("consumption_status"));
		assertEquals("0", server.byId("consumptions", "r2").getString("consumption_status"));
		JSONObject msg = server.where("approveMessages", "foreign_id", claim.getString("_id")).get(0);
		assertEquals("EXPENSE", msg.getString("type"));
		// The approver is the one send picks.
		assertEquals("102", msg.getString("approver_id"));
	}

	@Test
	public void addAndEditRecordWithReceipt() throws Exception {
		ReimbursementActivity reim = openReim();
		click(reim, R.id.Reimbursement_addrecod_rlayout);
		IntentForResult req = shadowOf(reim).getNextStartedActivityForResult();
		// The controller is kept so the form can be paused and stopped while the photo screens run
		// and then restarted, as when the user leaves and returns.
		ActivityController<XiaofeiRecodeItemActivity> xc = Robolectric.buildActivity(XiaofeiRecodeItemActivity.class, req.intent).setup();
		XiaofeiRecodeItemActivity add = xc.get();
		// New records default to 餐饮, which the server stores as consumption_type 4.
		assertEquals("餐饮", text(add, R.id.XiaofeiRecodeItem_tyvalue_tv));
		type(add, R.id.XiaofeiRecodeItem_jiner_veula_et, "66.5");
		type(add, R.id.XiaofeiRecodeItem_miao_veula_et, "出差打车");
		click(add, R.id.XiaofeiRecodeItem_fapiao_photo);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
		xc.pause().stop();
		PicSelectActivity pics = next(add);
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "receipt.png");
		// A real 8 by 8 PNG is written so the picked file can be read as an image.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", photo);
		shadowOf(pics).receiveResult(shadowOf(pics).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		assertTrue(pics.isFinishing());
		xc.restart().start().resume();
		// The form shows a dialog after the photo comes back, and the submit waits for it to
		// close.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// the picked photo opens full size from the strip
		((AdapterView<?>) add.findViewById(R.id.XiaofeiRecodeItem_gridView)).performItemClick(null, 0, 0);
		assertEquals("1/1", text(next(add), R.id.content_title));
		click(add, R.id.xiaofei_submit_tv);
		waitFor(add::isFinishing);
		assertEquals("已保存", toast());
		// The form's result code goes back to the list screen, which then reloads and shows a
		// fourth record.
		shadowOf(reim).receiveResult(req.intent, shadowOf(add).getResultCode(), null);
		ListView list = records(reim);
		waitFor(() -> list.getAdapter().getCount() == 4);
		JSONObject rec = server.where("consumptions", "consumption_description", "出差打车").get(0);
		assertEquals("4", rec.getString("consumption_type"));
		assertEquals("66.5", rec.getString("consumption_amount"));
		String img = rec.getJSONArray("img_list").getString(0);
		// The record refers to the image by a key the server keeps in its images map.
		assertTrue(server.images.containsKey(img));

		// Position 3 is the new record, after the three seeded ones.
		list.performItemClick(row(list, 3), 3, 3);
		req = shadowOf(reim).getNextStartedActivityForResult();
		XiaofeiRecodeItemActivity edit = start(XiaofeiRecodeItemActivity.class, req.intent);
		assertEquals("修改消费记录", text(edit, R.id.content_title));
		assertEquals(rec.getString("consumption_date"), text(edit, R.id.XiaofeiRecodeItem_date_veula_et));
		type(edit, R.id.XiaofeiRecodeItem_jiner_veula_et, "70");
		click(edit, R.id.xiaofei_submit_tv);
		waitFor(edit::isFinishing);
		assertEquals("70", rec.getString("consumption_amount"));
		// Editing only the amount leaves the record's image list as it was.
		assertEquals("[\"" + img + "\"]", rec.getJSONArray("img_list").toString());
	}

	@Test
	public void addAndEditSubsidy() throws Exception {
		ReimbursementActivity reim = openReim();
		ListView list = records(reim);
		tick(list, 0);
		// Row 2 is r3, a transport subsidy, so tapping it opens the subsidy form rather than the
		// record form.
		list.performItemClick(row(list, 2), 2, 2);
		IntentForResult req = shadowOf(reim).getNextStartedActivityForResult();
		Buzhuactivity edit = start(Buzhuactivity.class, req.intent);
		assertEquals("交通", text(edit, R.id.buzhu_tyvalue_tv));
		type(edit, R.id.buzhu_value_et, "30");
		click(edit, R.id.buzhu_tijiao_tv);
		waitFor(edit::isFinishing);
		// Transport subsidies are stored as type 102, and subsidy amounts keep one decimal place.
		assertEquals("102", server.byId("consumptions", "r3").getString("consumption_type"));
		assertEquals("30.0", server.byId("consumptions", "r3").getString("consumption_amount"));
		shadowOf(reim).receiveResult(req.intent, shadowOf(edit).getResultCode(), null);
		waitFor(() -> list.getAdapter().getCount() == 3);
		// After the reload no record is ticked, so the earlier tick on row 0 no longer counts in
		// the total.
		assertEquals("￥0.00", text(reim, R.id.Reimbursement_value_tv));

		click(reim, R.id.Reimbursement_addbuzhu_rlayout);
		req = shadowOf(reim).getNextStartedActivityForResult();
		Buzhuactivity add = start(Buzhuactivity.class, req.intent);
		click(add, R.id.buzhu_title_rlayout);
		Dialog types = ShadowDialog.getLatestDialog();
		View picker = types.findViewById(R.id.pick_time_day);
		// Each wheel row is 40 dp high; converting to pixels and dragging six rows up lands on 加班.
		float step = 40 * picker.getResources().getDisplayMetrics().density;
		picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 0, 0));
		picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, -6 * step, 0));
		picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, -6 * step, 0));
		// two_btn confirms the type picked on the wheel.
		types.findViewById(R.id.two_btn).performClick();
		assertEquals("加班", text(add, R.id.buzhu_tyvalue_tv));
		// A lone "." counts as no amount, while 0 gets its own message.
		type(add, R.id.buzhu_value_et, ".");
		click(add, R.id.buzhu_tijiao_tv);
		assertEquals("请输入金额", toast());
		type(add, R.id.buzhu_value_et, "0");
		click(add, R.id.buzhu_tijiao_tv);
		assertEquals("金额不能为0", toast());
		type(add, R.id.buzhu_value_et, "15");
		click(add, R.id.buzhu_tijiao_tv);
		waitFor(add::isFinishing);
		shadowOf(reim).receiveResult(req.intent, shadowOf(add).getResultCode(), null);
		waitFor(() -> list.getAdapter().getCount() == 4);
		assertEquals("加班补助", ((TextView) row(list, 3).findViewById(R.id.consumptionrecord_item_miaoshu)).getText().toString());
		// 加班 is stored as type 107.
		assertEquals("15.0", server.where("consumptions", "consumption_type", "107").get(0).getString("consumption_amount"));
	}

	@Test
	public void deletePendingRecord() throws Exception {
		ReimbursementActivity reim = openReim();
		ListView list = records(reim);
		tick(list, 0);
		tick(list, 1);
		// r1 (35.50) plus r2 (12.00) gives 47.50.
		assertEquals("￥47.50", text(reim, R.id.Reimbursement_value_tv));
		swipeMenu(list, 0);
		AlertDialog confirm = dialog();
		assertEquals("删除该消费记录？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("删除成功", toast());
		// Deleting the ticked r1 leaves only r2 ticked, so the total drops to 12.00.
		assertEquals("￥12.00", text(reim, R.id.Reimbursement_value_tv));
		assertNull(server.byId("consumptions", "r1"));
		// the claim then asks for the total shown
		send(reim, "打车");
		waitFor(reim::isFinishing);
		// The claim's amount is sent without trailing zeros, 12 rather than 12.00.
		assertEquals("12", server.where("reimbursements", "reimburse_des", "打车").get(0).getString("amount"));
	}

	@Test
	public void myClaims() throws Exception {
		ReimbursementActivity reim = openReim();
		click(reim, R.id.btn_right_img_reim);
		ReimbursementSingleActivity mine = next(reim);
		ListView list = mine.findViewById(R.id.reimbursementSingle_listView);
		waitFor(() -> rows(list) == 2);
		assertEquals("四月高铁票 待审批", claimRow(list, 0));
		assertEquals("四月出差住宿 被驳回", claimRow(list, 1));
		// List position 2 is claim row 1 behind the header.
		list.performItemClick(row(list, 1), 2, 0);
		ExamineDetailActivity detail = start(ExamineDetailActivity.class, shadowOf(mine).getNextStartedActivityForResult().intent);
		// The detail loads after it starts, so the test waits for its state before checking the
		// fields.
		waitFor(() -> "已完成(驳回)".equals(text(detail, R.id.examine_state)));
		assertEquals("四月出差住宿", text(detail, R.id.tv_reimburse1));
		assertEquals("¥ 200.00", text(detail, R.id.tv_reimburse2));
		assertEquals("李娜", text(detail, R.id.tv_reimburse3));
		assertEquals(1, ((ListView) detail.findViewById(R.id.list_examine_baox)).getAdapter().getCount());
		click(detail, R.id.back_imbt);
		assertTrue(detail.isFinishing());
		// Row 0 is the pending claim, whose delete is refused, so both rows stay.
		swipeMenu(list, 0);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(2, rows(list));
		swipeMenu(list, 1);
		waitFor(() -> rows(list) == 1);
		assertNull(server.byId("reimbursements", "b1"));
		// Deleting the rejected claim b1 frees its record r4, which goes back to status 0.
		assertEquals("0", server.byId("consumptions", "r4").getString("consumption_status"));
	}

	@Test
	public void selectAllTwiceLeavesNothingToSend() throws Exception {
		ReimbursementActivity reim = openReim();
		tick(records(reim), 1);
		click(reim, R.id.Reimbursement_nosele_iv);
		// With one row ticked, select-all ticks all three, for 67.50; a second press clears them
		// all.
		assertEquals("￥67.50", text(reim, R.id.Reimbursement_value_tv));
		click(reim, R.id.Reimbursement_nosele_iv);
		assertEquals("￥0.00", text(reim, R.id.Reimbursement_value_tv));
		click(reim, R.id.Reimbursement_songsh_tv);
		assertEquals("请选择报销单", toast());
		// With nothing ticked no description dialog opens.
		assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_et));
	}

	@Test
	public void myClaimsLoadTenAPage() throws Exception {
		for (int i = 0; i < 9; i++) {
			// Nine copies of b2 make eleven claims, one more than the first page of ten.
			server.insert("reimbursements", new JSONObject(server.byId("reimbursements", "b2").toString()).put("reimburse_des", "旧单" + i));
		}
		ReimbursementActivity reim = openReim();
		click(reim, R.id.btn_right_img_reim);
		ReimbursementSingleActivity mine = next(reim);
		ListView list = mine.findViewById(R.id.reimbursementSingle_listView);
		waitFor(() -> rows(list) == 10);
		((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0).performClick();
		waitFor(() -> rows(list) == 11);
		// The rejected claim is the oldest and comes last, on the second page.
		assertEquals("四月出差住宿 被驳回", claimRow(list, 10));
	}

	@Test
	public void serverKeepsRecordsAndClaimsToTheirOwners() throws Exception {
		Session s = as("13800000001");
		// r6 does not exist, so the claim is refused.
		assertEquals("消费记录不存在", s.call("mReim/saveReimbursement", "data", claim("50", "r6")).getString("msg"));
		// r4 is already in a claim.
		assertEquals("该记录已在报销单中", s.call("mReim/saveReimbursement", "data", claim("235.5", "r1", "r4")).getString("msg"));
		// r1 plus r2 is 47.50, not 40.
		assertEquals("报销金额有误", s.call("mReim/saveReimbursement", "data", claim("40", "r1", "r2")).getString("msg"));
		assertEquals("请选择报销单", s.call("mReim/saveReimbursement", "data", claim("0")).getString("msg"));
		// The refusals stored nothing: there are still two claims, and r1 is still free.
		assertEquals(2, server.table("reimbursements").size());
		assertEquals("0", server.byId("consumptions", "r1").getString("consumption_status"));
		assertEquals("该记录已在报销单中", s.call("mReim/deleteConsumption", "_id", "r4").getString("msg"));
		assertEquals("金额不能为负数", s.call("mReim/saveConsumptionList", "consumption_type", "4", "consumption_amount", "-1",
				"consumption_date", "2024-05-08").getString("msg"));
		assertEquals("消费类型有误", s.call("mReim/saveConsumptionList", "consumption_type", "7", "consumption_amount", "1",
				"consumption_date", "2024-05-08").getString("msg"));
		String path = "[{\"id\":\"102\",\"name\":\"李娜\"}]";
		assertEquals("该报销单正在审批", s.call("mReim/sendToCheck", "_id", "b2", "approvePath", path).getString("msg"));
		assertEquals("该报销单正在审批", s.call("mReim/deleteReimburse", "_id", "b2").getString("msg"));
		// a claim's detail is for its applicant and its approvers
		s = as("13800000003");
		assertEquals("报销单不存在", s.call("mReim/getReimburseDetail", "id", "b2").getString("msg"));
		// The approver of b2 may read it and sees its record r5.
		s = as("13800000002");
		JSONObject detail = s.call("mReim/getReimburseDetail", "id", "b2").getJSONObject("resultctx").getJSONObject("detail");
		assertEquals("r5", detail.getJSONArray("consumptionDetail").getJSONObject(0).getString("_id"));
		assertEquals("[]", s.call("mReim/queryConsumptionList", "consumption_status", "1").getJSONObject("resultctx").getJSONArray("list").toString());
	}

	// ---- helpers ----

	/** The data of mReim/saveReimbursement as ReimbursementActivity builds it. */
	private static String claim(String amount, String... ids) throws Exception {
		// The keys and their shape follow what the claim screen posts.
		return new JSONObject().put("amount", amount).put("consumption_list", new JSONArray(ids)).put("reimburse_des", "试")
				.put("_id", "").put("Subsidy", new JSONArray()).toString();
	}

	private ReimbursementActivity openReim() throws Exception {
		MainActivity main = login("13800000001", "123456");
		click(main, R.id.index_baoxiao_tv);
		ReimbursementActivity reim = next(main);
		// The screen loads its records after it opens, so callers wait for at least one before
		// ticking.
		waitFor(() -> records(reim).getAdapter().getCount() > 0);
		return reim;
	}

	private static ListView records(ReimbursementActivity reim) {
		// The custom pull-to-refresh list wraps a ListView, and the rows live in that inner view.
		return ((com.sylazo.pub.view.PullToRefreshAndSwipeMenuListView) reim.findViewById(R.id.ReimbursementRecordF_listView)).getRefreshableView();
	}

	/** The row's view as the list shows it. */
	private static View row(ListView list, int position) {
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 1800);
		// The child index adds the header rows and subtracts the first visible position; for
		// example, with one header and nothing scrolled, position 3 is child 4.
		return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	private static void tick(ListView list, int position) {
		row(list, position).findViewById(R.id.consumptionrecord_item_bar_iv).performClick();
	}

	/** 送审: the description, then 李娜 (102) picked as approver. */
	private static void send(ReimbursementActivity reim, String des) {
		click(reim, R.id.Reimbursement_songsh_tv);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.dialog_et)).setText(des);
		dialog.findViewById(R.id.textView1).performClick();
		pick(reim, "102", "李娜");
	}

	/** Swipes the row left as a finger would and taps the first button of the menu it shows. */
	private static void swipeMenu(ListView list, int position) {
		ViewGroup row = (ViewGroup) row(list, position);
		// y is the middle of the row in list coordinates, so the drag stays on that row.
		float y = row.getTop() + row.getHeight() / 2f;
		// The drag goes 10 pixels left, then 190 more, 200 in all from x 300 to 100.
		float[] xs = { 300, 290, 100, 100 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < xs.length; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(0, i, actions[i], xs[i], y, 0));
		}
		// A positive scrollX means the row slid to show its menu; child 1 is the menu, and its
		// first button is the one tapped.
		assertTrue("menu not open", row.getScrollX() > 0);
		((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
	}

	private static int rows(ListView list) {
		// The count leaves out header and footer views, so it counts claims only.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static String claimRow(ListView list, int position) {
		View row = row(list, position);
		return ((TextView) row.findViewById(R.id.ConsumptionSingle_item_yuan_tv)).getText() + " "
				+ ((TextView) row.findViewById(R.id.ConsumptionSingle_time_tv)).getText();
	}

	/** Answers the contact picker the screen opened as ContactsSelectorActivity does: the person under "mode". */
	private static void pick(Activity from, String id, String name) {
		IntentForResult req = shadowOf(from).getNextStartedActivityForResult();
		// The screen must have opened the contact picker, not some other activity.
		assertEquals(ContactsSelectorActivity.class.getName(), req.intent.getComponent().getClassName());
		FriendMode mode = new FriendMode();
		mode.setId(id);
		mode.setRealName(name);
		shadowOf(from).receiveResult(req.intent, Activity.RESULT_OK, new Intent().putExtra("mode", mode));
	}
}
