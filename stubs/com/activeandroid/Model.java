// Part of the ActiveAndroid stand-in (com.activeandroid), written for this project: a row object
// whose @Column fields are stored in the SQLite table named by its class's @Table.
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;

public abstract class Model {
	/** Row id; null until the object is saved or when it was not loaded from the table. */
	Long mId;

	public Model() {
	}

	public final Long getId() {
		return mId;
	}

	/**
	 * Inserts the object as a new row, or updates its row once it has one.
	 */
	public final Long save() {
		TableInfo info = TableInfo.of(getClass());
		SQLiteDatabase db = info.open();
		if (mId == null) {
			mId = db.insert(info.getTableName(), null, info.toValues(this));
		} else {
			db.update(info.getTableName(), info.toValues(this), TableInfo.ID + "=?",
					new String[] { mId.toString() });
		}
		return mId;
	}
}
