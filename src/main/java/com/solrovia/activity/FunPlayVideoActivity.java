/*
 * Plays a single video, passed as a VideoInfo under the "MP4" extra, in a VideoView with a
 * MediaController, hiding the progress bar once the stream is prepared. onCreate must run title
 * bar, widget lookup and video setup in that order, because initVideo uses the views initWidget
 * finds. Turning to landscape switches to full screen and hides the title bar, and Back in
 * landscape asks for portrait instead of leaving. The playback position is saved in onPause and
 * restored in onResume through playPosition, and the player is stopped in onDestroy.
 */
package com.solrovia.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.solrovia.R;
import com.solrovia.base.BaseActivity;
import com.solrovia.entity.VideoInfo;
import com.solrovia.widget.BaseTitleBarView;

/**
 * @Description: 好玩系列视频播放类
 */
public class FunPlayVideoActivity extends BaseActivity {

	// VideoView
	private VideoView mVideoView;
	// MediaController
	private MediaController mMediaCtrl;
	// currentPosition, saved in onPause while playing; -1 when there is no playback to resume
	private int playPosition = -1;
	// progressBar
	private ProgressBar mProgressBar;
	// titlebar
	private BaseTitleBarView toolBar;
	// videoViwInfo
	private VideoInfo info;
	// full screen flag
	private boolean isFulllScreen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fun_play_video);
		// videoInfo
		info = (VideoInfo) getIntent().getSerializableExtra("MP4");
		
		initTitleBar();
		initWidget();
		initVideo();
	}

	private void initTitleBar() {
		toolBar = bindView(R.id.baseTitleBarView1);
		toolBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE,
				View.GONE, View.GONE);
		toolBar.setBtnLeftOnclickListener(this);
		// info comes from the intent extra, so a launch without "MP4" leaves it null and this line
		// fails.
		toolBar.setTitleText(info.getName());
	}

	private void initVideo() {
		// mediactroller
		mMediaCtrl = new MediaController(this, false);
		mMediaCtrl.setAnchorView(mVideoView);
		mMediaCtrl.setMediaPlayer(mVideoView);
		mVideoView.setMediaController(mMediaCtrl);

		mVideoView.setVideoURI(Uri.parse(info.getMp4Url()));
		// request focus
		mVideoView.requestFocus();
		// start play
		mVideoView.start();

		// 播放完成时的回调
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (mVideoView != null) {
					mVideoView.seekTo(0);
					mVideoView.stopPlayback();
					// stopPlayback releases the player, so set the video again for play to start it
					mVideoView.setVideoURI(Uri.parse(info.getMp4Url()));
					// Hides the progress bar in case playback ended before the prepared callback
					// hid it.
					mProgressBar.setVisibility(View.GONE);
				}
			}
		});
		// 装载完成监听
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mProgressBar.setVisibility(View.GONE);
			}
		});
	}

	public void setFullScreen() {
		// Reads the flag that onConfigurationChanged sets just before calling; full screen adds
		// both window flags and the other branch clears both.
		if (isFulllScreen) {
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(attrs);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attrs);
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Any orientation other than landscape, including undefined, counts as leaving full
		// screen.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isFulllScreen = true;
			setFullScreen();
			toolBar.setVisibility(View.GONE);
		} else {
			isFulllScreen = false;
			setFullScreen();
			toolBar.setVisibility(View.VISIBLE);
		}
	}

	private void initWidget() {
		mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
		mVideoView = (VideoView) findViewById(R.id.videoview);
	}

	@Override
	public void onClick(View v) {
		// The title bar's left button is the only view given this listener, so any click closes
		// the screen.
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Configuration mConfiguration = this.getResources()
					.getConfiguration(); // 获取设置的配置信息
			int ori = mConfiguration.orientation; // 获取屏幕方向
			// In landscape Back only requests portrait, so a second Back in portrait is needed to
			// finish.
			if (ori == Configuration.ORIENTATION_LANDSCAPE) {
				// 横屏
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				this.finish();
			}
			ret = true;
			break;
		}
		// Keys other than Back return false here without reaching the base class.
		return ret;
	}

	@Override
	public void onResume() {
		super.onResume();
		// -1 means there is nothing to resume; resetting it after the seek stops a later resume
		// without a pause in between from seeking again.
		if (playPosition >= 0 && mVideoView != null) {// 保持播放状态
			mVideoView.seekTo(playPosition);
			mVideoView.start();
			playPosition = -1;
		}
	}

	@Override
	public void onPause() {
		// The position is saved only while playing, so a video already paused when the screen is
		// left stays paused on return.
		if (mVideoView != null && mVideoView.isPlaying()) {
			playPosition = mVideoView.getCurrentPosition();
			mVideoView.pause();
		}
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// Assumes initWidget ran in onCreate, since mVideoView is not null-checked here.
		mVideoView.stopPlayback();
		mVideoView.destroyDrawingCache();
		super.onDestroy();
	}
}
