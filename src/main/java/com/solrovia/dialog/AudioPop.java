/*
 * Shows an audio player as a floating strip: the layout is added directly to the activity's window
 * manager, and playback of the given url starts on a background thread through a Player built
 * around the seek bar. Touch events on the root layout move the window, the play image toggles
 * between pause and resume, and a seek bar drag is applied only when released. destroy() stops the
 * player and detaches the view.
 */
package com.solrovia.dialog;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.solrovia.R;
import com.solrovia.media.Player;
import com.solrovia.utils.ScreenUtil;

/*
 * 音频播放界面
 */
public class AudioPop implements View.OnTouchListener, View.OnClickListener{
	
	// 悬浮窗视图  
    LinearLayout mFloatLayout;  
    /**
     * Starts true because findView begins playback at once; each tap on the play image reads it to
     * choose pause or resume, then flips it.
     */
    private boolean isPlay = true;
    private ImageView mIv_play;
    WindowManager.LayoutParams wmParams;
    WindowManager mWindowManager;
    private String url = "http://cdn.audio.example/1217nt.mp3";
    private Player player;
    private SeekBar musicProgress;
    
    public AudioPop(Activity context, String url) {
    	this.url = url;
        wmParams = new WindowManager.LayoutParams();  
        mWindowManager = context.getWindowManager();  
        // 设置window type  
        wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;  
        // 设置图片格式，效果为背景透明  
        wmParams.format = PixelFormat.RGBA_8888; 
        // 设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）  
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;  
        // 调整悬浮窗显示的停靠位置为左侧置顶  
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;   
        // 以屏幕左上角为原点，设置x、y初始值，相对于gravity  
        wmParams.x = 0;  
        wmParams.y = ScreenUtil.dp2px(context,48);  
          
        // 设置悬浮窗口长宽数据    
        wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;   
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;  
         
        LayoutInflater inflater = context.getLayoutInflater(); 
        
        // Inflated with no parent, so the window gets its size and position only from wmParams.
        mFloatLayout = (LinearLayout)inflater.inflate(R.layout.pop_audio, null);
         
        mWindowManager.addView(mFloatLayout, wmParams);
        
        mFloatLayout.findViewById(R.id.LL_rootView).setOnTouchListener(this);
        // Runs after addView, so playback begins only once the strip is attached.
        findView();
    }  
    public void destroy(){
    	player.stop();
    	mWindowManager.removeView(mFloatLayout);
    }
    private void findView() {
    	musicProgress = (SeekBar)mFloatLayout.findViewById(R.id.music_progress);
		player = new Player(musicProgress);
		mIv_play = (ImageView)mFloatLayout.findViewById(R.id.iv_play);
		mIv_play.setOnClickListener(this);
		musicProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
		
		// playUrl runs on its own thread, keeping that call off the UI thread that runs this
		// constructor.
		new Thread(new Runnable() {
			@Override
			public void run() {
				player.playUrl(url);
			}
		}).start();
	}
	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
		int progress;
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Converts bar steps to milliseconds with the multiplication done first, e.g. duration
			// 200000, max 100, progress 25 gives 5000000 / 100 = 50000. The value is recorded
			// whether or not fromUser is set.
			this.progress = player.mediaPlayer.getDuration() * progress
					/ seekBar.getMax();
		}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Seeks once, on release, to the last converted position rather than on every change
			// during the drag.
			player.mediaPlayer.seekTo(progress);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_play:
			if (isPlay) {
				player.pause();
				isPlay = !isPlay;
				mIv_play.setImageResource(R.drawable.bg_audio_history_play);
			} else {
				player.mediaPlayer.start();
				isPlay = !isPlay;
				mIv_play.setImageResource(R.drawable.bg_audio_history_pause);
			}
			break;
		}
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Centers the window on the finger, e.g. rawX 500 and width 400 give x = 300; y is
		// additionally raised 40 px. Returning false leaves the event unconsumed.
		wmParams.x = (int) event.getRawX() - mFloatLayout.getWidth() / 2;  
        wmParams.y = (int) event.getRawY() - mFloatLayout.getHeight() / 2 - 40;  
        mWindowManager.updateViewLayout(mFloatLayout, wmParams); 
		return false;
	}
  
}
