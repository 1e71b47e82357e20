/*
 * Stores ScheduleVO records in the "schedule" table of the "fatecall.db" database, which it opens
 * through DBOpenHelper. Writes turn a ScheduleVO's getters into ContentValues and store a null
 * alert or icon URI as an empty string. Reads rebuild a ScheduleVO from the same fifteen columns
 * through its fifteen-argument constructor. save chooses between insertNew and update by checking
 * whether workId is -1, then calls EasyActivity.setAlart. Each read or write method opens a
 * database from the shared helper and closes it before returning, so calls need no set order;
 * destoryDB closes the helper itself.
 */
package com.simple.fatecall.vo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.simple.fatecall.EasyActivity;

import java.util.ArrayList;

public class ScheduleDAO
{

	/**
	 * The one helper behind every method. Each method asks it for a database and closes that
	 * database when done, while destoryDB closes the helper.
	 */
	private DBOpenHelper dbOpenHelper = null;

	public ScheduleDAO(Context context)
	{
		// Every ScheduleDAO names the same database file, so separate instances built from
		// different contexts still read and write the same schedule table.
		dbOpenHelper = new DBOpenHelper(context, "fatecall.db");
	}

	/**
	 * insertNew(插入)
	 * 
	 * @param scheduleVO
	 * @return int 新插入的workId，失败时为-1
	 */
	public int insertNew(ScheduleVO scheduleVO)
	{
		// workId is not put into the values below, unlike in insertNewWithworkId, so the table
		// assigns the new row's id.
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("workTypeId", scheduleVO.getWorkTypeId());
		values.put("lookFace", scheduleVO.getLookFace());
		values.put("comeState", scheduleVO.getComeState());
		values.put("smsContent", scheduleVO.getSmsContent());
		values.put("alartime", scheduleVO.getAlartime());
		values.put("name", scheduleVO.getName());
		values.put("number", scheduleVO.getNumber());
		values.put("iconId", scheduleVO.getIconId());
		// A null icon URI is stored as the empty string rather than SQL NULL. Reading the row back
		// returns "" through getIconUri, not null.
		if (scheduleVO.getIconUri() != null)
		{
			values.put("iconUri", scheduleVO.getIconUri().toString());
		}
		else
		{
			values.put("iconUri", "");
		}

		if (scheduleVO.getAlertUri() != null)
		{
			values.put("alertUri", scheduleVO.getAlertUri().toString());
		}
		else
		{
			values.put("alertUri", "");
		}
		values.put("vibrator", scheduleVO.getVibrator());
		values.put("addToList", scheduleVO.getAddToList());
		values.put("showNotif", scheduleVO.getShowNotif());
		values.put("talkTime", scheduleVO.getTalkTime());
		// Stays -1 when the max query gives no row, and save hands that value straight back to its
		// caller.
		int scheduleID = -1;
		// The insert and the read of max(workId) share one transaction. endTransaction in the
		// finally block rolls both back if setTransactionSuccessful was not reached, for example
		// when rawQuery throws.
		db.beginTransaction();
		try
		{
			db.insert("schedule", null, values);
			// the newest row has the largest workId
			Cursor cursor = db.rawQuery("select max(workId) from schedule", null);
			if (cursor.moveToFirst())
			{
				// The maximum is read as a long and narrowed to int. If the largest workId is 7,
				// this method returns 7.
				scheduleID = (int) cursor.getLong(0);
			}
			cursor.close();
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
			// Closing in finally releases the database even when the insert or query throws.
			db.close();
		}
		return scheduleID;
	}

	/**
	 * insertNewWithworkId(插入，使用指定的workId)
	 * 
	 * @param scheduleVO
	 */
	public void insertNewWithworkId(ScheduleVO scheduleVO)
	{
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		// The caller chooses the row id here. The return value of insert is discarded, so this
		// method gives no sign whether the row was added.
		values.put("workId", scheduleVO.getWorkId());
		values.put("workTypeId", scheduleVO.getWorkTypeId());
		values.put("lookFace", scheduleVO.getLookFace());
		values.put("comeState", scheduleVO.getComeState());
		values.put("smsContent", scheduleVO.getSmsContent());
		values.put("alartime", scheduleVO.getAlartime());
		values.put("name", scheduleVO.getName());
		values.put("number", scheduleVO.getNumber());
		values.put("iconId", scheduleVO.getIconId());
		if (scheduleVO.getIconUri() != null)
		{
			values.put("iconUri", scheduleVO.getIconUri().toString());
		}
		else
		{
			values.put("iconUri", "");
		}

		if (scheduleVO.getAlertUri() != null)
		{
			values.put("alertUri", scheduleVO.getAlertUri().toString());
		}
		else
		{
			values.put("alertUri", "");
		}
		values.put("vibrator", scheduleVO.getVibrator());
		values.put("addToList", scheduleVO.getAddToList());
		values.put("showNotif", scheduleVO.getShowNotif());
		values.put("talkTime", scheduleVO.getTalkTime());
		db.beginTransaction();
		try
		{
			db.insert("schedule", null, values);
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * save(保存)
	 * 
	 * @param context
	 * @param cache
	 * @return int
	 */
	public int save(Context context, ScheduleVO cache)
	{
		// workId -1 marks an entry that has not been stored; the Context constructor of ScheduleVO
		// sets it. A new entry goes to insertNew and returns, say, 12. An entry loaded with id 5
		// goes to update and returns 5.
		int scheduleId = -1;
		if (cache.getWorkId() == -1)
		{
			scheduleId = insertNew(cache);
		}
		else
		{
			update(cache);
			scheduleId = cache.getWorkId();
		}
		// Runs after every save, whether it inserted or updated, using the context passed in.
		EasyActivity.setAlart(context);
		return scheduleId;
	}

	/**
	 * getScheduleByID(根据id获得)
	 * 
	 * @return ScheduleVO
	 */
	public ScheduleVO getScheduleByID(Context context, int workId)
	{
		// Stays null when no row has this workId. On a match, the returned object takes workId
		// from the argument rather than from the column.
		ScheduleVO scheduleVO = null;
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		Cursor cursor = db.query("schedule", new String[] { "workId", "workTypeId",
				"lookFace", "comeState", "smsContent", "alartime",
				"name", "number", "alertUri", "iconUri",
				"vibrator", "addToList", "showNotif", "talkTime",
				"iconId" }, "workId = ?", new String[] { String.valueOf(workId) }, null, null, null, null);
		// Only the first matching row is read. Both branches close the cursor and the database
		// before returning.
		if (cursor.moveToFirst())
		{
			int worketypeId = cursor.getInt(cursor.getColumnIndex("workTypeId"));
			int lockfaceId = cursor.getInt(cursor.getColumnIndex("lookFace"));
			int comestateId = cursor.getInt(cursor.getColumnIndex("comeState"));
			String smsContent = cursor.getString(cursor.getColumnIndex("smsContent"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			String number = cursor.getString(cursor.getColumnIndex("number"));
			String alertUri = cursor.getString(cursor.getColumnIndex("alertUri"));
			String iconUri = cursor.getString(cursor.getColumnIndex("iconUri"));
			long alartime = cursor.getLong(cursor.getColumnIndex("alartime"));
			long talkTime = cursor.getLong(cursor.getColumnIndex("talkTime"));
			int vibrator = cursor.getInt(cursor.getColumnIndex("vibrator"));
			int addToList = cursor.getInt(cursor.getColumnIndex("addToList"));
			int showNotif = cursor.getInt(cursor.getColumnIndex("showNotif"));
			String iconId = cursor.getString(cursor.getColumnIndex("iconId"));
			cursor.close();
			db.close();
			scheduleVO = new ScheduleVO(workId, worketypeId, lockfaceId, smsContent, name, number, alertUri, iconUri, alartime, comestateId, addToList,
					showNotif, vibrator, talkTime, iconId);
		}
		else
		{
			cursor.close();
			db.close();
		}
		return scheduleVO;

	}

	/**
	 * getScheduleShake(根据id获得)
	 * 
	 * @return ScheduleVO
	 */
	public ScheduleVO getScheduleShake(Context context, String workid)
	{
		// Same lookup as getScheduleByID, except the id arrives as a string and is bound
		// unchanged, and the returned workId is read from the column. For example, "12" matches
		// the row with workId 12.
		ScheduleVO scheduleVO = null;
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		Cursor cursor = db.query("schedule", new String[] { "workId", "workTypeId",
				"lookFace", "comeState", "smsContent", "alartime",
				"name", "number", "alertUri", "iconUri",
				"vibrator", "addToList", "showNotif", "talkTime",
				"iconId" }, "workId = ?", new String[] { workid }, null, null, null, null);
		if (cursor.moveToFirst())
		{
			int workId = cursor.getInt(cursor.getColumnIndex("workId"));
			int worketypeId = cursor.getInt(cursor.getColumnIndex("workTypeId"));
			int lockfaceId = cursor.getInt(cursor.getColumnIndex("lookFace"));
			int comestateId = cursor.getInt(cursor.getColumnIndex("comeState"));
			String smsContent = cursor.getString(cursor.getColumnIndex("smsContent"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			String number = cursor.getString(cursor.getColumnIndex("number"));
			String alertUri = cursor.getString(cursor.getColumnIndex("alertUri"));
			String iconUri = cursor.getString(cursor.getColumnIndex("iconUri"));
			long alartime = cursor.getLong(cursor.getColumnIndex("alartime"));
			int vibrator = cursor.getInt(cursor.getColumnIndex("vibrator"));
			int addToList = cursor.getInt(cursor.getColumnIndex("addToList"));
			int showNotif = cursor.getInt(cursor.getColumnIndex("showNotif"));
			long talkTime = cursor.getLong(cursor.getColumnIndex("talkTime"));
			String iconId = cursor.getString(cursor.getColumnIndex("iconId"));
			cursor.close();
			db.close();
			scheduleVO = new ScheduleVO(workId, worketypeId, lockfaceId, smsContent, name, number, alertUri, iconUri, alartime, comestateId, addToList,
					showNotif, vibrator, talkTime, iconId);
		}
		else
		{
			cursor.close();
			db.close();
		}
		return scheduleVO;
	}

	/***************************************************************************
	 * 获取所有的schedule
	 * 
	 * @return 没有记录时返回null
	 */
	public ArrayList<ScheduleVO> getAllSchedule()
	{
		ArrayList<ScheduleVO> list = new ArrayList<ScheduleVO>();
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// Rows come sorted by alartime descending, so the entry with the latest scheduled time is
		// first in the list.
		Cursor cursor = db.query("schedule", new String[] { "workId", "workTypeId",
				"lookFace", "comeState", "smsContent", "alartime",
				"name", "number", "alertUri", "iconUri",
				"vibrator", "addToList", "showNotif", "talkTime",
				"iconId" }, null, null, null, null, "alartime desc", null);
		while (cursor.moveToNext())
		{
			int workId = cursor.getInt(cursor.getColumnIndex("workId"));
			int worketypeId = cursor.getInt(cursor.getColumnIndex("workTypeId"));
			int lockfaceId = cursor.getInt(cursor.getColumnIndex("lookFace"));
			int comestateId = cursor.getInt(cursor.getColumnIndex("comeState"));
			String smsContent = cursor.getString(cursor.getColumnIndex("smsContent"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			String number = cursor.getString(cursor.getColumnIndex("number"));
			String alertUri = cursor.getString(cursor.getColumnIndex("alertUri"));
			String iconUri = cursor.getString(cursor.getColumnIndex("iconUri"));
			long alartime = cursor.getLong(cursor.getColumnIndex("alartime"));
			int vibrator = cursor.getInt(cursor.getColumnIndex("vibrator"));
			int addToList = cursor.getInt(cursor.getColumnIndex("addToList"));
			int showNotif = cursor.getInt(cursor.getColumnIndex("showNotif"));
			long talkTime = cursor.getLong(cursor.getColumnIndex("talkTime"));
			String iconId = cursor.getString(cursor.getColumnIndex("iconId"));

			ScheduleVO scheduleVO = new ScheduleVO(workId, worketypeId, lockfaceId, smsContent, name, number, alertUri, iconUri, alartime,
					comestateId, addToList, showNotif, vibrator, talkTime, iconId);
			list.add(scheduleVO);
		}
		cursor.close();
		db.close();
		// An empty result is turned into null, so callers must test for null rather than for an
		// empty list.
		if (list == null || list.size() <= 0)
		{
			list = null;
		}
		return list;
	}

	/***************************************************************************
	 * 获取所有的schedule，不包括workId为51888和51889的记录
	 * 
	 * @return 没有记录时返回null
	 */
	public ArrayList<ScheduleVO> getAllScheduleOut()
	{
		ArrayList<ScheduleVO> list = new ArrayList<ScheduleVO>();
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// Runs the same query and ordering as getAllSchedule; the only difference is the id filter
		// below.
		Cursor cursor = db.query("schedule", new String[] { "workId", "workTypeId",
				"lookFace", "comeState", "smsContent", "alartime",
				"name", "number", "alertUri", "iconUri",
				"vibrator", "addToList", "showNotif", "talkTime",
				"iconId" }, null, null, null, null, "alartime desc", null);
		while (cursor.moveToNext())
		{
			int workId = cursor.getInt(cursor.getColumnIndex("workId"));
			// Rows with workId 51888 or 51889 are skipped before their other columns are read, so
			// they never reach the returned list.
			if (workId == 51888 || workId == 51889)
			{
				continue;
			}
			int worketypeId = cursor.getInt(cursor.getColumnIndex("workTypeId"));
			int lockfaceId = cursor.getInt(cursor.getColumnIndex("lookFace"));
			int comestateId = cursor.getInt(cursor.getColumnIndex("comeState"));
			String smsContent = cursor.getString(cursor.getColumnIndex("smsContent"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			String number = cursor.getString(cursor.getColumnIndex("number"));
			String alertUri = cursor.getString(cursor.getColumnIndex("alertUri"));
			String iconUri = cursor.getString(cursor.getColumnIndex("iconUri"));
			long alartime = cursor.getLong(cursor.getColumnIndex("alartime"));
			int vibrator = cursor.getInt(cursor.getColumnIndex("vibrator"));
			int addToList = cursor.getInt(cursor.getColumnIndex("addToList"));
			int showNotif = cursor.getInt(cursor.getColumnIndex("showNotif"));
			long talkTime = cursor.getLong(cursor.getColumnIndex("talkTime"));
			String iconId = cursor.getString(cursor.getColumnIndex("iconId"));

			ScheduleVO scheduleVO = new ScheduleVO(workId, worketypeId, lockfaceId, smsContent, name, number, alertUri, iconUri, alartime,
					comestateId, addToList, showNotif, vibrator, talkTime, iconId);
			list.add(scheduleVO);
		}
		cursor.close();
		db.close();
		if (list == null || list.size() <= 0)
		{
			list = null;
		}
		return list;
	}

	/**
	 * delete(删除指定的schedule)
	 * 
	 * @param scheduleID
	 * @return boolean
	 */
	public boolean delete(int scheduleID)
	{
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// Becomes true only when at least one row matched. A workId with no row returns false
		// without any error.
		boolean flag = false;
		db.beginTransaction();
		try
		{
			int ret = db.delete("schedule", "workId = ?", new String[] { String.valueOf(scheduleID) });
			if (ret >= 1)
			{
				flag = true;
			}

			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
			db.close();
		}
		return flag;
	}

	public boolean deleteAll()
	{
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		boolean flag = false;
		db.beginTransaction();
		try
		{
			// Removes only rows whose workId is above zero, and returns true if any were removed.
			int ret = db.delete("schedule",
					"workId > 0", null);
			if (ret >= 1)
			{
				flag = true;
			}

			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
			db.close();
		}
		return flag;
	}

	/**
	 * update(更新schedule)
	 * 
	 * @param vo
	 */
	public void update(ScheduleVO vo)
	{
		// Unlike the insert methods, update runs without an explicit transaction. It rewrites
		// every column except workId, which selects the row; an id with no row changes nothing.
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("workTypeId", vo.getWorkTypeId());
		values.put("lookFace", vo.getLookFace());
		values.put("comeState", vo.getComeState());
		values.put("name", vo.getName());
		values.put("number", vo.getNumber());
		values.put("alertUri", vo.getAlertUri() != null ? vo.getAlertUri().toString() : "");
		values.put("iconUri", vo.getIconUri() != null ? vo.getIconUri().toString() : "");
		values.put("smsContent", vo.getSmsContent());
		values.put("alartime", vo.getAlartime());
		values.put("vibrator", vo.getVibrator());
		values.put("addToList", vo.getAddToList());
		values.put("showNotif", vo.getShowNotif());
		values.put("talkTime", vo.getTalkTime());
		values.put("iconId", vo.getIconId());
		db.update("schedule", values, "workId=?", new String[] { String.valueOf(vo.getWorkId()) });
		try
		{
			// Any exception from closing the database is swallowed, so update itself does not
			// report a failure from close.
			db.close();
		}
		catch (Exception e)
		{
		}
	}

	public void destoryDB()
	{
		// The db.close calls in the other methods only release the database that each call opened;
		// this releases the shared helper.
		if (null != dbOpenHelper)
		{
			dbOpenHelper.close();
		}
	}
}
