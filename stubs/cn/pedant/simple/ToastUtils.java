// Stand-in for the toast helper of the SweetAlertDialog library module (cn.pedant.simple),
// written for this project: every method shows a short Toast.
package cn.pedant.simple;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

	public static void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showWarning(Context context, String text) {
		show(context, text);
	}

	public static void showError(Context context, String text) {
		show(context, text);
	}

	public static void showFailDown(Context context) {
		show(context, "加载失败");
	}

	public static void showNoNet(Context context) {
		show(context, "网络不可用");
	}
}
