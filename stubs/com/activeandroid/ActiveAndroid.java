// Stand-in for the ActiveAndroid ORM library (com.activeandroid), written for this project:
// keeps the app context and opens the app's own SQLite database ("Application.db").
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ActiveAndroid {
	private static final String DB_NAME = "Application.db";
	private static SQLiteOpenHelper sHelper;

	private ActiveAndroid() {
	}

	/**
	 * Called once from the Application; a new call (a new Application) replaces the database of
	 * the previous one.
	 */
	public static synchronized void initialize(Context context) {
		if (sHelper != null) {
			sHelper.close();
		}
		sHelper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// Each model's table is created on its first use (TableInfo.open), from its annotations.
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				// Only version 1 exists.
			}
		};
	}

	public static synchronized SQLiteDatabase getDatabase() {
		return sHelper.getWritableDatabase();
	}
}
