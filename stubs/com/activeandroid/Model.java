// Part of the ActiveAndroid stand-in (com.activeandroid), written for this project: a row object
// whose @Column fields are stored in the SQLite table named by its class's @Table.
package com.activeandroid;

public abstract class Model {

	/**
	 * Inserts the object as a new row.
	 */
	public final void save() {
		TableInfo info = TableInfo.of(getClass());
		info.open().insert(info.getTableName(), null, info.toValues(this));
	}
}
