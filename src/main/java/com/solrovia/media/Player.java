/*
 * Streams audio from a URL and mirrors it on a SeekBar. A main-thread Runnable sets the playback
 * progress every second, and buffering updates set the secondary progress. pause halts playback
 * but leaves the loop running; stop ends the loop and releases the player, after which this
 * instance cannot play again.
 */
package com.solrovia.media;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.SeekBar;

/**
 * 网络音频播放器：播放时每秒把进度同步到 SeekBar。
 */
public class Player {

	private static final String TAG = "Player";
	private static final long UPDATE_INTERVAL = 1000;

	public MediaPlayer mediaPlayer;
	private SeekBar seekBar;
	private Handler handler = new Handler(Looper.getMainLooper());

	private Runnable updateProgress = new Runnable() {
		@Override
		public void run() {
			// The loop reposts itself even while paused, so progress picks up again on its own.
			// Example: position 30000 ms, max 100 and duration 120000 give 3000000 / 120000 = 25.
			if (mediaPlayer.isPlaying()) {
				int duration = mediaPlayer.getDuration();
				if (duration > 0) {
					// 先乘后除，避免整数除法丢精度
					seekBar.setProgress((int) ((long) mediaPlayer.getCurrentPosition() * seekBar.getMax() / duration));
				}
			}
			handler.postDelayed(this, UPDATE_INTERVAL);
		}
	};

	public Player(SeekBar seekBar) {
		this.seekBar = seekBar;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				Player.this.seekBar.setSecondaryProgress(Player.this.seekBar.getMax() * percent / 100);
			}
		});
	}

	/** 播放网络音频（prepare 是同步的，调用者放在子线程里执行） */
	public void playUrl(String url) {
		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepare();
			mediaPlayer.start();
			// Removing before posting keeps a single loop when playUrl is called again, instead of
			// stacking a second one.
			handler.removeCallbacks(updateProgress);
			handler.post(updateProgress);
		} catch (Exception e) {
			Log.e(TAG, "play " + url + " failed", e);
		}
	}

	public void pause() {
		mediaPlayer.pause();
	}

	public void stop() {
		handler.removeCallbacks(updateProgress);
		mediaPlayer.stop();
		mediaPlayer.release();
	}
}
