/*
 * A tabbed screen: four text labels with underline views sit above a ViewPager that holds four
 * HelpXingZhenFragment pages. Tapping a label calls setSelect, which styles the tabs and moves the
 * pager. A swipe fires onPageSelected, which calls setTab, so the styling follows both kinds of
 * input. The right-hand button opens HeplResouchActivity. A page URL is built from the stored
 * koken_id.
 */
package com.sylazo.pub;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sylazo.pub.base.BaseFragmentActivity;
import com.sylazo.pub.config.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * “帮我”页 头程序
 * 
 */
public class FundhelpActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private ViewPager mviewpage;
	private ImageButton mback_imgbt;
	private TextView mxingzhen_tv, mcaiwu_tv, mHR_tv, more_tv, mtitle_tv;
	private Button mresouch_bt;
	private View line_iv1, line_iv2, line_iv3, line_iv4;
	/**
	 * The order of this list sets the page indexes that setTab and the labels rely on.
	 */
	private List<Fragment> mFragments;
	private FragmentPagerAdapter mAdapter;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_fundhelp);
		initView();
	}

	private void initView() {
		SharedPreferences sharedPreferences = getSharedPreferences(
				"yoyouxinfu", MODE_PRIVATE);
		// The value comes from the "yoyouxinfu" preferences and defaults to "". Joined with
		// Config.ULR and the path, an empty id gives a URL ending in "/introductionLetterList/".
		String koken_id = sharedPreferences.getString("koken_id", "");
		String helphtml = Config.ULR + "/wap/index.html#/introductionLetterList/"
				+ koken_id;

		line_iv1 = findViewById(R.id.Fundhelp_line1);
		line_iv2 = findViewById(R.id.Fundhelp_line2);
		line_iv3 = findViewById(R.id.Fundhelp_line3);
		line_iv4 = findViewById(R.id.Fundhelp_line4);
		line_iv1 = findViewById(R.id.Fundhelp_line1);
		line_iv2 = findViewById(R.id.Fundhelp_line2);
		line_iv3 = findViewById(R.id.Fundhelp_line3);
		line_iv4 = findViewById(R.id.Fundhelp_line4);

		mback_imgbt = (ImageButton) findViewById(R.id.back_imbt);
		mtitle_tv = (TextView) findViewById(R.id.content_title);
		mxingzhen_tv = (TextView) findViewById(R.id.Fundhelp_xinzheng_tv);
		mcaiwu_tv = (TextView) findViewById(R.id.Fundhelp_caiwu_tv);
		mHR_tv = (TextView) findViewById(R.id.Fundhelp_HR_tv);
		more_tv = (TextView) findViewById(R.id.Fundhelp_more_tv);
		mviewpage = (ViewPager) findViewById(R.id.Fundhelp_viewpager);
		// 添加监听事件
		mxingzhen_tv.setOnClickListener(this);
		mcaiwu_tv.setOnClickListener(this);
		mHR_tv.setOnClickListener(this);
		more_tv.setOnClickListener(this);

		mresouch_bt = (Button) findViewById(R.id.right_img_btn);
		mresouch_bt.setVisibility(View.VISIBLE);
		mresouch_bt.setBackgroundResource(R.drawable.cicle_search_selector);
		mresouch_bt.setOnClickListener(this);

		mback_imgbt.setOnClickListener(this);
		mtitle_tv.setText("帮忙");
		mFragments = new ArrayList<Fragment>();
		HelpXingZhenFragment mf = new HelpXingZhenFragment();
		// Each page is made by newInstance. The arguments in page order are 1, 2, 0 and 3, so page
		// 0 gets argument 1 and page 2 gets argument 0.
		Fragment mTab01 = HelpXingZhenFragment.newInstance(1);
		HelpXingZhenFragment mf1 = new HelpXingZhenFragment();
		Fragment mTab02 = HelpXingZhenFragment.newInstance(2);
		HelpXingZhenFragment mf2 = new HelpXingZhenFragment();
		Fragment mTab03 = HelpXingZhenFragment.newInstance(0);
		HelpXingZhenFragment mf3 = new HelpXingZhenFragment();
		Fragment mTab04 = HelpXingZhenFragment.newInstance(3);
		mFragments.add(mTab01);
		mFragments.add(mTab02);
		mFragments.add(mTab03);
		mFragments.add(mTab04);
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return mFragments.size();
			}

			@Override
			public Fragment getItem(int arg0) {
				return mFragments.get(arg0);
			}
		};
		mviewpage.setAdapter(mAdapter);
		mviewpage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageSelected(int arg0) {
				// Reads the pager's current item, which here matches the selected index, so swipes
				// restyle the tabs.
				int currentItem = mviewpage.getCurrentItem();
				setTab(currentItem);
			}
		});
		// Styles tab 0 by hand because the pager starts on page 0.
		setTab(0);
	}

	/**
	 * 切换到对应页面，并更新标签样式
	 * 
	 * @param i 页面序号
	 */
	private void setSelect(int i) {
		// When the page actually changes, setCurrentItem leads to onPageSelected, which calls
		// setTab again with the same index. The styling is applied twice but ends up the same.
		setTab(i);
		mviewpage.setCurrentItem(i);
	}

	private void setTab(int i) {
		// Every label is reset to size 14 and txt_text_color, then one case sets one label to 16
		// with app_color and gives one underline the selected drawable. An index outside 0 to 3
		// leaves all labels reset and the underlines unchanged.
		resetImgs();
		switch (i) {
		case 0:
			line_iv1.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.shap_fundhelp_line_selected));
			line_iv2.setBackgroundDrawable(null);
			line_iv3.setBackgroundDrawable(null);
			line_iv4.setBackgroundDrawable(null);
			mxingzhen_tv.setTextColor(getResources().getColor(R.color.app_color));
			mxingzhen_tv.setTextSize(16);
			break;
		case 1:
			line_iv2.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.shap_fundhelp_line_selected));
			line_iv1.setBackgroundDrawable(null);
			line_iv3.setBackgroundDrawable(null);
			line_iv4.setBackgroundDrawable(null);
			mcaiwu_tv.setTextColor(getResources().getColor(R.color.app_color));
			mcaiwu_tv.setTextSize(16);
			break;
		case 2:
			line_iv3.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.shap_fundhelp_line_selected));
			line_iv1.setBackgroundDrawable(null);
			line_iv2.setBackgroundDrawable(null);
			line_iv4.setBackgroundDrawable(null);
			mHR_tv.setTextColor(getResources().getColor(R.color.app_color));
			mHR_tv.setTextSize(16);
			break;
		case 3:
			line_iv4.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.shap_fundhelp_line_selected));
			line_iv1.setBackgroundDrawable(null);
			line_iv2.setBackgroundDrawable(null);
			line_iv3.setBackgroundDrawable(null);
			more_tv.setTextColor(getResources().getColor(R.color.app_color));
			more_tv.setTextSize(16);
			break;
		}

	}

	/**
	 * Resets only text color and size. The underlines are cleared inside each case of setTab.
	 */
	private void resetImgs() {
		mHR_tv.setTextColor(getResources().getColor(R.color.txt_text_color));
		mxingzhen_tv.setTextColor(getResources().getColor(R.color.txt_text_color));
		mcaiwu_tv.setTextColor(getResources().getColor(R.color.txt_text_color));
		more_tv.setTextColor(getResources().getColor(R.color.txt_text_color));

		mxingzhen_tv.setTextSize(14);
		mcaiwu_tv.setTextSize(14);
		mHR_tv.setTextSize(14);
		more_tv.setTextSize(14);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_imbt:
			finish();
			break;
		case R.id.right_img_btn:
			Intent i = new Intent(this, HeplResouchActivity.class);
			startActivity(i);
			break;
		case R.id.Fundhelp_xinzheng_tv:
			setSelect(0);
			break;
		case R.id.Fundhelp_caiwu_tv:
			setSelect(1);
			break;
		case R.id.Fundhelp_HR_tv:
			setSelect(2);
			break;
		case R.id.Fundhelp_more_tv:
			setSelect(3);
			break;
		}
	}
}
