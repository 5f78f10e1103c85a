/*
 * Builds a screen for creating a plan from three pages (week, month and custom) held in a
 * ViewPager, with a three-button RadioGroup and a sliding ImageView marking the current page.
 * onCreate must find the views, then size the tabs from the screen width, then inflate the pages,
 * because each step reads fields the one before sets. Tab clicks move the pager and page swipes
 * click the matching tab, so both paths end in onCheckedChanged. The week and month pages each
 * keep a month counter relative to curDate. Their arrow buttons step that counter, rebuild the
 * page's list in place and tell its adapter to redraw.
 */
package com.sylazo.pub;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.sylazo.pub.Utils.CalendarUtil;
import com.sylazo.pub.Utils.GraphicsUtil;
import com.sylazo.pub.adpter.AddMonthPlanlistAdapter;
import com.sylazo.pub.adpter.AddWeekPlanlistAdapter;
import com.sylazo.pub.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Acts as its own listener for the RadioGroup and for every button, and onClick tells the buttons
 * apart by view ID.
 */
@SuppressLint({ "InflateParams", "SimpleDateFormat" })
public class addPlanActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
	private TextView title;
	private ImageButton left_imgBtn;

	private RadioGroup mRadioGroup;
	private RadioButton mRadioButton1, mRadioButton2, mRadioButton3;
	private ImageView mImageView;
	private HorizontalScrollView mHorizontalScrollView;
	private ViewPager mViewPager;

	private float mCurrentCheckedRadioLeft;// 当前被选中的RadioButton距离左侧的距离

	// Left edge of each tab in pixels, set by iniListener: the first is 0 and the next two are one
	// and two thirds of the screen width.
	private float d_radioBtn1 = 0;
	private float d_radioBtn2 = 0;
	private float d_radioBtn3 = 0;
	private View weekPlanView; //周计划
	private View monthPlanView; //月计划
	private View customPlanView; //自定义计划
	// The three page views in pager order (week, month, custom), which MyPagerAdapter serves by
	// index.
	private ArrayList<View> mViews;

	private ArrayList<HashMap<String, String>> weekArr = new ArrayList<HashMap<String, String>>();
	private AddWeekPlanlistAdapter weekAdapter;
	private TextView weekdateTexVi;
	private Button weekLeftBtn, weekRightBtn;
	private ListView weekList;

	// Moment the screen opened; both month counters are measured from this date, which is never
	// reassigned.
	private Date curDate;

	private PullToRefreshGridView monthListView;
	private ArrayList<HashMap<String, String>> monthArr = new ArrayList<HashMap<String, String>>();
	private AddMonthPlanlistAdapter monthAdapter;
	private TextView monthTexVi;
	private Button monthleftBtn, monthrightBtn;
	// Months back from curDate, counted separately for each page: left arrows add one (earlier)
	// and right arrows subtract one (later), so a negative value means a month after curDate.
	private int week_curMonth = 0, month_curMonth = 0;
	// Formats the year and month shown in both page headers.
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
	
	private EditText cus_edt_title,cus_edt_content,cus_edt_startDate,cus_edt_endDate,cus_edt_sub;
	private Button cus_btn_sub;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		setContentView(R.layout.activity_add_work_plan);

		title = (TextView) findViewById(R.id.content_title);
		title.setText("创建计划");

		curDate = Calendar.getInstance().getTime();

		left_imgBtn = (ImageButton) findViewById(R.id.back_imbt);
		left_imgBtn.setOnClickListener(this);

		// Order matters: iniListener reads mRadioGroup and mImageView found by iniController, and
		// iniVariable gives mViewPager the adapter that setCurrentItem below needs.
		iniController();
		iniListener();
		iniVariable();
		// Checking the first tab runs onCheckedChanged once; mCurrentCheckedRadioLeft is still 0
		// here, so the indicator animates from 0 to 0.
		mRadioButton1.setChecked(true);
		mViewPager.setCurrentItem(0);// 让ViewPager的内容默认显示第一个View
		mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();// 初始化Left偏移距离
	}

	// Inflates the three pages, hands them to the pager, and wires each page's list, header and
	// buttons, with the week and month pages starting at the month of curDate.
	@SuppressWarnings("deprecation")
	private void iniVariable() {

		weekPlanView = getLayoutInflater().inflate(R.layout.view_week_plan,
				null);

		monthPlanView = getLayoutInflater().inflate(R.layout.view_month_plan,
				null);
		customPlanView = getLayoutInflater().inflate(R.layout.view_contom_plan,
				null);
		mViews = new ArrayList<View>();
		mViews.add(weekPlanView);
		mViews.add(monthPlanView);
		mViews.add(customPlanView);
		mViewPager.setAdapter(new MyPagerAdapter());

		CalendarUtil.mainPrintIn();
		Calendar c = Calendar.getInstance();

		// weekArr is replaced by CalendarUtil's list for today before the adapter is built, so the
		// adapter receives this list object; later clicks refill it instead of swapping it.
		weekArr = CalendarUtil.getWeekArrayList(c.getTime());
		Log.e("arrsize", String.valueOf(weekArr.size()));

		weekList = (ListView) weekPlanView
				.findViewById(R.id.week_plan_list_item_list);
		weekAdapter = new AddWeekPlanlistAdapter(this, weekArr);
		weekList.setAdapter(weekAdapter);

		weekdateTexVi = (TextView) weekPlanView
				.findViewById(R.id.week_plan_list_item_date);
		weekdateTexVi.setText(sdf.format(curDate));
		weekLeftBtn = (Button) weekPlanView
				.findViewById(R.id.view_weeek_plan_left_btn);
		weekRightBtn = (Button) weekPlanView
				.findViewById(R.id.view_weeek_plan_right_btn);

		weekLeftBtn.setOnClickListener(this);
		weekRightBtn.setOnClickListener(this);
		
		monthListView = (PullToRefreshGridView) monthPlanView.findViewById(R.id.view_month_plan_list);
		
		// monthArr is still empty here; the loop below fills it and notifyDataSetChanged makes the
		// grid show it.
		monthAdapter = new AddMonthPlanlistAdapter(this, monthArr);
		monthListView.setAdapter(monthAdapter);

		monthTexVi = (TextView) monthPlanView
				.findViewById(R.id.view_month_title_date);
		monthTexVi.setText(sdf.format(curDate));
		monthleftBtn = (Button) monthPlanView
				.findViewById(R.id.view_month_plan_left_btn);
		monthrightBtn = (Button) monthPlanView
				.findViewById(R.id.view_month_plan_right_btn);

		monthrightBtn.setOnClickListener(this);
		monthleftBtn.setOnClickListener(this);
		

		SimpleDateFormat df = new SimpleDateFormat("yyyy");

		// Initial month grid for the year of curDate.
		for (int i = 0; i < 12; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			// Every cell gets a label from 1月 to 12月 and the same year text, so the grid always
			// has twelve cells whatever month is current.
			map.put("month", i + 1 + "月");
			map.put("year", df.format(curDate));
			monthArr.add(map);
		}

		monthAdapter.notifyDataSetChanged();
		
		/*
		 * 自定义计划初始化
		 */
		cus_edt_title=(EditText) customPlanView.findViewById(R.id.view_contom_plan_title_et);
		cus_edt_content=(EditText) customPlanView.findViewById(R.id.view_contom_plan_content_et);
		cus_edt_startDate =(EditText) customPlanView.findViewById(R.id.view_contom_plan_startdate_et);
		cus_edt_endDate = (EditText)customPlanView.findViewById(R.id.view_contom_plan_enddate_et);
		cus_edt_sub = (EditText)customPlanView.findViewById(R.id.view_contom_plan_sub_et);
		cus_btn_sub=(Button) customPlanView.findViewById(R.id.view_contom_plan_btn);
		cus_btn_sub.setOnClickListener(this);

	}

	// Slides the indicator from the stored offset to the chosen tab's offset and switches the
	// pager page. fillAfter keeps the image at the end position, and since the image's layout
	// position never changes, both offsets count from its original left edge.
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		AnimationSet animationSet = new AnimationSet(true);
		TranslateAnimation translateAnimation;

		Log.i("zj", "checkedid=" + checkedId);
		if (checkedId == R.id.btn1) {
			translateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft, d_radioBtn1, 0, 0);
			animationSet.addAnimation(translateAnimation);
			animationSet.setFillBefore(false);
			animationSet.setFillAfter(true);
			animationSet.setDuration(100);

			mImageView.startAnimation(animationSet);// 动画开始
			mViewPager.setCurrentItem(0);
		} else if (checkedId == R.id.btn2) {
			translateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft, d_radioBtn2, 0, 0);
			animationSet.addAnimation(translateAnimation);
			animationSet.setFillBefore(false);
			animationSet.setFillAfter(true);
			animationSet.setDuration(100);

			mImageView.startAnimation(animationSet);// 动画开始
			mViewPager.setCurrentItem(1);
		} else if (checkedId == R.id.btn3) {
			translateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft, d_radioBtn3, 0, 0);
			animationSet.addAnimation(translateAnimation);
			animationSet.setFillBefore(false);
			animationSet.setFillAfter(true);
			animationSet.setDuration(100);

			mImageView.startAnimation(animationSet);// 动画开始
			mViewPager.setCurrentItem(2);
		}
		// Read after the branch so the next animation starts where this one stopped.
		mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
		// Targets one tab width left of the checked tab: with a screen 1080 pixels wide the tabs
		// sit at 0, 360 and 720, giving targets -360, 0 and 360, and a negative target leaves the
		// view at its left end.
		mHorizontalScrollView.smoothScrollTo((int) mCurrentCheckedRadioLeft - (int) d_radioBtn2, 0);// 滚动到指定位置
	}

	// Maps the checked tab to its left offset, returning 0 when no tab is checked, the same value
	// as the first tab.
	private float getCurrentCheckedRadioLeft() {
		if (mRadioButton1.isChecked()) {
			return d_radioBtn1;
		} else if (mRadioButton2.isChecked()) {
			return d_radioBtn2;
		} else if (mRadioButton3.isChecked()) {
			return d_radioBtn3;
		}
		return 0;

	}

	// Stretches the RadioGroup to the screen width and splits it into thirds: for a width of 1080
	// the offsets are 0, 360 and 720, and the indicator image is made 360 wide so it covers one
	// tab.
	private void iniListener() {
		GraphicsUtil.initDisplayConfig(this);
		mRadioGroup.setOnCheckedChangeListener(this);
		mViewPager.setOnPageChangeListener(new MyPagerOnPageChangeListener());

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRadioGroup.getLayoutParams();
		params.width = GraphicsUtil.SCREEN_WIDTH;
		mRadioGroup.setLayoutParams(params);// 设置RadioGroup的宽度为屏幕宽度
		d_radioBtn1 = 0;
		d_radioBtn2 = (float) ((float) GraphicsUtil.SCREEN_WIDTH / 3.0);
		d_radioBtn3 = d_radioBtn2 * 2;

		RelativeLayout.LayoutParams imgLayoutParams = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();
		// Truncated to whole pixels, so a width of 1000 gives offsets 333.33 and 666.67 but an
		// image 333 wide.
		imgLayoutParams.width = (int) d_radioBtn2;
		mImageView.setLayoutParams(imgLayoutParams);// 设置ImageView的宽度为屏幕宽度1/3

	}

	private void iniController() {
		mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		mRadioButton1 = (RadioButton) findViewById(R.id.btn1);
		mRadioButton2 = (RadioButton) findViewById(R.id.btn2);
		mRadioButton3 = (RadioButton) findViewById(R.id.btn3);
		mImageView = (ImageView) findViewById(R.id.img1);
		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
		mViewPager = (ViewPager) findViewById(R.id.pager);

	}


	// Shifts the date back by offset months (a negative offset moves forward). Calendar is
	// lenient, so months outside 0 to 11 roll into the next or previous year. For example, January
	// (0) with offset 1 gives month -1, which becomes December of the year before. The day is
	// set to the 1st first, so that the 31st does not spill over into the month after.
	private Date monthUtil(Date date, int offset) {

		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.DAY_OF_MONTH, 1);
		int tmpMonth = c.get(Calendar.MONTH) - offset;
		c.set(Calendar.MONTH, tmpMonth);
		return c.getTime();
	}

	/**
	 * 按钮事件监听
	 */
	@SuppressLint("SimpleDateFormat")
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back_imbt:
			finish();
			break;
		// Steps the month page one month earlier and rebuilds the twelve-cell grid for the new
		// month's year; the year only changes when the step crosses January, so from month 1 a
		// single press shows December of the year before.
		case R.id.view_month_plan_left_btn:
			monthArr.clear();
			month_curMonth++;

			// monthUtil returns the 1st of the target month, so the header shows that month
			// whatever day curDate falls on.
			Date date = monthUtil(curDate, month_curMonth);

			monthTexVi.setText(sdf.format(date));

			SimpleDateFormat df = new SimpleDateFormat("yyyy");
			for (int i = 0; i < 12; i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("month", i + 1 + "月");
				map.put("year", df.format(date));
				monthArr.add(map);
			}

			monthAdapter.notifyDataSetChanged();
			break;
		// Steps one month later; the grid's year advances only when the step passes December.
		case R.id.view_month_plan_right_btn:
			monthArr.clear();
			month_curMonth--;

			Date date1 = monthUtil(curDate, month_curMonth);

			monthTexVi.setText(sdf.format(date1));
			SimpleDateFormat df1 = new SimpleDateFormat("yyyy");

			for (int i = 0; i < 12; i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("month", i + 1 + "月");
				map.put("year", df1.format(date1));
				monthArr.add(map);
			}
			monthAdapter.notifyDataSetChanged();

			break;
		// Steps the week page one month earlier and copies CalendarUtil's list for the 1st of that
		// month into weekArr, the object the adapter was built with.
		case R.id.view_weeek_plan_left_btn:
			weekArr.clear();
			week_curMonth++;
			
			Date date3 = monthUtil(curDate, week_curMonth);

			weekdateTexVi.setText(sdf.format(date3));
			ArrayList<HashMap<String, String>> arr = CalendarUtil
					.getWeekArrayList(date3);
			for (int i = 0; i < arr.size(); i++) {
				weekArr.add(arr.get(i));
			}

			weekAdapter.notifyDataSetChanged();

			break;
		// Same as the left arrow, but one month later.
		case R.id.view_weeek_plan_right_btn:
			weekArr.clear();
			week_curMonth--;
			Date date4 = monthUtil(curDate, week_curMonth);

			weekdateTexVi.setText(sdf.format(date4));
			ArrayList<HashMap<String, String>> arr1 = CalendarUtil
					.getWeekArrayList(date4);
			for (int i = 0; i < arr1.size(); i++) {
				weekArr.add(arr1.get(i));
			}

			weekAdapter.notifyDataSetChanged();

			break;

		default:
			break;
		}
	}

	// Keeps the tabs in step with swipes: selecting a page clicks the matching RadioButton, which
	// checks it and triggers onCheckedChanged. When the page change came from a tab click, that
	// button is already checked, and clicking a checked RadioButton raises no change event, so the
	// two listeners do not call each other endlessly.
	private class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			Log.i("zj", "position=" + position);
			if (position == 0) {
				mViewPager.setCurrentItem(0);
				mRadioButton1.performClick();
			} else if (position == 1) {
				mRadioButton2.performClick();
			} else if (position == 2) {
				mRadioButton3.performClick();
			}
		}
	}

	/**
	 * 为ViewPager提供的PagerAdapter，声明viewpager的内容 以及对各内容布局的摧毁
	 */
	@SuppressWarnings("deprecation")
	private class MyPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// Always three, the views added in iniVariable.
			return mViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as its key, so a page matches only its
			// own view.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mViews.get(position));
			return mViews.get(position);
		}

		/**
		 * Detaches the page view but keeps it in mViews, so instantiateItem can add the same view
		 * back with its lists and typed text as they were.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(mViews.get(arg1));

		}

		@Override
		public void finishUpdate(View viewpager) {
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, so restoreState has nothing to read.
			return null;
		}

	}
}
