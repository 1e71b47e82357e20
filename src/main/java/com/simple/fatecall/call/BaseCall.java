/*
 * Shared base activity for the fake incoming-call screens. onCreate reads the ScheduleVO from the
 * intent extra "intent.extra.alarm", reads the key-behavior preference, lets the window show over
 * the lock screen and registers mReceiver, which onDestroy unregisters. Subclasses call
 * super.onCreate before touching vo, and they call stopMusic, dinmissAlarm and insertCallLog to
 * stop the ring, close the screen and write call-log entries. Back presses are swallowed, and the
 * volume, camera and focus keys are routed by the setting.
 */
package com.simple.fatecall.call;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.simple.fatecall.EasyActivity;
import com.simple.fatecall.alarm.AlarmAlertWakeLock;
import com.simple.fatecall.alarm.FateCallAlarm;
import com.simple.fatecall.vo.ScheduleVO;
import com.simple.tool.Constants;

public class BaseCall extends Activity {

	private static final String DEFAULT_SNOOZE = "5";//"超时后延误(分钟)"
	/**
	 * Parsed into mVolumeBehavior; the value 5 matches neither key action, so by default those
	 * keys are consumed without effect.
	 */
	private static final String DEFAULT_VOLUME_BEHAVIOR ="5";// "音量行为"
	
	protected static final String SCREEN_OFF = "screen_off";

	protected ScheduleVO vo;

	// Volume behavior enum.
	private int mVolumeBehavior;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Get the alarm to handle.
		vo = (ScheduleVO) (getIntent()
				.getSerializableExtra("intent.extra.alarm"));

		// Get the volume/camera button behavior setting.
		final String vol = PreferenceManager.getDefaultSharedPreferences(this)
				.getString(Constants.KEY_VOLUME_BEHAVIOR,
						BaseCall.DEFAULT_VOLUME_BEHAVIOR);
		// The stored setting must be a decimal integer, or Integer.parseInt throws
		// NumberFormatException here.
		mVolumeBehavior = Integer.parseInt(vol);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Turn on the screen unless launched with the screen off.
		final Window win = getWindow();
		win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		// SCREEN_OFF set to true in the intent keeps the screen as it is; otherwise the window
		// wakes the screen and holds it on.
		if (!getIntent().getBooleanExtra(SCREEN_OFF, false)) {
			win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
		}

		// Register to get the alarm killed/snooze/dismiss intent.
		IntentFilter filter = new IntentFilter("com.simple.fakecall.alarm_killed");
		filter.addAction("com.simple.fakecall.ALARM_SNOOZE");
		filter.addAction("com.simple.fakecall.ALARM_DISMISS");
		// Must stay paired with unregisterReceiver in onDestroy; unregistering a receiver that was
		// never registered throws IllegalArgumentException.
		registerReceiver(mReceiver, filter);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only the field is replaced; views that subclasses filled in onCreate keep the earlier
		// call's values.
		vo = (ScheduleVO) (intent
				.getSerializableExtra("intent.extra.alarm"));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void snooze() {
		
	}
	/***
	 * 关闭震动
	 */
	public void dinmissAlarm() {
		EasyActivity.setAlart(BaseCall.this);//取消下一次定时
		AlarmAlertWakeLock.releaseCpuLock();
		stopService(new Intent("com.simple.fakecall.ALARM_ALERT"));
		
		//关闭Vibrate
		FateCallAlarm.ISHAKENOWOK = true;
		finish();
	}
	/***
	 * 关闭声音
	 */
	public void stopMusic(){
		EasyActivity.setAlart(BaseCall.this);//取消下一次定时
		stopService(new Intent("com.simple.fakecall.ALARM_ALERT"));
	}
	
	/**
	 * DATE is the current time plus delayTime, so subclasses passing 300000 date the entry five
	 * minutes ahead. Worked duration: "01:05" gives 0*60+1 = 1, then 1*60+5 = 65 seconds;
	 * "1:02:03" gives 3723. A part that is not a number throws NumberFormatException.
	 */
	public void insertCallLog(Context context,String number,String name,String callDuration,int type,int read,long delayTime){
		ContentValues values = new ContentValues();
		values.put(CallLog.Calls.NUMBER, number);
		values.put(CallLog.Calls.DATE, System.currentTimeMillis()+delayTime);
		/************值  说明**********************
		 * 通话时长 String
		 * 来电号码 String
		 * 通话类型 int 1 来电 2 拨出 3 未接
		 * 是否新来电 int 1新 0不是
		 ***************************************/
		// The duration column takes seconds; a chronometer's "MM:SS" or "H:MM:SS" is counted out.
		long seconds = 0;
		for (String part : callDuration.split(":")) {
			seconds = seconds * 60 + Long.parseLong(part.trim());
		}
		values.put(CallLog.Calls.DURATION, seconds);
		values.put(CallLog.Calls.CACHED_NAME, name);
		values.put(CallLog.Calls.TYPE, type);
		values.put(CallLog.Calls.NEW, read);
		context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
	}
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The snooze action calls snooze() and the dismiss action only stops the ringtone. Any
			// other registered action, here the killed one, closes the screen only when the
			// extra's workId matches the current vo; a missing extra is ignored.
			if (action.equals("com.simple.fakecall.ALARM_SNOOZE")) {
				snooze(); 
			} else if (action.equals("com.simple.fakecall.ALARM_DISMISS")) {
				stopMusic(); 
			} else {
				ScheduleVO alarm = (ScheduleVO) intent.getParcelableExtra("intent.extra.alarm");
				if (alarm!=null && vo.getWorkId() == alarm.getWorkId()) {
					dinmissAlarm();
				}
			}
		}
	};
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.v("nkaclock", "AlarmAlert.onDestroy()");
		unregisterReceiver(mReceiver);
	}
	@Override
	public void onBackPressed() {
	    // Don't allow back to dismiss.
	    return;
	}
	/**
	 * The listed keys are consumed on both down and up, so the system never acts on them, but the
	 * action runs only on ACTION_UP, once per press. Setting 1 calls snooze and 2 calls
	 * dinmissAlarm.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();

		switch (keyCode) {
		// Volume, camera and focus keys snooze or dismiss the alarm depending on the setting.
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_CAMERA:
		case KeyEvent.KEYCODE_FOCUS:
			// Do not allow the event to propagate further.
			if (event.getAction() == KeyEvent.ACTION_UP) {
				switch (mVolumeBehavior) {
				case 1:
					snooze();
					break;

				case 2:
					dinmissAlarm();
					break;

				default:
					break;
				}
			}
			return true;
		default:
			break;
		}
		return super.dispatchKeyEvent(event);
	}
}
