/*
 * Robolectric tests for the screens reached after login, run against the stub server. They cover
 * the home tab's slides, shortcuts and app grid, the 我 tab's assets and rows, paged transaction
 * history, messages, settings, and feedback with photos. Each test logs in with loggedIn, which
 * waits until the user singleton shows the phone and a name. The test then taps views and checks
 * either what is shown or which activity was started, through opened(). Server records are changed
 * or read back through server, so each check ties what the UI does to what the stub stores.
 */
package com.sylazo.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylazo.pub.Application.Globals;
import com.sylazo.pub.Application.UserInforinstens;
import com.sylazo.pub.model.MessageAnnouncementModel;
import com.sylazo.pub.model.MessageNoticeModel;
import com.sylazo.pub.view.SYSelectImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Account area: the main screen's home and 我 tabs, transactions, messages, settings and feedback. */
public class AccountMainTest extends AppTestBase {

	@Before
	public void noUser() {
		UserInforinstens.getuserInstens().setUserName("");
	}

	@Test
	@Config(qualifiers = "h1000dp")
	public void homeTabSlidesShortcutsGridUnreadDotAndTabs() throws Exception {
		MainActivity main = loggedIn("13800000001");
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
		// Two slides come from the server. Both the adapter count and the pager's children are
		// awaited so that findViewWithTag can find the slide views.
		waitFor(() -> pager.getAdapter().getCount() == 2 && pager.getChildCount() == 2);
		assertEquals(2, ((ViewGroup) main.findViewById(R.id.dotLayout)).getChildCount());
		// Slide views are tagged with their ad id. ad2 links to a web page, and its content is
		// fetched from the stub server to prove the URL resolves.
		pager.findViewWithTag("ad2").performClick();
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(server.url() + "mAdvertWeek/detail?_id=ad2", web.getStringExtra("url"));
		assertTrue(new String(new URL(web.getStringExtra("url")).openStream().readAllBytes(), "UTF-8").contains("年终体检通知"));
		pager.findViewWithTag("ad1").performClick();
		// ad1 opens a product detail instead, passing its product id p1.
		assertEquals("p1", opened(main, CommodityDetailActivity.class).getStringExtra("id"));
		// 2 of the 3 messages are unread for 101: the dot shows
		waitFor(() -> main.findViewById(R.id.tv_unread_msg).getVisibility() == View.VISIBLE);
		Object[][] shortcuts = { { R.id.index_sign_tv, AttendanceFragmentActivity.class }, { R.id.index_leave_tv, LeaveActivity.class },
				{ R.id.index_baoxiao_tv, ReimbursementActivity.class }, { R.id.index_fund_help, FundhelpActivity.class },
				{ R.id.index_selectwelfare_tv, WelfareActivity.class }, { R.id.index_Buyfinancial_tv, ManagemoneyActivity.class } };
		// opened() checks only the next started intent, so each click is checked before the next
		// one.
		for (Object[] s : shortcuts) {
			click(main, (Integer) s[0]);
			opened(main, (Class<?>) s[1]);
		}
		// the app grid under the shortcuts: 9 entries, each icon opens its screen
		GridView grid = ((PullToRefreshGridView) main.findViewById(R.id.gridView1)).getRefreshableView();
		assertEquals(9, grid.getCount());
		assertTrue(grid.getChildCount() > 0);
		Class<?>[] screens = { TaskActivity.class, PlanActivity.class, AttendanceFragmentActivity.class, GrouponActivity.class,
				WorkWorldActivity.class, ExamineActivity.class, LeaveActivity.class, ReimbursementActivity.class, PublicbenefitActivity.class };
		for (int i = 0; i < 9; i++) {
			// getView builds a fresh cell for position i, so its icon can be clicked even when
			// that cell is not on screen.
			grid.getAdapter().getView(i, null, grid).findViewById(R.id.item_imageView).performClick();
			opened(main, screens[i]);
		}
		// pulling the grid (on a screen tall enough to pull it) shows the indicator for two seconds
		// without holding up the screen
		PullToRefreshGridView pull = (PullToRefreshGridView) main.findViewById(R.id.gridView1);
		ContactsCallTest.pullDown(pull);
		// Advancing the looper clock two seconds lets the refresh end on its own timer.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(pull.isRefreshing());
		click(main, R.id.contcats_layout);
		assertEquals("通讯录", text(main, R.id.main_title_tv));
		// Switching tabs hides the home content, so the grid is no longer shown; going back to 首页
		// shows it again.
		assertFalse(grid.isShown());
		click(main, R.id.me_layout);
		assertEquals("我", text(main, R.id.main_title_tv));
		click(main, R.id.index_layout);
		assertEquals("首页", text(main, R.id.main_title_tv));
		assertTrue(grid.isShown() && main.findViewById(R.id.index_sign_tv).isShown());
	}

	@Test
	public void meTabShowsNameAvatarAssetsAndOpensItsRows() throws Exception {
		MainActivity main = loggedIn("13800000001");
		click(main, R.id.me_layout);
		// The integral is shown in brackets. Waiting on both texts means the asset request has
		// answered.
		waitFor(() -> "1200.50".equals(text(main, R.id.meframent_cash_tx)) && "(650.00)".equals(text(main, R.id.meframent_integral)));
		assertEquals("5000.00", text(main, R.id.meframent_managemoney_tx));
		assertEquals("800.00", text(main, R.id.meframent_welfare_tx));
		assertEquals("张伟", text(main, R.id.meframent_tx_1));
		ImageView avatar = (ImageView) main.findViewById(R.id.meframent_imgVi_1);
		// The avatar image arrives asynchronously, so it is awaited.
		waitFor(() -> avatar.getDrawable() != null);
		Object[][] rows = { { R.id.meframent_rl_1, PersonSetActivity.class }, { R.id.meframent_rl_2, TransationListActivity.class },
				{ R.id.meframent_rl_6, ShoppingCartListActivity.class }, { R.id.meframent_rl_9, SettingActivity.class },
				{ R.id.meframent_rl_10, MyOrderActivity.class }, { R.id.setting_yijian_rlayout, FeedBackXinfuActivity.class } };
		for (Object[] r : rows) {
			click(main, (Integer) r[0]);
			opened(main, (Class<?>) r[1]);
		}
		click(main, R.id.meframent_rl_5);
		// Row 5 shows a not-yet-open dialog instead of starting a screen.
		assertEquals("该功能暂未开放，敬请期待", shadowOf(dialog()).getMessage().toString());
		// the assets change on the server: row 8 reloads them
		server.byId("assets", "101").put("cash", "99.00");
		click(main, R.id.meframent_rl_8);
		waitFor(() -> "99.00".equals(text(main, R.id.meframent_cash_tx)));
	}

	@Test
	public void transactionHistoryLoadsPageByPage() throws Exception {
		// 22 extra records push the history past a single page.
		for (int i = 1; i <= 22; i++) {
			server.insert("transations", new JSONObject().put("employee_id", "101").put("memo", "餐补 " + i).put("money", "15")
					.put("ts", String.format("2026-10-%02d 12:00:00", i)));
		}
		MainActivity main = loggedIn("13800000001");
		click(main, R.id.me_layout);
		click(main, R.id.meframent_rl_2);
		TransationListActivity t = next(main);
		ListView list = (ListView) t.findViewById(R.id.listView_leave);
		Adapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// the list shows 20 rows (and its header and footer)
		waitFor(() -> list.getCount() == 22);
		// Rows are read from the wrapped adapter so positions skip the header. The list is newest
		// first: the server's own record with the later time leads, ahead of the inserted ones.
		View first = rows.getView(0, null, list);
		assertEquals("报销到账", ((TextView) first.findViewById(R.id.item_list_examine_title1)).getText().toString());
		assertEquals("2026-11-20 10:05:00", ((TextView) first.findViewById(R.id.item_list_examine_time)).getText().toString());
		assertEquals("320.68", ((TextView) first.findViewById(R.id.item_list_examine_state)).getText().toString());
		assertEquals("-150.50", ((TextView) rows.getView(1, null, list).findViewById(R.id.item_list_examine_state)).getText().toString());
		// the footer loads page 2
		((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0).performClick();
		// 27 is the 25 records plus the header and footer. The oldest inserted record, 餐补 1, lands
		// last at position 24.
		waitFor(() -> list.getCount() == 27);
		assertEquals("餐补 1", ((TextView) rows.getView(24, null, list).findViewById(R.id.item_list_examine_title1)).getText().toString());
		shadowOf(Looper.getMainLooper()).idle();
		// With rows present, the empty-list image stays hidden.
		assertEquals(View.GONE, t.findViewById(R.id.imageView_null).getVisibility());
	}

	@Test
	public void messagesListAnnouncementsAndNoticesAndOpeningOneMarksItRead() throws Exception {
		MainActivity main = loggedIn("13800000001");
		waitFor(() -> main.findViewById(R.id.tv_unread_msg).getVisibility() == View.VISIBLE);
		click(main, R.id.main_msg_tv);
		// Opening the messages screen hides the dot at once, before anything is read.
		assertEquals(View.GONE, main.findViewById(R.id.tv_unread_msg).getVisibility());
		MessageActivity m = next(main);
		ListView announcements = ((PullToRefreshListView) m.findViewById(R.id.fragment_message_announcement_list)).getRefreshableView();
		Adapter rows = ((HeaderViewListAdapter) announcements.getAdapter()).getWrappedAdapter();
		// Two announcements are listed: the first already read by 101, the second unread.
		waitFor(() -> rows.getCount() == 2);
		MessageAnnouncementModel newest = (MessageAnnouncementModel) rows.getItem(0);
		MessageAnnouncementModel unread = (MessageAnnouncementModel) rows.getItem(1);
		assertEquals("年会安排", newest.getTitle());
		assertTrue(newest.getIsRead());
		assertFalse(unread.getIsRead());
		// the list's header takes position 0
		announcements.performItemClick(null, 2, 0);
		// Opening an unread item marks it read both in the model and on the server, where 101 is
		// added to read_by.
		waitFor(unread::getIsRead);
		JSONArray readBy = server.byId("news", "n1").getJSONArray("read_by");
		assertEquals("101", readBy.getString(0));
		WebViewActivity web = next(m);
		assertEquals("关于元旦放假的公告", text(web, R.id.content_title));
		String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals(server.url() + "mNews/newsDetail?_id=n1", url);
		assertTrue(new String(new URL(url).openStream().readAllBytes(), "UTF-8").contains("元旦放假一天"));
		// The second tab shows notices in a separate list.
		click(m, R.id.activity_message_rl_2);
		ListView notices = ((PullToRefreshListView) m.findViewById(R.id.fragment_message_notice_list)).getRefreshableView();
		Adapter noticeRows = ((HeaderViewListAdapter) notices.getAdapter()).getWrappedAdapter();
		waitFor(() -> noticeRows.getCount() == 1);
		assertEquals("请及时提交本月报销", ((MessageNoticeModel) noticeRows.getItem(0)).getTitle());
		assertFalse(((MessageNoticeModel) noticeRows.getItem(0)).getIsRead());
	}

	@Test
	public void settingsUpdateClearCacheAboutShareAndLogOut() throws Exception {
		MainActivity main = loggedIn("13800000001");
		click(main, R.id.main_seting_tv);
		SettingActivity s = next(main);
		click(s, R.id.setting_update_version);
		waitFor(() -> "当前已是最新版本！".equals(toast()));
		// Each file is 4096 bytes, so sizes move in 4.00KB steps. The first three files are caches
		// and the last is an attachment.
		File[] cached = { new File(Globals.IMAGE_SAVEPATH, "photo.jpg"), new File(s.getCacheDir(), "c.tmp"),
				new File(s.getExternalCacheDir(), "e.tmp"), new File(Globals.FILE_SAVEPATH, "doc.pdf") };
		for (File f : cached) {
			f.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(f)) {
				out.write(new byte[4096]);
			}
		}
		click(s, R.id.setting_clear_rlayout);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		Button caches = (Button) popup.getContentView().findViewById(R.id.set_popuwind_btn1);
		assertEquals("缓存数据(8.00KB)", caches.getText().toString());
		assertEquals("附件(4.00KB)", ((Button) popup.getContentView().findViewById(R.id.set_popuwind_btn2)).getText().toString());
		caches.performClick();
		// Clearing caches deletes the three cache files and keeps the attachment, whose 4.00KB
		// then shows alone.
		assertFalse(cached[0].exists() || cached[1].exists() || cached[2].exists());
		assertTrue(cached[3].exists());
		assertEquals("4.00KB", text(s, R.id.set_clear_fileSize));
		click(s, R.id.setting_about_rlayout);
		AboutUsActivity about = next(s);
		assertTrue(text(about, R.id.activity_about_us_tv_2).startsWith("版本号："));
		click(s, R.id.setting_gitfriend_rlayout);
		// Sharing starts no activity.
		assertNull(shadowOf(s).getNextStartedActivity());
		click(s, R.id.setting_exit_tv);
		// Logging out finishes settings and starts the login screen.
		assertTrue(s.isFinishing());
		opened(s, LoginActivity.class);
	}

	@Test
	public void feedbackUploadsPhotosThenSendsTheText() throws Exception {
		MainActivity main = loggedIn("13800000002");
		click(main, R.id.me_layout);
		click(main, R.id.setting_yijian_rlayout);
		FeedBackXinfuActivity f = next(main);
		click(f, R.id.activity_feedback_content_btn);
		assertEquals("请输入反馈内容", toast());
		SYSelectImageView photos = (SYSelectImageView) f.findViewById(R.id.select_iv);
		for (int i = 0; i < 2; i++) {
			// tap the "add" cell, take a photo
			tapAddCell(photos, i);
			// Item 0 of the chooser dialog is the camera. Its result is faked with an 8 by 8
			// bitmap in the data extra.
			shadowOf(dialog()).clickOnItem(0);
			Intent camera = shadowOf(f).getNextStartedActivityForResult().intent;
			Bitmap shot = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
			shadowOf(f).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", shot));
		}
		assertEquals(2, photos.getImageArr().size());
		type(f, R.id.activity_feedback_content_edt, "打卡页面加载慢");
		click(f, R.id.activity_feedback_content_btn);
		waitFor(f::isFinishing);
		assertEquals("感谢您的反馈", toast());
		// Employee 102 is the record behind 13800000002.
		JSONObject sent = server.where("feedbacks", "employee_id", "102").get(0);
		assertEquals("打卡页面加载慢", sent.getString("content"));
		JSONArray ids = sent.getJSONArray("imgIds");
		assertEquals(2, ids.length());
		// The photos are uploaded first and the feedback stores their image ids; both ids must
		// exist in the server's image store.
		assertTrue(server.images.get(ids.getString(0)).length > 0 && server.images.containsKey(ids.getString(1)));
	}

	/** Touches the "add" cell of the picture grid (the cell after the i pictures). */
	private static void tapAddCell(SYSelectImageView v, int i) {
		// Cells are taken as 78 dp apart, and the column count adds 8 dp back to the usable width.
		// At density 1, a width of 320 and no padding, cols = (320 + 8) / 78 = 4, so i = 1 is
		// touched at x = 83, y = 5.
		float cell = 78 * v.getResources().getDisplayMetrics().density;
		int cols = Math.max(1, (int) ((v.getWidth() - v.getPaddingLeft() - v.getPaddingRight() + 8 * v.getResources().getDisplayMetrics().density) / cell));
		float x = v.getPaddingLeft() + (i % cols) * cell + 5, y = v.getPaddingTop() + (i / cols) * cell + 5;
		// A single ACTION_UP 5 px inside the cell is sent. Idling the looper then runs the dialog
		// that the tap opens.
		v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The screen that was started last is of this class; answers its intent. */
	private static Intent opened(Activity from, Class<?> screen) {
		// getNextStartedActivity removes the intent it returns, so each call checks a different
		// start. When nothing was started it returns null and getComponent throws.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return i;
	}

	/**
	 * Waits past login until the singleton holds this phone and a name, since the profile arrives
	 * after MainActivity is up.
	 */
	private MainActivity loggedIn(String account) throws Exception {
		MainActivity main = login(account, "123456");
		waitFor(() -> UserInforinstens.getuserInstens().getTelNomber().equals(account)
				&& !UserInforinstens.getuserInstens().getUserName().isEmpty());
		return main;
	}
}
