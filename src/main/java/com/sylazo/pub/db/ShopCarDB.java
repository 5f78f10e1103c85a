/*
 * Defines the commodity_tb schema in newshopcar.db and the column-name constants ShopCarDao uses
 * for the shopping cart.
 */
package com.sylazo.pub.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ShopCarDB extends SQLiteOpenHelper {
	//	创建一个表:商品
	public static final String COMMODITYTB = "commodity_tb";
	public static final String ID = "_id";
	public static final String TITLE = "title";
	public static final String PRICE = "price";
	public static final String NUMBER = "number";
	public static final String IMAGEURL = "imageurl";
	public static final String ISSELECTOR = "isselector";
	/**
	 * Values stored in isselector: 0 is unselected and 1 is selected; ShopCarDao reads only 1 as
	 * selected.
	 */
	public static final int UNSELECTOR = 0;
	public static final int SELECTOR = 1;

	public ShopCarDB(Context context) {
		super(context, "newshopcar.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// _id is a plain varchar with no key or uniqueness constraint, and price is stored as
		// text.
		db.execSQL("create table commodity_tb("
				+ "_id varchar ,price varchar,title varchar,imageurl varchar,number integer,isselector integer"
				+ ")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A version change drops the table and recreates it empty, so stored cart rows are lost.
		db.execSQL("drop table commodity_tb");
		onCreate(db);

	}

}
