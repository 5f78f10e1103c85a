/*
 * Builds and shows a drop-down popup for entering an expense type and amount, then hands the two
 * values to a MunePopuWindIntenFance. Each showPopupWindow call creates a fresh PopupWindow below
 * the given view and sizes it to the full screen width and a third of the height. Tapping the type
 * field opens ReimbursementSingleItemButtPopuWind at the same anchor. Its choice comes back
 * through Mypopuinteface, which fills the type field. OK reports the values only when both fields
 * are non-empty.
 */
package com.sylazo.pub.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sylazo.pub.R;
import com.sylazo.pub.listener.MunePopuWindIntenFance;
import com.sylazo.pub.myinterface.ReimbursementSingleItembuttPopuWindinterface;

public class ReimbursementSingleItemMunePopuWind {

	private Context mcontext;
	private EditText mtype_et;
	private EditText mjinger_et;
	private MunePopuWindIntenFance munintenface;
	private View mparment ;
	
	
	public ReimbursementSingleItemMunePopuWind(Context context,MunePopuWindIntenFance munintenface) {
		this.munintenface =munintenface;
		mcontext = context;
	}

	public void showPopupWindow(View view) {
		// Kept in a field because the type picker opened later anchors on the same view.
		mparment = view;
		// 一个自定义的布局，作为显示的内容
		View contentView = LayoutInflater.from(mcontext).inflate(
				R.layout.popuwind_reimbursementsingleitem, null);
	    // Example: on a 1080×1920 display the popup becomes 1080 wide and 640 high (1920/3,
	    // integer division).
	    DisplayMetrics dm = new DisplayMetrics();
	    WindowManager wm = (WindowManager) mcontext.getSystemService(Context.WINDOW_SERVICE);
	    wm.getDefaultDisplay().getMetrics(dm);
	    int screenWidth = dm.widthPixels;
	    int screenHeigh = dm.heightPixels;
	    
		// The final true makes the window focusable, so its EditTexts can receive keyboard input;
		// the WRAP_CONTENT sizes are replaced just below.
		final PopupWindow popupWindow = new PopupWindow(contentView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		
		popupWindow.setWidth(screenWidth);
		popupWindow.setHeight(screenHeigh/3);

		popupWindow.setTouchable(true);

		mtype_et = (EditText) contentView.findViewById(R.id.ReimbursementSingleItem_popuw_type_et);
		mjinger_et = (EditText)contentView.findViewById(R.id.ReimbursementSingleItem_popuw_jiner_et);
		TextView cancel_tv = (TextView)contentView.findViewById(R.id.ReimbursementSingleItem_popuw_cance_tv);
		TextView ok_tv = (TextView)contentView.findViewById(R.id.ReimbursementSingleItem_popuw_ok_tv);
		
		mtype_et.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Makes the amount field unfocusable before the type picker opens. The picker makes
				// it focusable again when it closes.
				mjinger_et.setFocusable(false);
				// The picker shows itself in its constructor, so the dismiss listener is attached
				// to a window that is already visible.
				new ReimbursementSingleItemButtPopuWind(mcontext, mparment , new Mypopuinteface())
						.setOnDismissListener(new PopupWindow.OnDismissListener() {
							@Override
							public void onDismiss() {
								mjinger_et.setFocusableInTouchMode(true);
							}
						});
			}
		});
		
		cancel_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		}); 
		
		ok_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String jine = mjinger_et.getText().toString();
				String btype = mtype_et.getText().toString();
				// If either field is empty, nothing is reported and the popup stays open.
				if(jine.equals("") || btype.equals("")){
				}else{
					// The amount is passed first and the type second.
					munintenface.backEdit(jine,btype);
					popupWindow.dismiss();
				}
				
			}
		});
		// Returning false only logs the touch and lets it go on to normal handling.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.i("devlog", "onTouch : ");
				return false;
			}
		});

		// 如果不设置PopupWindow的背景，有些版本就会出现一个问题：无论是点击外部区域还是Back键都无法dismiss弹框
		popupWindow.setBackgroundDrawable(mcontext.getResources().getDrawable(
				R.drawable.ic_apply_shenpi));
		// Opens the popup just below the anchor view.
		popupWindow.showAsDropDown(view);
	}
	
	
	
	private class Mypopuinteface implements ReimbursementSingleItembuttPopuWindinterface{

		@Override
		public void btypeBack(String btype, String id) {
			// Only the label is written to the type field; the id is discarded.
			mtype_et.setText(btype);
		}

			
	}

	
}
