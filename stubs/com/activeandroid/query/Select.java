// Part of the ActiveAndroid stand-in (com.activeandroid), written for this project: starts a
// "SELECT * FROM <table of the model>" query.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {

	public From from(Class<? extends Model> table) {
		return new From(table, false);
	}
}
