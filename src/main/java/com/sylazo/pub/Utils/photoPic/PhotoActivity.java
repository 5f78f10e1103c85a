/*
 * A full-screen pager over the bitmaps in Bimp.bmp with a "current/total" title, starting at the
 * page given by extra ID. The delete button removes the current page's bitmap and path from Bimp
 * together, lowers Bimp.max and redraws. Deleting the last remaining image, or pressing back,
 * finishes the activity.
 */
package com.sylazo.pub.Utils.photoPic;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylazo.pub.R;
import com.sylazo.pub.base.BaseActivity;

/**
 * 查看已选的本地图片（Bimp.bmp，与 Bimp.drr 一一对应），从第 extra "ID" 张开始；删除当前一张。
 * 返回后调用方按 Bimp.drr 重新生成缩略图。
 */
public class PhotoActivity extends BaseActivity implements View.OnClickListener {
	private ViewPager mpager;
	private TextView mtitle;
	private PagerAdapter madapter = new PagerAdapter() {

		@Override
		public int getCount() {
			// The count reads Bimp.bmp directly, so a removal shows once notifyDataSetChanged is
			// called.
			return Bimp.bmp.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(PhotoActivity.this);
			image.setImageBitmap(Bimp.bmp.get(position));
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// 删除后重建所有页
			return POSITION_NONE;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_photo);
		mtitle = (TextView) findViewById(R.id.content_title);
		findViewById(R.id.back_imbt).setOnClickListener(this);
		findViewById(R.id.photo_bt_del).setOnClickListener(this);
		mpager = (ViewPager) findViewById(R.id.viewpager);
		mpager.setAdapter(madapter);
		mpager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showTitle();
			}
		});
		// setCurrentItem runs before the first showTitle call so the initial title matches the
		// starting page.
		mpager.setCurrentItem(getIntent().getIntExtra("ID", 0));
		showTitle();
	}

	private void showTitle() {
		// Shown 1-based: page index 0 of 3 images reads "1/3".
		mtitle.setText((mpager.getCurrentItem() + 1) + "/" + Bimp.bmp.size());
	}

	@Override
	public void onClick(View v) {
		// The size check guards against an empty list; with nothing to delete, the click falls
		// through to finish.
		if (v.getId() == R.id.photo_bt_del && Bimp.bmp.size() > 0) {
			int position = mpager.getCurrentItem();
			Bimp.bmp.remove(position);
			// bmp and drr are removed at the same index to keep them aligned, and Bimp.max drops
			// by one for each deletion.
			Bimp.drr.remove(position);
			Bimp.max--;
			// While images remain, the activity stays open and the title is recomputed after the
			// adapter refresh so it reflects the new count.
			if (Bimp.bmp.size() > 0) {
				madapter.notifyDataSetChanged();
				showTitle();
				return;
			}
		}
		// Any other clicked view, including the back button, closes the screen.
		finish();
	}
}
