/*
 * Wraps ActiveAndroid queries for browsing-history DBInfo rows keyed by productId. save writes
 * through the model, hasInHistory and deleteDB match on productId, and getHistory returns every
 * row.
 */
package com.solrovia.utils;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.solrovia.entity.DBInfo;

import java.util.List;

/**
 * 浏览记录数据库增删查
 */
public final class DBUtils {

	// /////////////////////////////////////////////////
	// delete方法
	// /////////////////////////////////////////////////

	public static void deleteDB(DBInfo info){
		// Removes every row with this productId, not just one.
		new Delete().from(DBInfo.class).where("productId=?", info.getProductId()).execute();
	}
	
	public static boolean hasInHistory(DBInfo info){
		// executeSingle yields one matching row or null, so duplicate rows still count as present.
		DBInfo stored=new Select().from(DBInfo.class).where("productId=?", info.getProductId()).executeSingle();
		if(stored!=null){
			return true;
		}
		return false;
	}

	// /////////////////////////////////////////////////
	// save方法
	// /////////////////////////////////////////////////

	public static void save(DBInfo info) {
		// Does not check hasInHistory; callers that want one row per product must check or delete
		// first.
		info.save();
	}
	// /////////////////////////////////////////////////
	// get all history items
	// /////////////////////////////////////////////////

	public static List<DBInfo> getHistory() {
		return new Select().from(DBInfo.class).execute();
	}
}
