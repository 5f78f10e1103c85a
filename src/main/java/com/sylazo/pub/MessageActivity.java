/*
 * Shows two message lists, announcements and notices, each in its own fragment inside a ViewPager,
 * under two clickable header tabs. Swiping and tapping a header both end in setTab. setTab moves
 * the pager, resets both headers and highlights the one for the current page, so the header
 * styling follows the visible page.
 */
package com.sylazo.pub;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylazo.pub.adpter.MymsglistviewAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 信息列表(公告、通知)
 * 
 *
 */
public class MessageActivity extends FragmentActivity implements
		View.OnClickListener {
	private ImageButton mback_imgbt;
	private TextView mtitile_tv;
	private ListView mlistview;
	private MymsglistviewAdapter mlistadpter;
	private List<Map<String, Object>> mlistdata;
	public static String mKEY_HEAD_IC = "head";
	public static String mKEY_TILTE_TV = "title";
	public static String mKEY_CONTENT_TV = "content";
    public static String mKEY_CUNT_IC = "cunt";
    public static String mKEY_ALLCONTENT="allcontent";
	private TextView txt_announcement,txt_announcementLine,txt_notice,txt_noticeLine;
	private RelativeLayout rl_announcement,rl_notice;
	private ViewPager mViewPager;
	/**
	 * Serves the two fragments in list order: index 0 is announcements and index 1 is notices, the
	 * same numbering setTab uses.
	 */
	private FragmentPagerAdapter mPageAdapter;
	private MessageAnnouncementFragment annourcementFragment;
	private MessageNoticeFragment noticeFragment;
	private List<Fragment> mListFragments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_message);
		initView();
	}

	private void initView() {
		mback_imgbt=(ImageButton)findViewById(R.id.back_imbt);
		mtitile_tv=(TextView)findViewById(R.id.content_title);
		mback_imgbt.setOnClickListener(this);
		mtitile_tv.setText(getResources().getString(R.string.message_text));

		rl_announcement=(RelativeLayout)findViewById(R.id.activity_message_rl_1);
		rl_notice=(RelativeLayout)findViewById(R.id.activity_message_rl_2);
		rl_announcement.setOnClickListener(this);
		rl_notice.setOnClickListener(this);

		txt_announcement=(TextView)findViewById(R.id.activity_message_rl1_tx_1);
		txt_announcementLine=(TextView)findViewById(R.id.activity_message_rl1_tx_2);
		txt_notice=(TextView)findViewById(R.id.activity_message_rl2_tx_1);
		txt_noticeLine=(TextView)findViewById(R.id.activity_message_rl2_tx_2);
		mViewPager=(ViewPager)findViewById(R.id.activity_message_vp);

		// Both fragments are created once here, and the adapter hands them out by position instead
		// of building new ones.
		mListFragments=new ArrayList<Fragment>();
		annourcementFragment=new MessageAnnouncementFragment();
		noticeFragment=new MessageNoticeFragment();
		mListFragments.add(annourcementFragment);
		mListFragments.add(noticeFragment);

		mPageAdapter=new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return mListFragments.size();
			}

			@Override
			public Fragment getItem(int arg0) {
				return mListFragments.get(arg0);
			}
		};
		mViewPager.setAdapter(mPageAdapter);
		// Keeps the header highlight in step when the user swipes between pages.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// getCurrentItem already equals the selected page at this point. setTab then
				// requests the page that is already shown, so the pager does not move again.
				int curritem = mViewPager.getCurrentItem();
				setTab(curritem);

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}
	/**
	 * Returns both headers to the unselected look. Underlines are made INVISIBLE rather than GONE,
	 * so they keep their space and the header height does not change.
	 */
	private void reSetInit()
	{
		txt_announcement.setTextColor(getResources().getColor(R.color.Text));
		txt_announcementLine.setVisibility(View.INVISIBLE);
		txt_announcementLine.setBackgroundColor(getResources().getColor(R.color.white));

		txt_notice.setTextColor(getResources().getColor(R.color.Text));
		txt_noticeLine.setVisibility(View.INVISIBLE);
		txt_noticeLine.setBackgroundColor(getResources().getColor(R.color.white));
	}
	/**
	 * Moves the pager to page i, resets both headers and then highlights the header for i. Only 0
	 * and 1 are handled; any other value leaves both headers unselected.
	 */
	private void setTab(int i)
	{
		mViewPager.setCurrentItem(i);
		reSetInit();
		switch(i)
		{
			case 0:
				txt_announcement.setTextColor(getResources().getColor(R.color.app_color));
				txt_announcementLine.setVisibility(View.VISIBLE);
				txt_announcementLine.setBackgroundColor(getResources().getColor(R.color.app_color));

				break;
			case 1:
				txt_notice.setTextColor(getResources().getColor(R.color.app_color));
				txt_noticeLine.setVisibility(View.VISIBLE);
				txt_noticeLine.setBackgroundColor(getResources().getColor(R.color.app_color));
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.back_imbt:
				finish();
				break;
			case R.id.activity_message_rl_1:
				reSetInit();
				txt_announcement.setTextColor(getResources().getColor(R.color.app_color));
				txt_announcementLine.setVisibility(View.VISIBLE);
				// setTab repeats the reset and also colours the underline, so the header ends up
				// fully highlighted whether or not the page changes.
				setTab(0);
				break;
			case R.id.activity_message_rl_2:
				reSetInit();
				txt_notice.setTextColor(getResources().getColor(R.color.app_color));
				txt_noticeLine.setVisibility(View.VISIBLE);
				setTab(1);
				break;
		}

	}

}
