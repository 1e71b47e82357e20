/*
 * Holds shared string keys and fixed values, plus static helpers that read and write user
 * settings. Each get/set pair opens the private preferences file named by SPF_NAME and reads or
 * writes one key. A value stored by a setter is what the matching getter later returns, and until
 * then the getter returns its hard-coded default. isSongExist works apart from the preferences: it
 * scans the external audio entries of MediaStore for a display name that matches the given text.
 */
package com.simple.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.MediaStore;

public class Constants {
	/**
	 * The helpers in this class do not open this file; every one of them opens SPF_NAME instead.
	 */
	public static final String PREFERENCES = "AlarmClock";

	public static final String ALARM_ALERT = "com.simple.fakecall.ALARM_ALERT";

	public static final String ALARM_SNOOZE_ACTION = "com.simple.fakecall.ALARM_SNOOZE";

	public static final String ALARM_DISMISS_ACTION = "com.simple.fakecall.ALARM_DISMISS";

	public static final String ALARM_DONE_ACTION = "com.simple.fakecall.ALARM_DONE";

	public static final String CANCEL_SNOOZE = "com.simple.fakecall.cancel_snooze";

	public static final String ALARM_KILLED = "com.simple.fakecall.alarm_killed";

	public static final String ALARM_KILLED_TIMEOUT = "alarm_killed_timeout";

	public static final String ALARM_RAW_DATA = "intent.extra.alarm_raw";

	public static final String ALARM_INTENT_EXTRA = "intent.extra.alarm";

	/**
	 * Name of the preferences file that every getter and setter here opens in private mode, so all
	 * the keys below live in the same file.
	 */
	public static final String SPF_NAME = "nxb_history";
	/**
	 * Keys inside SPF_NAME; each one is read and written by exactly one getter/setter pair below.
	 */
	public static final String TOAST = "toast";
	public static final String SHAKE = "shake";
	public static final String SENTITY = "sentity";
	public static final String SHAKETYPE = "shaketype";
	public static final String TIMEFORMAT = "format";
	public static final String SAVEBACK="saveBack";
	public static final String PRAVACYCALL="privacyCall";
	public static final String LANGUAGE="language";
	public static final int SHANXUE_DELAY = 15;

	public static boolean getToastSound(Context context) {
		SharedPreferences mSharedPreference = context.getSharedPreferences(
				SPF_NAME, Context.MODE_PRIVATE);
		// Returns true until setToastSound has stored a value, so the toast sound starts out on.
		return mSharedPreference.getBoolean(TOAST, true);
	}

	public static void setToastSound(Context context, boolean boo) {
		SharedPreferences mSharedPreference = context.getSharedPreferences(
				SPF_NAME, Context.MODE_PRIVATE);
		// commit() writes to storage on the calling thread before it returns; its boolean result
		// is dropped here.
		mSharedPreference.edit().putBoolean(TOAST, boo).commit();
	}

	public static boolean getShakeOnOff(Context context) {
		SharedPreferences mSharedPreference = context.getSharedPreferences(
				SPF_NAME, Context.MODE_PRIVATE);
		// Defaults to true, so shaking starts out enabled.
		return mSharedPreference.getBoolean(SHAKE, true);
	}

	public static void setShakeOnOff(Context context, boolean boo) {
		SharedPreferences mSharedPreference = context.getSharedPreferences(
				SPF_NAME, Context.MODE_PRIVATE);
		mSharedPreference.edit().putBoolean(SHAKE, boo).commit();
	}

	public static boolean getSaveBack(Context context) {
		SharedPreferences mSharedPreference = context.getSharedPreferences(
				SPF_NAME, Context.MODE_PRIVATE);
		// Defaults to false until setSaveBack stores a value.
		return mSharedPreference.getBoolean(SAVEBACK, false);
	}
	
	public static void setSaveBack(Context context, boolean boo) {
		SharedPreferences mSharedPreference = context.getSharedPreferences(
				SPF_NAME, Context.MODE_PRIVATE);
		mSharedPreference.edit().putBoolean(SAVEBACK, boo).commit();
	}
	
	public static boolean getPrivacyCall(Context context){
		SharedPreferences mSharedPreference = context.getSharedPreferences(
				SPF_NAME, Context.MODE_PRIVATE);
		// Defaults to false until setPrivacyCall stores a value.
		return mSharedPreference.getBoolean(PRAVACYCALL, false);
	}
	public static void setPrivacyCall(Context context,boolean boo){
		SharedPreferences mSharedPreference = context.getSharedPreferences(
				SPF_NAME, Context.MODE_PRIVATE);
		mSharedPreference.edit().putBoolean(PRAVACYCALL, boo).commit();
	}
	
	public static int getLanguage(Context context) {
		SharedPreferences mSharedPreference = context.getSharedPreferences(
				SPF_NAME, Context.MODE_PRIVATE);
		// Returns 0 when no language has been stored; what each int means is left to the callers.
		return mSharedPreference.getInt(LANGUAGE, 0);
	}
	public static void setLanguage(Context context,int languageType) {
		SharedPreferences mSharedPreference = context.getSharedPreferences(
				SPF_NAME, Context.MODE_PRIVATE);
		mSharedPreference.edit().putInt(LANGUAGE, languageType).commit();
	}

	public static int getShakeSentity(Context context) {
		SharedPreferences mSharedPreference = context.getSharedPreferences(
				SPF_NAME, Context.MODE_PRIVATE);
		// Defaults to 1 when the key has never been written.
		return mSharedPreference.getInt(SENTITY, 1);
	}

	public static void setShakeSentity(Context context, int sentity) {
		SharedPreferences mSharedPreference = context.getSharedPreferences(
				SPF_NAME, Context.MODE_PRIVATE);
		mSharedPreference.edit().putInt(SENTITY, sentity).commit();
	}

	public static int getShakeType(Context context) {
		SharedPreferences mSharedPreference = context.getSharedPreferences(
				SPF_NAME, Context.MODE_PRIVATE);
		// Defaults to 1 when the key has never been written.
		return mSharedPreference.getInt(SHAKETYPE, 1);
	}

	public static void setShakeType(Context context, int Shaketype) {
		SharedPreferences mSharedPreference = context.getSharedPreferences(
				SPF_NAME, Context.MODE_PRIVATE);
		mSharedPreference.edit().putInt(SHAKETYPE, Shaketype).commit();
	}

	public static int getFormatType(Context context) {
		SharedPreferences mSharedPreference = context.getSharedPreferences(
				SPF_NAME, Context.MODE_PRIVATE);
		// Defaults to 0 when the key has never been written.
		return mSharedPreference.getInt(TIMEFORMAT, 0);
	}

	public static void setFormatType(Context context, int formatType) {
		SharedPreferences mSharedPreference = context.getSharedPreferences(
				SPF_NAME, Context.MODE_PRIVATE);
		mSharedPreference.edit().putInt(TIMEFORMAT, formatType).commit();
	}

	/**
	 * Unlike the fields above, these are static but not final, so any code can reassign them at
	 * runtime.
	 */
	public static String KEY_ALARM_SNOOZE = "snooze_duration";

	public static String DEFAULT_CITY = "default_city";
	public static int DEFAULT_DEAY = 2;

	public static String KEY_VOLUME_BEHAVIOR = "volume_button_setting";

	/**
	 * Projection for the MediaStore query in isSongExist; that method looks columns up by name, so
	 * their order does not change its result.
	 */
	public static String[] CURSOR_COLS = { MediaStore.Audio.Media._ID, // 0
			MediaStore.Audio.Media.TITLE, // 1
			MediaStore.Audio.Media.DISPLAY_NAME, // 2
			MediaStore.Audio.Media.DATA, // 3
			MediaStore.Audio.Media.ALBUM, // 4
			MediaStore.Audio.Media.ARTIST, // 5
			MediaStore.Audio.Media.ARTIST_ID, // 6
			MediaStore.Audio.Media.DURATION, // 7
			MediaStore.Audio.Media.TRACK, // 8
	};

	/**
	 * Returns true once any audio entry's display name, with its last extension removed and
	 * lowercased, equals name exactly. name must therefore already be lowercase and extension-free
	 * to match. Returns false when no entry matches or the query gives no cursor.
	 */
	public static boolean isSongExist(Context context, String name) {
		boolean isExist = false;
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, CURSOR_COLS, null,
				null, null);
		if (null != cursor) {
			// Reads rows in order and stops at the first match; otherwise it reads every row.
			while (cursor.moveToNext()) {
				String dis = cursor.getString(cursor
						.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
				// compare the display name without its file extension
				int dot = dis.lastIndexOf(".");
				// Example: "My.Song.MP3" becomes "my.song", and a name with no dot, such as
				// "Tune", is kept whole and becomes "tune".
				String baseName = (dot >= 0 ? dis.substring(0, dot) : dis).toLowerCase();
				if (name.equals(baseName)) {
					isExist = true;
					break;
				} else {
					isExist = false;
				}
			}
		}
		// The cursor is closed on both the match and no-match paths before the method returns.
		if (cursor != null)
			cursor.close();
		return isExist;
	}
}
