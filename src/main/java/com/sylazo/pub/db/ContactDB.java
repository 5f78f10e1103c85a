/*
 * Keeps a list of recent contacts in the tb_contact table of contact.db, one row per FriendMode.
 * Callers insert, look up by id plus nickname, delete by that pair, by the autoincrement _id or
 * all at once, and count rows; RecectContact combines these calls to keep the list bounded.
 * Reading maps each row back to a FriendMode through toData, which also marks the contact as
 * selected when the shared PersonForMakeCall selection contains it. Each method opens its own
 * database handle from the inner DBHelper and closes it before returning.
 */
package com.sylazo.pub.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sylazo.pub.Application.PersonForMakeCall;
import com.sylazo.pub.ben.FriendMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** 
 * 最近联系人数据库管理 
 */  

public class ContactDB {  
    /**
     * Created only by the Context constructor; the no-argument constructor leaves it null.
     */
    private DBHelper helper;  
    
    /**
     * Column names; CONT_NICKNAME holds the FriendMode real name, not a separate nickname.
     */
    private static final String CONT_ID = "id";
    private static final String CONT_TYPE = "type";
    private static final String CONT_NICKNAME = "nickName";
    private static final String CONT_NAME = "name";
    private static final String CONT_DEPART = "department";
    private static final String CONT_MAIL = "mailbox";
    private static final String CONT_MOBILE = "mobile";
    private static final String CONT_TEL = "telephone";
    private static final String CONT_IMG = "img";
      
    private static final String TABLE_NAME = "tb_contact";//表名
    /**
     * Autoincrement key, so a lower _id means an earlier insert; getId and deleteAll(int) rely on
     * this.
     */
    private static final String _ID = "_id";//主键 


    public ContactDB() {  
    }  
  
    public ContactDB(Context context) {  
        helper = new DBHelper(context);  
    }  
  
    public void insert(FriendMode date) {  
        SQLiteDatabase db = helper.getWritableDatabase();  
        db.insert(TABLE_NAME, null, toContentValues(date));  
        db.close();  
    }  
    
    //删除一条记录
    public void deleteAll(int _id) {  
        // Removes at most one row, the one whose autoincrement _id matches; the int becomes a
        // string for the bind argument.
        String uid = _id+ "";  
        SQLiteDatabase db = helper.getWritableDatabase();  
        db.delete(TABLE_NAME, "_id = ? ", new String[] {uid});  
        db.close();  
    }
      
    //删除一条记录
    public void deleteAll(String id,String nickName) {   
        // Removes every row matching both nickName and id, so duplicates of one contact are
        // deleted together.
        SQLiteDatabase db = helper.getWritableDatabase();  
        db.delete(TABLE_NAME, "nickName = ? AND id = ?", new String[] {nickName,id});  
        db.close();  
    }  
  
    public void deleteAll() {  
        SQLiteDatabase db = helper.getWritableDatabase();  
        db.delete(TABLE_NAME, null, null);  
        db.close();  
    } 
    
    
    /**
     * Returns the first row matching both the id and nickName columns, or null if none does.
     */
    public FriendMode get(String id,String nickName) {  
    	FriendMode data = null;  
              
        SQLiteDatabase db = helper.getReadableDatabase();  
        Cursor cursor = db.query(TABLE_NAME, null, CONT_ID +" = ? AND "+ CONT_NICKNAME + " = ? ",  
                new String[] {id,nickName}, null, null, null);  
        if (cursor.moveToFirst()) {  
            data = toData(cursor);  
        }  
        cursor.close();  
        db.close();  
        return data;  
    }  
    
    public int getId() {  
    	int num = -1;  
              
        SQLiteDatabase db = helper.getReadableDatabase();
        // Rows are sorted by _id ascending and only the first is read, so this gives the smallest
        // _id, the oldest insert; -1 means the table is empty.
        String strSql = "select _id from tb_contact order by _id";
        Cursor cursor = db.rawQuery(strSql, null);
		if (cursor.moveToNext()) {
			num = cursor.getInt(0);
		}
        cursor.close();  
        db.close();  
        return num;  
    }  
  
    /**
     * Reads the rows in cursor order and then reverses them; an empty table gives an empty list.
     */
    public List<FriendMode> get() {  
        List<FriendMode> items = new ArrayList<FriendMode>();  
  
        SQLiteDatabase db = helper.getReadableDatabase();  
        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null,null,null);  
        if (cursor.moveToFirst()) {  
            do {  
                items.add(toData(cursor));  
            } while (cursor.moveToNext());  
        }  
        cursor.close();  
        db.close();  
        Collections.reverse(items); 
        return items;  
    }  
    
    /**
     * Counts rows by running a full query and reading the cursor's row count.
     */
    public int getCount() {  
        SQLiteDatabase db = helper.getReadableDatabase();  
        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null,null);  
        int num = cursor.getCount();
        cursor.close();  
        db.close();  
        return num;  
    }  
  
    private FriendMode toData(Cursor cursor) {  
    	FriendMode data = new FriendMode();  
        data.setId(cursor.getString(cursor.getColumnIndex(CONT_ID)));
        // Node type is always set to 4 here, whatever the stored type column holds.
        data.setNodeType(4);
        data.setRealName(cursor.getString(cursor.getColumnIndex(CONT_NICKNAME)));
        data.setName(cursor.getString(cursor.getColumnIndex(CONT_NAME)));
        data.setDepartment(cursor.getString(cursor.getColumnIndex(CONT_DEPART)));
        data.setE_meal(cursor.getString(cursor.getColumnIndex(CONT_MAIL)));
        data.setPhone(cursor.getString(cursor.getColumnIndex(CONT_MOBILE)));
        data.setTel(cursor.getString(cursor.getColumnIndex(CONT_TEL)));
        data.setImg(cursor.getString(cursor.getColumnIndex(CONT_IMG)));
        // Selection state is not stored in the table; it is taken from the shared
        // PersonForMakeCall selection each time a row is read.
        PersonForMakeCall temp = PersonForMakeCall.getInstance();
		if(temp.getSelectPersonArr().contains(data)){
			data.setisSelect(true);
		}
        return data;  
    }  
  
    /**
     * Maps FriendMode fields to columns; _id is left out so SQLite assigns the next key.
     */
    private ContentValues toContentValues(FriendMode date) {  
        ContentValues cv = new ContentValues();  
        cv.put(CONT_ID, date.getId());  
        cv.put(CONT_TYPE, date.getNodeType());  
        cv.put(CONT_NICKNAME, date.getRealName());  
        cv.put(CONT_NAME, date.getName());  
        cv.put(CONT_DEPART, date.getDepartment());  
        cv.put(CONT_MAIL, date.getE_meal());  
        cv.put(CONT_MOBILE, date.getPhone());  
        cv.put(CONT_TEL, date.getTel()); 
        cv.put(CONT_IMG, date.getImg()); 
        return cv;  
    }  
  
    /**
     * Creates the tb_contact schema the first time contact.db is opened; the schema version is 1.
     */
    private class DBHelper extends SQLiteOpenHelper {  
          
        private static final int VERSION = 1;//版本号  
  
        private static final String NAME = "contact.db";//数据库名  
  
        private static final String CREATE_TABLE = "create table "+TABLE_NAME+"("+_ID+" integer primary key autoincrement, "+CONT_ID+" text, "+CONT_TYPE+" integer,"+CONT_NICKNAME+" text, "+CONT_NAME+" text, "+CONT_DEPART+" text, "+CONT_MAIL+" text, "+CONT_MOBILE+" text, "+CONT_TEL+" text,"+CONT_IMG+" text )";  
  
        public DBHelper(Context context) {  
            super(context, NAME, null, VERSION);  
        }  
  
        @Override  
        public void onCreate(SQLiteDatabase db) {  
            db.execSQL(CREATE_TABLE);  
        }  
  
        @Override  
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {  
            // A version change drops tb_contact, discarding all stored contacts.
            db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME);  
        }  
  
    }  
}
