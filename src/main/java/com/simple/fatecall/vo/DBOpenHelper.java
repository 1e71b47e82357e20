/*
 * Creates the single schedule table the first time the database is opened. onCreate runs only when
 * the database file does not yet exist, and with VERSION at 1 and an empty onUpgrade, an existing
 * database keeps its first schema.
 */
package com.simple.fatecall.vo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the schedule database that ScheduleDAO reads and writes. The table holds exactly the
 * columns ScheduleDAO uses.
 */
public class DBOpenHelper extends SQLiteOpenHelper
{
	private static final int VERSION = 1;

	public DBOpenHelper(Context context, String name)
	{
		super(context, name, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// AUTOINCREMENT makes SQLite keep this table's counter in sqlite_sequence, which is why
		// the seed insert can follow. The next id is the larger of the seed and the highest row
		// id, plus one, so the first ordinary schedule gets 51890.
		db.execSQL("create table if not exists schedule ("
				+ "workId integer primary key autoincrement, "
				+ "workTypeId integer, lookFace integer, comeState integer, "
				+ "smsContent text, alartime long, name text, number text, "
				+ "alertUri text, iconUri text, iconId text, "
				+ "vibrator integer, addToList integer, showNotif integer, talkTime long)");
		// The shake call and shake SMS are stored under the fixed ids 51888 and 51889. Ordinary
		// schedules are numbered after them, so that the next id after a stored shake record is
		// never taken by (and hidden as) the other one.
		db.execSQL("insert into sqlite_sequence (name, seq) values (?, ?)",
				new Object[] { "schedule", 51889 });
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}
}
