/*
 * Process-wide static slot for one shared AlarmHelper, null until assigned.
 */
package com.simple.fatecall.alarm;

public class ObjectPool {
	public static AlarmHelper mAlarmHelper = null;
}
