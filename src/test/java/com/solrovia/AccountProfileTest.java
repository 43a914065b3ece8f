/*
 * Robolectric tests that drive the My tab header and the profile, picture-crop and password
 * screens through clicks, against a server reached through Host. Each test starts from
 * Host.newUser("abc123") and a login. Results are checked three ways: toasts, the server's stored
 * profile read by detail(), and shared preferences read through sp(). The main field is set by
 * myTab, so assertions on the My tab hold only after profile or myTab has run.
 */
package com.solrovia;

import static com.solrovia.Host.sp;
import static com.solrovia.Host.text;
import static com.solrovia.Host.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solrovia.activity.MainActivity;
import com.solrovia.activity.UpdatePasswordActivity;
import com.solrovia.activity.UserActivity;
import com.solrovia.topic.PictureCropActivity;
import com.solrovia.utils.FileUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/** The My tab's header and the profile screen: edit, picture, password, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountProfileTest {
	@After
	public void newEventBus() {
		Host.newEventBus();
	}

	private MainActivity main;

	@Test
	public void myTabHeaderShowsNameAndPicture() {
		String mobile = Host.newUser("abc123");
		// Logs in over HTTP directly to get a token, then sets the nickname and picture on the
		// server before the app logs in, so the header must show server-side data.
		String token = JSON.parseObject(Host.post("https://www.travelmate.example/app/cus/login", "mobileNo=" + mobile
				+ "&password=abc123")).getJSONObject("result").getString("token");
		Host.fetch("https://www.travelmate.example/app/cus/update-baseInfo?appToken=" + token
				+ "&nickName=Lin&imageLogo=c21.png");
		Host.login(mobile, "abc123");
		myTab();
		assertEquals("Lin", text(main, R.id.user_name));
		ImageView head = (ImageView) main.findViewById(R.id.circleImageView1);
		int served = centre(BitmapFactory.decodeStream(new ByteArrayInputStream(
				Host.fetchBytes("http://api.example/qzy_two/resources/admin/store/c21.png"))));
		// centre(head) stays -1 until a bitmap drawable arrives, and served is masked to 24 bits
		// so it is never -1. The wait therefore ends only when the loaded picture's centre pixel
		// matches.
		Host.waitFor(() -> centre(head) == served);
	}

	@Test
	public void editTheProfile() {
		UserActivity user = profile(Host.newUser("abc123"));
		type(user, R.id.ET_nikeName, "小明");
		type(user, R.id.ET_name, "张三");
		user.findViewById(R.id.LL_fax).performClick();
		// Item 1 is the second choice; the server later stores it as fax 1, and preferences keep
		// its label.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		assertEquals("先生", text(user, R.id.TV_sex));
		user.findViewById(R.id.LL_birthday).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so month 4 shows and saves as May: 1990-05-06.
		date.updateDate(1990, 4, 6);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.pass(10);
		assertEquals("1990-05-06", text(user, R.id.TV_birthday));
		user.findViewById(R.id.TV_save).performClick();
		Host.waitFor(user::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		JSONObject saved = detail();
		assertEquals("小明", saved.getString("nickName"));
		assertEquals("张三", saved.getString("userName"));
		assertEquals(1, saved.getIntValue("fax"));
		assertEquals("1990-05-06", saved.getString("birthday"));
		// Saving also updates the My tab header already on screen.
		assertEquals("小明", text(main, R.id.user_name));
		assertEquals("先生", sp().getString("fax", null));
	}

	@Test
	public void profileRefusesAMalformedEmail() {
		UserActivity user = profile(Host.newUser("abc123"));
		type(user, R.id.ET_email, "not-an-email");
		user.findViewById(R.id.TV_save).performClick();
		assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
		Host.answered();
		assertFalse(user.isFinishing());
		// The toast comes without a save, so the server's email stays empty.
		assertEquals("", detail().getString("email"));
	}

	@Test
	public void takeAPictureCropAndUploadIt() throws IOException {
		Robolectric.setupContentProvider(MediaScanner.class, "media");
		UserActivity user = profile(Host.newUser("abc123"));
		user.findViewById(R.id.LL_head).performClick();
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		pop.findViewById(R.id.photograph).performClick();
		Intent camera = shadowOf(user).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The test plays the camera. It writes a 400x300 solid-colour PNG to the file named in
		// EXTRA_OUTPUT, then returns RESULT_OK with no data, so the profile screen must read the
		// picture from that file.
		Bitmap taken = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		taken.eraseColor(0xFF3366CC);
		File out = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream stream = new FileOutputStream(out)) {
			taken.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		shadowOf(user).receiveResult(camera, Activity.RESULT_OK, null);
		Intent toCrop = shadowOf(user).getNextStartedActivityForResult().intent;
		PictureCropActivity crop = Host.start(PictureCropActivity.class, toCrop);
		crop.findViewById(R.id.right_btn).performClick();
		Host.waitFor(crop::isFinishing);
		String name = detail().getString("imageLogo");
		assertEquals(name, sp().getString("imageLogo", null));
		String path = shadowOf(crop).getResultIntent().getStringExtra("path");
		// The bytes uploaded under the new name equal the file that the crop screen saved and
		// returned as path.
		assertArrayEquals(Files.readAllBytes(new File(path).toPath()),
				Host.fetchBytes("http://api.example/qzy_two/resources/admin/store/" + name));
		shadowOf(user).receiveResult(toCrop, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		// The colour is compared with a tolerance, since the crop result need not match exactly.
		assertTrue(near(centre((ImageView) user.findViewById(R.id.IV_head)), 0x3366CC));
		ImageView head = (ImageView) main.findViewById(R.id.circleImageView1);
		Host.waitFor(() -> near(centre(head), 0x3366CC));
	}

	@Test
	public void aFailedUploadLeavesTheProfilePicture() throws IOException {
		PictureCropActivity crop = crop();
		String port = System.getProperty("http.proxyPort");
		// Pointing the proxy port at 1 makes the upload fail; finally restores the old value even
		// when the wait throws.
		System.setProperty("http.proxyPort", "1"); // the upload server can't be reached
		try {
			crop.findViewById(R.id.right_btn).performClick();
			Host.waitFor(() -> "头像上传失败".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		Host.answered();
		assertFalse(crop.isFinishing());
		// The crop screen stays open and the server keeps no picture name.
		assertEquals("", detail().getString("imageLogo"));
	}

	@Test
	public void aCropThatCannotBeSavedIsNotUploaded() throws IOException {
		PictureCropActivity crop = crop();
		File dir = new File(FileUtils.FILEPATH);
		FileUtils.deleteDir(dir);
		// A plain file at the folder's path blocks creating the folder; the finally block removes
		// it so later tests can write there.
		assertTrue(dir.createNewFile()); // the app's folder can't be made, so nothing can be written there
		try {
			crop.findViewById(R.id.right_btn).performClick();
			// Checked right after the click with no wait, so the save failure is reported
			// synchronously.
			assertEquals("头像保存失败", ShadowToast.getTextOfLatestToast());
		} finally {
			dir.delete();
		}
		Host.answered();
		assertEquals("", detail().getString("imageLogo"));
	}

	@Test
	public void changeThePassword() {
		String mobile = Host.newUser("abc123");
		UserActivity user = profile(mobile);
		user.findViewById(R.id.LL_reset).performClick();
		UpdatePasswordActivity update = Host.follow(user, UpdatePasswordActivity.class);
		password(update, "abc123", "xyz789", "xyz789");
		Host.waitFor(update::isFinishing);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		// Clearing preferences drops the session, so the next login must succeed with the new
		// password alone.
		sp().edit().clear().commit();
		Host.login(mobile, "xyz789");
		assertTrue(sp().getBoolean("isLogin", false));
	}

	@Test
	public void changePasswordChecksItsFields() {
		Host.login(Host.newUser("abc123"), "abc123");
		UpdatePasswordActivity update = Host.start(UpdatePasswordActivity.class);
		password(update, "abc123", "", "xyz789");
		// An empty new password, a 5-character one and a mismatch are each rejected at once with
		// their own toast. Only the wrong old password needs a wait for the server.
		assertEquals("请完善信息后重试", ShadowToast.getTextOfLatestToast());
		password(update, "abc123", "xyz78", "xyz78");
		assertEquals("密码长度不能少于6位", ShadowToast.getTextOfLatestToast());
		password(update, "abc123", "xyz789", "xyz780");
		assertEquals("两次输入新密码不一致", ShadowToast.getTextOfLatestToast());
		password(update, "wrong1", "xyz789", "xyz789");
		Host.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(update.isFinishing());
	}

	@Test
	public void logOut() {
		UserActivity user = profile(Host.newUser("abc123"));
		user.findViewById(R.id.Btn_out).performClick();
		Host.confirmDialog();
		assertTrue(user.isFinishing());
		// Logging out clears the login flag and the token and resets the header label. After that,
		// the info row leads to LoginActivity instead of the profile.
		assertFalse(sp().getBoolean("isLogin", false));
		assertEquals("", sp().getString("appToken", ""));
		assertEquals("登录/注册", text(main, R.id.user_name));
		main.findViewById(R.id.LL_info).performClick();
		assertEquals("com.solrovia.activity.LoginActivity",
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** The system's media scanner, which a file:// camera output goes through; it answers the file's own Uri. */
	public static class MediaScanner extends Host.Provider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Returns a file Uri for the path passed as arg, under EXTRA_STREAM.
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}
	}

	/** Logs in a new user and opens the crop screen on a picture they picked. */
	private static PictureCropActivity crop() throws IOException {
		Host.login(Host.newUser("abc123"), "abc123");
		// Writes a blank 400x300 PNG to a temp file and opens the crop screen with its path.
		File picture = File.createTempFile("picked", ".png");
		try (FileOutputStream stream = new FileOutputStream(picture)) {
			Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		return Host.start(PictureCropActivity.class, new Intent().putExtra(PictureCropActivity.PIC_PATH, picture.getPath()));
	}

	/** Logs in, opens the My tab and its profile row. */
	private UserActivity profile(String mobile) {
		// Logs in with abc123, so the user must have been created with that password.
		Host.login(mobile, "abc123");
		myTab();
		main.findViewById(R.id.LL_info).performClick();
		return Host.follow(main, UserActivity.class);
	}

	private void myTab() {
		main = Host.start(MainActivity.class);
		main.findViewById(R.id.RB_my).performClick();
	}

	private static void password(UpdatePasswordActivity update, String old, String new1, String new2) {
		type(update, R.id.ET_passWord, old);
		type(update, R.id.ET_new1, new1);
		type(update, R.id.ET_new2, new2);
		update.findViewById(R.id.Btn_confirm).performClick();
	}

	private static int centre(ImageView view) {
		return view.getDrawable() instanceof BitmapDrawable ? centre(((BitmapDrawable) view.getDrawable()).getBitmap()) : -1;
	}

	private static int centre(Bitmap bitmap) {
		// Masking drops alpha, so results are RGB values from 0 to 0xFFFFFF; centre(ImageView)
		// returns -1 when there is no bitmap.
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) & 0xFFFFFF;
	}

	/** Within JPEG's error of that colour. */
	private static boolean near(int colour, int expected) {
		// Checks the blue, green and red bytes, and the -1 from centre fails at once. Example:
		// 0x3568C9 against 0x3366CC differs by 3, 2 and 2, all within 8, so it passes.
		for (int shift = 0; shift < 24; shift += 8) {
			if (colour < 0 || Math.abs((colour >> shift & 0xFF) - (expected >> shift & 0xFF)) > 8) {
				return false;
			}
		}
		return true;
	}

	private static JSONObject detail() {
		// Reads the result object of the cus/detail response.
		return Host.call("cus/detail", "").getJSONObject("result");
	}
}
