/*
 * Shows the image from the PIC_PATH extra in a clip layout and, on the right title button, saves
 * the clipped bitmap as a JPEG and uploads it. The chain is: fetch an upload token, put the file
 * to storage under a generated key, then send that key as imageLogo to the profile update
 * endpoint. Only when that last call succeeds does it store the key locally, return the saved file
 * path with RESULTCODE, and finish.
 */
package com.solrovia.topic;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.pedant.simple.ToastUtils;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.solrovia.R;
import com.solrovia.base.BaseActivity;
import com.solrovia.utils.BitmapUtil;
import com.solrovia.utils.FastJsonUtil;
import com.solrovia.utils.FileUtils;
import com.solrovia.utils.HttpUtils;
import com.solrovia.utils.MyLogger;
import com.solrovia.utils.SPUtils;
import com.solrovia.widget.BaseTitleBarView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 头像 裁剪
 */
public class PictureCropActivity extends BaseActivity {

	/**
	 * Intent extra key that both ObtainTypeUtil paths use to pass the source image path.
	 */
	public static final String PIC_PATH = "picture_path";
	/**
	 * Base file name for the cropped image; saveBitmap appends ".JPEG", and updataInfo rebuilds
	 * the same path for the result.
	 */
	private static final String HEAD_PICTURE = "head_picture";
	private BaseTitleBarView toolBar;//标题栏
	private ClipImageLayout mClipImageLayout;

	private Bitmap mBitmap;
	private String mPicPathStr;

	/**
	 * Static, so one UploadManager is shared by every instance of this activity.
	 */
	private static UploadManager uploadManager = new UploadManager();//图片服务器manager
	/**
	 * Passed to setResult on success, so the caller must check for 3 rather than RESULT_OK.
	 */
	public final static int RESULTCODE = 3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_crop);
		initTitleBar();
		initView();
	}
	//标题栏
		private void initTitleBar(){
			toolBar = bindView(R.id.baseTitleBarView1);
			toolBar.setCommonTitle(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE,
					View.GONE);
			toolBar.setBtnLeftOnclickListener(this);
			toolBar.setBtnRight("确定");
			toolBar.setBtnRightOnclickListener(this);
		}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;

		case R.id.right_btn:
			saveCropPictureToSDCard();
			break;
		}

	}

	private void initView() {
		mPicPathStr = getIntent().getStringExtra(PIC_PATH);

		// With no path, mBitmap stays null and null is passed to setClipImage.
		if (!TextUtils.isEmpty(mPicPathStr)) {
			mBitmap = BitmapUtil.getSmallBitmap(mPicPathStr, 600, 600);
		}
		mClipImageLayout = bindView(R.id.id_clipImageLayout);
		mClipImageLayout.setClipImage(mBitmap);
	}

	private void saveCropPictureToSDCard() {
		// Overwrites any earlier head_picture.JPEG; a null result means the write failed, and no
		// upload is tried.
		final File file=FileUtils.saveBitmap(mClipImageLayout.clip(),
				HEAD_PICTURE);
		if(file==null){
			ToastUtils.showWarning(this, "头像保存失败");
			return;
		}
		// Sends the stored appToken, or an empty value if none is stored; only a reply whose
		// isSuccess is true goes on to uploadPicture.
		HttpUtils.get("https://api.example/qzy_two/app/cus/upload-token?appToken="+SPUtils.get(this, "appToken", ""), new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if(FastJsonUtil.isSuccess(response)){
					String token=FastJsonUtil.getResultString(response);
					uploadPicture(file,token);
				}else {
					ToastUtils.showWarning(PictureCropActivity.this, "头像上传失败");
				}
			}
		});
		
	}
	
	/**
	 * Builds a 15-character key from month, day, hour, minute and second plus a five-digit random
	 * number; for example "0314093005" and 10000 + 2345 = 12345 give "031409300512345". The random
	 * part is always between 10000 and 99999, so the string is 15 characters and substring keeps
	 * all of it.
	 */
	public String getOutTradeNo() {
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
				Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		key = key + (10000 + r.nextInt(90000));
		key = key.substring(0, 15);
		return key;
	}
	private void uploadPicture(File file,String token){
		final String name=getOutTradeNo();
		// The storage key is a fixed prefix plus the generated name; only the name is sent to the
		// server in updataInfo.
		String key="qzy_two/resources/admin/store/"+name;
		uploadManager.put(file,key,token,new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info, JSONObject res) {
				// Only HTTP status 200 from the upload counts as success.
				if(info.statusCode==200){
					updataInfo(name);
				}else {
					ToastUtils.showWarning(PictureCropActivity.this, "头像上传失败");
				}
			}
		},null);
	}
	protected void updataInfo(final String name) {
		RequestParams params = new RequestParams();
		params.put("appToken", (String) SPUtils.get(this, "appToken", ""));
		params.put("imageLogo", name);
		HttpUtils.get("https://api.example/qzy_two/app/cus/update-baseInfo", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						MyLogger.kLog().i(response);
						// The server message is shown whatever the outcome.
						ToastUtils.show(PictureCropActivity.this,
								FastJsonUtil.getMes(response));
						if (FastJsonUtil.isSuccess(response)) {
							// Saves the generated name, not the full storage key, as the local
							// imageLogo.
							SPUtils.put(PictureCropActivity.this, "imageLogo", name);
							Intent intent=new Intent();
							// This path matches the file saveBitmap wrote, because both use
							// FILEPATH, HEAD_PICTURE and ".JPEG".
							intent.putExtra("path", FileUtils.FILEPATH+HEAD_PICTURE+".JPEG");
							setResult(RESULTCODE, intent);
							finish();
						}
					}
				});
	}
}
