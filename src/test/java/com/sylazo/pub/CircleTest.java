/*
 * Robolectric tests of the work circle screens that drive the real activities and check two
 * things: the texts the rows show and the records the stub `server` keeps. Each test logs in
 * through `feed`, which waits for the first page of topics, then taps views and popups. Network
 * work is asynchronous, so each server-side effect is awaited with `waitFor`. Results of started
 * activities are relayed by hand with `receiveResult`. State shared between tests is the `server`
 * from the base class and the static `PoiSearch.PLACES` list, which is emptied after each test.
 */
package com.sylazo.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiSearch;
import com.sylazo.pub.Application.UserInforinstens;
import com.sylazo.pub.ben.Status;
import com.sylazo.pub.stubserver.CircleApi;

import java.io.ByteArrayInputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The work circle (工作圈): feed, praise, comments and replies, delete, post, one person's topics and a topic's detail. */
public class CircleTest extends AppTestBase {

	@After
	public void forgetPlaces() {
		// The place list is static, so places added for the post test would otherwise show up in
		// the place searches of later tests.
		PoiSearch.PLACES.clear();
	}

	@Test
	public void feedShowsTopicsPagesAndOpensImages() throws Exception {
		// Ten old topics with the earliest timestamp push the feed past one page, so these land at
		// the end of page two.
		for (int i = 0; i < 10; i++) {
			server.insert("topics", new JSONObject("{emp_id:'101',content:'旧动态" + i + "',topic_img:[],address:'',visible:'1',ts:'2024-05-01 08:00',praises:[],comments:[]}"));
		}
		WorkWorldActivity feed = feed("13800000004");
		ListView lv = (ListView) feed.findViewById(R.id.listView_work);
		assertEquals("工作圈", text(feed, R.id.content_title));
		// The first page holds ten topics, and rows excludes the list's header and footer views.
		assertEquals(10, rows(lv));
		// newest first; 王芳's department-only topic is not shown to 刘洋 (技术部)
		assertEquals("陈静|2024-05-10 12:00|技术部周五聚餐|", shown(row(lv, 0)));
		assertEquals("李娜|2024-05-07 10:00|本月报销请在25日前提交。|财务部办公室|刘洋:好的|李娜 回复 刘洋:谢谢|", shown(row(lv, 2)));
		assertTrue(shown(row(lv, 3)).endsWith("|周一例会改到下午三点。|李娜、王芳|李娜:收到|"));
		// the 加载更多 footer: page 2
		((ViewGroup) lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv)).getChildAt(0).performClick();
		waitFor(() -> rows(lv) == 14);
		assertTrue(shown(row(lv, 13)).startsWith("张伟|2024-05-01 08:00|旧动态0|"));

		// the second picture full screen, both served by file/queryImg
		GridView images = (GridView) row(lv, 2).findViewById(R.id.gv_images);
		assertEquals(2, images.getAdapter().getCount());
		// Position 1 is the second of the two pictures, so the pager opens on it and the indicator
		// reads 2/2.
		images.performItemClick(null, 1, 1);
		ImagePagerActivity pager = next(feed);
		assertEquals("2/2", text(pager, R.id.indicator));
		ViewGroup pages = (ViewGroup) pager.findViewById(R.id.pager);
		// Pictures load asynchronously, so the test waits until both pager pages have a drawable.
		waitFor(() -> pages.getChildCount() == 2 && ((ImageView) pages.getChildAt(0)).getDrawable() != null
				&& ((ImageView) pages.getChildAt(1)).getDrawable() != null);
	}

	@Test
	public void praiseAndUnpraise() throws Exception {
		WorkWorldActivity feed = feed("13800000004");
		ListView lv = (ListView) feed.findViewById(R.id.listView_work);
		// Popup item 0 toggles the praise. Its label reads 赞 before the user has praised and 取消
		// after. The row updates at once, while the server's praise list gains or loses the user's
		// id later.
		assertEquals("赞", popup(row(lv, 3), 0));
		assertTrue(shown(row(lv, 3)).contains("|李娜、王芳、刘洋|"));
		waitFor(() -> praises("t1").toString().equals("[\"102\",\"103\",\"104\"]"));
		assertEquals("取消", popup(row(lv, 3), 0));
		assertTrue(shown(row(lv, 3)).contains("|李娜、王芳|"));
		waitFor(() -> praises("t1").toString().equals("[\"102\",\"103\"]"));
	}

	@Test
	public void commentAndReplyInTheFeed() throws Exception {
		WorkWorldActivity feed = feed("13800000004");
		ListView lv = (ListView) feed.findViewById(R.id.listView_work);
		assertEquals("评论", popup(row(lv, 2), 1));
		assertEquals(View.VISIBLE, feed.findViewById(R.id.expand_rl_input).getVisibility());
		type(feed, R.id.expand_etComment, "明白");
		click(feed, R.id.expand_btnSendComment);
		// The new comment shows in the row before the server confirms it, so the stored count of
		// three is awaited separately.
		assertTrue(shown(row(lv, 2)).endsWith("|李娜 回复 刘洋:谢谢|刘洋:明白|"));
		waitFor(() -> comments("t2").length() == 3);

		// a reply to the comment just added, in the same visit, once the feed has its id
		waitFor(() -> ((Status) lv.getAdapter().getItem(2 + lv.getHeaderViewsCount())).getThisComments().get(2).getId() != null);
		ListView comments = (ListView) row(lv, 2).findViewById(R.id.lv_comment);
		// Position 2 is the comment just added, so the input hint becomes 回复 plus that comment's
		// author.
		comments.performItemClick(null, 2, 2);
		assertEquals("回复刘洋:", ((TextView) feed.findViewById(R.id.expand_etComment)).getHint().toString());
		type(feed, R.id.expand_etComment, "补充一下");
		click(feed, R.id.expand_btnSendComment);
		assertTrue(shown(row(lv, 2)).endsWith("|刘洋:明白|刘洋 回复 刘洋:补充一下|"));
		waitFor(() -> comments("t2").length() == 4);
		// The generated _id is stripped so the comparison does not depend on it, and reply_emp is
		// the author of the comment replied to, here the same user.
		assertEquals("{\"emp_id\":\"104\",\"content\":\"补充一下\",\"reply_emp\":\"104\"}",
				comments("t2").getJSONObject(3).toString().replaceAll("\"_id\":\"\\d+\",", ""));
	}

	@Test
	public void deleteOwnTopicInFeedAndDetail() throws Exception {
		// A second topic by the logged-in user with the newest timestamp, so it becomes row 0 and
		// the user's older topic t4 sits at row 2.
		server.insert("topics", new JSONObject("{emp_id:'104',content:'第二条',topic_img:[],address:'',visible:'1',ts:'2024-05-11 08:00',praises:[],comments:[]}"));
		WorkWorldActivity feed = feed("13800000004");
		ListView lv = (ListView) feed.findViewById(R.id.listView_work);
		// The delete link is gone on a topic by someone else.
		assertEquals(View.GONE, row(lv, 1).findViewById(R.id.tv_delete).getVisibility());
		row(lv, 2).findViewById(R.id.tv_delete).performClick();
		assertEquals("确定删除这条动态吗？", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
		dialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
		// Five rows minus the deleted one.
		waitFor(() -> rows(lv) == 4);
		assertNull(server.byId("topics", "t4"));

		row(lv, 0).findViewById(R.id.iv_avatar).performClick();
		WorkWorldPersonalActivity mine = next(feed);
		ListView list = (ListView) mine.findViewById(R.id.listView_personal);
		waitFor(() -> rows(list) == 1);
		list.performItemClick(null, 1, 1);
		// The intent is peeked before `next` so it can be handed back with the detail screen's
		// result. Robolectric does not deliver activity results on its own.
		Intent opened = shadowOf(mine).peekNextStartedActivityForResult().intent;
		WorkWorldDetailActivity detail = next(mine);
		click(detail, R.id.tv_delete);
		dialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> detail.isFinishing());
		shadowOf(mine).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		assertEquals(0, rows(list));
		// Both of the user's topics are gone from the server, one deleted from the feed and one
		// from the detail screen.
		assertEquals(0, server.where("topics", "emp_id", "104").size());
	}

	@Test
	public void postTopicWithPhotoPlaceAndVisibility() throws Exception {
		// Two places, one beside the location set below and one far from it. Only the near one is
		// expected in the picker.
		PoiSearch.PLACES.add(new PoiItem("p1", new LatLonPoint(39.9840, 116.3070), "中关村软件园", "海淀区"));
		PoiSearch.PLACES.add(new PoiItem("p2", new LatLonPoint(40.0799, 116.6031), "首都机场", "顺义区"));
		WorkWorldActivity feed = feed("13800000004");
		ListView lv = (ListView) feed.findViewById(R.id.listView_work);
		click(feed, R.id.right_img_btn);
		Intent adding = shadowOf(feed).peekNextStartedActivityForResult().intent;
		DynamicAddActivity add = next(feed);
		assertEquals("发表动态", text(add, R.id.content_title));
		type(add, R.id.edt_content, "周末团建照片");

		byte[] png = CircleApi.png(0x44aa88);
		photo(add, png);

		// a place near here, from the place picker
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(39.9830);
		here.setLongitude(116.3080);
		here.setTime(System.currentTimeMillis());
		// The last known network location is set on the shadow LocationManager so the picker has a
		// position to search around.
		shadowOf((LocationManager) add.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
		click(add, R.id.dyn_location_tv);
		Intent placing = shadowOf(add).peekNextStartedActivityForResult().intent;
		PoiAroundSearchActivity poi = next(add);
		ListView places = (ListView) poi.findViewById(R.id.poi_address_listview);
		waitFor(() -> rows(places) == 1);
		places.performItemClick(null, 1, 1);
		// The picker's result is passed back by hand, and the chosen place's name fills the
		// location field.
		shadowOf(add).receiveResult(placing, shadowOf(poi).getResultCode(), shadowOf(poi).getResultIntent());
		assertEquals("中关村软件园", text(add, R.id.dyn_location_tv));

		// visible to the department only: the wheel turned one row on
		click(add, R.id.dyn_who_see_tv);
		Dialog who = ShadowDialog.getLatestDialog();
		View wheel = who.findViewById(R.id.pick_time_day);
		// One wheel row is 40dp in pixels. Pressing at two rows down and moving up by one row
		// turns the wheel forward by one row, and the server stores this choice as visible "2".
		float row = 40 * add.getResources().getDisplayMetrics().density;
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 2 * row, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, row, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, row, 0));
		who.findViewById(R.id.two_btn).performClick();
		assertEquals("部门可见", text(add, R.id.dyn_who_see_tv));

		click(add, R.id.btn_save);
		waitFor(() -> add.isFinishing());
		assertEquals("提交成功", toast());
		// The newest record in the topics table is the one just posted.
		JSONObject t = server.table("topics").get(server.table("topics").size() - 1);
		assertEquals("周末团建照片|中关村软件园|2|104", t.getString("content") + "|" + t.getString("address") + "|"
				+ t.getString("visible") + "|" + t.getString("emp_id"));
		// The bytes the server stored under the id in topic_img must equal the bytes the gallery
		// returned.
		assertTrue(java.util.Arrays.equals(png, server.images.get(t.getJSONArray("topic_img").getString(0))));
		shadowOf(feed).receiveResult(adding, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		waitFor(() -> rows(lv) == 5);
		String r0 = shown(row(lv, 0));
		// The timestamp is the current time, so it is matched as sixteen characters. 删除 appears
		// because the topic is the user's own.
		assertTrue(r0, r0.matches("刘洋\\|[-0-9 :]{16}\\|删除\\|周末团建照片\\|中关村软件园\\|"));
		assertEquals(1, ((GridView) row(lv, 0).findViewById(R.id.gv_images)).getAdapter().getCount());
	}

	@Test
	public void onePersonsTopicsAndTopicDetail() throws Exception {
		WorkWorldActivity feed = feed("13800000004");
		ListView lv = (ListView) feed.findViewById(R.id.listView_work);
		row(lv, 2).findViewById(R.id.iv_avatar).performClick();
		WorkWorldPersonalActivity hers = next(feed);
		ListView list = (ListView) hers.findViewById(R.id.listView_personal);
		waitFor(() -> rows(list) == 1);
		// The personal list shows time, content and address only, without the author's name.
		assertEquals("2024-05-07 10:00|本月报销请在25日前提交。|", shown(row(list, 0)));
		list.performItemClick(null, 1, 1);
		WorkWorldDetailActivity detail = next(hers);
		assertEquals("工作圈详情|李娜|2024-05-07 10:00|本月报销请在25日前提交。|财务部办公室|", text(detail, R.id.content_title) + "|"
				+ text(detail, R.id.tv_subhead) + "|" + text(detail, R.id.tv_caption) + "|" + text(detail, R.id.tv_content) + "|"
				+ text(detail, R.id.tv_address) + "|");
		assertEquals(2, ((GridView) detail.findViewById(R.id.gv_images)).getAdapter().getCount());

		View page = detail.findViewById(R.id.include_retweeted_status);
		// In the detail screen the popup button is looked up from the whole window.
		assertEquals("赞", popup(detail.getWindow().getDecorView(), 0));
		assertEquals("赞：|刘洋|刘洋:好的|李娜 回复 刘洋:谢谢|", shown(page));
		// The praise is stored on the server as the user's id alone, the topic having had no
		// praises before.
		waitFor(() -> praises("t2").toString().equals("[\"104\"]"));

		assertEquals("评论", popup(detail.getWindow().getDecorView(), 1));
		type(detail, R.id.edt_comment, "辛苦了");
		click(detail, R.id.btn_send_comment);
		// Here the new comment appears only after the server round trip, so the page text is
		// awaited.
		waitFor(() -> shown(page).endsWith("|刘洋:辛苦了|"));
		((ListView) detail.findViewById(R.id.lv_comment)).performItemClick(null, 1, 1);
		assertEquals("回复李娜:", ((TextView) detail.findViewById(R.id.edt_comment)).getHint().toString());
		type(detail, R.id.edt_comment, "好的");
		click(detail, R.id.btn_send_comment);
		waitFor(() -> shown(page).endsWith("|刘洋:辛苦了|刘洋 回复 李娜:好的|"));
		// Two seeded comments plus the comment and the reply.
		assertEquals(4, comments("t2").length());
	}

	@Test
	public void gaggedPersonMayNotCommentOrPost() throws Exception {
		WorkWorldActivity feed = feed("13800000005");
		ListView lv = (ListView) feed.findViewById(R.id.listView_work);
		row(lv, 0).findViewById(R.id.iv_avatar).performClick();
		WorkWorldPersonalActivity mine = next(feed);
		ListView list = (ListView) mine.findViewById(R.id.listView_personal);
		waitFor(() -> rows(list) == 1);
		list.performItemClick(null, 1, 1);
		WorkWorldDetailActivity detail = next(mine);
		// A one-element array lets the observer set a flag that the lambda passed to `waitFor` can
		// read. The observer fires when the comment adapter is notified, which marks the moment
		// the server's answer has been handled.
		boolean[] answered = new boolean[1];
		((ListView) detail.findViewById(R.id.lv_comment)).getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				answered[0] = true;
			}
		});
		type(detail, R.id.edt_comment, "大家准时");
		click(detail, R.id.btn_send_comment);
		waitFor(() -> answered[0]);
		// refused (禁言): nothing added, the text stays
		assertEquals(0, ((ListView) detail.findViewById(R.id.lv_comment)).getAdapter().getCount());
		assertEquals("大家准时", text(detail, R.id.edt_comment));

		click(feed, R.id.right_img_btn);
		DynamicAddActivity add = next(feed);
		type(add, R.id.edt_content, "我也发一条");
		click(add, R.id.btn_save);
		waitFor(() -> add.isFinishing());
		// the post screen does not read the answer and closes; the server keeps nothing
		assertEquals(0, comments("t5").length());
		// Still five topics, so the refused post was not stored.
		assertEquals(5, server.table("topics").size());
	}

	@Test
	public void onlyTheAuthorDeletesATopic() throws Exception {
		WorkWorldActivity feed = feed("13800000004");
		ListView lv = (ListView) feed.findViewById(R.id.listView_work);
		// the feed offers 删除 on one's own topics only; the server's rule through the feed's own call
		feed.postDelete("t1", 3);
		waitFor(() -> "删除失败".equals(toast()));
		assertEquals(4, rows(lv));
		assertEquals("101", server.byId("topics", "t1").getString("emp_id"));
	}

	@Test
	public void failedUploadClosesTheSavingDialog() throws Exception {
		// A null answer from the upload route makes the image upload fail.
		server.route("mFile/uploadImg", r -> null);
		WorkWorldActivity feed = feed("13800000004");
		click(feed, R.id.right_img_btn);
		DynamicAddActivity add = next(feed);
		type(add, R.id.edt_content, "传不上去");
		photo(add, CircleApi.png(0x884422));
		click(add, R.id.btn_save);
		// The saving dialog is grabbed right after the click, before the upload's failure can
		// dismiss it.
		Dialog saving = ShadowDialog.getLatestDialog();
		waitFor(() -> !saving.isShowing());
		// The failed upload leaves the post screen open.
		assertFalse(add.isFinishing());
		assertEquals(5, server.table("topics").size());
	}

	/** Adds a photo from the gallery: the picture's "+" cell, 从相册选择, and the gallery's answer. */
	private static void photo(Activity add, byte[] png) {
		// Only an ACTION_UP event is sent, since the cell is driven by touch events rather than
		// clicks.
		add.findViewById(R.id.select_iv).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		// Item 1 of the chooser dialog is 从相册选择.
		dialog().getListView().performItemClick(null, 1, 1);
		Intent gallery = shadowOf(add).peekNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		Uri photo = Uri.parse("content://media/external/images/media/7");
		// The content resolver must serve the picture's bytes for the Uri the gallery returns.
		shadowOf(add.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png));
		shadowOf(add).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(photo));
	}

	private static int rows(ListView lv) {
		// Header views and the 加载更多 footer are not counted.
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	private static View row(ListView lv, int i) {
		// Passing no convertView makes the adapter build a fresh row. Positions are shifted past
		// the header views.
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	/** Taps the "…" button (imgButton) in the view and the popup's item; answers the item's label. */
	private static String popup(View in, int item) {
		in.findViewById(R.id.imgButton).performClick();
		// The popup is taken from the application's shadow as the most recent one shown.
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		TextView action = (TextView) ((ViewGroup) p.getContentView()).getChildAt(item);
		String label = action.getText().toString();
		action.performClick();
		// Running the main looper's queued work lets the action's effects land before the caller
		// checks the screen.
		shadowOf(Looper.getMainLooper()).idle();
		return label;
	}

	/** The texts a laid-out view shows, each followed by "|". */
	private static String shown(View v) {
		// A fixed 480px width with unbounded height lays out the whole view, so the visibility set
		// by the adapter is in place before the texts are collected.
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		StringBuilder b = new StringBuilder();
		collect(v, b);
		return b.toString();
	}

	private static void collect(View v, StringBuilder b) {
		// Gone and invisible subtrees add nothing, so hidden links such as 删除 stay out of the
		// text.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are skipped so they add no stray separators.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			b.append(((TextView) v).getText()).append('|');
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			collect(((ViewGroup) v).getChildAt(i), b);
		}
	}

	private JSONArray praises(String topic) {
		// The read holds the lock on `server`, so it cannot interleave with any other code that
		// locks the same object while `waitFor` polls.
		synchronized (server) {
			return server.byId("topics", topic).optJSONArray("praises");
		}
	}

	private JSONArray comments(String topic) {
		synchronized (server) {
			return server.byId("topics", topic).optJSONArray("comments");
		}
	}

	/** Logs in and opens the 工作圈 cell of the ApplyFragment grid. */
	private WorkWorldActivity feed(String tel) throws Exception {
		// The person id is cleared first, so the wait below passes only once this login has set
		// it, not on an id left over from a previous test.
		UserInforinstens.getuserInstens().setPersonID("");
		MainActivity main = login(tel, "123456");
		waitFor(() -> !UserInforinstens.getuserInstens().getPersonID().isEmpty());
		WorkWorldActivity feed = fromGrid(main, "工作圈");
		ListView lv = (ListView) feed.findViewById(R.id.listView_work);
		// The feed's first page arrives asynchronously.
		waitFor(() -> rows(lv) > 0);
		return feed;
	}

	/** ExpandActivity stands beside the feed and nothing starts it: it opens, and its 发动态 opens the post screen. */
	@Test
	public void olderFeedScreenOpensThePostScreen() throws Exception {
		// The activity is started directly with an empty Intent.
		ExpandActivity old = start(ExpandActivity.class, new Intent());
		click(old, R.id.right_btn);
		assertEquals("发动态", text(next(old), R.id.content_title));
	}
}
