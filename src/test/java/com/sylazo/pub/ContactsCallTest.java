/*
 * Drives the app's screens, built with Robolectric, through four flows: picking a leave approver,
 * running a multi-party call, reusing meeting history, and opening two screens directly. Each test
 * logs in through ContactsTest.loginAsBoss and follows the chain of started activities with next
 * or open. Where a screen waits on a result, the test hands it back by hand with receiveResult.
 * The static PersonForMakeCall lists are shared by every screen, so setup empties them and several
 * assertions read them directly. A conference service on the shared server is reached through the
 * JVM's http proxy properties, which are set before each test and cleared after it.
 */
package com.sylazo.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.sylazo.pub.Application.PersonForMakeCall;
import com.sylazo.pub.ben.FriendMode;
import com.sylazo.pub.db.ContactDB;
import com.sylazo.pub.model.SortModel;
import com.sylazo.pub.stubserver.ConferenceStub;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Picking an approver, the multi-party call with its history, and the two screens nothing starts. */
public class ContactsCallTest extends AppTestBase {

	/**
	 * The conference service for the current test. It is created in conferenceService, stopped in
	 * stopConference, and used to make a number answer during a call.
	 */
	private ConferenceStub conference;

	@Before
	public void conferenceService() throws Exception {
		// Both lists are static and outlive a single test, so without clearing them, people picked
		// earlier would appear in this test's call grid and in its name assertions.
		PersonForMakeCall.getSelectPersonArr().clear();
		PersonForMakeCall.getAddArr().clear();
		// the phone network's conference service, reached through the device's proxy setting
		conference = ConferenceStub.start(server);
		// These properties are JVM-wide, which is why stopConference must clear them before later
		// tests make HTTP requests.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(conference.port()));
	}

	@After
	public void stopConference() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		conference.stop();
	}

	@Test
	public void pickApproverThroughTheDirectory() throws Exception {
		// Each step's result goes back by hand: the request intent is captured before the screen
		// is opened, then paired with the child's result intent in receiveResult.
		MainActivity main = ContactsTest.loginAsBoss(this);
		click(main, R.id.index_leave_tv);
		LeaveActivity leave = next(main);
		click(leave, R.id.img_approve);
		// The intent is only peeked, so it stays queued for the following next(leave) and can be
		// reused as the request when the picker's result comes back.
		Intent toPicker = shadowOf(leave).peekNextStartedActivityForResult().intent;
		ContactsSelectorActivity picker = next(leave);
		// oneself cannot approve
		search(picker, "张伟");
		// Tapping one's own row does not select it; a toast appears instead.
		list(picker).performItemClick(null, 0, 0);
		assertEquals(picker.getString(R.string.contact_selectort_toast), toast());
		// Clearing the filter restores the full list, and row 0 of that list then starts the
		// directory screen, as the intent read next shows.
		type(picker, R.id.filter_edit, "");
		list(picker).performItemClick(null, 0, 0);
		Intent toDirectory = shadowOf(picker).peekNextStartedActivityForResult().intent;
		ContactsActivity dir = next(picker);
		ListView depts = list(dir);
		// The four rows are departments. Tapping position 1 replaces them with that department's
		// single member, and tapping row 0 then chooses that member before confirm.
		waitFor(() -> depts.getAdapter().getCount() == 4);
		depts.performItemClick(null, 1, 1);
		waitFor(() -> ContactsTest.names(depts).equals("[李娜]"));
		depts.performItemClick(null, 0, 0);
		ContactsTest.confirm();
		assertTrue(dir.isFinishing());
		// The directory's result makes the picker finish too, and the picker's own result then
		// carries the approver to the leave screen.
		shadowOf(picker).receiveResult(toDirectory, Activity.RESULT_OK, shadowOf(dir).getResultIntent());
		assertTrue(picker.isFinishing());
		shadowOf(leave).receiveResult(toPicker, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		assertEquals("李娜", text(leave, R.id.tv_approve_name));
		// Choosing an approver also stores them as the first row of ContactDB.
		assertEquals("李娜", new ContactDB(leave).get().get(0).getRealName());
	}

	@Test
	public void conferenceCallStartsAddsRemovesAndEnds() throws Exception {
		MainActivity main = ContactsTest.loginAsBoss(this);
		click(main, R.id.index_meeting_tv);
		MeetingAcitvity meeting = ContactsCallTest.<MeetingAcitvity>open(main).get();
		// With no meeting history yet, the empty-state layout is shown.
		assertEquals(View.VISIBLE, meeting.findViewById(R.id.activity_meeting_ll).getVisibility());
		click(meeting, R.id.app_title_right_imgBtn);
		ContactsSelectorActivity picker = next(meeting);
		// pick toggles a row, so two distinct names give a count of 2 in the confirm button's
		// label.
		pick(picker, "王芳");
		pick(picker, "刘洋");
		assertEquals("确定(2)", text(picker, R.id.activity_contacts_select_comfir_btn));
		// numbers not in the directory
		click(picker, R.id.app_title_right_imgBtn);
		AddunfamiliarPhoneActivity other = next(picker);
		// One's own number is refused with a toast.
		number(other, "13800000001");
		assertEquals(other.getString(R.string.this_is_currphone), toast());
		// Adding the same number twice gives a toast that names it on the second attempt, and the
		// number is held only once.
		number(other, "13912345678");
		number(other, "13912345678");
		assertTrue(toast().contains("13912345678"));
		number(other, "13955556666");
		ListView numbers = (ListView) other.findViewById(R.id.activity_add_unfamiliarphone_lv);
		// The remove icon on row 1 drops the second typed number, so only the first typed number
		// joins the two directory picks in the selection.
		numbers.getAdapter().getView(1, null, numbers).findViewById(R.id.item_addunfamiliarphone_adpater_imgvi).performClick();
		assertEquals("[王芳, 刘洋, 13912345678]", names(PersonForMakeCall.getSelectPersonArr()));
		click(other, R.id.activity_contacts_select_comfir_btn);
		// open keeps the ActivityController, so the call screen can later be paused, stopped,
		// restarted and resumed like a real screen.
		ActivityController<MakeCallActivity> screen = open(other);
		MakeCallActivity call = screen.get();
		GridView grid = grid(call);
		// The grid is read only after the loading dialog has closed.
		waitFor(() -> !dialog().isShowing());
		// Four tiles: the three chosen people plus a trailing "+" tile. The caller has no tile but
		// is the first member of the conference.
		assertEquals(4, grid.getAdapter().getCount());
		// taken out before the start, so not called
		grid.performItemClick(null, 1, 1);
		ContactsTest.confirm();
		click(call, R.id.activity_make_call_imgbtn);
		waitFor(() -> text(call, R.id.activity_make_call_txt).equals("结束"));
		JSONObject conf = server.table("conferences").get(0);
		// Members appear in order: the caller first, then each remaining tile in grid order, all
		// still inviting.
		assertEquals("[13800000001 INVITE, 13800000003 INVITE, 13912345678 INVITE]", members(conf));
		conference.answer("13800000003");
		// refresh leaves the state empty for a member who has answered and shows 拨号中 for one still
		// ringing. The "+" tile is not listed.
		assertEquals("[王芳 , 13912345678 拨号中]", refresh(call));
		// taken out during the call: only that one leaves
		grid.performItemClick(null, 1, 1);
		ContactsTest.confirm();
		waitFor(() -> "踢人成功了".equals(toast()));
		assertEquals("[王芳]", names(PersonForMakeCall.getSelectPersonArr()));
		assertEquals("[13800000001 INVITE, 13800000003 ANSWERED, 13912345678 DISCONNECTED]", members(conf));
		// added during the call, through the "+" tile
		grid.performItemClick(null, 1, 1);
		// The call screen is paused and stopped while the picker is in front. restart and resume
		// then make it act on the new selection.
		screen.pause().stop();
		ContactsSelectorActivity add = next(call);
		pick(add, "李娜");
		click(add, R.id.activity_contacts_select_comfir_btn);
		screen.restart().resume();
		// Only the newly added number is invited; nobody is re-invited.
		waitFor(() -> members(conf).contains("13800000002 INVITE"));
		assertEquals("[王芳 , 李娜 拨号中]", refresh(call));
		// back on this screen later (say from the phone's dialer): nobody already added is called again
		conference.answer("13800000002");
		// A second background cycle must leave the answered member as ANSWERED instead of inviting
		// them again.
		screen.pause().stop();
		screen.restart().resume();
		letCallsFinish();
		assertTrue(members(conf).contains("13800000002 ANSWERED"));
		// A second tap on the same button ends the call: every member ends DISCONNECTED and the
		// label returns to 发起.
		click(call, R.id.activity_make_call_imgbtn);
		waitFor(() -> text(call, R.id.activity_make_call_txt).equals("发起"));
		assertEquals("[13800000001 DISCONNECTED, 13800000003 DISCONNECTED, 13912345678 DISCONNECTED, 13800000002 DISCONNECTED]", members(conf));
	}

	@Test
	public void meetingHistoryRedialsAndDeletes() throws Exception {
		MainActivity main = ContactsTest.loginAsBoss(this);
		click(main, R.id.index_meeting_tv);
		ActivityController<MeetingAcitvity> screen = open(main);
		MeetingAcitvity meeting = screen.get();
		click(meeting, R.id.app_title_right_imgBtn);
		ContactsSelectorActivity picker = next(meeting);
		// The meeting screen stays stopped while the picker and call screen are in front. restart
		// and resume then make it show the new history row.
		screen.pause().stop();
		pick(picker, "王芳");
		click(picker, R.id.activity_contacts_select_comfir_btn);
		MakeCallActivity call = next(picker);
		waitFor(() -> !dialog().isShowing());
		click(call, R.id.activity_make_call_imgbtn);
		waitFor(() -> text(call, R.id.activity_make_call_txt).equals("结束"));
		screen.restart().resume();
		ListView history = (ListView) meeting.findViewById(R.id.activity_meeting_list);
		assertEquals(1, history.getAdapter().getCount());
		assertEquals("王芳", ((HashMap<?, ?>) history.getAdapter().getItem(0)).get("name"));
		// redial: the same people, and no second history row
		PersonForMakeCall.getSelectPersonArr().clear();
		history.performItemClick(null, 0, 0);
		screen.pause().stop();
		MakeCallActivity again = next(meeting);
		assertEquals("[王芳]", names(PersonForMakeCall.getSelectPersonArr()));
		waitFor(() -> !dialog().isShowing());
		click(again, R.id.activity_make_call_imgbtn);
		// A second conference row on the server shows that the redial was placed, yet the history
		// still has one row.
		waitFor(() -> server.table("conferences").size() == 2);
		screen.restart().resume();
		assertEquals(1, history.getAdapter().getCount());
		// Swipe-menu button 1 on the only row deletes it, and the empty-state layout returns.
		ContactsTest.menu(history, 0, 1);
		assertEquals(View.VISIBLE, meeting.findViewById(R.id.activity_meeting_ll).getVisibility());
	}

	@Test
	public void companyWithoutConferenceAccountIsTold() throws Exception {
		// Emptying dudu_accounts leaves the company with no conference account. Opening the call
		// screen then ends in a dialog with that message.
		server.table("dudu_accounts").clear();
		ContactsTest.loginAsBoss(this);
		start(MakeCallActivity.class, new Intent());
		waitFor(() -> "未开通多方会议账号，请联系后台管理人员".equals(shadowOf(dialog()).getMessage().toString()));
	}

	@Test
	public void oldPickerAndMessageTextsOpen() throws Exception {
		ContactsTest.loginAsBoss(this);
		// Opened directly with "add" set to true and an empty person map; six rows load.
		AddCallPersonActivity old = start(AddCallPersonActivity.class, new Intent().putExtra("add", true).putExtra("person", new HashMap<String, SortModel>()));
		ListView people = list(old);
		waitFor(() -> people.getAdapter().getCount() == 6);
		// a number typed on the unknown-number screen is added to the call and comes back picked
		click(old, R.id.app_title_right_imgBtn);
		AddunfamiliarPhoneActivity typed = next(old);
		number(typed, "13912345678");
		// A number typed here goes into the add list, not the main selection list.
		assertEquals("[13912345678]", names(PersonForMakeCall.getAddArr()));
		click(typed, R.id.back_imbt);
		// The typed screen's own intent serves as the request, and its result code and intent are
		// passed back by hand.
		shadowOf(old).receiveResult(typed.getIntent(), shadowOf(typed).getResultCode(), shadowOf(typed).getResultIntent());
		// The confirm label counts the one typed number.
		assertEquals("确定(1)", text(old, R.id.leaveContactsActivity_select_comfir_btn));
		ArrayList<String> texts = new ArrayList<String>();
		texts.add("第一条");
		texts.add("第二条消息");
		// The message texts arrive as the itemlist extra. Tapping row 1 opens a content screen
		// showing that row's text.
		ShowMsgitemActivity msgs = start(ShowMsgitemActivity.class, new Intent().putStringArrayListExtra("itemlist", texts));
		ListView list = (ListView) msgs.findViewById(R.id.showmsg_item_lv);
		list.performItemClick(null, 1, 1);
		ShowMsgitemContentActivity content = next(msgs);
		assertEquals("第二条消息", text(content, R.id.showmsg_content_tv));
	}

	// ---- helpers

	/** The screen the given one started, with its lifecycle in the test's hand. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> ActivityController<T> open(Activity from) throws Exception {
		// getNextStartedActivity takes the intent off the queue. The class is resolved from the
		// intent's component, and setup carries the new activity through to resumed.
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
	}

	static ListView list(Activity a) {
		// The picker, the directory and the contacts tab all use this list id.
		return (ListView) a.findViewById(R.id.country_lvcountry);
	}

	static void search(Activity picker, String name) throws Exception {
		type(picker, R.id.filter_edit, name);
		// The wait is met only when exactly that one name is shown, so a name that matches several
		// rows would never satisfy it.
		waitFor(() -> ContactsTest.names(list(picker)).equals("[" + name + "]"));
	}

	/** Finds the colleague by name and taps the row (selects or unselects them). */
	static void pick(Activity picker, String name) throws Exception {
		search(picker, name);
		list(picker).performItemClick(null, 0, 0);
	}

	/**
	 * Types one number and taps add; each call adds at most that one number.
	 */
	static void number(AddunfamiliarPhoneActivity a, String tel) {
		type(a, R.id.activity_add_unfamiliarphone_edt, tel);
		click(a, R.id.activity_add_unfamiliarphone_btn);
	}

	static String names(List<FriendMode> people) {
		List<String> out = new ArrayList<String>();
		for (FriendMode f : people) {
			out.add(f.getRealName());
		}
		// Output uses List.toString form, such as "[a, b]", to match the literal strings in the
		// assertions.
		return out.toString();
	}

	static GridView grid(MakeCallActivity call) {
		// The plain GridView inside the pull-to-refresh wrapper, which holds the adapter.
		return ((PullToRefreshGridView) call.findViewById(R.id.activity_make_call_gv)).getRefreshableView();
	}

	/** Pulls the grid, as a person would to see each one's state; answers "name state" per person. */
	static String refresh(MakeCallActivity call) throws Exception {
		PullToRefreshGridView pull = (PullToRefreshGridView) call.findViewById(R.id.activity_make_call_gv);
		pullDown(pull);
		waitFor(() -> !pull.isRefreshing());
		GridView grid = pull.getRefreshableView();
		List<String> out = new ArrayList<String>();
		// The bound stops one short of the count, which skips the trailing "+" tile.
		for (int i = 0; i < grid.getAdapter().getCount() - 1; i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			TextView state = (TextView) cell.findViewById(R.id.item_make_call_tv);
			// A hidden state gives an empty string, so an answered member reads as the name
			// followed by one trailing space.
			out.add(((TextView) cell.findViewById(R.id.item_make_call_txt)).getText() + " " + (state.getVisibility() == View.VISIBLE ? state.getText() : ""));
		}
		return out.toString();
	}

	/** The grid laid out and at rest, then a finger drawn down from its top: it is refreshing. */
	static void pullDown(PullToRefreshGridView pull) {
		// Running the main looper for a second lets layout and pending posts settle, so the pull
		// starts from a grid at rest.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// DOWN at y 10, then 25 MOVE events in 40-pixel steps from 40 to 1000, then UP at 1000.
		// The assertion below checks that this long drag starts a refresh.
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int y = 40; y <= 1000; y += 40) {
			pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 1000, 0));
		assertTrue(pull.isRefreshing());
	}

	/** The conference's people with their call state, as the stand-in keeps them. */
	static String members(JSONObject conf) {
		// Each member reads as "callee call_state", in the order the conference holds them.
		JSONArray m = conf.optJSONArray("members");
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < m.length(); i++) {
			out.add(m.optJSONObject(i).optString("callee") + " " + m.optJSONObject(i).optString("call_state"));
		}
		return out.toString();
	}
}
