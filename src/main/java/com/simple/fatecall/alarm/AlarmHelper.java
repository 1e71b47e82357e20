/*
 * Schedules and cancels one wake-up broadcast to FateCallAlarm through AlarmManager, carrying the
 * schedule id and type as extras.
 */
package com.simple.fatecall.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class AlarmHelper {
	private AlarmManager mAlarmManager;
	private Context c;
	/**
	 * Request code shared by every PendingIntent here, so a later openAlarm replaces an earlier
	 * pending one; extras do not count when intents are matched.
	 */
	private int AlarmId = 88;

	public AlarmHelper(Context c) {
		this.c = c;
		mAlarmManager = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
	}

	/**
	 * 开启一个定时，workId是当前定时的id，int类型，time是启用时间，long型
	 * 
	 * @param workId
	 * @param workTypeId
	 * @param time
	 */
	public void openAlarm(int workId, int workTypeId, long time) {
		Intent intent = new Intent("com.simple.fakecall.ALARM_ALERT");
		intent.putExtra("workId", workId);
		intent.putExtra("workTypeId", workTypeId);
		intent.setClass(c, FateCallAlarm.class);
		PendingIntent pi = PendingIntent.getBroadcast(c, AlarmId,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// RTC_WAKEUP fires at the wall-clock value in time and wakes the device if needed.
		mAlarmManager.set(AlarmManager.RTC_WAKEUP, time, pi);
	}

	/**
	 * 取消以 AlarmId 登记的定时
	 */
	public void closeAlarm(String content) {
		// Matches the PendingIntent from openAlarm by action, target class and request code; the
		// extra added here plays no part in matching.
		Intent intent = new Intent("com.simple.fakecall.ALARM_ALERT");
		intent.putExtra("_id", AlarmId);
		intent.setClass(c, FateCallAlarm.class);
		PendingIntent pi = PendingIntent.getBroadcast(c, AlarmId,
				intent, 0);
		mAlarmManager.cancel(pi);
	}
}
