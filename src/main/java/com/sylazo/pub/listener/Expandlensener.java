/*
 * Builds a two-entry popup menu once, at construction, and shows it anchored to the clicked view
 * with a bottom animation. Choosing an entry is forwarded to the supplied Expandintface. The first
 * entry's label depends on the flag passed in, and the second entry is "评论" in both cases.
 */
package com.sylazo.pub.listener;

import android.content.Context;
import android.view.View;

import com.sylazo.pub.R;
import com.sylazo.pub.Utils.expand.ExpandActionItem;
import com.sylazo.pub.Utils.expand.ExpandTitlePopup;
import com.sylazo.pub.Utils.expand.ExpandUtil;
import com.sylazo.pub.myinterface.Expandintface;

public  class Expandlensener implements View.OnClickListener{

	private ExpandTitlePopup titlePopup;
	private Context mcontext;
	private Expandintface expanintenface;
	/*
	 * mflag = true   取消
	 * mflag = false  赞
	 */
	private boolean mFlog = false;
	
	public Expandlensener(Context context,Expandintface expanin,boolean flog) {
		this.mcontext=context;
		this.mFlog=flog;
		this.expanintenface = expanin;
		init();
	}

	private void init() {
		titlePopup = new ExpandTitlePopup(mcontext,ExpandUtil.dip2px(mcontext, 165), ExpandUtil.dip2px(mcontext, 40));
		
		// The flag is inverted after the labels are chosen, so the value later passed to
		// dianzhanAction is the opposite of the constructor argument: flog false shows "赞" first,
		// and picking position 0 reports true.
		if(!mFlog){
			mFlog =true;
			titlePopup.addAction(new ExpandActionItem(mcontext, "赞",R.drawable.zan_normal));
			titlePopup.addAction(new ExpandActionItem(mcontext, "评论", R.drawable.cicle_comment_normal));
		}else{
			mFlog =false;
			titlePopup.addAction(new ExpandActionItem(mcontext, "取消",R.drawable.zan_normal));
			titlePopup.addAction(new ExpandActionItem(mcontext, "评论", R.drawable.cicle_comment_normal));
		}
		
		titlePopup.setItemOnClickListener(new MypopItemOnClickListener());
	}
	
	@Override
	public void onClick(View v) {
		titlePopup.setAnimationStyle(R.style.cricleBottomAnimation);
		titlePopup.show(v);
	}
	
	class  MypopItemOnClickListener implements ExpandTitlePopup.OnItemOnClickListener {
		
		@Override
		public void onItemClick(ExpandActionItem item, int position) {
			
	    	if(position == 0){
	    		expanintenface.dianzhanAction(mFlog);
	    	}else if(position == 1){
	    		expanintenface.pinglunAction();
	    	}
			
		}
	}
	
}
