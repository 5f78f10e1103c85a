/*
 * Builds a full-screen popup holding a single PickerScrollView of the given names and shows it at
 * the bottom of the anchor view as soon as it is constructed. Each name is paired with its array
 * index as a string. The picker's select listener records the chosen entry, and the confirm view
 * passes the recorded name and id to selectItemCallBack.select before dismissing the popup.
 */
package com.sylazo.pub.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sylazo.pub.R;
import com.sylazo.pub.ben.Pickers;

import java.util.ArrayList;
import java.util.List;

public class TypeSelctPupoView extends PopupWindow {
	private String[] name;
	private String[] id;
	private TextView mbutton_tv;
	private View mview;
	private List<Pickers> list;
	private PickerScrollView pickerscrlllview;
	private String 	Txt_selectId;
	private String Txt_selectName="";
	private LayoutInflater minf;
	private selectItemCallBack mcaBack;
	private Context mcontext;
	

	/**
	 * Constructing the object is enough to display it, because init ends by calling showAtLocation
	 * with mview as the anchor.
	 */
	public TypeSelctPupoView(Context mcontext,View mview,String[] name2,selectItemCallBack mcaBack)
	{
		this.mcontext=mcontext;
		this.minf=LayoutInflater.from(mcontext);
		this.mview=mview;
		this.mcaBack=mcaBack;
		init(name2);
	}

	private void init(String[] name) {
		View contentView = View.inflate(mcontext, R.layout.popu_singler_select_type, null);
		// Fades the whole content in and slides the ll_popup panel up from the bottom.
		contentView.startAnimation(AnimationUtils.loadAnimation(mcontext, R.anim.fade_ins));
		LinearLayout ll_popup = (LinearLayout) contentView
				.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(mcontext,
				R.anim.push_bottom_in_2));
		 this.pickerscrlllview=(PickerScrollView)contentView.findViewById(R.id.pickerscrlllview);
	
		PickerScrollView.onSelectListener pickerListener = new PickerScrollView.onSelectListener() {
			
			@Override
			public void onSelect(Pickers pickers){
				// Each scroll selection overwrites both stored values, so the confirm view reports
				// the last entry the picker chose.
				Txt_selectId= pickers.getShowId();
				Txt_selectName=pickers.getShowConetnt();
				
			}
		};
		pickerscrlllview.setOnSelectListener(pickerListener);
		// Reported if the user confirms without scrolling: the first name, name[0], with id "0".
		Txt_selectName=name.length>0?name[0]:"";
		Txt_selectId="0";
		this.mbutton_tv=(TextView) contentView.findViewById(R.id.picker_yes);
		mbutton_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mcaBack.select(Txt_selectName, Txt_selectId);
				TypeSelctPupoView.this.dismiss();
			}
		});
		initData(name);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// The background drawable is set together with the focusable and outside-touchable flags,
		// so touches outside the content can dismiss the popup.
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(contentView);
		showAtLocation(mview, Gravity.BOTTOM, 0, 0);
		update();
	}

    private void initData(String[] name){
		// Rebuilds the list from scratch: entry i carries name[i] and the id String.valueOf(i), so
		// the third name gets "2". The picker then starts at position 0.
		list=new ArrayList<Pickers>();
		for(int i=0;i<name.length;i++)
		{
			list.add(new Pickers(name[i], String.valueOf(i)));
		}
		this.pickerscrlllview.setData(list);
		pickerscrlllview.setSelected(0);
    }

	/**
	 * select receives the shown text first and the id second.
	 */
	public interface selectItemCallBack{
       public void select(String ShowContent,String selectId);
	}
	
}
