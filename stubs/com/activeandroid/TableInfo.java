// Part of the ActiveAndroid stand-in (com.activeandroid), written for this project: reads a Model
// class's @Table and @Column annotations, creates its table and maps rows to and from objects.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TableInfo {
	private static final String ID = "Id";
	private static final Map<Class<?>, TableInfo> sInfos = new HashMap<Class<?>, TableInfo>();

	private final Class<? extends Model> mType;
	private final String mTableName;
	private final List<Field> mFields = new ArrayList<Field>();

	private TableInfo(Class<? extends Model> type) {
		mType = type;
		// A model without @Table throws a NullPointerException here, while the library falls back
		// to the class's simple name.
		mTableName = type.getAnnotation(Table.class).name();
		for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (f.isAnnotationPresent(Column.class)) {
					f.setAccessible(true);
					mFields.add(f);
				}
			}
		}
	}

	public static synchronized TableInfo of(Class<? extends Model> type) {
		TableInfo info = sInfos.get(type);
		if (info == null) {
			info = new TableInfo(type);
			sInfos.put(type, info);
		}
		return info;
	}

	public String getTableName() {
		return mTableName;
	}

	/**
	 * The database, with this model's table created if it is not there yet.
	 */
	public SQLiteDatabase open() {
		SQLiteDatabase db = ActiveAndroid.getDatabase();
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(mTableName)
				.append(" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field f : mFields) {
			sql.append(", ").append(column(f)).append(' ').append(sqlType(f.getType()));
		}
		db.execSQL(sql.append(")").toString());
		return db;
	}

	ContentValues toValues(Model model) {
		ContentValues values = new ContentValues();
		try {
			for (Field f : mFields) {
				Object v = f.get(model);
				String name = column(f);
				if (v == null) {
					values.putNull(name);
				} else if (v instanceof Boolean) {
					values.put(name, (Boolean) v ? 1 : 0);
				} else if (v instanceof Number) {
					if (v instanceof Double)
						values.put(name, (Double) v);
					else
						values.put(name, ((Number) v).longValue());
				} else {
					values.put(name, v.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return values;
	}

	/**
	 * Builds one object of the model from the cursor's current row.
	 */
	public Model load(Cursor cursor) {
		try {
			Model model = mType.getDeclaredConstructor().newInstance();
			// Only String, int, long, double and boolean fields and their wrappers are read back;
			// float, enum and model-reference fields keep their constructor values, which the
			// library would fill from the row.
			for (Field f : mFields) {
				int i = cursor.getColumnIndex(column(f));
				Class<?> t = f.getType();
				if (cursor.isNull(i) && !t.isPrimitive()) {
					f.set(model, null);
				} else if (t == String.class) {
					f.set(model, cursor.getString(i));
				} else if (t == int.class || t == Integer.class) {
					f.set(model, cursor.getInt(i));
				} else if (t == long.class || t == Long.class) {
					f.set(model, cursor.getLong(i));
				} else if (t == double.class || t == Double.class) {
					f.set(model, cursor.getDouble(i));
				} else if (t == boolean.class || t == Boolean.class) {
					f.set(model, cursor.getInt(i) != 0);
				}
			}
			return model;
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	private static String column(Field f) {
		return f.getAnnotation(Column.class).name();
	}

	private static String sqlType(Class<?> t) {
		if (t == String.class)
			return "TEXT";
		if (t == double.class || t == Double.class)
			return "REAL";
		// Float fields get INTEGER here, where the library gives them REAL.
		return "INTEGER";
	}
}
