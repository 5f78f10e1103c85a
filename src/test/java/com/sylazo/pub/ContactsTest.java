/*
 * Tests the contacts tab, the company directory, the phone's own contacts, calling and texting,
 * profiles, name search and the recent-contacts store. PhoneBook serves the system contacts
 * authority from a static row list, which setup resets to two entries before each test, and the
 * SIM state is set through the TelephonyManager shadow. Screens are reached through the tab's
 * filter box and row taps. A call or text is checked by reading the Intent the screen started, so
 * nothing is dialed. ContactsCallTest reuses the static helpers loginAsBoss, confirm, menu and
 * names.
 */
package com.sylazo.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.sylazo.pub.Application.PersonForMakeCall;
import com.sylazo.pub.Application.UserInforinstens;
import com.sylazo.pub.ben.FriendMode;
import com.sylazo.pub.ben.TestBean;
import com.sylazo.pub.db.ContactDB;
import com.sylazo.pub.db.RecectContact;
import com.sylazo.pub.model.GroupMode;
import com.sylazo.pub.view.PullToRefreshAndSwipeMenuExpandableListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The contacts jobs: the 通讯录 tab, the directory, phone contacts, calling/texting, profiles, search. */
public class ContactsTest extends AppTestBase {

	/** The phone's own contacts as the contacts provider holds them: {name, number}. */
	public static class PhoneBook extends ContentProvider {
		/**
		 * Static, so the provider instance and the tests share it; a row's index serves as its raw
		 * contact id.
		 */
		static final List<String[]> rows = new ArrayList<String[]>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] cols, String sel, String[] args, String order) {
			// The selection is ignored and every row is returned. MatrixCursor.addRow needs each
			// array's length to equal the column count, so only two-column queries in {name,
			// number} order work.
			MatrixCursor c = new MatrixCursor(cols);
			for (String[] r : rows) {
				c.addRow(r);
			}
			return c;
		}

		@Override
		public Uri insert(Uri uri, ContentValues v) {
			// A RawContacts insert appends an empty row and returns its index as the id, which
			// later Data inserts carry. With the two seeded rows, a new contact gets id 2, which
			// is why the profile test reads rows.get(2).
			if (uri.equals(ContactsContract.RawContacts.CONTENT_URI)) {
				rows.add(new String[2]);
				return ContentUris.withAppendedId(uri, rows.size() - 1);
			}
			String[] row = rows.get(v.getAsInteger(ContactsContract.Data.RAW_CONTACT_ID));
			// A Data insert fills the number for the phone MIME type and the given name for any
			// other type.
			if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(v.getAsString(ContactsContract.Data.MIMETYPE))) {
				row[1] = v.getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER);
			} else {
				row[0] = v.getAsString(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME);
			}
			return uri;
		}

		@Override
		public int delete(Uri uri, String sel, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String sel, String[] args) {
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}

	@Before
	public void phone() throws Exception {
		PhoneBook.rows.clear();
		PhoneBook.rows.add(new String[] { "李雷", "13911112222" });
		PhoneBook.rows.add(new String[] { "韩梅梅", "13933334444" });
		// Registering under ContactsContract.AUTHORITY routes the app's contact queries and
		// inserts to PhoneBook.
		Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
		// The SIM starts ready; tests that need it switch to absent and back.
		sim(TelephonyManager.SIM_STATE_READY);
		PersonForMakeCall.getSelectPersonArr().clear();
		PersonForMakeCall.getAddArr().clear();
	}

	@Test
	public void contactsTabSearchesAndKeepsRecentContacts() throws Exception {
		MainActivity main = loginAsBoss();
		ListView tab = contactsTab(main);
		// With no filter, the tab shows three fixed entry rows.
		assertEquals("[公司通讯录, 手机通讯录, 常用联系人]", names(tab));
		// typing asks the server and filters the phone's contacts
		type(main, R.id.filter_edit, "李");
		waitFor(() -> tab.getAdapter().getCount() == 2);
		assertEquals("[李娜, 李雷]", names(tab));
		// Swipe-menu button 1 followed by confirm starts ACTION_CALL to that contact's number.
		menu(tab, 0, 1);
		confirm();
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000002", call.getDataString());
		// a phone contact has no id and is not kept as a recent contact
		menu(tab, 1, 1);
		confirm();
		assertEquals("tel:13911112222", shadowOf(main).getNextStartedActivity().getDataString());
		type(main, R.id.filter_edit, "");
		// Once the filter is cleared, only the company contact appears as a recent row after the
		// three fixed rows. Tapping it opens the profile with id 102.
		assertEquals("[公司通讯录, 手机通讯录, 常用联系人, 李娜]", names(tab));
		tab.performItemClick(null, 3, 3);
		assertEquals("102", shadowOf(main).getNextStartedActivity().getStringExtra("id"));
	}

	@Test
	public void companyDirectoryByDepartment() throws Exception {
		MainActivity main = loginAsBoss();
		contactsTab(main).performItemClick(null, 0, 0);
		ContactsActivity dir = next(main);
		ListView list = (ListView) dir.findViewById(R.id.country_lvcountry);
		waitFor(() -> list.getAdapter().getCount() == 4);
		assertEquals("[总经理办公室, 财务部, 人事部, 技术部]", names(list));
		// Tapping department 3 replaces the list with that department's three members.
		list.performItemClick(null, 3, 3);
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("[陈静, 刘洋, 赵敏]", names(list));
		list.performItemClick(null, 1, 1);
		CantactsXiangqingActivity profile = next(dir);
		waitFor(() -> text(profile, R.id.contacts_xiangqing_name_tv).equals("刘洋"));
	}

	@Test
	public void phoneContactsWithLetterBar() throws Exception {
		MainActivity main = loginAsBoss();
		contactsTab(main).performItemClick(null, 1, 1);
		ContactsActivity phone = next(main);
		ListView list = (ListView) phone.findViewById(R.id.country_lvcountry);
		assertEquals("[韩梅梅, 李雷]", names(list));
		// Row 1's catalog header shows the letter for its name.
		assertEquals("L", text(list, 1, R.id.catalog));
		View bar = phone.findViewById(R.id.sidrbar);
		// The y value is the middle of slot 11 of 27 equal slots counted from 0, and the letter
		// overlay shows L.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 11.5f / 27, 0));
		assertEquals("L", text(phone, R.id.dialog));
		// Latin letters also filter the Chinese names.
		type(phone, R.id.filter_edit, "li");
		assertEquals("[李雷]", names(list));
		// 短信 on the row shown
		menu(list, 0, 0);
		confirm();
		assertEquals("smsto:13911112222", shadowOf(phone).getNextStartedActivity().getDataString());
	}

	@Test
	public void callOrTextFromTheProfile() throws Exception {
		MainActivity main = loginAsBoss();
		CantactsXiangqingActivity profile = profileOf(main, "王芳");
		click(profile, R.id.imgv_contacts_detail_number);
		confirm();
		Intent call = shadowOf(profile).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL + " tel:13800000003", call.getAction() + " " + call.getDataString());
		// With no SIM, a text attempt shows a toast and starts nothing.
		sim(TelephonyManager.SIM_STATE_ABSENT);
		click(profile, R.id.btn_send_msg);
		confirm();
		assertEquals("无sm卡", toast());
		assertEquals(null, shadowOf(profile).getNextStartedActivity());
		sim(TelephonyManager.SIM_STATE_READY);
		click(profile, R.id.btn_send_msg);
		confirm();
		Intent sms = shadowOf(profile).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO + " smsto:13800000003", sms.getAction() + " " + sms.getDataString());
		// recorded once as a recent contact
		type(main, R.id.filter_edit, "");
		assertEquals("[公司通讯录, 手机通讯录, 常用联系人, 王芳]", names((ListView) main.findViewById(R.id.country_lvcountry)));
	}

	@Test
	public void colleagueProfile() throws Exception {
		// Seeds an image, a topic that uses it, and a position dated today, so the profile has
		// content to load.
		String img = server.newId();
		server.images.put(img, new byte[] { 1 });
		server.insert("topics", new JSONObject().put("emp_id", "104").put("content", "周报").put("topic_img", new JSONArray().put(img)).put("ts", today() + " 08:00"));
		server.insert("positions", new JSONObject().put("emp_id", "104").put("address", "杭州市西湖区文三路90号").put("apply_time", today() + " 08:40:00"));
		MainActivity main = loginAsBoss();
		CantactsXiangqingActivity profile = profileOf(main, "刘洋");
		// In order: department, email, phone, superior's name and subordinate count.
		assertEquals("技术部 0004@sylazo.example 13800000004 张伟 2", text(profile, R.id.contacts_xiangqing_bumennumber_tv) + " "
				+ text(profile, R.id.contacts_xiangqing_youxiangnumber_tv) + " " + text(profile, R.id.contacts_xiangqing_number_tv) + " "
				+ text(profile, R.id.contacts_xiangqing_shangjinumber_tv) + " " + text(profile, R.id.contacts_xiangqing_xiashuumber_tv));
		waitFor(() -> text(profile, R.id.contacts_xiangqing_weizhinumber_tv).equals("杭州市西湖区文三路90号"));
		GridView images = (GridView) profile.findViewById(R.id.gv_images);
		waitFor(() -> images.getAdapter() != null && images.getAdapter().getCount() > 0);
		// The image item's address ends with the image query and the seeded id.
		assertTrue(images.getAdapter().getItem(0).toString().endsWith("file/queryImg?imgId=" + img));
		click(profile, R.id.rlayout_contacts_detail_save);
		// Saving writes the contact through PhoneBook.insert into row index 2, after the two
		// seeded rows.
		assertEquals("[刘洋, 13800000004]", java.util.Arrays.toString(PhoneBook.rows.get(2)));
		click(profile, R.id.rlayout_contacts_detail_share);
		click(profile, R.id.contacts_xiangqing_xiashu_rlayout);
		ContactsXiashuActivity under = next(profile);
		ListView list = (ListView) under.findViewById(R.id.ContactsXiashuActivity_listView);
		// Two subordinates; tapping the second opens profile 106.
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(null, 1, 1);
		assertEquals("106", shadowOf(under).getNextStartedActivity().getStringExtra("id"));
		click(profile, R.id.contacts_xiangqing_shangji_rlayout);
		assertEquals("101", shadowOf(profile).getNextStartedActivity().getStringExtra("id"));
	}

	@Test
	public void locationHistoryByDateRange() throws Exception {
		MainActivity main = loginAsBoss();
		CantactsXiangqingActivity profile = profileOf(main, "刘洋");
		View row = profile.findViewById(R.id.contacts_xiangqing_weizhi_rlayout);
		waitFor(() -> row.getVisibility() == View.VISIBLE);
		click(profile, R.id.contacts_xiangqing_weizhi_rlayout);
		ContactsShowAdrrs history = next(profile);
		// pickDate takes 1-based months.
		pickDate(history, R.id.contacts__start_edit, 2024, 3, 1);
		pickDate(history, R.id.contacts__end_edit, 2024, 3, 31);
		click(history, R.id.contacts_showadrrs_textView);
		ListView list = ((PullToRefreshListView) history.findViewById(R.id.contacts_showadrrs_pullToRefreshListView)).getRefreshableView();
		// Three addresses fall in the range, and they are listed in the order the list shows them.
		waitFor(() -> addresses(list).size() == 3);
		assertEquals("[上海市静安区南京西路1266号, 上海市徐汇区漕溪北路88号, 上海市浦东新区世纪大道100号]", addresses(list).toString());
	}

	@Test
	public void groupedNameSearch() throws Exception {
		MainActivity main = loginAsBoss();
		contactsTab(main);
		type(main, R.id.filter_edit, "刘");
		((TextView) main.findViewById(R.id.filter_edit)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ConteatcsSouchActivity first = next(main);
		ExpandableListView groups = ((PullToRefreshAndSwipeMenuExpandableListView) first.findViewById(R.id.chat_contacts_elist)).getRefreshableView();
		waitFor(() -> groups.getCount() == 2);
		assertEquals("L 刘洋", group(groups, 0));
		EditText box = (EditText) first.findViewById(R.id.etSearch);
		// Focus is set on the box so the editor action is handled as coming from it.
		shadowOf(first).setCurrentFocus(box);
		box.setText("王");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Searching again finishes the first search screen and opens the second variant.
		assertTrue(first.isFinishing());
		ConteatcsSouchActivity2 second = next(first);
		ExpandableListView groups2 = ((PullToRefreshAndSwipeMenuExpandableListView) second.findViewById(R.id.chat_contacts_elist)).getRefreshableView();
		waitFor(() -> groups2.getCount() == 2);
		assertEquals("W 王芳", group(groups2, 0));
		groups2.performItemClick(null, 1, 1);
		assertEquals("103", shadowOf(second).getNextStartedActivity().getStringExtra("id"));
	}

	@Test
	public void positionShownOnlyToOneselfAndTheLeader() throws Exception {
		MainActivity main = login("13800000004", "123456");
		waitFor(() -> "104".equals(UserInforinstens.getuserInstens().getPersonID()));
		CantactsXiangqingActivity own = profileOf(main, "刘洋");
		waitFor(() -> own.findViewById(R.id.contacts_xiangqing_weizhi_rlayout).getVisibility() == View.VISIBLE);
		CantactsXiangqingActivity other = profileOf(main, "王芳");
		waitFor(() -> text(other, R.id.contacts_xiangqing_shangjinumber_tv).equals("张伟"));
		// Another colleague's profile keeps the position row hidden.
		assertEquals(View.GONE, other.findViewById(R.id.contacts_xiangqing_weizhi_rlayout).getVisibility());
		// someone the company does not have
		CantactsXiangqingActivity nobody = start(CantactsXiangqingActivity.class, new Intent().putExtra("id", "999"));
		waitFor(() -> "没有找到该员工".equals(toast()));
		// with no profile, the phone icon and 保存到通讯录 do nothing
		Dialog shown = ShadowDialog.getLatestDialog();
		click(nobody, R.id.imgv_contacts_detail_phone);
		click(nobody, R.id.rlayout_contacts_detail_save);
		assertSame(shown, ShadowDialog.getLatestDialog());
	}

	@Test
	public void recentContactsKeepFifteenNewestFirst() {
		RecectContact recent = new RecectContact(RuntimeEnvironment.getApplication());
		// Seventeen saves use ids 1 to 16, then id 9 again. Re-saving 9 moves it to the front, so
		// the newest-first order is 9, 16, 15 … 10, 8 … 2, 1. Keeping 15 drops 1, which leaves 2
		// last at index 14.
		for (int i = 1; i <= 17; i++) {
			FriendMode f = new FriendMode("同事" + (i > 16 ? 9 : i), "部门", "");
			f.setId("" + (i > 16 ? 9 : i));
			recent.set(f);
		}
		List<FriendMode> rows = new ContactDB(RuntimeEnvironment.getApplication()).get();
		assertEquals(15, rows.size());
		assertEquals("同事9 同事16 同事2", rows.get(0).getRealName() + " " + rows.get(1).getRealName() + " " + rows.get(14).getRealName());
	}

	// ---- helpers

	static String today() {
		// Today's date in the format the server's dated rows use.
		return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
	}

	static ListView contactsTab(MainActivity main) {
		click(main, R.id.contcats_layout);
		// The tab's list shares its id with the directory lists.
		return (ListView) main.findViewById(R.id.country_lvcountry);
	}

	/** The profile of the colleague found by typing the name on the contacts tab. */
	static CantactsXiangqingActivity profileOf(MainActivity main, String name) throws Exception {
		ListView tab = contactsTab(main);
		type(main, R.id.filter_edit, name);
		waitFor(() -> names(tab).equals("[" + name + "]"));
		tab.performItemClick(null, 0, 0);
		CantactsXiangqingActivity profile = next(main);
		waitFor(() -> text(profile, R.id.contacts_xiangqing_name_tv).equals(name));
		return profile;
	}

	static void pickDate(Activity a, int field, int year, int month, int day) {
		click(a, field);
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so the 1-based month is reduced by one.
		d.updateDate(year, month - 1, day);
		d.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		// Idling lets the date listener and any work it posts run before the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static List<String> addresses(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Only GroupMode items carry an address; any other item is skipped.
			if (list.getAdapter().getItem(i) instanceof GroupMode) {
				out.add(((GroupMode) list.getAdapter().getItem(i)).getAdrrs());
			}
		}
		return out;
	}

	/** A group's letter and the names under it. */
	static String group(ExpandableListView list, int g) {
		TestBean group = (TestBean) list.getExpandableListAdapter().getGroup(g);
		StringBuilder sb = new StringBuilder(group.getName());
		for (TestBean child : group.getChildList()) {
			sb.append(" ").append(child.getMode().getRealName());
		}
		return sb.toString();
	}

	/** The text of a view in the row at position. */
	static String text(ListView list, int position, int id) {
		// A new row view is built from the adapter each time, which does not depend on what is
		// laid out on screen.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Answers 确定 in the dialog on screen. */
	static void confirm() {
		// Idling after the click lets whatever the click handler posts, such as a started intent,
		// take effect.
		dialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void sim(int state) {
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimState(state);
	}

	MainActivity loginAsBoss() throws Exception {
		return loginAsBoss(this);
	}

	static MainActivity loginAsBoss(AppTestBase t) throws Exception {
		MainActivity main = t.login("13800000001", "123456");
		// Login returns before the user data is filled, so this waits until the user's id is 101.
		waitFor(() -> "101".equals(UserInforinstens.getuserInstens().getPersonID()));
		return main;
	}

	/** The names the list shows, row by row. */
	static String names(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			FriendMode f = (FriendMode) list.getAdapter().getItem(i);
			// Department rows have no real name, so the department stands in for it.
			out.add(f.getRealName() != null ? f.getRealName() : f.getDepartment());
		}
		return out.toString();
	}

	/** Clicks button index of the swipe menu of the row at position. */
	static void menu(ListView list, int position, int index) {
		// Child 1 of the row holds the menu buttons. performClick returns true only when a
		// listener ran, so the assert fails if the button does nothing.
		ViewGroup row = (ViewGroup) list.getAdapter().getView(position, null, list);
		assertTrue(((ViewGroup) row.getChildAt(1)).getChildAt(index).performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}
}
