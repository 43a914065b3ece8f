// Part of the ActiveAndroid stand-in (com.activeandroid), written for this project: the
// "from(Class).where(clause, args)" part of a Select or Delete; values are bound as SQL parameters.
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.List;

public final class From {
	private final TableInfo mInfo;
	private final boolean mDelete;
	private String mWhere;
	private String[] mArgs;

	From(Class<? extends Model> type, boolean delete) {
		mInfo = TableInfo.of(type);
		mDelete = delete;
	}

	public From where(String clause, Object... args) {
		mWhere = clause;
		mArgs = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			mArgs[i] = String.valueOf(args[i]);
		}
		return this;
	}

	/**
	 * A Select returns the matching rows in table order; a Delete removes them and returns an
	 * empty list.
	 */
	@SuppressWarnings("unchecked")
	public <T extends Model> List<T> execute() {
		SQLiteDatabase db = mInfo.open();
		List<T> list = new ArrayList<T>();
		if (mDelete) {
			db.delete(mInfo.getTableName(), mWhere, mArgs);
			return list;
		}
		Cursor cursor = db.query(mInfo.getTableName(), null, mWhere, mArgs, null, null, null);
		try {
			while (cursor.moveToNext()) {
				list.add((T) mInfo.load(cursor));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * The first matching row, or null.
	 */
	@SuppressWarnings("unchecked")
	public <T extends Model> T executeSingle() {
		SQLiteDatabase db = mInfo.open();
		Cursor cursor = db.query(mInfo.getTableName(), null, mWhere, mArgs, null, null, null, "1");
		try {
			return cursor.moveToFirst() ? (T) mInfo.load(cursor) : null;
		} finally {
			cursor.close();
		}
	}
}
