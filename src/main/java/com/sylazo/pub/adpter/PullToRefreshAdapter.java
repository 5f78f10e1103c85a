/*
 * Backs a feed list of ExpanMode posts. Each row shows date, content, signature and user name, a
 * comment block rebuilt from the post's comment list, and a like line built from its like list.
 * Tapping the comment icon gives an Expandlensener a Myexpanintenface tied to that row's position.
 * Its pinglunAction reveals the activity's comment box and send button, whose MycommentLisenler
 * appends the typed comment, and its dianzhanAction adds or removes the like marker. Both paths
 * change mdata in place and call notifyDataSetChanged so getView redraws.
 */
package com.sylazo.pub.adpter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylazo.pub.R;
import com.sylazo.pub.ben.CommetMode;
import com.sylazo.pub.ben.ExpanMode;
import com.sylazo.pub.listener.Expandlensener;
import com.sylazo.pub.myinterface.Expandintface;

import java.util.List;

public class PullToRefreshAdapter extends BaseAdapter {

	private List<ExpanMode> mdata;
	private LayoutInflater minfla;
	private Context mcontext;
	private Activity mactivity;
	private hodlerView hodler;

	public PullToRefreshAdapter(Context context, List<ExpanMode> data,
			Activity activity) {
		this.mdata = data;
		this.mcontext = context;
		this.mactivity = activity;
		this.minfla = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mdata.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			hodler = new hodlerView();
			convertView = minfla.inflate(
					R.layout.item_pulllistview_expand, null);
			hodler.mrlayout = (RelativeLayout) convertView
					.findViewById(R.id.Expand_pinglun_rlayout);
			hodler.data_tv = (TextView) convertView
					.findViewById(R.id.Expand_data_tv);
			hodler.dianzhan_img = (ImageView) convertView
					.findViewById(R.id.Expand_dianzhan_imageView);
			hodler.headurl_img = (ImageView) convertView
					.findViewById(R.id.Expand_head_imageView);
			hodler.qianming_tv = (TextView) convertView
					.findViewById(R.id.Expand_qianm_tv);
			hodler.userName_tv = (TextView) convertView
					.findViewById(R.id.Expand_name_tv);
			hodler.content = (TextView) convertView
					.findViewById(R.id.Expand_content_tv);
			hodler.pinglun_img = (ImageView) convertView
					.findViewById(R.id.Expand_pinglun_img);
			hodler.dianzhan_tv = (TextView) convertView
					.findViewById(R.id.Expand_dianzhan_tv);
			convertView.setTag(hodler);
		} else {
			hodler = (hodlerView) convertView.getTag();
		}
		ExpanMode mode = mdata.get(position);
		hodler.data_tv.setText(mode.getData());
		hodler.content.setText(mode.getContent());
		hodler.qianming_tv.setText(mode.getQianming());
		hodler.userName_tv.setText(mode.getUserName());
		// Comment views are rebuilt on every bind, since a recycled layout may still hold another
		// post's comments.
		setCommentview(hodler.mrlayout, mode.getCommlist());
		// mflog stays true unless the like list contains exactly the string "赞", and it is passed
		// to Expandlensener together with the row's callback.
		boolean mflog = true;
		if (mode.getDianzhanlist().size() > 0) {
			hodler.dianzhan_img.setBackgroundResource(R.drawable.ic_expand_zhan);
			StringBuffer buf = new StringBuffer();
			// Each entry is followed by a dot, so a list of a and b shows "a.b.".
			for (int i = 0; i < mode.getDianzhanlist().size(); i++) {
				buf.append(mode.getDianzhanlist().get(i) + ".");
				if (mode.getDianzhanlist().get(i).equals("赞")) {
					mflog = false;
				}
			}

			hodler.dianzhan_tv.setText(buf.toString());
		} else {
			// Resource id 0 removes the like icon and the text is emptied, so a recycled row keeps
			// nothing from the previous post.
			hodler.dianzhan_img.setBackgroundResource(0);
			hodler.dianzhan_tv.setText("");
		}
		// A new listener is made on each bind so its callback carries the position this recycled
		// row now shows.
		hodler.pinglun_img.setOnClickListener(new Expandlensener(mcontext,
				new Myexpanintenface(position), mflog));
		return convertView;
	}

	/**
	 * Replaces the children of v with one vertical LinearLayout holding a RelativeLayout per
	 * comment, with the name in blue at the left and the content in black to its right. An empty
	 * list leaves v holding only the empty LinearLayout.
	 */
	private void setCommentview(RelativeLayout v, List<CommetMode> list) {
		v.removeAllViews();
		LinearLayout linlayout = new LinearLayout(mcontext);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linlayout.setOrientation(LinearLayout.VERTICAL);
		linlayout.setLayoutParams(params);
		for (int i = 0; i < list.size(); i++) {
			CommetMode commmode = list.get(i);
			RelativeLayout realayout = new RelativeLayout(mcontext);
			TextView name_tv = new TextView(mcontext);
			// The name view gets id 3 (0x03) so the content view's RIGHT_OF rule below can point
			// at it. Each comment's RelativeLayout resolves that id only among its own two
			// children.
			name_tv.setId(0x03);
			name_tv.setTextColor(Color.BLUE);
			RelativeLayout.LayoutParams reaparamsname = new RelativeLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			reaparamsname.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			// 0xFFFFFFFF is -1 as an int, the value of RelativeLayout.TRUE, which switches
			// vertical centering on.
			reaparamsname.addRule(RelativeLayout.CENTER_VERTICAL, 0xFFFFFFFF);
			realayout.addView(name_tv, reaparamsname);
			RelativeLayout.LayoutParams reaparamscontent = new RelativeLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			reaparamscontent.addRule(RelativeLayout.RIGHT_OF, 3);
			reaparamscontent.addRule(RelativeLayout.CENTER_VERTICAL, 0xFFFFFFFF);
			TextView content_tv = new TextView(mcontext);
			name_tv.setText(commmode.getCommtname());
			content_tv.setText(commmode.getContent());
			content_tv.setTextColor(Color.BLACK);

			realayout.addView(content_tv, reaparamscontent);

			linlayout.addView(realayout);
		}
		v.addView(linlayout);
	}

	class hodlerView {
		RelativeLayout mrlayout;
		TextView data_tv;
		ImageView dianzhan_img;
		ImageView headurl_img;
		TextView qianming_tv;
		TextView userName_tv;
		TextView content;
		ImageView pinglun_img;
		TextView dianzhan_tv;
	}

	/**
	 * Send-button handler bound to one post position. It reads the EditText text and appends it as
	 * a new CommetMode to that post's comment list. It then clears and hides the input and the
	 * send button, redraws the list and toggles the soft keyboard.
	 */
	class MycommentLisenler implements View.OnClickListener {
		private int mposition;

		public MycommentLisenler(int position) {
			this.mposition = position;
		}

		@Override
		public void onClick(View v) {
			List<CommetMode> list = mdata.get(mposition).getCommlist();
			EditText edit = ((EditText) mactivity
					.findViewById(R.id.expand_etComment));
			edit.setVisibility(View.GONE);
			String commentString = edit.getText().toString();
			edit.setText("");
			CommetMode comode = new CommetMode();
			comode.setCommtname("李四");
			comode.setContent(commentString);
			list.add(comode);
			mdata.get(mposition).setCommlist(list);
			notifyDataSetChanged();
			mactivity.findViewById(R.id.expand_btnSendComment)
					.setVisibility(View.GONE);
			InputMethodManager imm = (InputMethodManager) v.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}

	}

	class Myexpanintenface implements Expandintface {
		private int mposition = 0;

		public Myexpanintenface(int position) {
			this.mposition = position;
		}

		@Override
		public void pinglunAction() {
			InputMethodManager imm = (InputMethodManager) mcontext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			EditText edt = ((EditText) mactivity
					.findViewById(R.id.expand_etComment));
			// The input is made visible and focusable before requestFocus, because a hidden or
			// non-focusable view cannot take focus for showSoftInput to attach to.
			edt.setVisibility(View.VISIBLE);
			edt.setFocusable(true);
			edt.setFocusableInTouchMode(true);
			edt.requestFocus();
			imm.showSoftInput(edt, 0);
			mactivity.findViewById(R.id.expand_btnSendComment)
					.setVisibility(View.VISIBLE);
			// The send button's listener is replaced on each call, so a comment goes to the post
			// whose icon was tapped last.
			mactivity.findViewById(R.id.expand_btnSendComment)
					.setOnClickListener(new MycommentLisenler(this.mposition));
		}
		
		@Override
		public void dianzhanAction(boolean type) {
			// true appends one "赞" entry. false removes every occurrence of it, so [x, 赞, 赞]
			// becomes [x].
			if (type) {
				List<String> list = mdata.get(mposition).getDianzhanlist();
				list.add("赞");
				mdata.get(mposition).setDianzhanlist(list);
			} else {
				int size = mdata.get(mposition).getDianzhanlist().size();
				// walk backwards so removals don't shift unvisited entries
				for (int i = size - 1; i >= 0; i--) {
					if (mdata.get(mposition).getDianzhanlist().get(i)
							.equals("赞")) {
						mdata.get(mposition).getDianzhanlist().remove(i);
					}
				}
			}
			notifyDataSetChanged();
		}
	}
}
