/*
 * Plays a looping ringtone on the ring stream, with repeating vibration when the schedule asks for
 * it, and stops both on the next start, on its own timeout or on destroy. Each start command
 * replaces the previous sound and restarts the timeout. The timeout runnable and onDestroy both go
 * through stop, which releases the player and cancels the vibrator only while they are set and
 * then nulls them.
 */
package com.simple.fatecall.alarm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;

import com.simple.fatecall.vo.ScheduleVO;
import com.simple.tool.Constants;

/**
 * The ringing of a fake call. FateCallAlarm starts it by the ALARM_ALERT action with the schedule
 * in ALARM_INTENT_EXTRA; the call screens stop it by the same action once the call is answered or
 * ended. Like an unanswered phone, it stops by itself after RING_TIMEOUT, which ends the ringing of
 * a missed or log-only call, as no screen opens for those.
 */
public class AlarmKlaxon extends Service {

	/**
	 * Android reads this as off 500 ms, on 1000, off 500, on 1000; with repeat index 0 the whole
	 * pattern starts over, so the vibration runs until cancel.
	 */
	private static final long[] VIBRATE_PATTERN = { 500, 1000, 500, 1000 };
	private static final long RING_TIMEOUT = 30 * 1000;

	private MediaPlayer mMediaPlayer;
	private Vibrator mVibrator;
	private final Handler mHandler = new Handler();
	private final Runnable mTimeout = new Runnable() {
		public void run() {
			stop();
			stopSelf();
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, as the system passes when it restarts a sticky service, or an intent
		// without a schedule stops the service at once.
		ScheduleVO vo = intent == null ? null : (ScheduleVO) intent
				.getSerializableExtra(Constants.ALARM_INTENT_EXTRA);
		if (vo == null) {
			stopSelf();
			return START_NOT_STICKY;
		}
		// A new call replaces the ringing of the previous one.
		stop();
		play(vo);
		// Removing first keeps a single pending timeout, so a second call gets its full 30 seconds
		// counted from its own start.
		mHandler.removeCallbacks(mTimeout);
		mHandler.postDelayed(mTimeout, RING_TIMEOUT);
		return START_STICKY;
	}

	private void play(ScheduleVO vo) {
		// 0 means vibrate, as on the schedule editors' checkbox.
		if (vo.getVibrator() == 0) {
			mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			mVibrator.vibrate(VIBRATE_PATTERN, 0);
		}
		mMediaPlayer = new MediaPlayer();
		try {
			mMediaPlayer.setDataSource(this, Uri.parse(vo.getAlertUri()));
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
			mMediaPlayer.setLooping(true);
			mMediaPlayer.prepare();
			mMediaPlayer.start();
		} catch (Exception e) {
			// A ringtone that cannot be played leaves only the vibration.
			e.printStackTrace();
		}
	}

	private void stop() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		if (mVibrator != null) {
			mVibrator.cancel();
			mVibrator = null;
		}
	}

	@Override
	public void onDestroy() {
		mHandler.removeCallbacks(mTimeout);
		stop();
		super.onDestroy();
	}
}
