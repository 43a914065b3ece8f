/*
 * Decodes image files from disk, either downsampled toward a target size or at full size.
 */
package com.solrovia.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * 图片读取
 */
public class BitmapUtil {

	/**
	 * 按目标宽高缩小采样读取图片，避免大图占用过多内存
	 */
	public static Bitmap getSmallBitmap(String filePath, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions, so no pixel memory is spent before the sample
		// size is chosen.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;
		// Doubles the sample size while both halved sides stay at or above the request. For
		// 4000×3000 asking 1000×750, the size goes to 2, then 4, and stops before 8, decoding at
		// 1000×750.
		while (height / (inSampleSize * 2) >= reqHeight && width / (inSampleSize * 2) >= reqWidth) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}

	/**
	 * 加载本地图片，文件不存在时为null
	 */
	public static Bitmap getLoacalBitmap(String path) {
		// A missing file raises FileNotFoundException, an IOException, and try-with-resources
		// closes the stream on every path.
		try (FileInputStream fis = new FileInputStream(path)) {
			return BitmapFactory.decodeStream(fis);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
