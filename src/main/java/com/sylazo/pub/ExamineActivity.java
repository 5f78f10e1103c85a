/*
 * Shows a two-page approval home screen: a pager holding two ExamineMyFragment instances (built
 * with true and with false), two header tabs that switch pages, a search button and an add button
 * whose popup menu opens one of three form screens. initView wires all of it once from onCreate.
 * Swiping the pager and tapping a tab both go through setTab, which greys both tabs in resetImgs
 * and then highlights the one for the chosen index, so the header always shows a single selected
 * tab.
 */
package com.sylazo.pub;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylazo.pub.base.BaseFragmentActivity;
import com.sylazo.pub.widget.MyViewPager;
import com.sylazo.pub.widget.PopupMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * 审届  首页
 */
public class ExamineActivity extends BaseFragmentActivity implements View.OnClickListener{
	
	private ImageButton mback_imgbt;
	private Button right_btn_add,right_btn_search;
	private TextView msing_back_tv,mrecode_back_tv;
	private TextView mtitile_tv,mrecpder_tv;
	private TextView mbaoxiao_sing_tv;
	private List<Fragment> mFragments;//Fragment数组
	private MyViewPager mViewPager;
	private RelativeLayout lift_layout,righ_layout;
	private FragmentPagerAdapter mAdapter;
	public String curFragmentTag = "";
	public FragmentManager fragmentManager;
	public FragmentTransaction mFragmentTransaction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.activity_examine);
		initView();
	}

	private void initView() {
		right_btn_add = (Button) findViewById(R.id.right_img_btn);
		right_btn_add.setVisibility(View.VISIBLE);
		right_btn_add.setBackgroundResource(R.drawable.cicle_add_selector);
		right_btn_add.setOnClickListener(this);

		popupMenu = new PopupMenu(this);

		// A View holds only one click listener, so this replaces the one set above, and taps on
		// this button never reach the activity's onClick.
		right_btn_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupMenu.showLocation(R.id.right_img_btn);
				// The item listener is set again on every tap, after the menu is shown. Menu items
				// outside the three handled here open nothing.
				popupMenu.setOnItemClickListener(new PopupMenu.OnItemClickListener() {
					@Override
					public void onClick(PopupMenu.MENUITEM item, String tag) {
						Intent intent = new Intent();
						//通用
						if (item == PopupMenu.MENUITEM.ITEM1) {
							intent.setClass(ExamineActivity.this, ExamineCommonalityActivity.class);
							startActivity(intent);
						}
						else if (item == PopupMenu.MENUITEM.ITEM2) {//请假
							intent.setClass(ExamineActivity.this, LeaveActivity.class);
							startActivity(intent);
						}else if (item == PopupMenu.MENUITEM.ITEM3) {//报销
							intent.setClass(ExamineActivity.this, ReimbursementActivity.class);
							startActivity(intent);
						}
					}
				});
			}
		});
		
		right_btn_search = (Button) findViewById(R.id.right_img_btn_t);
		right_btn_search.setVisibility(View.VISIBLE);
		right_btn_search.setBackgroundResource(R.drawable.cicle_search_selector);
		right_btn_search.setOnClickListener(this);
		
		mtitile_tv = (TextView) findViewById(R.id.content_title);
		mback_imgbt = (ImageButton) findViewById(R.id.back_imbt);
		mbaoxiao_sing_tv = (TextView) findViewById(R.id.Reimbursement_singe);
		mrecpder_tv = (TextView) findViewById(R.id.Reimbursement_recode);
		
		mViewPager = (MyViewPager) findViewById(R.id.Reimbursement_viewpager);
		msing_back_tv = (TextView) findViewById(R.id.Reimbursement_singe_back_tv);
		mrecode_back_tv = (TextView) findViewById(R.id.Reimbursement_recode_back_tv);
		lift_layout = (RelativeLayout) findViewById(R.id.lift_layout);
		righ_layout = (RelativeLayout) findViewById(R.id.righ_layout);
		
		//监听
		righ_layout.setOnClickListener(this);
		lift_layout.setOnClickListener(this);
		mback_imgbt.setOnClickListener(this);
		
		mtitile_tv.setText(getResources().getString(R.string.aprove_title));
		mFragments = new ArrayList<Fragment>();
		// The list order gives the page index that setTab uses: position 0 is the fragment built
		// with true, position 1 the one built with false.
		Fragment mTab02 = new ExamineMyFragment(true);
		Fragment mTab03 = new ExamineMyFragment(false);
		
		mFragments.add(mTab02);
		mFragments.add(mTab03);

		// The adapter hands back the fragments built above rather than creating new ones, and the
		// page count follows the list size, which is 2.
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return mFragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mFragments.get(position);
			}
		};
		mViewPager.setAdapter(mAdapter);

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				// Keeps the header tabs in step with the page when the user swipes.
				int currentIndex = mViewPager.getCurrentItem();
				setTab(currentIndex);
			}
		});
	}
	
	/**
	 * Moving the pager from a tab click fires onPageSelected, which calls setTab again with the
	 * same index. That inner call finds the page already current, so the recursion stops after one
	 * round. Index 0 highlights mrecpder_tv and index 1 highlights mbaoxiao_sing_tv. Any other
	 * index only resets, leaving both tabs grey.
	 */
	private void setTab(int i) {
		resetImgs();
		switch (i) {
		case 0:
			mViewPager.setCurrentItem(i);
			mrecpder_tv.setTextColor(Color.parseColor("#e74c3c"));
			mrecode_back_tv.setVisibility(View.VISIBLE);
			break;
		case 1:
			mbaoxiao_sing_tv.setTextColor(Color.parseColor("#e74c3c"));
			msing_back_tv.setVisibility(View.VISIBLE);
			mViewPager.setCurrentItem(i);
			break;
		}
	}
	
	private void resetImgs() {
		mbaoxiao_sing_tv.setTextColor(Color.parseColor("#3B3B3B"));
		mrecpder_tv.setTextColor(Color.parseColor("#3B3B3B"));
		// INVISIBLE rather than GONE keeps the underline's space, so the tab layout does not shift
		// when the selection changes.
		mrecode_back_tv.setVisibility(View.INVISIBLE);
		msing_back_tv.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void onClick(View v) {
		// The intent is built on every click but used only by the search branch.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.back_imbt:// 返回
			finish();
			break;
		case R.id.right_img_btn_t://搜索
			intent.setClass(this, ExamineSearchKeyActivity.class);
			startActivity(intent);
			break;
		case R.id.lift_layout:
			setTab(0);
			break;
		case R.id.righ_layout:
			setTab(1);
			break;
		}
	}

	/**
	 * Created once in initView and reused on every tap of the add button.
	 */
	private PopupMenu popupMenu;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
