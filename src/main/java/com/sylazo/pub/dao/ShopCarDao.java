/*
 * Stores shopping-cart lines in the commodity_tb SQLite table that ShopCarDB creates, keyed by the
 * product id string in its _id column. Each write method opens a writable database, runs one
 * insert, delete or update, and closes it. Readers open a readable database and turn cursor rows
 * into Commodity objects, per-row quantities, image urls or a summed total. New lines start
 * unselected, and the selection flag can be set for one id or for every row at once.
 */
package com.sylazo.pub.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sylazo.pub.ben.Commodity;
import com.sylazo.pub.db.ShopCarDB;

import java.util.ArrayList;

public class ShopCarDao {

	/**
	 * Helper for newshopcar.db, created once per dao; every method gets its database handle from
	 * it.
	 */
	private ShopCarDB mShopCarDB;

	public ShopCarDao(Context context) {
		if (mShopCarDB == null) {
			mShopCarDB = new ShopCarDB(context);
		}
	}

	/**
	 * Adds a new row with isselector 0 (UNSELECTOR). _id is not a primary key in the schema, so
	 * inserting an id that is already present adds a second row instead of replacing the first.
	 */
	public void insert(String id, String title, String price, String url, int num) {
		SQLiteDatabase db = mShopCarDB.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(ShopCarDB.ID, id);
		values.put(ShopCarDB.IMAGEURL, url);
		values.put(ShopCarDB.TITLE, title);
		values.put(ShopCarDB.PRICE, price);
		values.put(ShopCarDB.NUMBER, num);
		values.put(ShopCarDB.ISSELECTOR, ShopCarDB.UNSELECTOR);
		db.insert(ShopCarDB.COMMODITYTB, null, values);
		db.close();
	}

	public void delete(String id) {
		SQLiteDatabase db = mShopCarDB.getWritableDatabase();
		db.delete(ShopCarDB.COMMODITYTB, ShopCarDB.ID + "=?", new String[] { id });
		db.close();
	}

	/**
	 * Overwrites the stored quantity rather than adding to it; every row with this id changes, and
	 * an unknown id changes nothing.
	 */
	public void update(String id, int number) {
		SQLiteDatabase db = mShopCarDB.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(ShopCarDB.NUMBER, number);
		db.update(ShopCarDB.COMMODITYTB, values, ShopCarDB.ID + "=?", new String[] { id });
		db.close();

	}

	/**
	 * The null where clause sets the flag on every row, such as select-all or clear-all for the
	 * whole cart.
	 */
	public void updateSelector(int isSelector) {
		SQLiteDatabase db = mShopCarDB.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(ShopCarDB.ISSELECTOR, isSelector);
		db.update(ShopCarDB.COMMODITYTB, values, null, null);
		db.close();

	}

	public void updateSelector(String id, int isSelector) {
		SQLiteDatabase db = mShopCarDB.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(ShopCarDB.ISSELECTOR, isSelector);
		db.update(ShopCarDB.COMMODITYTB, values, ShopCarDB.ID + "=?", new String[] { id });
		db.close();

	}

	/**
	 * Column indexes 0 to 5 follow the select list, not the table order, so changing the query
	 * text means changing the getters below.
	 */
	public ArrayList<Commodity> query() {
		ArrayList<Commodity> allDatas = new ArrayList<Commodity>();
		SQLiteDatabase db = mShopCarDB.getReadableDatabase();
		Cursor cursor = db.rawQuery(
				"select title,price,number,imageurl,_id,isselector from commodity_tb", null);
		while (cursor.moveToNext()) {
			Commodity commodity = new Commodity();
			commodity.setTitle(cursor.getString(0));
			commodity.setPrice(cursor.getString(1));
			commodity.setNum(cursor.getInt(2));
			commodity.setImageUrl(cursor.getString(3));
			commodity.setId(cursor.getString(4));
			// Only the stored value 1 (SELECTOR) reads as selected; 0 and any other number read as
			// unselected.
			int i = cursor.getInt(5);
			if (i == 1) {
				commodity.setSelector(true);
			} else {
				commodity.setSelector(false);
			}
			allDatas.add(commodity);
		}
		cursor.close();

		return allDatas;
	}

	/**
	 * Returns the quantity of the first matching row, or 0 when the id is not in the cart.
	 */
	public int getNumber(String id) {
		int num = 0;
		SQLiteDatabase db = mShopCarDB.getReadableDatabase();
		String sql = new StringBuilder().append("select ").append(ShopCarDB.NUMBER).append(" from ")
				.append(ShopCarDB.COMMODITYTB).append(" where ").append(ShopCarDB.ID).append("=?").toString();

		Cursor cursor = db.rawQuery(sql, new String[] { id });
		if (cursor.moveToNext()) {
			num = cursor.getInt(0);
		}
		cursor.close();

		return num;
	}

	/**
	 * Sums number over all rows; rows holding 2 and 3 give 5, and an empty cart gives 0.
	 */
	public int getTotalNumber() {
		int num = 0;
		ArrayList<Commodity> allDatas = new ArrayList<Commodity>();
		SQLiteDatabase db = mShopCarDB.getReadableDatabase();
		Cursor cursor = db.rawQuery("select number from commodity_tb", null);
		while (cursor.moveToNext()) {
			num += cursor.getInt(0);
		}
		cursor.close();
		return num;
	}

	/**
	 * Returns the image url of the first matching row; with no match, the initial value is
	 * returned unchanged.
	 */
	public String getImgUrl(String id) {
		String url = "";
		SQLiteDatabase db = mShopCarDB.getReadableDatabase();
		String sql = new StringBuilder().append("select ").append(ShopCarDB.IMAGEURL).append(" from ")
				.append(ShopCarDB.COMMODITYTB).append(" where ").append(ShopCarDB.ID).append("=?").toString();

		Cursor cursor = db.rawQuery(sql, new String[] { id });
		if (cursor.moveToNext()) {
			url = cursor.getString(0);
		}
		cursor.close();

		return url;
	}
}
