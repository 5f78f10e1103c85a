/*
 * Full-screen image viewer built on a ViewPager. Its adapter creates one ImageView per URL on
 * demand, loads it through ImageLoader and removes it when the pager discards the page. A
 * page-change listener keeps the "n/total" indicator in step with the current page, and tapping
 * any image closes the activity.
 */
package com.sylazo.pub;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylazo.pub.Utils.ImageUtils;
import com.sylazo.pub.base.BaseActivity;

import java.util.ArrayList;

/**
 * 全屏看图：extra "image_urls" 为完整图片地址列表，从第 "image_index" 张开始，左右滑动，点图片关闭
 */
public class ImagePagerActivity extends BaseActivity {
	private ArrayList<String> mUrls;
	private TextView mindicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_detail_pager);
		mUrls = getIntent().getStringArrayListExtra("image_urls");
		mindicator = (TextView) findViewById(R.id.indicator);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return mUrls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the ImageView itself as the page key, so an identity
				// comparison is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(ImagePagerActivity.this);
				ImageLoader.getInstance().displayImage(mUrls.get(position), image,
						ImageUtils.imageDispOptions());
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
		// ViewPager clamps the index into the list's range, so showIndicator reads
		// getCurrentItem() back rather than using the extra; e.g. index 7 with 3 URLs shows "3/3".
		int index = getIntent().getIntExtra("image_index", 0);
		pager.setCurrentItem(index);
		showIndicator(pager.getCurrentItem());
	}

	/**
	 * Turns the zero-based position into one-based text; e.g. position 0 of 4 gives "1/4".
	 */
	private void showIndicator(int position) {
		mindicator.setText((position + 1) + "/" + mUrls.size());
	}
}
