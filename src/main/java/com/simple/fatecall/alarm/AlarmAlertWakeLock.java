/*
 * Keeps one process-wide partial wake lock in a static field: acquireCpuWakeLock creates and takes
 * it only when the field is empty, and releaseCpuLock gives it back and empties the field again.
 */
package com.simple.fatecall.alarm;

import android.content.Context;
import android.os.PowerManager;

/**
 * Holds the CPU awake from the moment an alarm fires until its screen or call is done.
 */
public class AlarmAlertWakeLock {

	private static PowerManager.WakeLock sCpuWakeLock;

	public static void acquireCpuWakeLock(Context context) {
		// A lock that is still held is kept rather than stacked.
		if (sCpuWakeLock != null) {
			return;
		}
		PowerManager pm = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		sCpuWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE, "fatecall:alarm");
		sCpuWakeLock.acquire();
	}

	public static void releaseCpuLock() {
		if (sCpuWakeLock != null) {
			sCpuWakeLock.release();
			// Clearing the field is what lets the next alarm's acquire build a new lock instead of
			// returning early.
			sCpuWakeLock = null;
		}
	}
}
