/*
 * Renders a post's comments in item_list_comment rows, where the content line begins with a
 * colored author prefix. A plain comment reads "Name:content", and one with a non-empty reply
 * target reads "Name 回复 Target:content". StatusAdapter builds one over each post's comment list,
 * so comments appended to that list show on the next redraw.
 */
package com.sylazo.pub.adpter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylazo.pub.R;
import com.sylazo.pub.ben.Comments;

import java.util.ArrayList;
import java.util.List;

public class WorkCommentAdpter extends BaseAdapter {

	private Context context;
	/**
	 * Caller's list, held by reference.
	 */
	private List<Comments> data;

	public WorkCommentAdpter(Context context,ArrayList<Comments> object){
		this.context = context;
		this.data = object;
	}
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler holder;
		 if (convertView == null) {  
	            holder = new ViewHodler();  
	            convertView = View.inflate(context,R.layout.item_list_comment, null);  
	            holder.tv_comment_person_name = (TextView)convertView.findViewById(R.id.tv_comment_person_name);
	            holder.tv_comment_content = (TextView)convertView.findViewById(R.id.tv_comment_content);
	            convertView.setTag(holder); 
		 }else {
			  holder = (ViewHodler)convertView.getTag();	
		}
		 Comments comment = data.get(position);
		 // The name view gets the author plus a colon; the content view below also begins with its
		 // own prefix.
		 holder.tv_comment_person_name.setText(comment.getComment_person_name()+":");
		 String content = comment.getComment_content();
		 String person_name;
		 // The equals call on the literal is null-safe, so a null reply name also falls through to
		 // the plain prefix.
		 if((!"".equals(comment.getReplyEmpName())) && (comment.getReplyEmpName() != null)){
			    //名字
			 person_name = comment.getComment_person_name()+" 回复 "+comment.getReplyEmpName()+":";
		 }else{
			 person_name = comment.getComment_person_name()+":";
		}
		 String strRemark = person_name+content;
	     // The text begins with the prefix, so fstart is 0; e.g. prefix "Li:" (3 chars) with
	     // content "ok" colors chars 0 to 3, leaving "ok" uncolored.
	     int fstart = strRemark.indexOf(person_name);
	     int fend = fstart + person_name.length();
	     SpannableStringBuilder style=new SpannableStringBuilder(strRemark);
	     // The span ends exclusive at the start and inclusive at the end, so text inserted right
	     // after the prefix would take the color too.
	     style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_267ac8)),fstart,fend,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);//设置指定位置textview的颜色
	     holder.tv_comment_content.setText(style);
	     
		return convertView;
	}
	 /**
	  * Holder for one row's two text views, kept as the row's tag.
	  */
	 public static class ViewHodler {  
			 TextView tv_comment_person_name,tv_comment_content;  
		  }	
}
