/*
 * A dialog placed at the bottom of the window that shows a title and a ScrollerNumberPicker over a
 * list of strings. On confirm, it reports the selected text and index to ClickListener.yesClick.
 * Both constructors store the title, listener, items and starting index; the array form copies its
 * items into a new list. onCreate sets the layout, finds the views, sizes the window and then
 * calls initValue, which binds title, data and the starting index. The listener's endSelect keeps
 * item and ItemText current for onClick.
 */
package com.sylazo.pub.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.sylazo.pub.R;
import com.sylazo.pub.Utils.DeviceUtil;

import java.util.ArrayList;

/**
 * Describe:	单选竖着的那种框
 */


public class SelectArrayDialog extends Dialog implements View.OnClickListener {
	private TextView textview;
	private String typename;
	private Context context;
	private TextView two_btn;
	private ClickListener clickListener;
	private TextView title;

	public SelectArrayDialog(Context context, String word, ClickListener mclickListener, ArrayList<String> days, int item) {
		super(context, R.style.dialog);
		this.context=context;
		this.typename=word;
		this.clickListener=mclickListener;
		this.days = days;
		// item is the starting index; onClick may call days.get(item), so it must be inside the
		// list.
		this.item=item;
	}

	public SelectArrayDialog(Context context, String word, ClickListener mclickListener, String[] days, int item) {
		super(context, R.style.dialog);
		this.context=context;
		this.typename=word;
		this.clickListener=mclickListener;
		this.days = arrStrToArrayList(days);
		this.item=item;
	}
	/**
	 * arr must be non-null, since arr.length is read directly.
	 */
	private ArrayList<String> arrStrToArrayList(String[] arr){
		ArrayList<String> days = new ArrayList<>();
		for(int i=0;i<arr.length;i++){
			days.add(arr[i]);
		}
		return days;
	}

	private ScrollerNumberPicker mScrollerNumberPicker;
	private int item=0;
	/**
	 * Field initializers run before the constructor body, so this empty list is always replaced by
	 * the constructor's days.
	 */
	private ArrayList<String> days=new ArrayList<>();
	private String toastString, ItemText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_selector_date);
		initView();
		getWindow().setGravity(Gravity.BOTTOM);

		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		// Example: a screen width of 1080 and a distance_10 of 30px give width 1080−60 = 1020. The
		// height is based on the full width: 1080×2/3 = 720.
		int width = new DeviceUtil(context).getScreenWidth();

		layoutParams.width=width- context.getResources().getDimensionPixelSize(R.dimen.distance_10)*2;
		layoutParams.height=width*2/3;


		// initValue must follow initView because it uses the views found there.
		initValue();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		two_btn = (TextView) findViewById(R.id.two_btn);
		mScrollerNumberPicker = (ScrollerNumberPicker) findViewById(R.id.pick_time_day);
	}

	private void initValue() {
		two_btn.setOnClickListener(this);
		title.setText(typename);
		mScrollerNumberPicker.setOnSelectListener(listener);
		mScrollerNumberPicker.setData(days);
		mScrollerNumberPicker.setDefault(item);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){

			case R.id.two_btn:
				// With null or empty days, no callback is made and the dialog just closes.
				if(days!=null && days.size()>0){
					// ItemText stays empty until an endSelect with non-empty text arrives, so an
					// untouched picker reports the starting item, for example days.get(2) for item
					// 2.
					if(TextUtils.isEmpty(ItemText)){
						ItemText= days.get(item);
					}

					clickListener.yesClick(ItemText, item);
				}
				dismiss();
				cancel();
				break;
			default:
				break;
		}

	}

	private ScrollerNumberPicker.OnSelectListener listener = new ScrollerNumberPicker.OnSelectListener() {
		@Override
		public void endSelect(int id, String text) {
			// Empty text is ignored, so the previous selection is kept.
			if(!TextUtils.isEmpty(text)) {
				item=id;
				ItemText=text;
			}
		}
		@Override
		public void selecting(int id, String text) {

		}
	};
	/**
	 * yesClick receives the selected text and its index in days.
	 */
	public interface ClickListener{
		void  yesClick(String itemText, int ItemId);
		void  noClick();
	}
}
