/*
 * Shows a web page, usually a video, in a WebView under a title bar, using the "url" and
 * "product_name" extras from the launching intent. When the page asks for fullscreen, the chrome
 * client hides the normal layout, moves the page's view into the video frame, and switches to
 * landscape and fullscreen; hiding undoes those steps. The back button does the same restore
 * before finishing, and WebView pause and resume follow the activity lifecycle.
 */
package com.solrovia.activity;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.solrovia.R;
import com.solrovia.base.BaseActivity;
import com.solrovia.utils.MyLogger;
import com.solrovia.widget.BaseTitleBarView;

public class VideoActivity extends BaseActivity {

	private FrameLayout video;
	private BaseTitleBarView toolBar;
	private View mLL_view;
	private WebView webView;
	private String url, title;

	private WebChromeClient.CustomViewCallback customViewCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_esw_video);
		Bundle extras = getIntent().getExtras();
		// Requires the launching intent to carry extras; both values are used without checks.
		url = extras.getString("url");
		title = extras.getString("product_name");
		MyLogger.jLog().e(title + "--" + url);
		initTitleBar();
		intiview();
		LoadUrl();
	}

	private void initTitleBar() {
		toolBar = bindView(R.id.baseTitleBarView1);
		toolBar.setCommonTitle(View.VISIBLE,
				View.VISIBLE, View.GONE, View.GONE, View.GONE);
		toolBar.setBtnLeftOnclickListener(this);
		toolBar.setTitleText(title);
	}

	@Override
	public void onResume() {
		super.onResume();
		webView.onResume();
	}

	private void intiview() {
		mLL_view = bindView(R.id.LL_view);
		webView = (WebView) findViewById(R.id.webview);
		video = (FrameLayout) findViewById(R.id.video);
		webView.setWebViewClient(new MyWebViewClient());
	}

	@SuppressLint({ "SetJavaScriptEnabled", "InlinedApi", "NewApi" })
	private void LoadUrl() {
		// JavaScript and DOM storage are enabled for the page. Wide viewport together with
		// overview mode fits the page width to the screen. The chrome client set next is what
		// receives the fullscreen callbacks.
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.setWebChromeClient(new DefaultWebChromeClient());
		webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		webView.getSettings().setLoadWithOverviewMode(true);

		webView.loadUrl(url);
	}

	private void setFullScreen() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,

		WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	private void quitFullScreen() {
		final WindowManager.LayoutParams attrs = getWindow().getAttributes();
		// Removes only the fullscreen bit from the window attributes, then also clears
		// FLAG_LAYOUT_NO_LIMITS so the layout returns to normal bounds.
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(attrs);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	@Override
	public void onPause() {
		super.onPause();
		webView.onPause();
	}

	private class DefaultWebChromeClient extends WebChromeClient {
		@Override
		public void onShowCustomView(final View view,
				final CustomViewCallback callback) {
			// The callback is kept so that onHideCustomView or the back button can tell the
			// WebView that fullscreen has ended.
			customViewCallback = callback;
			mLL_view.setVisibility(View.GONE);
			video.addView(view);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

			setFullScreen();

		}

		@Override
		public void onHideCustomView() {
			if (customViewCallback != null) {
				customViewCallback.onCustomViewHidden();
			}
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			quitFullScreen();

			video.removeAllViews();
			mLL_view.setVisibility(View.VISIBLE);
		}

		@Override
		public void onProgressChanged(final WebView view, final int newProgress) {
			super.onProgressChanged(view, newProgress);
		}
	}

	class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			// Leaving while fullscreen first releases the custom view and restores portrait and
			// the normal layout, then finishes.
			if (customViewCallback != null) {
				customViewCallback.onCustomViewHidden();
			}
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			quitFullScreen();
			mLL_view.setVisibility(View.VISIBLE);
			video.setVisibility(View.GONE);
			finish();
			break;
		default:
			break;
		}

	}
}
