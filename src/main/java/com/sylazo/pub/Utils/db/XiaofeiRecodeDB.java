/*
 * Stores expense records in the tb_xiaofei_recode table of the database opened through LocalDB,
 * copying each ConsumptionRecor field to a matching column and back. Saving updates by _id and
 * inserts when no row matched; loading returns every row at once.
 */
package com.sylazo.pub.Utils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.sylazo.pub.ben.ConsumptionRecor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class XiaofeiRecodeDB extends LocalDB {

	public XiaofeiRecodeDB(Context context) {
		super(context);
	}


	public void UpdateXiaofeiRecode(ConsumptionRecor recode) throws JSONException
	{
		SQLiteDatabase db=getWritableDatabase();
		String where = "_id=?";
		String[] whereValue = {recode.getM_id()};
		
		ContentValues values=new ContentValues();
		values.put("consumption_type",recode.getMtype());
		values.put("consumption_amount",recode.getMjiner());
		values.put("consumption_date",recode.getMdata());
		values.put("consumption_description",recode.getMmiaoshu());
		values.put("img_array",recode.getImgs());
		// Updates the row whose _id matches; if none changed, the same values are inserted as a
		// new row, which gets no _id from recode because _id is not among the values.
		int iValue=db.update("tb_xiaofei_recode",values,where, whereValue);
		if(iValue <= 0)
		{
			db.insert("tb_xiaofei_recode", null, values);
		}
		Log.e("updatae",Integer.toString(iValue));
		db.close();
	}
	public List<ConsumptionRecor> QueryAllrecode() throws JSONException
	{
		SQLiteDatabase db = getReadableDatabase();
		String sql = "_id,consumption_type,consumption_amount,consumption_date,consumption_description,img_array";
		// The whole column list is passed as one array element; the query builder writes it into
		// the SELECT unchanged, so all six columns come back.
		Cursor cursor = db.query("tb_xiaofei_recode", new String[]{sql}, null,
				null, null, null, null);
		List<ConsumptionRecor> recods = new ArrayList<ConsumptionRecor>();
		if(null!=cursor)
		{
		while (cursor.moveToNext())
		{
			ConsumptionRecor recode = new ConsumptionRecor();
			recode.setM_id(cursor.getString(cursor.getColumnIndex("_id")));
			recode.setMdata(cursor.getString(cursor.getColumnIndex("consumption_date")));
			recode.setImgs(cursor.getString(cursor.getColumnIndex("img_array")));
			recode.setMjiner(cursor.getString(cursor.getColumnIndex("consumption_amount")));
			recode.setMmiaoshu(cursor.getString(cursor.getColumnIndex("consumption_description")));
			recode.setMtype(cursor.getString(cursor.getColumnIndex("consumption_type")));
			recods.add(recode);
		}
		cursor.close();
		db.close();
		return recods;
		}
		// Reached only when query returns a null cursor, so callers must handle null as well as an
		// empty list.
		return null;
		
	}

}
