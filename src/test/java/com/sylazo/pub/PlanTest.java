/*
 * Walks three screens reached from the home grid after a login: the plan list with its add-plan
 * pager, the task list with its detail and new-task form, and the group-buy page. Views are found
 * by their visible text through helpers from HelpSalaryTest, and list refreshes are forced with
 * synthetic touch drags followed by an idle main looper. The add-plan checks derive the expected
 * month and week labels from the current clock with Calendar, so the expected strings follow the
 * day the test runs.
 */
package com.sylazo.pub;

import static com.sylazo.pub.HelpSalaryTest.clickRow;
import static com.sylazo.pub.HelpSalaryTest.found;
import static com.sylazo.pub.HelpSalaryTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;

/** The grid's 计划, 任务 and 团购: screens that hold their data in the code. */
public class PlanTest extends AppTestBase {

	@Test
	public void planListAndCreatingAPlan() throws Exception {
		PlanActivity plans = fromGrid("计划");
		assertEquals("工作计划", text(plans, R.id.content_title));
		waitFor(() -> texts(plans).contains("2015年第31周计划 08-23 完成本年度冲刺任务"));
		// After the drag and the looper idle the refresh has already finished, so no 正在刷新 label
		// may remain.
		pullDown(plans.findViewById(R.id.pull_refresh_grid));
		assertFalse(texts(plans).contains("正在刷新"));
		click(plans, R.id.right_btn);
		addPlanActivity add = next(plans);
		// week and month tabs open on this month; week tab: the weeks of the month before this one
		Calendar c = Calendar.getInstance();
		String now = new SimpleDateFormat("yyyy-MM").format(c.getTime());
		assertEquals(now + "|" + now, text(add, R.id.week_plan_list_item_date) + "|" + text(add, R.id.view_month_title_date));
		// Moving to the 1st before going back a month makes c the first day of the month before,
		// which is the date the 第1周 label shows as MM.dd.
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, -1);
		// One press of the week tab's left button moves it back one month, matching c.
		click(add, R.id.view_weeek_plan_left_btn);
		assertEquals(new SimpleDateFormat("yyyy-MM").format(c.getTime()), text(add, R.id.week_plan_list_item_date));
		waitFor(() -> texts(add).contains("第1周 " + new SimpleDateFormat("MM.dd").format(c.getTime()) + "-"));
		// Calendar.MONTH counts from 0, hence the +1 in the expected title.
		assertEquals(c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月第1周计划", planTitle(add, "第1周", R.id.week_plan_list_item_btn));
		// month tab: back a whole year
		tab(add, R.id.btn2);
		// The pager's page index follows the tab: 0 week, 1 month, 2 custom.
		assertEquals(1, ((ViewPager) add.findViewById(R.id.pager)).getCurrentItem());
		for (int i = 0; i < 12; i++) {
			click(add, R.id.view_month_plan_left_btn);
		}
		// c already sits one month back, so 11 more months make twelve in all, matching the twelve
		// presses.
		c.add(Calendar.MONTH, -11);
		assertEquals(new SimpleDateFormat("yyyy-MM").format(c.getTime()), text(add, R.id.view_month_title_date));
		// The month title joins the year and 第3月计划 with no 年 between them.
		assertEquals(c.get(Calendar.YEAR) + "第3月计划", planTitle(add, "3月", R.id.month_plan_list_item_btn));
		// custom tab: a form whose submit has no handler
		tab(add, R.id.btn3);
		assertEquals(2, ((ViewPager) add.findViewById(R.id.pager)).getCurrentItem());
		add.findViewById(R.id.view_contom_plan_btn).performClick();
		// No activity is started by the submit button.
		assertNull(shadowOf(add).getNextStartedActivity());
	}

	@Test
	public void taskListDetailAndForm() throws Exception {
		TaskActivity tasks = fromGrid("任务");
		assertEquals("工作任务", text(tasks, R.id.content_title));
		waitFor(() -> texts(tasks).contains("完成年底汇款指标"));
		PullToRefreshListView list = tasks.findViewById(R.id.activity_task_pulllist);
		pullDown(list);
		// The pull-down refresh is already over once the looper has idled.
		assertFalse(list.isRefreshing());
		clickRow(tasks, "完成年底汇款指标");
		TaskDetailActivity detail = next(tasks);
		assertTrue(texts(detail).contains("暂无任务概要"));
		tab(detail, R.id.btn2);
		assertEquals(1, ((ViewPager) detail.findViewById(R.id.pager)).getCurrentItem());
		waitFor(() -> texts(detail).contains("吴明 研发中心"));
		// The new-task form opens from the task list's own right button, not from the detail
		// screen.
		click(tasks, R.id.right_btn);
		CreatTaskActivity form = next(tasks);
		assertEquals("新建任务", text(form, R.id.content_title));
		click(form, R.id.back_imbt);
		assertTrue(form.isFinishing());
	}

	@Test
	public void grouponPage() throws Exception {
		GrouponActivity groupon = fromGrid("团购");
		assertTrue(texts(groupon).contains("团购"));
	}

	private <T extends Activity> T fromGrid(String label) throws Exception {
		// These screens are reached after a login as the account used for the grid tests.
		return fromGrid(login("13800000005", "123456"), label);
	}

	/** Drags the view's content down by 600 pixels, a little at first, as a finger pulls a list to refresh it. */
	private static void pullDown(View v) {
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, 30 }, { MotionEvent.ACTION_MOVE, 40 }, { MotionEvent.ACTION_MOVE, 600 }, { MotionEvent.ACTION_UP, 600 } }) {
			// Every event shares downTime 0; x stays at 10 while y moves by the offset in the
			// pair.
			v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), e[0], 10, 10 + e[1], 0));
		}
		// Idling the main looper runs the work the drag posted, so callers see the refresh already
		// finished.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Checks a tab (a RadioButton, which has no click listener of its own). */
	private static void tab(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** The title of the plan that the row's 制定计划 button opens. */
	private static String planTitle(Activity add, String row, int button) throws Exception {
		View v = found(add, row);
		// Climbing up to the child of the AdapterView confines the button lookup to this one row;
		// several rows share the same button id.
		while (!(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		v.findViewById(button).performClick();
		CreatPlanActivity plan = next(add);
		assertEquals("创建计划", text(plan, R.id.content_title));
		return text(plan, R.id.activity_creat_plan_title_tx);
	}
}
