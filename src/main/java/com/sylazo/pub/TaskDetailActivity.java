/*
 * Shows a task's details as a two-page ViewPager, with a summary page and a participant list page,
 * switched by a radio group whose indicator image slides between the two halves of the screen.
 * onCreate must run iniController, then iniListener, then iniVariable. The listener step sizes the
 * views the controller step found, and the participant list can only be looked up once iniVariable
 * has inflated its page. Checking a radio button animates the indicator and moves the pager; a
 * swipe clicks the matching radio button, so the two controls stay in step. The participant list
 * is filled with twenty identical sample contacts.
 */
package com.sylazo.pub;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylazo.pub.Utils.GraphicsUtil;
import com.sylazo.pub.adpter.TaskDetailContactsAdapter;
import com.sylazo.pub.base.BaseActivity;
import com.sylazo.pub.model.ContactsListModel;

import java.util.ArrayList;

/**
 * 任务详情页面
 *
 */
public class TaskDetailActivity extends BaseActivity implements OnClickListener,OnCheckedChangeListener{
	private TextView title;

	private RadioGroup mRadioGroup ;
	private RadioButton mRadioButton1;
	private RadioButton mRadioButton2; 
	private RadioButton mRadioButton3;
	private ImageView mImageView;
	private ViewPager mViewPager; 
	private ImageButton left_imgBtn;

	private ArrayList<View> mViews;
	private View summaryView;
	private View personView;
	private ListView personList;
	private TaskDetailContactsAdapter adapter;
	private ArrayList<ContactsListModel> array=new ArrayList<ContactsListModel>();
	/**
	 * Left offset, in pixels, where the indicator was last moved; the next slide starts from here.
	 */
	private float mCurrentCheckedRadioLeft; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_task_detail);

		title = (TextView)findViewById(R.id.content_title);
		title.setText("任务详情");
		left_imgBtn = (ImageButton)findViewById(R.id.back_imbt);
		left_imgBtn.setOnClickListener(this);
		iniController();
		iniListener();
		iniVariable();

		// Looked up inside the inflated page, not the activity layout, so this must come after
		// iniVariable.
		personList=(ListView)personView.findViewById(R.id.view_activity_task_detail_person_list);
		for(int i=0;i<20;i++){
			ContactsListModel model=new ContactsListModel();
			model.realName="吴明";
			model.tableName="研发中心";
			array.add(model);
		}

		adapter=new TaskDetailContactsAdapter(this, array);
		personList.setAdapter(adapter);

		// Runs last, once the pager has been found and given its adapter.
		AdaptiveView();
	}
	/**
	 * Sets the ViewPager height to 1100/1920 of the screen height using integer math: a screen
	 * 1920 px tall gives 1100, and one 1280 px tall gives 733.
	 */
	public void AdaptiveView()
	{

		// Refreshes the screen-size fields before they are read below.
		GraphicsUtil.initDisplayConfig(this);
		android.widget.LinearLayout.LayoutParams layoutParams =  (android.widget.LinearLayout.LayoutParams) mViewPager.getLayoutParams();
		layoutParams.height = (GraphicsUtil.SCREEN_HEIGHT *1100)/1920;//按屏幕高度比例计算ViewPager高度
		mViewPager.setLayoutParams(layoutParams);

	}
	@SuppressLint("InflateParams")
	private void iniVariable() {
		// Inflated without a parent because the pager attaches these views itself in
		// instantiateItem.
		summaryView = getLayoutInflater().inflate(R.layout.view_activity_task_detail_summary, null);
		personView = getLayoutInflater().inflate(R.layout.view_activity_task_detail_person, null);
		// The add order fixes the page positions: 0 is the summary and 1 is the participant list,
		// matching btn1 and btn2.
		mViews = new ArrayList<View>();
		mViews.add(summaryView);
		mViews.add(personView);
		mViewPager.setAdapter(new MyPagerAdapter());
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// fillAfter keeps the indicator at its end position once the 100 ms slide finishes;
		// without it the image would jump back to where it started.
		AnimationSet _AnimationSet = new AnimationSet(true);
		Log.i("zj","checkedid="+checkedId);
		if (checkedId == R.id.btn1) { 
			// Slides the indicator from its previous offset to 0, the left half.
			TranslateAnimation _TranslateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft, d_radioBtn1, 0, 0); 
			_AnimationSet.addAnimation(_TranslateAnimation);
			_AnimationSet.setFillBefore(false);
			_AnimationSet.setFillAfter(true);
			_AnimationSet.setDuration(100); 
			mImageView.startAnimation(_AnimationSet);
			mViewPager.setCurrentItem(0);
		} else if (checkedId == R.id.btn2) {
			// Slides the indicator to half the screen width, e.g. 540 px on a screen 1080 px wide.
			TranslateAnimation _TranslateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft, d_radioBtn2, 0, 0); 
			_AnimationSet.addAnimation(_TranslateAnimation);
			_AnimationSet.setFillBefore(false);
			_AnimationSet.setFillAfter(true);
			_AnimationSet.setDuration(100); 
			mImageView.startAnimation(_AnimationSet);
			mViewPager.setCurrentItem(1);
		} 
		// Records where the indicator now sits so the next slide starts from there.
		mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
	}
	private float d_radioBtn1 = 0, d_radioBtn2 = 0;
	/**
	 * Maps the checked button to its indicator offset: 0 for the first button, half the screen
	 * width for the second.
	 */
	private float getCurrentCheckedRadioLeft() { 

		//定义绝对位置

		if (mRadioButton1.isChecked()) {
			return d_radioBtn1;
		} else if (mRadioButton2.isChecked()) {
			return d_radioBtn2;
		} else if(mRadioButton3.isChecked()) {
			return 0;
		}
		return 0;
	}
	/**
	 * Stretches the radio group to the full screen width and the indicator to half of it, so each
	 * of the two buttons owns one half and the indicator covers exactly one.
	 */
	private void iniListener() {
		// Must run before SCREEN_WIDTH is read below.
		GraphicsUtil.initDisplayConfig(this);
		mRadioGroup.setOnCheckedChangeListener(this);	
		mViewPager.setOnPageChangeListener(new MyPagerOnPageChangeListener());

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRadioGroup.getLayoutParams();
		layoutParams.width = GraphicsUtil.SCREEN_WIDTH;
		mRadioGroup.setLayoutParams(layoutParams);

		d_radioBtn1 = 0;
		// Half the width as a float, e.g. 540.0 for a screen 1080 px wide; it is both the second
		// button's offset and the indicator width.
		d_radioBtn2 = (float) (GraphicsUtil.SCREEN_WIDTH/2.0);

		RelativeLayout.LayoutParams imgLayoutParams = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();
		imgLayoutParams.width = (int) d_radioBtn2;
		mImageView.setLayoutParams(imgLayoutParams);
	}

	private void iniController() { 
		mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		mRadioButton1 = (RadioButton)findViewById(R.id.btn1);
		mRadioButton2 = (RadioButton)findViewById(R.id.btn2); 
		mImageView = (ImageView)findViewById(R.id.img1);
		mViewPager = (ViewPager)findViewById(R.id.pager);
	}

	/**
	 * Serves the two prebuilt views in mViews. Each page view is added to the pager when created
	 * and removed when destroyed, and it also serves as its own key, which isViewFromObject checks
	 * by identity. Saving and restoring state do nothing.
	 */
	private class MyPagerAdapter extends PagerAdapter{

		@Override
		public void destroyItem(View v, int position, Object obj) {
			((ViewPager)v).removeView(mViews.get(position));

		}

		@Override
		public void finishUpdate(View arg0) {

		}

		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public Object instantiateItem(View v, int position) {
			((ViewPager)v).addView(mViews.get(position));
			// Returning the view itself makes it the key compared in isViewFromObject.
			return mViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0==arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}

	}

	//定义ViewPager对应的监听事件
	@SuppressWarnings("deprecation")
	private class MyPagerOnPageChangeListener implements OnPageChangeListener{
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}
		@Override
		public void onPageSelected(int position) { 
			Log.i("zj","position="+position);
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
	@Override
	public void onClick(View v) {
		// Only the back button is wired to this listener; it closes the screen.
		switch(v.getId()){
		case R.id.back_imbt:
			finish();
			break;
		
		}
	}
}
