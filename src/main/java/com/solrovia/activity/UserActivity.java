/*
 * Shows and edits the signed-in user's profile. On create, getData reads the stored values from
 * SPUtils preferences and setData copies them into the bound widgets. Sex and birthday are picked
 * through dialogs. The avatar is chosen from the camera or album through a popup, then cropped and
 * shown in onActivityResult. Saving sends the non-empty fields to the server; on a success
 * response spUpdata writes the same values back to preferences and posts a UserInfo event for
 * other screens. Logout clears preferences.
 */
package com.solrovia.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.pedant.simple.SweetAlertDialog;
import cn.pedant.simple.ToastUtils;

import com.easemob.chat.EMChatManager;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solrovia.R;
import com.solrovia.base.BaseActivity;
import com.solrovia.entity.UserInfo;
import com.solrovia.topic.ObtainTypeUtil;
import com.solrovia.topic.PictureCropActivity;
import com.solrovia.utils.BitmapUtil;
import com.solrovia.utils.CheckString;
import com.solrovia.utils.DateUtils;
import com.solrovia.utils.FastJsonUtil;
import com.solrovia.utils.HttpUtils;
import com.solrovia.utils.ILUtils;
import com.solrovia.utils.MyLogger;
import com.solrovia.utils.SPUtils;
import com.solrovia.utils.UrlUtil;
import com.solrovia.widget.CircleImageView;

import de.greenrobot.event.EventBus;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 个人资料
 */
public class UserActivity extends BaseActivity {
	// 照片的选取的参数
	public static final int PHOTOZOOM = 0; // 相册
	public static final int PHOTOTAKE = 1; // 拍照
	public static final int IMAGE_COMPLETE = 2; // 裁剪完成
	private TextView mTV_sex, mTV_birthday, mTV_phone, mTV_reset;
	private EditText mET_email, mET_nikeName, mET_name;
	private CircleImageView mIV_head;
	private SweetAlertDialog alertDialog;// 退出提示框
	private PopupWindow popWindow;
	private TextView photograph, albums;
	private LinearLayout cancel;
	private String imageLogo, fax, birthday, email, nickName, userName, mobile;
	private static final String NICKNAME = "nickName";
	private HashMap<String, String> userData;// 保存更新的userData
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user);
		initWidget();
		getData();
		setData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.LL_reset:
			showActivity(this, UpdatePasswordActivity.class);
			break;
		case R.id.LL_fax:
			setFax();
			break;
		case R.id.LL_birthday:
			setBirthday();
			break;
		case R.id.left_btn:
			finish();
			break;
		case R.id.Btn_out:
			alertDialog = new SweetAlertDialog(this);
			alertDialog.setTitleText("确定退出？");
			alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
				@Override
				public void onClick(SweetAlertDialog sweetAlertDialog) {
					// 退出登录并清空本地用户信息
					EMChatManager.getInstance().logout();
					SPUtils.clear(UserActivity.this);
					EventBus.getDefault().post(new UserInfo());
					finish();
				}
			});
			alertDialog.show();
			break;
		case R.id.LL_head:
			showPopupWindow(mIV_head);
			break;
		// 照片
		case R.id.photograph:
			popWindow.dismiss();
			ObtainTypeUtil.takePhoto(this, PHOTOTAKE);
			break;
		case R.id.albums:// 相册
			ObtainTypeUtil.choosePicture(this, PHOTOZOOM);
			popWindow.dismiss();
			break;
		case R.id.cancel:// 取消
			popWindow.dismiss();
			break;
		case R.id.TV_save:// 保存 执行Http请求
			doHttpSave();
			break;
		default:
			break;
		}

	}

	/**
	 * 保存更新userInfo
	 */
	private void doHttpSave() {
		String nikeName = mET_nikeName.getText().toString().trim();
		String name = mET_name.getText().toString().trim();
		String sex = mTV_sex.getText().toString().trim();
		String birthday = mTV_birthday.getText().toString().trim();
		String email = mET_email.getText().toString().trim();
		RequestParams params = new RequestParams();
		userData = new HashMap<String, String>();
		params.put("appToken", SPUtils.get(this, "appToken", ""));
		if (!TextUtils.isEmpty(nikeName)) {
			params.put(NICKNAME, nikeName);
			userData.put(NICKNAME, nikeName);
		}
		if (!TextUtils.isEmpty(name)) {
			params.put("userName", name);
			userData.put("userName", name);
		}
		if (!TextUtils.isEmpty(sex)) {
			// The server gets a code while userData keeps the label: "先生" gives 1, "女士" gives 0,
			// and anything else, including "保密", gives 2. Storing the label lets setData show it
			// back later.
			int fax = 2;// 保密
			if (sex.equals("先生"))
				fax = 1;
			else if (sex.equals("女士"))
				fax = 0;
			params.put("fax", fax);
			userData.put("fax", sex);
		}
		if (!TextUtils.isEmpty(birthday)) {
			params.put("birthday", birthday);
			userData.put("birthday", birthday);
		}
		if (!TextUtils.isEmpty(email)) {
			// An invalid non-empty email cancels the whole save before any request is made; the
			// other fields are not sent either.
			if (!CheckString.isEmail(email)) {
				ToastUtils.show(this, "邮箱格式不正确");// 提示
				return;
			}
			params.put("email", email);
			userData.put("email", email);
		}
		MyLogger.kLog().e(userData.toString());
		HttpUtils.get("https://www.travel-service.example/app_two/app/cus/update-baseInfo", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						MyLogger.kLog().e(response.toString());
						String mes = FastJsonUtil
								.getMes(response);
						ToastUtils.showWarning(UserActivity.this, mes);// 提示
						// Preferences are updated and the screen closes only on a success
						// response; on failure the screen stays open with the server message
						// shown.
						if (FastJsonUtil.isSuccess(response)) {
							 spUpdata();// 更新sp文件
							finish();
						}
					}
				});
	}
 
	/**
	 * 更新SP文件里的UserInfo
	 */
	protected void spUpdata() {
		Iterator iterator = userData.entrySet().iterator();
		while (iterator.hasNext()) {
			  Map.Entry<String, String> entry=(Map.Entry<String, String>)iterator.next();
			  SPUtils.put(this, entry.getKey(), entry.getValue());
		}
		// 发送事件---更新用户信息
		EventBus.getDefault().post(new UserInfo());

	}

	private void setFax() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择一个城市");
		final String faxs[] = new String[] { "女士", "先生", "保密" };
		builder.setItems(faxs, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the tapped index into faxs, e.g. 1 gives "先生". The label is kept only
				// in the view until the user saves.
				mTV_sex.setText(faxs[which]);
			}
		});

		builder.show();
	}

	private void setData() {
		// The avatar URL is built from the stored imageLogo value, which is an empty string when
		// nothing was stored.
		ILUtils.disPlay(mIV_head,
				UrlUtil.getImageUrl(imageLogo));
		mTV_sex.setText(fax);
		mET_name.setText(userName);
		mET_nikeName.setText(nickName);
		mTV_birthday.setText(birthday);
		mTV_phone.setText(mobile);
		mET_email.setText(email);

	}

	private void showPopupWindow(View parent) {
		// The popup layout is inflated and wired only once, then reused; initPop points its
		// buttons back to this activity's onClick.
		if (popWindow == null) {
			View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.pop_select_photo, null);
			popWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, true);
			initPop(view);
		}
		popWindow.setAnimationStyle(android.R.style.Animation_InputMethod); // 设置动画
		popWindow.setFocusable(true); // 设置PopupWindow可获得焦点
		popWindow.setOutsideTouchable(true); // 设置PopupWindow外部可触摸
		// Setting a background drawable is what lets an outside touch dismiss the popup on older
		// platform versions.
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popWindow.showAtLocation(parent, Gravity.CENTER, 0, 0); // 设置PopupWindow显示的位置
	}

	/**
	 * 
	 * @Description: 初始化显示相框PopWindow
	 * @param view
	 */
	public void initPop(View view) {

		photograph = (TextView) view.findViewById(R.id.photograph);
		albums = (TextView) view.findViewById(R.id.albums);
		cancel = (LinearLayout) view.findViewById(R.id.cancel);
		photograph.setOnClickListener(this);
		albums.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	private void getData() {
		// Each key defaults to an empty string, so a missing value shows as blank and birthday is
		// never null in setBirthday.
		fax = (String) SPUtils.get(this, "fax", "");
		imageLogo = (String) SPUtils.get(this, "imageLogo", "");
		birthday = (String) SPUtils.get(this, "birthday", "");
		email = (String) SPUtils.get(this, "email", "");
		nickName = (String) SPUtils.get(this, "nickName", "");
		mobile = (String) SPUtils.get(this, "mobile", "");
		userName = (String) SPUtils.get(this, "userName", "");
	}

	private void initWidget() {
		bindView(R.id.left_btn, true);
		bindView(R.id.TV_save, true);
		mTV_sex = bindView(R.id.TV_sex);
		bindView(R.id.LL_head, true);
		mIV_head = bindView(R.id.IV_head);
		bindView(R.id.LL_birthday, true);
		mTV_birthday = bindView(R.id.TV_birthday);
		bindView(R.id.LL_phone, true);
		mTV_phone = bindView(R.id.TV_phone);
		bindView(R.id.LL_reset, true);
		bindView(R.id.LL_fax, true);
		bindView(R.id.Btn_out, true);
		mTV_reset = bindView(R.id.TV_reset);
		mET_email = bindView(R.id.ET_email);
		mET_nikeName = bindView(R.id.ET_nikeName);
		mET_name = bindView(R.id.ET_name);
	}

	/**
	 * The picker starts at today's date unless a stored birthday in the form year-month-day
	 * exists. For example, "1990-05-12" opens at year 1990, month index 4 and day 12. A value with
	 * a dash but fewer than three numeric parts would make the parsing throw.
	 */
	private void setBirthday() {
		int mYear = DateUtils.getCurrentYear();
		int mMonth = DateUtils.getCurrentMonth();
		int mDay = DateUtils.getCurrentDay();
		System.out.println(mYear + "-" + mMonth + "-" + mDay);
		if (birthday.contains("-")) {
			MyLogger.jLog().e(birthday);
			String[] ary = birthday.split("-");
			mYear = Integer.parseInt(ary[0]);
			// DatePicker的月份从0开始
			mMonth = Integer.parseInt(ary[1]) - 1;
			mDay = Integer.parseInt(ary[2]);
		}
		DatePickerDialog datePickerDialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						String month = "";
						String day = "";
						// monthOfYear is zero-based, so values 0 to 8 are months 1 to 9 and get a
						// leading zero: 4 gives "05" and 11 gives "12". Days below 10 are padded
						// the same way, so 7 gives "07".
						if (monthOfYear < 9) {
							month = "0" + (monthOfYear + 1);
						} else {
							month = month + (monthOfYear + 1);
						}
						if (dayOfMonth < 10) {
							day = "0" + dayOfMonth;
						} else {
							day = day + dayOfMonth;
						}
						// Updating the field makes a second opening of the picker start at the
						// date just chosen; doHttpSave reads the text view, not this field.
						UserActivity.this.birthday = year
								+ "-" + month + "-" + day;
						mTV_birthday.setText(birthday);
					}
				}, mYear, mMonth, mDay);
		// Dates after the current time cannot be picked, so a birthday cannot be set in the
		// future.
		datePickerDialog.getDatePicker().setMaxDate(DateUtils.getCurrentTime());
		datePickerDialog.setTitle("设置你的生日");
		datePickerDialog.show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The album and camera results are both passed to cropping with the IMAGE_COMPLETE request
		// code, so the crop result arrives back here as the third case.
		switch (requestCode) {
		case PHOTOZOOM:
			// 图库选图
			ObtainTypeUtil.zoomTocrop(this, data, IMAGE_COMPLETE);
			break;
		case PHOTOTAKE:
			// 拍照后图片裁剪
			ObtainTypeUtil.takeToZoom(this, resultCode, IMAGE_COMPLETE);
			break;
		// 获取裁剪结果
		case IMAGE_COMPLETE:
			// Only the crop screen's RESULTCODE is handled. The cropped file path comes from the
			// "path" extra; the bitmap is shown in the avatar view and an event tells other
			// screens to refresh.
			if (resultCode == PictureCropActivity.RESULTCODE) {
				// 获取图片路径
				Bitmap bitmap = BitmapUtil.getLoacalBitmap(data
						.getStringExtra("path"));// 从本地取图片(在sdcard中获取)
				mIV_head.setImageBitmap(bitmap); // 设置Bitmap
				// 发送事件---更新用户信息
				EventBus.getDefault().post(new UserInfo());
			}
			break;

		default:
			break;
		}
	}

	/** 
	 * 加载本地图片 
	 * @param url 图片路径
	 * @return 图片, 文件不存在时为null
	 */
	public static Bitmap getLoacalBitmap(String url) {
		// try-with-resources closes the stream. A missing file throws FileNotFoundException, an
		// IOException, so it returns null; decodeStream also returns null when the bytes are not
		// an image.
		try (FileInputStream fis = new FileInputStream(url)) {
			return BitmapFactory.decodeStream(fis); // 把流转化为Bitmap图片

		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissing the dialog here keeps it from outliving the activity's window if the screen
		// closes while the logout prompt is showing.
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
		super.onDestroy();
	}
}
