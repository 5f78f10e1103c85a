/*
 * SQLite helper for a local database with one table of consumption records, where type, amount,
 * date, description and the image list are all stored as text.
 */
package com.sylazo.pub.Utils.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库：消费记录表 tb_xiaofei_recode
 */
public class LocalDB extends SQLiteOpenHelper {

	private static final String DB_NAME = "local.db";
	private static final int VERSION = 1;

	public LocalDB(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS tb_xiaofei_recode (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " consumption_type TEXT, consumption_amount TEXT, consumption_date TEXT,"
				+ " consumption_description TEXT, img_array TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and recreates it, so stored records are lost whenever
		// VERSION is raised.
		db.execSQL("DROP TABLE IF EXISTS tb_xiaofei_recode");
		onCreate(db);
	}
}
