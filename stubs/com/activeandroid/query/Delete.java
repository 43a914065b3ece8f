// Part of the ActiveAndroid stand-in (com.activeandroid), written for this project: starts a
// "DELETE FROM <table of the model>" statement.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {

	public From from(Class<? extends Model> table) {
		return new From(table, true);
	}
}
