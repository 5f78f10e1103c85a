/*
 * Shows a full-screen popup anchored at the bottom of the screen with a scroll picker of nine
 * leave types, and reports the chosen label to a callback when the confirm text is tapped. The
 * constructor stores the context, anchor view and callback, then calls init. init builds the view,
 * wires the picker and confirm listeners, fills the picker and shows the window at once, so
 * callers never call a show method. The picker listener writes into mbtype and the confirm handler
 * reads it.
 */
package com.sylazo.pub.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sylazo.pub.R;
import com.sylazo.pub.ben.Pickers;
import com.sylazo.pub.myinterface.ReimbursementSingleItembuttPopuWindinterface;

import java.util.ArrayList;
import java.util.List;

public class LeaveButtPopuWind extends PopupWindow {

	private Context mcontext;
	private LayoutInflater minf;
	
	private PickerScrollView pickerscrlllview;
	private TextView mbutton_tv;
	private ReimbursementSingleItembuttPopuWindinterface mface;
	private List<Pickers> list;
	private View mview ;
	/**
	 * This default equals the first name entry, which initData selects, so confirming without
	 * scrolling still reports that label.
	 */
	private String mbtype = "事假";
	
	/**
	 * Parallel arrays: index i pairs a label with its id.
	 */
	private String[] name ;
	private String[] id ;
	
	
	/**
	 * paror is only the anchor passed to showAtLocation; the popup is visible as soon as this
	 * constructor returns.
	 */
	public LeaveButtPopuWind(Context context, View paror, ReimbursementSingleItembuttPopuWindinterface face) {
		mcontext = context;
		minf = LayoutInflater.from(mcontext);
		mview = paror;
		mface = face;
		init();
		
	}
	
	
	
	private void init() {
		View view = View.inflate(mcontext, R.layout.popu_singler_select_type, null);
		view.startAnimation(AnimationUtils.loadAnimation(mcontext, R.anim.fade_ins));
		LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(mcontext, R.anim.push_bottom_in_2));
		
		pickerscrlllview = (PickerScrollView)view.findViewById(R.id.pickerscrlllview);
		//设置监听;
		PickerScrollView.onSelectListener pickerListener = new PickerScrollView.onSelectListener() {

			@Override
			public void onSelect(Pickers pickers) {
				// Only the label is kept; the picked item's id is not stored.
				mbtype = pickers.getShowConetnt();
			}
		};
		pickerscrlllview.setOnSelectListener(pickerListener);
		
		mbutton_tv = (TextView)view.findViewById(R.id.picker_yes);
		mbutton_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The id argument is always an empty string here, so the callback receives only
				// the label.
				mface.btypeBack(mbtype,"");
				dismiss();
			}
		});
		// 展示;
		initData();
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(new BitmapDrawable());
		// Focusable lets the popup take key input such as Back while it is shown.
		this.setFocusable(true);
		// 点击窗体外部时关闭
		this.setOutsideTouchable(true);
		// The content view must be set before showAtLocation, or the window has nothing to
		// display.
		setContentView(view);
		this.showAtLocation(mview, Gravity.BOTTOM, 0, 0);
		update();
		
		
	}
	
	
	private void initData(){
        list = new ArrayList<Pickers>();
        
        id = new String[]{"1","2","3","4","5","6","7","8","9"};
        name = new String[]{"事假","病假","年假","调休","婚假","产假","陪产假","路途假","其他"};
    	
        // The loop is bounded by name.length, so id needs at least as many entries.
        for(int i=0;i<name.length;i++) {
        	list.add(new Pickers(name[i], id[i]));
        }
        
        // Data is set before the selection so that index 0 refers to an existing item.
        pickerscrlllview.setData(list);
        pickerscrlllview.setSelected(0);
	}

}
