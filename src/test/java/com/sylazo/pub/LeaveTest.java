/*
 * Drives the leave screens through Robolectric against the in-test server from AppTestBase, then
 * checks what the server stored. Each test logs in and reaches LeaveActivity, either through the
 * home page shortcut or by starting it with an empty intent. It fills the form and answers the
 * approver picker by handing the activity a RESULT_OK result. The stored excuse is tied to its
 * approval message through the excuse's _id, which the message keeps as foreign_id.
 */
package com.sylazo.pub;

import static com.sylazo.pub.ApproveTest.drawn;
import static com.sylazo.pub.ApproveTest.find;
import static com.sylazo.pub.ApproveTest.picked;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.sylazo.pub.model.ExaminelistModel;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Leave: apply (from the home page's 请假 shortcut), my leave requests. */
public class LeaveTest extends AppTestBase {

	/** The home page's 请假 shortcut opens the leave form. */
	private LeaveActivity leaveForm(MainActivity main) throws Exception {
		// The shortcut view is polled for until it exists, so the click never looks up a view the
		// home page has not built yet.
		waitFor(() -> main.findViewById(R.id.index_leave_tv) != null);
		click(main, R.id.index_leave_tv);
		return next(main);
	}

	@Test
	public void applyForLeave() throws Exception {
		LeaveActivity leave = leaveForm(login("13800000002", "123456"));
		// type: drag the wheel one row up to 病假
		click(leave, R.id.leave_selecttype_et);
		// One row of the wheel gives the sick-leave label, which the server later stores as
		// excuse_type 2.
		ApproveTest.wheel(1);
		assertEquals("病假", text(leave, R.id.leave_selecttype_et));
		type(leave, R.id.leave_data_et, "1");
		type(leave, R.id.edi_memo, "发烧就医");
		click(leave, R.id.img_approve);
		// The picker is answered by passing back the very intent the activity started, with
		// picked's extras on RESULT_OK; without an approver the save would stop at the dialog
		// checked in the third test.
		shadowOf(leave).receiveResult(shadowOf(leave).getNextStartedActivity(), Activity.RESULT_OK, picked("101", "张伟"));
		click(leave, R.id.btn_save);
		waitFor(leave::isFinishing);
		assertEquals("提交成功！", toast());

		// Index 0 is taken to be the request just sent by this test.
		JSONObject rec = server.table("excuses").get(0);
		assertEquals("2", rec.getString("excuse_type"));
		assertEquals("发烧就医", rec.getString("excuse_memo"));
		// The start date is the form's own default, so the expected value is read back from the
		// field rather than fixed.
		assertEquals(text(leave, R.id.leave_startdata_et), rec.getString("excuse_start_date"));
		// A new request is stored with check_status 0, before any approval.
		assertEquals("0", rec.getString("check_status"));
		assertEquals("张伟", rec.getString("sendTo_employee_name"));
		JSONObject msg = server.where("approveMessages", "foreign_id", rec.getString("_id")).get(0);
		assertEquals("101", msg.getString("approver_id"));
		assertEquals(rec.getString("_id"), msg.getString("foreign_id"));
		// the approver is remembered for the next request
		LeaveActivity again = start(LeaveActivity.class, new Intent());
		assertEquals("张伟", text(again, R.id.tv_approve_name));
	}

	@Test
	public void myLeaveRequestsPaged() throws Exception {
		// The Session calls the server directly, so the 21 requests are filed without going
		// through the UI.
		Session li = as("13800000002");
		String first = ApproveTest.fileLeave(li, "101", "事由1");
		for (int i = 2; i <= 21; i++) {
			ApproveTest.fileLeave(li, "101", "事由" + i);
		}
		LeaveActivity leave = leaveForm(login("13800000002", "123456"));
		click(leave, R.id.btn_right_img_reim);
		LeaveListActivity list = next(leave);
		ListView rows = (ListView) list.findViewById(R.id.listView_leave);
		// 22 rows are a header, the first page of 20 requests (newest first) and the footer;
		// loading page 2 adds the one remaining request at position 21, giving 23.
		waitFor(drawn(() -> rows.getCount() == 22));
		assertEquals("李娜的请假申请", ((TextView) rows.getChildAt(1).findViewById(R.id.item_list_examine_title1)).getText().toString());
		assertEquals("待处理", ((TextView) rows.getChildAt(1).findViewById(R.id.item_list_examine_state)).getText().toString());
		// scrolled to the end, the footer loads page 2
		rows.setSelection(20);
		waitFor(drawn(() -> find(rows, "加载更多") != null));
		find(rows, "加载更多").performClick();
		waitFor(drawn(() -> rows.getCount() == 23));
		// the last row is page 2's, the first request
		assertEquals(first, ((ExaminelistModel) rows.getItemAtPosition(21)).foreign_id);
		// Position 1 is the first request after the header, the newest one, hence 事由21 in the
		// detail.
		rows.performItemClick(rows.getChildAt(0), 1, 0);
		ExamineDetailActivity detail = next(list);
		// The detail fills in after its load, so the test waits for any 事由 text before checking
		// which one it is.
		waitFor(() -> text(detail, R.id.tv_leave4).startsWith("事由"));
		assertEquals("事由21", text(detail, R.id.tv_leave4));
	}

	@Test
	public void leaveFormChecksThenServerRefusal() throws Exception {
		login("13800000002", "123456");
		LeaveActivity leave = start(LeaveActivity.class, new Intent());
		// Each save stops at the first missing field: days, then reason, then approver, so filling
		// them one at a time walks the three messages in that order.
		click(leave, R.id.btn_save);
		assertEquals(leave.getString(R.string.leave_data_null), toast());
		type(leave, R.id.leave_data_et, "2");
		click(leave, R.id.btn_save);
		assertEquals(leave.getString(R.string.leave_null), toast());
		type(leave, R.id.edi_memo, "回老家");
		click(leave, R.id.btn_save);
		assertEquals(leave.getString(R.string.leave_selector_null), shadowOf(dialog()).getMessage());
		click(leave, R.id.img_approve);
		shadowOf(leave).receiveResult(shadowOf(leave).getNextStartedActivity(), Activity.RESULT_OK, picked("101", "张伟"));
		// an end at 08:00, before the start, is refused by the server and shown
		click(leave, R.id.leave_enddata_et);
		AlertDialog end = (AlertDialog) ShadowDialog.getLatestDialog();
		ApproveTest.first(end.getWindow().getDecorView(), TimePicker.class).setCurrentHour(8);
		end.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the time picked in the dialog reach the end field before
		// save reads it.
		shadowOf(Looper.getMainLooper()).idle();
		click(leave, R.id.btn_save);
		// getMessage gives a CharSequence, so it is turned into a String before comparing with the
		// server's refusal text.
		waitFor(() -> "结束时间不能早于开始时间".equals(String.valueOf(shadowOf(dialog()).getMessage())));
		// A refused save stores nothing and leaves the form open for correction.
		assertTrue(server.table("excuses").isEmpty());
		assertTrue(!leave.isFinishing());
	}
}
