/*
 * Turns an image Uri into a file path.
 */
package com.solrovia.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 存储相关
 */
public class StorageUtil {

	/**
	 * 由图库返回的Uri得到图片文件路径
	 */
	public static String getStringPathFromUri(Context context, Uri uri) {
		// A file: Uri already carries the path. Any other Uri is looked up in the DATA column, and
		// the method returns null when the query gives no cursor or no rows.
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			cursor.close();
		}
		return path;
	}
}
