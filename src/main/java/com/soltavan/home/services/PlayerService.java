/*
 * Background audio playback driven entirely by start intents: each onStartCommand reads a command
 * and an offset, then plays, pauses, resumes or stops a single MediaPlayer. play either reuses the
 * player when the url is unchanged or releases it and prepares a new one asynchronously. The
 * prepared callback seeks, then starts only if toPlay is still set, so a pause that arrives during
 * preparation wins. While playing, updater reposts itself on the Handler every second, and every
 * state change is reported as an EventBusBean. release resets player, url and prepared together
 * and is the only teardown path.
 */
package com.soltavan.home.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;

import com.soltavan.home.Global;
import com.soltavan.home.R;
import com.soltavan.home.vo.EventBusBean;

import de.greenrobot.event.EventBus;

/**
 * 音频播放：extras "url"、"MSG"（Global.PLAY_MSG 等）、"positon"（毫秒）；
 * 通过 EventBus 发送时长（PlayAudioDurationType）和播放进度（PlayAudioCurrentType）
 */
public class PlayerService extends Service {

	/**
	 * Static so that checkService can answer without binding; set in onCreate and cleared in
	 * onDestroy.
	 */
	private static boolean running = false;
	private MediaPlayer player;
	private String url;
	private boolean prepared = false;
	// 准备好后是否播放
	private boolean toPlay = false;
	/**
	 * Millisecond offset taken from every command, defaulting to 0, and applied by seekTo when
	 * preparation finishes or when the same url is played again.
	 */
	private int position = 0;
	private Handler handler = new Handler();

	// 播放时每秒发送一次进度
	private Runnable updater = new Runnable() {
		@Override
		public void run() {
			if (player != null && player.isPlaying()) {
				post(R.id.PlayAudioCurrentType, player.getCurrentPosition());
				handler.postDelayed(this, 1000);
			}
		}
	};

	/**
	 * 服务是否在运行
	 */
	public static boolean checkService(Context ctx) {
		return running;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		running = true;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			position = intent.getIntExtra("positon", 0);
			// A missing MSG extra is treated as a play command.
			switch (intent.getIntExtra("MSG", Global.PLAY_MSG)) {
			case Global.PLAY_MSG:
				play(intent.getStringExtra("url"));
				break;
			case Global.PAUSE_MSG:
				toPlay = false;
				// prepared guards against querying a player that is still preparing or already
				// released; toPlay is cleared first so that a preparation still running will not
				// auto-start.
				if (prepared && player.isPlaying()) {
					player.pause();
					post(R.id.PlayAudioCurrentType, player.getCurrentPosition());
				}
				break;
			case Global.RESUME_MSG:
				toPlay = true;
				// While still preparing, setting toPlay is enough, because onPrepared starts
				// playback.
				if (prepared) {
					start();
				}
				break;
			case Global.STOP_MSG:
				release();
				// Posting 0 lets listeners reset their progress display after a stop.
				post(R.id.PlayAudioCurrentType, 0);
				break;
			}
		}
		return START_NOT_STICKY;
	}

	private void play(String path) {
		toPlay = true;
		// Same url with a live player: replay from position without preparing again; if
		// preparation is still running, the toPlay set above makes onPrepared start it.
		if (player != null && path != null && path.equals(url)) {
			if (prepared) {
				player.seekTo(position);
				start();
			}
			return;
		}
		release();
		url = path;
		player = new MediaPlayer();
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				prepared = true;
				// Duration in milliseconds, posted once for each newly prepared source.
				post(R.id.PlayAudioDurationType, mp.getDuration());
				mp.seekTo(position);
				if (toPlay) {
					start();
				}
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Stops the progress loop and posts the full duration so the progress ends at its
				// maximum.
				handler.removeCallbacks(updater);
				post(R.id.PlayAudioCurrentType, mp.getDuration());
			}
		});
		try {
			player.setDataSource(path);
			player.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void start() {
		player.start();
		// Removing before posting keeps exactly one updater chain, even when start runs
		// repeatedly, for example after two resume commands.
		handler.removeCallbacks(updater);
		handler.post(updater);
	}

	private void release() {
		handler.removeCallbacks(updater);
		if (player != null) {
			player.release();
			player = null;
		}
		// Clearing url makes the next play, even of the same path, build a new player.
		url = null;
		prepared = false;
	}

	private void post(int type, int value) {
		EventBus.getDefault().post(EventBusBean.newBuilder(type).setObj(value).build());
	}

	@Override
	public void onDestroy() {
		running = false;
		release();
		super.onDestroy();
	}
}
