/*
 * Exercises the attendance screens and the server calls behind them. Tests seed sign and position
 * rows straight into the stub server and place the device through a last-known network fix. They
 * then sign in and out, report places, file repairs and appeals, or browse the month calendar
 * through the screens. Each screen is read as one string of its visible texts joined by "|", so
 * assertions match runs such as type|place|time. Picker and gallery results are fed back by hand,
 * and each alert is awaited and confirmed before the next step.
 */
package com.sylazo.pub;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylazo.pub.Utils.photoPic.PicSelectActivity;
import com.sylazo.pub.ben.FriendMode;
import com.sylazo.pub.view.SYSelectImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The attendance jobs (api-work.md §A 1–7), reached from the home screen's 签到 shortcut. */
public class AttendanceTest extends AppTestBase {

	// Sign points (attendance.json): 总部 (300 m) and 总部大堂 (100 m) share a centre; 研发中心 (500 m).
	private static final double HQ_LAT = 31.2304, HQ_LON = 121.4737;
	/**
	 * Coordinates are in degrees; tests move the device by fractions of a degree of latitude to go
	 * in or out of a point's radius.
	 */
	private static final double RD_LAT = 31.2035, RD_LON = 121.5906;
	/**
	 * Today's date, fixed when the test object is built, prefixes the seeded times and the
	 * expected titles.
	 */
	private final String mToday = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	@Test
	public void todaysAttendanceShowsSignsAndReportedPlaces() throws Exception {
		// Seeds today's sign-in and a field report, so the screen shows both without any location
		// fix.
		sign(mToday + " 08:55:00", "签到", "总部");
		report(mToday + " 10:30:00", "上海市浦东新区张江路100号--研发中心", "拜访客户");
		AttendanceFragmentActivity a = attendance();
		waitFor(() -> screen(a).contains("08:55:00"));
		assertThat(screen(a), containsString("签到|总部|08:55:00"));
		// With today's sign-in on record, the sign-in button is disabled.
		assertFalse(a.findViewById(R.id.activity_attenfance_manege_bottom_btn_1).isEnabled());
		// rl_2 switches to the field tab, whose two bottom buttons become repair and report.
		click(a, R.id.activity_attenfance_manege_rl_2);
		assertEquals("补考勤", text(a, R.id.activity_attenfance_manege_bottom_txt_1));
		assertEquals("上报位置", text(a, R.id.activity_attenfance_manege_bottom_txt_2));
		assertThat(screen(a), containsString(mToday + " 10:30:00|上海市浦东新区张江路100号--研发中心|拜访客户"));
	}

	@Test
	public void signInAndOutOnlyWithinARadiusAndWithAMemoOnANewDevice() throws Exception {
		at(HQ_LAT, HQ_LON, "");
		AttendanceFragmentActivity a = attendance();
		// btn_2 signs out; with no sign-in yet today, it ends in the 请先签到 toast.
		click(a, R.id.activity_attenfance_manege_bottom_btn_2);
		waitFor(() -> "请先签到".equals(toast()));
		click(a, R.id.activity_attenfance_manege_bottom_btn_1);
		// both points of the head office cover the spot: the smaller one is signed at
		waitFor(() -> screen(a).contains("签到|总部大堂|"));
		assertFalse(a.findViewById(R.id.activity_attenfance_manege_bottom_btn_1).isEnabled());
		// 0.01° of latitude is about 1.1 km north, outside both head-office points.
		at(HQ_LAT + 0.01, HQ_LON, "");
		click(a, R.id.activity_attenfance_manege_bottom_btn_2);
		alert("签到失败，您不在考勤地点范围内");
		// a new phone at 研发中心 (about 330 m from its centre): the server asks for a memo first
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000002");
		// 0.003° of latitude is about 330 m, inside the 500 m radius of the research point.
		at(RD_LAT + 0.003, RD_LON, "");
		click(a, R.id.activity_attenfance_manege_bottom_btn_2);
		waitFor(() -> dialog() != null && dialog().isShowing() && shadowOf(dialog()).getTitle().toString().contains("请输入备注"));
		((EditText) shadowOf(dialog()).getView()).setText("换了新手机");
		// The memo dialog's view is the EditText itself; confirming it sends the sign-out again,
		// with the memo.
		click(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
		waitFor(() -> screen(a).contains("签退|研发中心|"));
		// Only two rows exist, because neither refused attempt stored anything.
		List<JSONObject> signs = server.where("signs", "emp_id", "101");
		assertEquals(2, signs.size());
		assertEquals("总部大堂", signs.get(0).getString("address"));
		assertEquals("签退", signs.get(1).getString("signTypeName"));
		assertEquals("换了新手机", signs.get(1).getString("memo"));
		assertEquals("860000000000002", server.where("signDevices", "emp_id", "101").get(0).getString("deviceID"));
	}

	@Test
	public void reportAFieldLocationAfterLookingForNearbyPlaces() throws Exception {
		// The fix's desc extra is the address the report screen shows as its place.
		at(RD_LAT, RD_LON, "上海市浦东新区张江路100号");
		AttendanceFragmentActivity a = attendance();
		click(a, R.id.activity_attenfance_manege_rl_2);
		click(a, R.id.activity_attenfance_manege_bottom_btn_2);
		UploadLocationActivity up = next(a);
		waitFor(() -> text(up, R.id.activity_uploadlocation_tx1).length() > 0);
		click(up, R.id.activity_uploadlocation_rl);
		PoiAroundSearchActivity poi = next(up);
		// The nearby search finds nothing here, so backing out leaves the reported address
		// unchanged.
		waitFor(() -> "没有搜索到结果".equals(toast()));
		click(poi, R.id.back_imbt);
		// The search screen's result is delivered by hand to the report screen that started it.
		shadowOf(up).receiveResult(poi.getIntent(), shadowOf(poi).getResultCode(), shadowOf(poi).getResultIntent());
		assertEquals("上海市浦东新区张江路100号", text(up, R.id.activity_uploadlocation_tx1));
		type(up, R.id.activity_uploadlocation_edt, "拜访客户，现场调试");
		click(up, R.id.activity_uploadlocation_btn);
		alert("位置上报成功");
		assertTrue(up.isFinishing());
		// The report screen's result is passed back with no data; the attendance screen then
		// reloads its list and shows the new memo.
		shadowOf(a).receiveResult(up.getIntent(), shadowOf(up).getResultCode(), null);
		waitFor(() -> screen(a).contains("拜访客户，现场调试"));
		JSONObject row = server.where("positions", "emp_id", "101").get(0);
		// The stored address joins the fix's address and the chosen place with "--"; both are the
		// same string because no nearby place was picked.
		assertEquals("上海市浦东新区张江路100号--上海市浦东新区张江路100号", row.getString("address"));
		// Coordinates are stored as strings in Double.toString form.
		assertEquals(String.valueOf(RD_LAT), row.getString("latitude"));
	}

	@Test
	public void requestAFieldAttendanceRepairWithAPhotoAndAnApprover() throws Exception {
		// The seeded report is what the repair form lists in its place wheel; without one, the
		// repair button only alerts, as formsSayWhatIsMissingBeforeSending shows.
		report(mToday + " 10:30:00", "上海市浦东新区张江路100号--研发中心", "拜访客户");
		at(HQ_LAT, HQ_LON, "上海市黄浦区人民大道200号");
		AttendanceFragmentActivity a = attendance();
		click(a, R.id.activity_attenfance_manege_rl_2);
		waitFor(() -> screen(a).contains("拜访客户"));
		click(a, R.id.activity_attenfance_manege_bottom_btn_1);
		AttandanceRepairActivity rep = next(a);
		click(rep, R.id.activity_repair_attendance_rl3_edt1);
		// pick(0) leaves the wheel on its first entry, the one seeded report.
		pick(0);
		assertEquals("研发中心", text(rep, R.id.activity_repair_attendance_rl3_edt1));
		type(rep, R.id.activity_repair_attendance_rl6_edt1, "在客户处调试，未能回公司签退");
		SYSelectImageView photos = rep.findViewById(R.id.activity_repair_attendance_select_view_1);
		// An ACTION_UP just inside the padding hits the first cell and opens the source dialog;
		// item 1 is the gallery, answered with the photo file's URI.
		photos.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, photos.getPaddingLeft() + 5, photos.getPaddingTop() + 5, 0));
		shadowOf(dialog()).clickOnItem(1);
		File photo = photo();
		ShadowActivity.IntentForResult gallery = shadowOf(rep).getNextStartedActivityForResult();
		shadowOf(rep).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		click(rep, R.id.activity_repair_attendance_person_imgVi);
		approver(rep, "102", "李娜");
		click(rep, R.id.activity_repair_attendance_submit_btn);
		alert("提交成功，请等待审批");
		assertTrue(rep.isFinishing());
		JSONObject rec = server.where("signinsupply", "pk_employee", "101").get(0);
		assertEquals("上海市浦东新区张江路100号--研发中心", rec.getString("address"));
		assertEquals(mToday + "外勤", rec.getString("title"));
		// appealType 1 and the title today+外勤 mark a field repair, starting at 09:00; the stored
		// image bytes must equal the file sent.
		assertEquals("1", rec.getString("appealType"));
		assertEquals("09:00", rec.getString("startTime"));
		assertEquals("0", rec.getString("status"));
		assertArrayEquals(Files.readAllBytes(photo.toPath()), server.images.get(rec.getJSONArray("img_array").getString(0)));
		assertEquals("102", server.where("approveMessages", "foreign_id", rec.getString("_id")).get(0).getString("approver_id"));
	}

	@Test
	@Config(qualifiers = "h1200dp")
	public void browseTheCalendarWithItsAbnormalDaysAndADaysRecords() throws Exception {
		// mToday's yyyy-MM- prefix plus 01 gives the 1st of the current month.
		String first = mToday.substring(0, 8) + "01";
		sign(first + " 09:20:00", "签到", "总部");
		sign(first + " 18:30:00", "签退", "总部");
		report(first + " 14:00:00", "上海市浦东新区张江路100号--研发中心", "拜访客户");
		AttendanceFragmentActivity a = attendance();
		click(a, R.id.app_title_right_imgBtn);
		AttandnceCalendar cal = next(a);
		// the month first shown marks its late day
		waitFor(() -> marked(cal).size() > 0);
		// Only the 1st is marked: its 09:20 sign-in is late, while its 18:30 sign-out and its
		// field report add no mark.
		assertEquals("[1]", marked(cal).toString());
		tapDay(cal, 1);
		waitFor(() -> screen(cal).contains("09:20:00"));
		assertThat(screen(cal), containsString("签到|" + first + " 09:20:00|总部|"));
		assertThat(screen(cal), containsString("签退|" + first + " 18:30:00|总部|"));
		assertThat(screen(cal), containsString("拜访客户"));
		// the calendar above the records is a row of the list too; tapping it opens nothing
		ListView rows = ((PullToRefreshListView) cal.findViewById(R.id.AttendanceStateFragment_pull_lv)).getRefreshableView();
		// Position 1, child 1, is the calendar's own row; getNextStartedActivity staying null
		// shows the tap started nothing.
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		assertNull(shadowOf(cal).getNextStartedActivity());
	}

	@Test
	public void fileAnAppealWithAPhotoAndAnApprover() throws Exception {
		AttendanceFragmentActivity a = attendance();
		click(a, R.id.app_title_right_imgBtn);
		AttandnceCalendar cal = next(a);
		// The calendar's title button opens the appeal form, which starts at today 09:00 and ends
		// at today 18:00, both written with the weekday pattern E.
		click(cal, R.id.app_title_right_imgBtn);
		AttendanceStateItemActivity ap = next(cal);
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm E");
		String start = f.format(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(mToday + " 09:00"));
		String end = f.format(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(mToday + " 18:00"));
		assertEquals(start, text(ap, R.id.AttendanceStateItemActivity_t3_edt));
		click(ap, R.id.AttendanceStateItemActivity_t1_edt);
		// pick(1) moves the reason wheel one entry down from its first.
		pick(1);
		assertEquals("设备故障", text(ap, R.id.AttendanceStateItemActivity_t1_edt));
		type(ap, R.id.AttendanceStateItemActivity_t5_edt, "手机定位失灵，无法签到");
		type(ap, R.id.AttendanceStateItemActivity_t2_edt, "总部");
		// a photo from the gallery: add cell, 从相册, the gallery's answer, back on the form
		AdapterView<?> strip = ap.findViewById(R.id.AttendanceStateItemActivity_select_view_1);
		// Position 0 of the photo strip opens the popup; its Photo entry starts the in-app
		// gallery, whose own picker result is fed back before the gallery finishes.
		strip.performItemClick(null, 0, 0);
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.item_popupwindows_Photo));
		PicSelectActivity gallery = next(ap);
		shadowOf(gallery).receiveResult(shadowOf(gallery).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(photo())));
		assertTrue(gallery.isFinishing());
		// The gallery never really covers the form here, so the form's restart is driven by hand
		// to make it show the chosen photo; the strip then counts 2, the photo plus one more cell.
		new Instrumentation().callActivityOnRestart(ap);
		waitFor(() -> strip.getAdapter().getCount() == 2 && !ShadowDialog.getLatestDialog().isShowing());
		click(ap, R.id.AttendanceStateItemActivity_person_imgVi);
		approver(ap, "102", "李娜");
		click(ap, R.id.AttendanceStateItemActivity_submit_btn);
		alert("您已成功提交申述");
		assertTrue(ap.isFinishing());
		JSONObject rec = server.where("signinsupply", "pk_employee", "101").get(0);
		// appealType 3 and the title today+考勤申诉 mark an appeal; offTime keeps the
		// weekday-formatted text the form showed.
		assertEquals("3", rec.getString("appealType"));
		assertEquals(mToday + "考勤申诉", rec.getString("title"));
		assertEquals(end, rec.getString("offTime"));
		assertTrue(server.images.containsKey(rec.getJSONArray("img_array").getString(0)));
		assertEquals("李娜", rec.getString("current_approve_name"));
		// the day's list shows it, each time under its own label
		tapDay(cal, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
		waitFor(() -> screen(cal).contains("手机定位失灵"));
		assertThat(screen(cal), containsString("开始时间：" + start));
		assertThat(screen(cal), containsString("结束时间：" + end));
		assertThat(screen(cal), containsString("补录类型：设备故障"));
	}

	@Test
	@Config(qualifiers = "h1200dp")
	public void monthMarksLateEarlyAndUnfinishedDaysUnlessAnAppealWasApproved() throws Exception {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, -1);
		String month = new SimpleDateFormat("yyyy-MM").format(c.getTime());
		// Last month's days as {day, sign-in, sign-out}: the 3rd is late in, the 4th leaves early,
		// the 5th never signs out, the 6th is on time, and the 7th is late but covered by the
		// approved appeal below, so [3, 4, 5] are marked.
		String[][] days = { { "03", "09:05", "18:10" }, { "04", "08:50", "17:30" }, { "05", "08:50", null },
				{ "06", "08:50", "18:10" }, { "07", "09:30", "18:10" } };
		for (String[] d : days) {
			sign(month + "-" + d[0] + " " + d[1] + ":00", "签到", "总部");
			if (d[2] != null) {
				sign(month + "-" + d[0] + " " + d[2] + ":00", "签退", "总部");
			}
		}
		// An appeal row with status 1 for the 7th is what clears that day's late sign-in.
		server.insert("signinsupply", new JSONObject().put("pk_employee", "101").put("date", month + "-07").put("status", "1"));
		// A late sign-in on this month's 1st gives the month shown first a mark to wait for.
		sign(new SimpleDateFormat("yyyy-MM").format(new Date()) + "-01 09:20:00", "签到", "总部");
		AttendanceFragmentActivity a = attendance();
		click(a, R.id.app_title_right_imgBtn);
		AttandnceCalendar cal = next(a);
		// this month's answer first (its late 1st), so that it cannot land on the month shown next
		waitFor(() -> marked(cal).contains(1));
		// ll_left_click_btn steps the calendar back one month.
		click(cal, R.id.ll_left_click_btn);
		waitFor(() -> marked(cal).size() > 0);
		assertEquals("[3, 4, 5]", marked(cal).toString());
	}

	@Test
	public void formsSayWhatIsMissingBeforeSending() throws Exception {
		AttendanceFragmentActivity a = attendance();
		click(a, R.id.activity_attenfance_manege_rl_2);
		click(a, R.id.activity_attenfance_manege_bottom_btn_1);
		alert("请先上报考勤位置");
		click(a, R.id.app_title_right_imgBtn);
		AttandnceCalendar cal = next(a);
		click(cal, R.id.app_title_right_imgBtn);
		AttendanceStateItemActivity ap = next(cal);
		// Each submit names the first empty field in this order; that field is then filled, so the
		// next submit moves on. The approver has no text field, so the third step fills nothing.
		String[][] steps = { { "请输入申诉原因", "忘记打卡" }, { "请输入实际上班地点", "总部" }, { "请选择审批人", null } };
		int[] fields = { R.id.AttendanceStateItemActivity_t5_edt, R.id.AttendanceStateItemActivity_t2_edt };
		for (int i = 0; i < steps.length; i++) {
			click(ap, R.id.AttendanceStateItemActivity_submit_btn);
			assertEquals(steps[i][0], toast());
			if (i < fields.length) {
				type(ap, fields[i], steps[i][1]);
			}
		}
		click(ap, R.id.AttendanceStateItemActivity_person_imgVi);
		approver(ap, "102", "李娜");
		// t4 is set to 08:00 today, before the form's 09:00 start, so the last submit fails on the
		// time order alone.
		type(ap, R.id.AttendanceStateItemActivity_t4_edt, new SimpleDateFormat("yyyy-MM-dd HH:mm E")
				.format(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(mToday + " 08:00")));
		click(ap, R.id.AttendanceStateItemActivity_submit_btn);
		assertEquals("开始时间不能大于结束时间", toast());
		// None of the refused submits stored an appeal.
		assertTrue(server.table("signinsupply").isEmpty());
	}

	@Test
	public void serverKeepsTheSignAndAppealRules() throws Exception {
		Session s = as("13800000001");
		JSONObject points = s.call("mSignIn/getSignPoint", "deviceID", "A", "platform", "Android");
		assertEquals("1", points.getString("code"));
		assertEquals(3, points.getJSONObject("resultctx").getJSONArray("list").length());
		// Form pairs, edited in place between calls: hq[3] is the latitude value and hq[7] the
		// memo value.
		String[] hq = { "address", "总部", "latitude", "31.2304", "longitude", "121.4737", "memo", "" };
		assertEquals("请先签到", refused(s.call("mSignIn/commitSignIn", concat(hq, "signtypename", "签退"))));
		// 31.3 is about 7.7 km north of the head office, so no sign point covers it.
		hq[3] = "31.3";
		assertEquals("签到地点不存在", refused(s.call("mSignIn/commitSignIn", concat(hq, "signtypename", "签到"))));
		hq[3] = "31.2304";
		assertEquals("1", s.call("mSignIn/commitSignIn", concat(hq, "signtypename", "签到")).getString("code"));
		assertEquals("今天已经签到", refused(s.call("mSignIn/commitSignIn", concat(hq, "signtypename", "签到"))));
		// Reporting device B gives code 201. The next sign without a memo is refused, the one with
		// a memo is accepted, and after that B is on record, so code 1 comes back.
		assertEquals("201", s.call("mSignIn/getSignPoint", "deviceID", "B", "platform", "Android").getString("code"));
		assertEquals("更换了签到设备，请填写备注", refused(s.call("mSignIn/commitSignIn", concat(hq, "signtypename", "签退"))));
		hq[7] = "新手机";
		assertEquals("1", s.call("mSignIn/commitSignIn", concat(hq, "signtypename", "签退")).getString("code"));
		assertEquals("1", s.call("mSignIn/getSignPoint", "deviceID", "B", "platform", "Android").getString("code"));
		JSONObject day = s.call("mSignIn/signTime").getJSONObject("resultctx").getJSONArray("list").getJSONObject(0);
		// The first day's sign-in is given as a clock time HH:mm:ss, and its sign-out is set, not
		// "0".
		assertTrue(day.getString("applyDate").matches("\\d\\d:\\d\\d:\\d\\d") && !day.getString("signoutTime").equals("0"));
		JSONObject appeal = new JSONObject().put("appealReason", "忘记打卡").put("address", "总部").put("title", mToday + "考勤申诉")
				.put("startTime", mToday + " 18:00 Wed").put("offTime", mToday + " 09:00 Wed").put("appealType", "2");
		// The start at 18:00 is after the end at 09:00, so save refuses it before the image check
		// is reached.
		assertEquals("开始时间不能大于结束时间", refused(s.call("mSignInSupply/save", "data", appeal.toString())));
		appeal.put("offTime", mToday + " 19:00 Wed").put("img_array", new JSONArray().put("9999"));
		// Image id 9999 was never stored, so save refuses it; without img_array the same appeal
		// saves.
		assertEquals("图片不存在", refused(s.call("mSignInSupply/save", "data", appeal.toString())));
		appeal.remove("img_array");
		String id = s.call("mSignInSupply/save", "data", appeal.toString()).getJSONObject("resultctx").getString("_id");
		// An empty approvePath is refused, and so is a second submit of the same appeal.
		assertEquals("请选择审批人", refused(s.call("mSignInSupply/submit", "id", id, "approvePath", "[]")));
		String path = "[{\"id\":\"102\",\"name\":\"李娜\"}]";
		assertEquals("1", s.call("mSignInSupply/submit", "id", id, "approvePath", path).getString("code"));
		assertEquals("申述已经提交", refused(s.call("mSignInSupply/submit", "id", id, "approvePath", path)));
		s = as("13800000003");
		// Another account's lookup answers as if the appeal did not exist.
		assertEquals("申述不存在", refused(s.call("mSignInSupply/getById", "id", id)));
	}

	/** The message of a call the server refuses. */
	private static String refused(JSONObject res) throws Exception {
		// The whole reply is the failure message, so an unexpected success shows what came back.
		assertFalse(res.toString(), res.getString("code").equals("1"));
		return res.getString("msg");
	}

	private static String[] concat(String[] a, String... b) {
		// Appends b to a in a new array; it adds the sign-type pair without changing hq.
		String[] out = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, out, a.length, b.length);
		return out;
	}

	/** Logs in as 张伟 (101) and opens 考勤 through the home screen's 签到 shortcut. */
	private AttendanceFragmentActivity attendance() throws Exception {
		MainActivity main = login("13800000001", "123456");
		click(main, R.id.index_sign_tv);
		AttendanceFragmentActivity a = next(main);
		// The attendance screen shows a progress dialog while loading; its closing marks the first
		// data as arrived.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return a;
	}

	private void sign(String time, String type, String point) throws Exception {
		// Seeds a sign row for employee 101 directly, skipping the radius and device rules the
		// server applies to commitSignIn.
		server.insert("signs", new JSONObject().put("emp_id", "101").put("signTypeName", type).put("applyDate", time)
				.put("address", point));
	}

	private void report(String time, String address, String memo) throws Exception {
		// Seeds a field report row for employee 101 in the same way.
		server.insert("positions", new JSONObject().put("emp_id", "101").put("address", address).put("apply_time", time)
				.put("memo", memo));
	}

	/** Puts the device at the place (the network provider's fix; desc = the address it names). */
	private static void at(double lat, double lon, String address) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// The network provider is enabled and given a last-known fix stamped now; the app reads
		// its place from there.
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setTime(System.currentTimeMillis());
		Bundle extras = new Bundle();
		extras.putString("desc", address);
		l.setExtras(extras);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, l);
	}

	/** A picture file as the camera or gallery leaves it. */
	private static File photo() throws Exception {
		// An 8×8 PNG in the app's cache directory; tests compare its bytes with what the server
		// stored.
		File f = File.createTempFile("photo", ".png", RuntimeEnvironment.getApplication().getCacheDir());
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	/** Answers the contact picker the starter opened last with the chosen person, as it answers. */
	private static void approver(Activity starter, String id, String name) {
		ShadowActivity.IntentForResult req = shadowOf(starter).getNextStartedActivityForResult();
		// Fails unless the last screen started for a result was the contact picker, so a wrong
		// button or a missing start shows up here.
		assertEquals(ContactsSelectorActivity.class.getName(), req.intent.getComponent().getClassName());
		FriendMode mode = new FriendMode();
		mode.setId(id);
		mode.setRealName(name);
		Bundle b = new Bundle();
		b.putSerializable("mode", mode);
		shadowOf(starter).receiveResult(req.intent, Activity.RESULT_OK, new Intent().putExtras(b));
	}

	/** Turns the open choice wheel by the given rows and confirms. */
	private static void pick(int rows) {
		Dialog d = ShadowDialog.getLatestDialog();
		View wheel = d.findViewById(R.id.pick_time_day);
		// Drags upward from y 0 by 40 dp per row, so rows 1 at density 1 ends at y -40; rows 0
		// does not move and keeps the first entry.
		float dy = -rows * 40 * wheel.getResources().getDisplayMetrics().density;
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
			wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, action == MotionEvent.ACTION_DOWN ? 0 : dy, 0));
		}
		// two_btn confirms whichever entry the wheel shows.
		click(d.findViewById(R.id.two_btn));
	}

	/** Waits for an alert with the message and confirms it. */
	private static void alert(String message) throws Exception {
		// String.valueOf turns a missing message into "null", so a dialog without a message simply
		// never matches.
		waitFor(() -> dialog() != null && dialog().isShowing() && message.equals(String.valueOf(shadowOf(dialog()).getMessage())));
		click(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
	}

	private static void click(View v) {
		// performClick answers false when the view has no click listener, which fails the test
		// instead of doing nothing quietly.
		assertTrue(v.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The month grid the calendar shows. */
	private static GridView grid(AttandnceCalendar cal) {
		// The flipper holds the month grids; its current view is the month on screen.
		return (GridView) ((ViewFlipper) cal.findViewById(55)).getCurrentView();
	}

	/** The days of the shown month whose cell carries the abnormal mark. */
	private static List<Integer> marked(AttandnceCalendar cal) {
		GridView g = grid(cal);
		List<Integer> days = new ArrayList<Integer>();
		for (int i = 0; i < g.getAdapter().getCount(); i++) {
			// Cells are built fresh from the adapter, so days are found even where the grid has
			// not laid them out; child 1 of a cell is the mark.
			LinearLayout cell = (LinearLayout) g.getAdapter().getView(i, null, g);
			TextView day = (TextView) cell.getChildAt(0);
			// the days of the neighbouring months are grey
			if (cell.getChildAt(1).getVisibility() == View.VISIBLE && day.getCurrentTextColor() != Color.GRAY) {
				days.add(Integer.parseInt(day.getText().toString()));
			}
		}
		return days;
	}

	/** Taps the day of the shown month in the grid. */
	private static void tapDay(AttandnceCalendar cal, int day) throws Exception {
		GridView g = grid(cal);
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, day);
		// The target day is taken in the current month, and each laid-out cell's tag is its Date,
		// compared as yyyyMMdd.
		String want = new SimpleDateFormat("yyyyMMdd").format(c.getTime());
		for (int i = 0; i < g.getChildCount(); i++) {
			View cell = g.getChildAt(i);
			if (want.equals(new SimpleDateFormat("yyyyMMdd").format((Date) cell.getTag()))) {
				float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
				long t = SystemClock.uptimeMillis();
				// A down and an up at the cell's centre, 50 ms apart, make the tap the grid
				// responds to.
				g.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
				g.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
				return;
			}
		}
		throw new AssertionError("day not in the grid: " + day);
	}

	/** The texts the screen shows, in order, joined by "|". */
	private static String screen(Activity a) {
		StringBuilder sb = new StringBuilder();
		texts(a.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void texts(View v, StringBuilder sb) {
		// A view that is not VISIBLE hides its whole subtree, so texts in hidden layouts never
		// appear.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			// Every text is followed by "|", so a row showing 签到, 总部 and 08:55:00 reads
			// 签到|总部|08:55:00|.
			sb.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
