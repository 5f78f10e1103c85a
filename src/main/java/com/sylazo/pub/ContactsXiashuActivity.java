/*
 * Lists the subordinates of one contact and lets the user open a subordinate's details or message
 * or call them. The contact arrives in the launching Intent as a serialized FriendMode under
 * "unlinder", and its underling list of string maps becomes the shared data for both the adapter
 * and the click handlers. onCreate builds the views and adapter in initView before setListeners
 * attaches handlers, because the listeners need the views that initView looks up. Row taps pass
 * the row's "_id" to CantactsXiangqingActivity. Swipe-menu taps pass the row's "tel" to
 * MsgAndCalllisenler.
 */
package com.sylazo.pub;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylazo.pub.Utils.ImageUtils;
import com.sylazo.pub.Utils.MsgAndCalllisenler;
import com.sylazo.pub.Utils.net.HttpGetData;
import com.sylazo.pub.base.BaseActivity;
import com.sylazo.pub.ben.FriendMode;
import com.sylazo.pub.view.SwipeMenu;
import com.sylazo.pub.view.SwipeMenuCreator;
import com.sylazo.pub.view.SwipeMenuItem;
import com.sylazo.pub.view.SwipeMenuListView;
import com.sylazo.pub.widget.CircularImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ContactsXiashuActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView mtitile;
	private ImageButton mback;
	private SwipeMenuListView mlistview;
	/**
	 * The initial empty list is replaced in initView by the contact's underling list, so friends
	 * and the adapter's mdata are the same list object.
	 */
	private List<Map<String, String>> friends = new ArrayList<Map<String, String>>();
	private FriendMode mmode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contactsxiashu);
		initView();
		setListeners();
	}

	private void initView() {
		// Requires the "unlinder" extra; the underling list is read from it right away.
		mmode = (FriendMode) getIntent().getSerializableExtra("unlinder");
		friends = mmode.getUnderling();
		mtitile = (TextView) findViewById(R.id.content_title);
		mback = (ImageButton) findViewById(R.id.back_imbt);
		mlistview = (SwipeMenuListView) findViewById(R.id.ContactsXiashuActivity_listView);
		mtitile.setText(getResources().getString(R.string.subordinate_list));
		initSwipeMenu();
		mlistview.setAdapter(new Myadpter(friends));
	}

	private void setListeners() {
		mback.setOnClickListener(this);

		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(ContactsXiashuActivity.this,
						CantactsXiangqingActivity.class);
				// The row is looked up in friends by position rather than through the adapter,
				// whose getItem returns null.
				intent.putExtra("id", friends.get(position).get("_id"));
				startActivity(intent);
			}

		});
		mlistview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// 0: message, 1: call
				int n = 0;
				// The creator adds exactly two items, so index is 0 (message) or 1 (call); any
				// other index would fall back to 0.
				switch (index) {
				case 0:
					n = 0;
					break;
				case 1:
					n = 1;
					break;
				}
				// A new MsgAndCalllisenler is built per tap and its onClick is invoked directly
				// with the row's "tel" value.
				new MsgAndCalllisenler(mContext, n, friends.get(position)
						.get("tel")).onClick();

			}
		});

	}

	private void initSwipeMenu() {
		// Each swipe menu gets a grey message item first and a red call item second; that order
		// fixes the index values the menu listener switches on.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "message" item
				SwipeMenuItem consentItem = new SwipeMenuItem(mContext);
				// set item background
				consentItem.setBackground(new ColorDrawable(Color.rgb(0xC9,
						0xC9, 0xCE)));
				// set item width
				consentItem.setWidth(dp2px(80));
				// set a icon
				consentItem.setIcon(R.drawable.ic_contacts_messge);
				consentItem.setTitleSize(18);
				consentItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(consentItem);

				// create "call" item
				SwipeMenuItem rejectItem = new SwipeMenuItem(mContext);
				// set item background
				rejectItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
						0x3F, 0x25)));
				// set item width
				rejectItem.setWidth(dp2px(80));
				// set a icon
				rejectItem.setIcon(R.drawable.ic_contacts_call);
				rejectItem.setTitleSize(18);
				rejectItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(rejectItem);
			}
		};
		// set creator
		mlistview.setMenuCreator(creator);
	}

	/**
	 * Converts density-independent pixels using the screen's display metrics and truncates toward
	 * zero, e.g. 80 dp at density 1.5 gives 120 px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_imbt:
			finish();
			break;

		}
	}

	/**
	 * Adapter over the underling maps that shows each row's "realName" and a round avatar.
	 */
	class Myadpter extends BaseAdapter {
		private ImageLoader imageLoader;
		private List<Map<String, String>> mdata;

		public Myadpter(List<Map<String, String>> t) {
			super();
			mdata = t;

			imageLoader = ImageLoader.getInstance();

		}

		@Override
		public int getCount() {
			return mdata.size();
		}

		/**
		 * getItem and getItemId return placeholders; the activity's listeners work from positions
		 * and the friends list instead.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates and caches the row's views in a ViewHolder only when no recycled view is
			// offered; recycled rows reuse the holder stored in the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.chat_contacts_childitem, null);
				holder.tvName = (TextView) convertView
						.findViewById(R.id.chat_contacts_name);
				holder.ivImg = (CircularImageView) convertView
						.findViewById(R.id.chat_contacts_head_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvName.setText(mdata.get(position).get("realName"));
			// The avatar URL is the absolute "file/queryImg?imgId=" address with the row's "_id"
			// appended, loaded asynchronously with the shared display options.
			imageLoader.displayImage(HttpGetData.getAbsoluteUrl("file/queryImg?imgId=")+mdata.get(position).get("_id") ,holder.ivImg, ImageUtils.DispOptions());
			return convertView;
		}
	}

	static final class ViewHolder {
		CircularImageView ivImg;
		TextView tvName;
	}
}
