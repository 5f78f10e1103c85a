/*
 * Maps Note objects to the NOTE table for greenDAO. createTable and dropTable manage the schema,
 * bindValues writes an entity into a statement, readKey and readEntity build or refill Notes from
 * a cursor row, and updateKeyAfterInsert copies the new row id back. Property ordinals, column
 * order in CREATE TABLE, bind indexes (ordinal + 1) and cursor positions (offset + ordinal) must
 * stay in step, or values land in the wrong column.
 */
package com.sylazo.pub.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table NOTE (greenDAO generated shape).
 */
public class NoteDao extends AbstractDao<Note, Long> {

	public static final String TABLENAME = "NOTE";

	/**
	 * Properties of entity Note.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * Ordinal 0 is the key, stored in the _id column that Android cursor adapters expect.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Text = new Property(1, String.class, "text", false, "TEXT");
		public final static Property Comment = new Property(2, String.class, "comment", false, "COMMENT");
		public final static Property Date = new Property(3, java.util.Date.class, "date", false, "DATE");
	};

	public NoteDao(DaoConfig config) {
		super(config);
	}

	public NoteDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// INTEGER PRIMARY KEY makes _id the SQLite rowid, so the row id returned by an insert is
		// the key.
		db.execSQL("CREATE TABLE " + constraint + "'NOTE' (" //
				+ "'_id' INTEGER PRIMARY KEY ," // 0: id
				+ "'TEXT' TEXT NOT NULL ," // 1: text
				+ "'COMMENT' TEXT," // 2: comment
				+ "'DATE' INTEGER);"); // 3: date
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'NOTE'";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, Note entity) {
		// A null field below is simply left unbound, so clearing first stops a reused statement
		// from keeping the previous entity's value in that slot; cleared slots bind as NULL.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			// A null id leaves _id NULL, and SQLite then assigns the next rowid.
			stmt.bindLong(1, id);
		}
		// No null check: text maps to a NOT NULL column, and SQLiteStatement.bindString throws
		// IllegalArgumentException on null.
		stmt.bindString(2, entity.getText());

		String comment = entity.getComment();
		if (comment != null) {
			stmt.bindString(3, comment);
		}

		java.util.Date date = entity.getDate();
		if (date != null) {
			// Dates go in as milliseconds, and readEntity turns them back with new Date(long).
			stmt.bindLong(4, date.getTime());
		}
	}

	@Override
	protected Long readKey(Cursor cursor, int offset) {
		// The offset lets the entity's columns start later in a wider row; with offset 0, the id
		// is column 0.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	protected Note readEntity(Cursor cursor, int offset) {
		Note entity = new Note( //
				cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
				cursor.getString(offset + 1), // text
				cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // comment
				cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)) // date
		);
		return entity;
	}

	@Override
	protected void readEntity(Cursor cursor, Note entity, int offset) {
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		// Read without an isNull check, matching the NOT NULL column.
		entity.setText(cursor.getString(offset + 1));
		entity.setComment(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setDate(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
	}

	@Override
	protected Long updateKeyAfterInsert(Note entity, long rowId) {
		// rowId equals _id here because _id is the INTEGER PRIMARY KEY.
		entity.setId(rowId);
		return rowId;
	}

	@Override
	protected Long getKey(Note entity) {
		// A null entity yields a null key rather than throwing.
		if (entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	@Override
	protected boolean isEntityUpdateable() {
		// Returning true allows existing rows to be updated through this DAO.
		return true;
	}
}
