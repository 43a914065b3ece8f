/*
 * Starts a gallery pick or a camera capture for an image, then hands the result to
 * PictureCropActivity through its PIC_PATH extra. The camera path writes to one fixed file under
 * FileUtils.FILEPATH, so takePhoto must run before takeToZoom, which reads that same file. The
 * gallery path instead resolves the returned content Uri to a file path.
 */
package com.solrovia.topic;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.solrovia.utils.FileUtils;
import com.solrovia.utils.StorageUtil;

public class ObtainTypeUtil {
	/**
	 * Shared by takePhoto and takeToZoom; each capture overwrites the previous one.
	 */
	private static String photoSaveName = "picture" + ".png";

	/**
	 * 进入相册挑选图片
	 */
	public static void choosePicture(Activity activity, int ReqCode) {
		Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
		openAlbumIntent.setType("image/*");
		activity.startActivityForResult(openAlbumIntent, ReqCode);

	}
	/**
	 * 进入相机拍照
	 */
	public static void takePhoto(Activity activity, int ReqCode) {
		// creatSDFile makes the folder and an empty file first, so the camera app has a file Uri
		// to write into.
		Uri imageUri = Uri.fromFile(FileUtils.creatSDFile(photoSaveName));
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		openCameraIntent.putExtra("orientation", 0);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		activity.startActivityForResult(openCameraIntent, ReqCode);

	}

	/**
	 * 通过相机返回数据调用裁剪页面
	 */
	public static void takeToZoom(Activity activity, int resultCode, int reqCode) {
		// Any result other than cancel opens the cropper on the fixed camera file.
		if (resultCode != Activity.RESULT_CANCELED) {
			Intent intent = new Intent(activity, PictureCropActivity.class);
			intent.putExtra(PictureCropActivity.PIC_PATH, FileUtils.FILEPATH
					+ photoSaveName);
			activity.startActivityForResult(intent, reqCode);
		}
	}

	/**
	 * 通过相册返回数据调用裁剪页面
	 */
	public static void zoomTocrop(Activity activity, Intent data, int reqCode) {
		// A null intent or a null Uri from the gallery is ignored, and no crop screen opens.
		if (data == null) {
			return;
		}
		Uri originalUri = data.getData();
		if (originalUri != null) {
			String picPathStr = StorageUtil.getStringPathFromUri(activity,
					originalUri);
			Log.i("tag", "picPathStr:" + picPathStr);
			Intent intent = new Intent(activity, PictureCropActivity.class);
			intent.putExtra(PictureCropActivity.PIC_PATH, picPathStr);
			activity.startActivityForResult(intent, reqCode);
		}
	}

}
