/*
 * Per-session holder for NoteDao, built from the master's config map with its own identity scope.
 */
package com.sylazo.pub.db;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Holds the DAO of this schema (greenDAO generated shape).
 */
public class DaoSession extends AbstractDaoSession {

	private final DaoConfig noteDaoConfig;

	private final NoteDao noteDao;

	public DaoSession(SQLiteDatabase db, IdentityScopeType type,
			Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
		super(db);

		// Cloned so this session's identity scope stays separate from other sessions made from the
		// same master.
		noteDaoConfig = daoConfigMap.get(NoteDao.class).clone();
		noteDaoConfig.initIdentityScope(type);

		noteDao = new NoteDao(noteDaoConfig, this);

		// Registering under Note.class lets the session's generic entity methods route Note
		// objects to this DAO.
		registerDao(Note.class, noteDao);
	}

	public NoteDao getNoteDao() {
		return noteDao;
	}
}
