/*
 * Turns codes and names from approval data into the text, text colour and icon of the views passed
 * in, and tests whether an expense code is a consumption record. The methods are static and keep
 * no state, so they can be called in any order. An input that matches no case either gets a
 * default branch or leaves the view unchanged, depending on the method.
 */
package com.sylazo.pub.Utils;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylazo.pub.R;

public class ShowView {

	/**
	 * str must be non-null since equals is called on it; any value other than "-1", "0" or "1",
	 * such as "2", falls to the rejected label.
	 */
	public static void Show (Context context, TextView textView, String str)
	{
		if (str.equals("-1") ) {
			
			textView.setText("已取消");
			textView.setTextColor(context.getResources().getColor(R.color.text_gray));
			
		} else if (str.equals("0")){
			
			textView.setText("待处理");
			textView.setTextColor(context.getResources().getColor(R.color.text_gray));
			
		} else if(str.equals("1")) {
			
			textView.setText("已处理(同意)");
			textView.setTextColor(context.getResources().getColor(R.color.eecc71));
			
		} else {
			
			textView.setText("已处理(驳回)");
			textView.setTextColor(
					context.getResources().getColor(R.color.app_color));
		}
		
	}
	
	/**
	 * For "0" the approver name is placed inside the pending text; codes outside -1 to 2 leave the
	 * text as it was, and the colour is never set here.
	 */
	public static void ShowExaDetail(Context context, TextView textView, String str, String name) 
	{
		if (str.equals("-1") ) {
			
			textView.setText("已取消");
			
		} else if (str.equals("0")){
			
			textView.setText("等待 "+ name + " 审批");
			
		} else if(str.equals("1")) {
			
			textView.setText("已完成(同意)");
			
		} else if(str.equals("2")){
			
			textView.setText("已完成(驳回)");
			
		}
		
	}
	
	/**
	 * last matters only for state 1: the final approved step gets the completed icon and eecc71
	 * colour, an earlier one the in-progress icon and fdcc37. Other states change nothing, and
	 * icons go on the background, not the image source.
	 */
	public static void ShowStrColorImg (Context context, TextView textView, ImageView img, int str, boolean last)
	{
		switch (str) {
        case -1:
        	
        	textView.setTextColor(context.getResources().getColor(R.color.eecc71));
        	textView.setText("发起申请");
        	img.setBackgroundResource(R.drawable.ic_attandnce_green);
        	
        	break;
        case 0:
        	
        	textView.setTextColor(context.getResources().getColor(R.color.text_gray));
        	textView.setText("待审批");
        	img.setBackgroundResource(R.drawable.ic_onaylanmam);
        	
        	break;
        case 1:
        	
        	textView.setText("已审批");
        	if (last) {

            	textView.setTextColor(context.getResources().getColor(R.color.eecc71));
            	img.setBackgroundResource(R.drawable.ic_approval_to_complete);
			}else {
				
				textView.setTextColor(context.getResources().getColor(R.color.fdcc37));
				img.setBackgroundResource(R.drawable.ic_being_processed);
			}
        	
        	break;
        case 2:
        	
        	textView.setTextColor(context.getResources().getColor(R.color.app_color));
        	textView.setText("被驳回");
        	img.setBackgroundResource(R.drawable.ic_attandnce_red);
        	
        	break;
		}
		
	}
	
	/**
	 * Matches are exact and case-sensitive, so "leave" gets the general approval icon.
	 */
	public static void ShowImg (Context context, ImageView image, String str)
	{
		
		if (str.equals("LEAVE")) {
			
			image.setImageResource(R.drawable.app_qj_ic);
			
		} else if (str.equals("EXPENSE")) {

			image.setImageResource(R.drawable.app_bx_ic);
			
		} else if (str.equals("ATTENDANCE")) {

			image.setImageResource(R.drawable.app_kqgl_ic);
			
		}else {

			image.setImageResource(R.drawable.app_tysp_ic);
		}
	}
	
	/**
	 * Codes 1 to 6 are consumption records and 101 to 109 are allowances. str must parse as an int
	 * or parseInt throws NumberFormatException, and an unknown code such as 7 leaves the text
	 * unchanged.
	 */
	public static void ShowBaoXList (Context context, TextView textView, String str)
	{
		
		int a = Integer.parseInt(str);
		
		switch (a) {
			
        case 1:
        	
        	textView.setText("长途消费记录");
        	
        	break;
        case 2:
        	
        	textView.setText("交通消费记录");
        	
        	break;
        case 3:
        	
        	textView.setText("住宿消费记录");
        	
        	break;
        case 4:
        	
        	textView.setText("餐饮消费记录");
        	
        	break;
        case 5:
        	
        	textView.setText("通讯消费记录");
        	
        	break;
        	
        case 6:
        	
        	textView.setText("其他消费记录");
        	
        	break;
        	
        case 101:
        	
        	textView.setText("出差补助");
        	
        	break;
        	
        case 102:
        	
        	textView.setText("交通补助");
        	
        	break;
        	
        case 103:
        	
        	textView.setText("通讯补助");
        	
        	break;
        	
        case 104:
        	
        	textView.setText("餐补补助");
        	
        	break;
        	
        case 105:
        	
        	textView.setText("高温补助");
        	
        	break;
        	
        case 106:
        	
        	textView.setText("低温补助");
        	
        	break;
        	
        case 107:
        	
        	textView.setText("加班补助");
        	
        	break;
        	
        case 108:
        	
        	textView.setText("特殊岗位补助");
        	
        	break;
        	
        case 109:
        	
        	textView.setText("其他补助");
        	
        	break;
        	
        default:
			break;
			
		}
	}
	
	/**
	 * True only for 1 to 6, the consumption-record codes of ShowBaoXList: "3" gives true and the
	 * allowance code "101" gives false.
	 */
	public static boolean ShowStatus (String status) 
	{
		
		int st = Integer.parseInt(status);  
	
		if ((st >= 1 && st <= 6)) {
			
			return true;
			
		} else {
			
			return false;
		}
	}
	
	public static void ShowFileImg (Context context, ImageView imageView, String str) 
	{
		
		// contains matches anywhere in the name and the tests run in this order, so
		// "notes.txt.pdf" gets the txt icon.
		if (str.contains(".txt")) {
			
			imageView.setImageResource(R.drawable.ic_txt);
			
		}else if (str.contains(".doc") || str.contains(".docx")) {
			
			imageView.setImageResource(R.drawable.ic_doc);
			
		}else if (str.contains(".pdf")) {
			
			imageView.setImageResource(R.drawable.ic_pdf);
			
		}else if (str.contains(".ppt") || str.contains(".pptx")) {
			
			imageView.setImageResource(R.drawable.ic_ppt);
			
		}else if (str.contains(".xls") || str.contains(".xlsx")) {
			
			imageView.setImageResource(R.drawable.ic_xls);
			
		}else if (str.contains(".file")) {
			
			imageView.setImageResource(R.drawable.ic_file);
			
		}else{
			
			imageView.setImageResource(R.drawable.ic_file);
		}
		
	}
	
	
}
