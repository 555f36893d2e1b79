/*
 * Plays a network audio stream through one MediaPlayer and mirrors its position on a SeekBar and a
 * time label. playUrl does the blocking prepare on the calling thread, then starts playback and
 * startUpdate. updateProgress reposts itself every second on the main-thread handler while audio
 * is playing. pause, stop and onCompletion remove the pending tick, and prepared gates play, pause
 * and stop. stop releases the MediaPlayer and sets the field to null.
 */
package com.dravevel.android.yibin.common;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * 音频播放：播放网络音频，播放时每秒移动进度条并刷新当前时间
 */
public class Player implements MediaPlayer.OnCompletionListener {

	public MediaPlayer mediaPlayer;
	private SeekBar seekBar;// 播放进度条
	private TextView tvCurrent;// 当前播放时间
	/**
	 * Volatile because playUrl writes it on a worker thread while play and pause read it on the UI
	 * thread.
	 */
	private volatile boolean prepared = false;// 音频是否已准备好
	// playUrl在子线程中调用，界面只在主线程中刷新
	private Handler handler = new Handler(Looper.getMainLooper());

	private Runnable updateProgress = new Runnable() {
		@Override
		public void run() {
			// Covers a tick that was already queued when stop released the player.
			if (mediaPlayer == null) {
				return;
			}
			showProgress();
			if (mediaPlayer.isPlaying()) {
				// Rescheduling ends by itself once playback pauses or finishes, so no ticks pile
				// up.
				handler.postDelayed(this, 1000);
			}
		}
	};

	public Player(SeekBar seekBar, TextView tvCurrent) {
		this.seekBar = seekBar;
		this.tvCurrent = tvCurrent;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnCompletionListener(this);
	}

	/**
	 * 加载并播放网络音频(阻塞，在子线程中调用)
	 */
	public void playUrl(String url) {
		try {
			// reset returns the player to idle, so a new data source can be set even after an
			// earlier track.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepare();
			// Set before start, so play and pause treat the player as ready from the moment
			// playback begins.
			prepared = true;
			mediaPlayer.start();
			startUpdate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 继续播放
	 */
	public void play() {
		if (prepared && !mediaPlayer.isPlaying()) {
			mediaPlayer.start();
			startUpdate();
		}
	}

	/**
	 * 暂停
	 */
	public void pause() {
		if (prepared && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
		// Removed even when nothing was playing, so no tick runs after a pause.
		handler.removeCallbacks(updateProgress);
	}

	/**
	 * 停止并释放播放器
	 */
	public void stop() {
		handler.removeCallbacks(updateProgress);
		if (mediaPlayer != null) {
			// MediaPlayer.stop is called only after a successful prepare; release runs either way.
			if (prepared) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
		prepared = false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Ends the per-second loop, then posts one last refresh on the main thread so the bar and
		// time show the final position.
		handler.removeCallbacks(updateProgress);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (mediaPlayer != null) {
					showProgress();
				}
			}
		});
	}

	private void startUpdate() {
		// Removing first keeps a single tick chain; without it, two play calls would start two
		// loops that each repost every second.
		handler.removeCallbacks(updateProgress);
		handler.post(updateProgress);
	}

	// 按当前位置移动进度条，刷新当前时间
	private void showProgress() {
		int position = mediaPlayer.getCurrentPosition();
		int duration = mediaPlayer.getDuration();
		if (duration > 0) {
			// The product is computed in long to avoid int overflow. With max 100, position 30000
			// ms and duration 120000 ms, this gives 100*30000/120000 = 25. A duration of 0 or less
			// leaves the bar unchanged.
			seekBar.setProgress((int) ((long) seekBar.getMax() * position / duration));
		}
		tvCurrent.setText(formatTime(position));
	}

	// 毫秒转为"分:秒"，如 65000 为 "1:05"
	private String formatTime(int time) {
		// Zero or negative times print "0:00". Otherwise 125000 ms gives 2 minutes and 5 seconds,
		// and the seconds are zero-padded to "2:05".
		if (time <= 0) {
			return "0:00";
		}
		int minutes = time / 1000 / 60;
		int seconds = time / 1000 % 60;
		return minutes + ":" + (seconds < 10 ? "0" + seconds : "" + seconds);
	}
}
