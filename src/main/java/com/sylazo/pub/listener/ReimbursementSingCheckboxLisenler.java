/*
 * Relays checkbox changes to a MyCheckboxInterface and keeps a shared map of checked boxes in
 * step. The map is keyed by each button's tag, with the list position as the value.
 */
package com.sylazo.pub.listener;

import android.widget.CompoundButton;

import com.sylazo.pub.myinterface.MyCheckboxInterface;

import java.util.Map;

public class ReimbursementSingCheckboxLisenler implements  CompoundButton.OnCheckedChangeListener{

	private MyCheckboxInterface mchcked;
	private int mposition;
	private int mtype=0;//1 子选  2 是全选
	private Map<Integer, Integer> seleced;
	
	public ReimbursementSingCheckboxLisenler(MyCheckboxInterface checked,int position,int type,Map<Integer, Integer> seleced) {
		this.mchcked=checked;
		this.mposition = position;
		this.mtype=type;
		this.seleced=seleced;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean check) {
		
		if (check) {
            //单选选中
			if(mtype==1){
				mchcked.isChacked(mposition);
			}else if(mtype==2){
				mchcked.CheckedAll();
			}
			
			// The tag must be an Integer or the cast throws. An existing key keeps its first
			// position, and types other than 1 or 2 still update the map in both branches.
			if(!seleced.containsKey(button.getTag())){
				seleced.put((Integer)button.getTag(), mposition);
			}
        } else {
            //单选取消
            if(mtype==1){
				mchcked.onChecked(mposition);
			}else if(mtype==2){
				mchcked.canceChecked();
			}
            seleced.remove((Integer)button.getTag());
        }
	}

}
