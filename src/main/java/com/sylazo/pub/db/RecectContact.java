/*
 * Records a contact as recent. Any earlier row with the same id and real name is deleted first, so
 * the contact is stored once. When 15 rows remain, the row with the lowest _id is deleted before
 * the insert.
 */
package com.sylazo.pub.db;

import android.content.Context;
import android.util.Log;

import com.sylazo.pub.ben.FriendMode;

/** 
 * 公共调用类 
 */  

public class RecectContact {  
    private ContactDB db;  
    private Context context;  
    public RecectContact(Context context) {  
        this.context = context;  
        this.db = new ContactDB(context);  
    }  
    
    
    public void set(FriendMode contact){  
        FriendMode c = db.get(contact.getId(),contact.getRealName());  
        if(c!=null){  
        	db.deleteAll(contact.getId(), contact.getRealName());  
        }  
        int num = db.getCount();
        int i = -1;
        // keep at most 15 recent contacts: drop the oldest entry when full
        if(num<15){
        	db.insert(contact);  
		}else if(num==15){
			i = db.getId();
			db.deleteAll(i); 
			db.insert(contact);  
		}
 
        db.getId();
        
        Log.e("num=",""+num+"<<<<<<<<<<<>>>>>>>>>>>>db.getId()="+db.getId()+">>>"+i);
    }  
  
}
