/*
 * Shows a full-screen popup anchored at the bottom of the screen with a scroll picker of nine
 * expense types. When the confirm text is tapped, it passes both the chosen label and its id to a
 * callback. The constructor stores the context, anchor view and callback, then calls init, which
 * builds the view, fills the picker and shows the window immediately. The picker listener keeps
 * mbtype and mid in step, and the confirm handler reads both before dismissing.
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

public class ReimbursementSingleItemButtPopuWind extends PopupWindow {

	private Context mcontext;
	private LayoutInflater minf;
	/**
	 * Paired with mbtype: both defaults match the first entry ("出差", "101"), which initData
	 * selects, so an untouched picker still reports a consistent pair.
	 */
	private String mid = "101";
	
	private PickerScrollView pickerscrlllview;
	private TextView mbutton_tv ; 
	private ReimbursementSingleItembuttPopuWindinterface mface;
	private List<Pickers> list;
	private View mview ;
	private String mbtype = "出差";
	
	private String[] name ;
	private String[] id ;
	
	
	/**
	 * The popup is shown as soon as this constructor runs; a caller that wants a dismiss listener
	 * attaches it to the already-visible window.
	 */
	public ReimbursementSingleItemButtPopuWind(Context context,View paror,ReimbursementSingleItembuttPopuWindinterface face) {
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
				mbtype = pickers.getShowConetnt();
				// Label and id are updated together from the same Pickers, so the callback never
				// mixes one item's label with another's id.
				mid = pickers.getShowId();
			}
		};
		pickerscrlllview.setOnSelectListener(pickerListener);
		
		mbutton_tv = (TextView)view.findViewById(R.id.picker_yes);
		mbutton_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends the last selected pair, then closes the popup.
				mface.btypeBack(mbtype,mid);
				dismiss();
			}
		});
		// 展示;
		initData();
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setFocusable(true);
		// 点击窗体外部时关闭
		this.setOutsideTouchable(true);
		setContentView(view);
		this.showAtLocation(mview, Gravity.BOTTOM, 0, 0);
		update();
		
		
	}
	
	
	private void initData(){
        list = new ArrayList<Pickers>();
        
        // Ids start at 101 and follow the name order, so picking the fourth entry ("餐补") yields id
        // "104".
        id = new String[]{"101","102","103","104","105","106","107","108","109"};
        name = new String[]{"出差","交通","通讯","餐补","高温","低温","加班","特殊岗位","其他"};
    	
        for(int i=0;i<name.length;i++) {
        	list.add(new Pickers(name[i], id[i]));
        }
        
        // Data must be set before selecting index 0.
        pickerscrlllview.setData(list);
        pickerscrlllview.setSelected(0);
	}

	
	
}
