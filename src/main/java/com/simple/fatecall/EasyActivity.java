/*
 * Base activity that gives subclasses shared helpers. When created it picks a date pattern from a
 * stored format index. It can also read a contact's name and number through the contacts provider,
 * compute a near-future timestamp, and schedule one alarm from the stored schedules. Both contact
 * methods walk a contact cursor and, for each contact, query the phone table by that contact's id.
 * setAlart is static, so it works with any Context; it puts a new AlarmHelper into ObjectPool
 * before scanning the schedules.
 */
package com.simple.fatecall;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;

import com.simple.fatecall.alarm.AlarmHelper;
import com.simple.fatecall.alarm.ObjectPool;
import com.simple.fatecall.vo.ScheduleDAO;
import com.simple.fatecall.vo.ScheduleVO;
import com.simple.tool.Constants;

import java.util.ArrayList;
import java.util.Calendar;

public class EasyActivity extends Activity{
	/**
	 * Candidate date-time patterns; Constants.getFormatType must return an index from 0 to 8, or
	 * onCreate throws ArrayIndexOutOfBoundsException.
	 */
	public String[] formatPatten = {"yyyy-MM-dd-HH:mm", "dd-MM-yyyy-HH:mm", "MM-dd-yyyy-HH:mm",
 									"yyyy MM dd HH:mm", "dd MM yyyy HH:mm", "MM dd yyyy HH:mm",
 									"yyyy/MM/dd/HH:mm", "dd/MM/yyyy/HH:mm", "MM/dd/yyyy/HH:mm"};
	public String dayFormatType = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// dayFormatType stays null until this runs, so subclasses must call super.onCreate before
		// reading it.
		dayFormatType = formatPatten[Constants.getFormatType(this)];
	}
	
	/**
	 * Reads the name and a phone number of the contact(s) at the given uri.
	 * @param muri contact uri
	 * @return array of {name, phone number}, blank entries where nothing was found
	 */
	public String[] readMyContacts(Uri muri) {
		String contactId = "";
		String name = "";
		String phoneNumber = "";
		String[] dataStr = new String[2];
		Cursor cursor = getContentResolver().query(muri, null, null, null, null);
		int contactIdIndex = 0;
		int nameIndex = 0;
 		
		// Column indexes are looked up only when rows exist; with an empty cursor the loop below
		// never runs and both entries fall back to a space.
		if (cursor.getCount() > 0) {
			contactIdIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
			nameIndex = cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME);
		}
		// With several rows each pass overwrites dataStr[0], so the last contact's name is
		// returned.
		while (cursor.moveToNext()) {
			contactId = cursor.getString(contactIdIndex);
			name = cursor.getString(nameIndex);
			dataStr[0] = name;

			// Fetches every phone row of this contact; the selection uses the _ID value just read
			// from the contact cursor.
			Cursor phones = getContentResolver().query(Phone.CONTENT_URI, null,
					Phone.CONTACT_ID + " = " + contactId, null, null);
			int PhoneNumberIndex = 0;
			if(phones.getCount() > 0){
				PhoneNumberIndex = phones.getColumnIndex(Phone.NUMBER);
			}
			while (phones.moveToNext()) {
				phoneNumber = phones.getString(PhoneNumberIndex);
				// Numbers shorter than two characters after trimming are skipped, and the last
				// qualifying one wins: rows "1" then "12345" keep "12345".
				if(phoneNumber != null && phoneNumber.trim().length() >= 2)
				dataStr[1] = phoneNumber;
			}
			phones.close();
		}
		cursor.close();
		// A single space replaces a missing value, so callers never receive null entries.
		if(dataStr[0] == null) dataStr[0] = " "; 
		if(dataStr[1] == null) dataStr[1] = " ";
		return dataStr;
	}
	
	/**
	 * Walks every contact and prints each phone number to standard output; the display name is
	 * read but discarded.
	 */
	public void testReadAllContacts() {
		String contactId = "";
		String phoneNumber = "";
		Cursor cursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
		int contactIdIndex = 0;
		int nameIndex = 0;
 		
		if (cursor.getCount() > 0) {
			contactIdIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
			nameIndex = cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME);
		}
		while (cursor.moveToNext()) {
			contactId = cursor.getString(contactIdIndex);
			cursor.getString(nameIndex);

			Cursor phones = getContentResolver().query(Phone.CONTENT_URI, null,
					Phone.CONTACT_ID + " = " + contactId, null, null);
			int PhoneNumberIndex = 0;
			if(phones.getCount() > 0){
				PhoneNumberIndex = phones.getColumnIndex(Phone.NUMBER);
			}
			
			while (phones.moveToNext()) {
				phoneNumber = phones.getString(PhoneNumberIndex);
				System.out.print("phoneNumber-->" + phoneNumber);
			}
			phones.close();
		}
		cursor.close();
	}

	/**
	 * Returns the current time, truncated to the second, plus the given number of seconds.
	 * @param second seconds to add
	 * @return time in milliseconds
	 */
	public long receiveTime(int second){
		int year = 0, month = 0, day = 0, hour = 0, minute = 0;

		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH);
		day = cal.get(Calendar.DAY_OF_MONTH);
		hour = cal.get(Calendar.HOUR_OF_DAY);
		minute = cal.get(Calendar.MINUTE);
		// The sum may exceed 59; Calendar is lenient by default, so 10:20:50 plus 30 gives SECOND
		// 80, which resolves to 10:21:20.
		int seconds = cal.get(Calendar.SECOND) + second;
		
		// Only year through second are set, so MILLISECOND keeps the value taken when this second
		// instance was created.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, day);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, seconds);
		return calendar.getTimeInMillis();
	}
	
	/**
	 * Schedules an alarm for the earliest stored schedule that lies in the future.
	 * @param context
	 */
	public static void setAlart(Context context){
		// A new AlarmHelper is stored in the shared ObjectPool slot on every call, even when no
		// schedule exists.
		ObjectPool.mAlarmHelper = new AlarmHelper(context);
		ScheduleDAO dao = new ScheduleDAO(context);
		ArrayList<ScheduleVO> arrSch = dao.getAllSchedule();
		if(arrSch == null || arrSch.size() < 1)
			return;
		
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(System.currentTimeMillis());
		// The candidate is seeded from the first schedule, which may already be in the past.
		int workId = arrSch.get(0).getWorkId();
		long time = arrSch.get(0).getAlartime();
		int workTypeId = arrSch.get(0).getWorkTypeId();
		for (ScheduleVO scheduleVO : arrSch) {
			// Only future schedules count: a past candidate is replaced by the first future one,
			// and after that only by an earlier one. With now 100 and times 50, 300, 200, the seed
			// 50 gives way to 300, then 200.
			if(scheduleVO.getAlartime() > mCalendar.getTimeInMillis()){
				 if(time < mCalendar.getTimeInMillis()){
					 time = scheduleVO.getAlartime();
					 workId = scheduleVO.getWorkId();
					 workTypeId = scheduleVO.getWorkTypeId();
					 if(time > scheduleVO.getAlartime()){
						 time = scheduleVO.getAlartime();
						 workId = scheduleVO.getWorkId();
						 workTypeId = scheduleVO.getWorkTypeId();
					 }
				 }else {
					 if(time > scheduleVO.getAlartime()){
						 time = scheduleVO.getAlartime();
						 workId = scheduleVO.getWorkId();
						 workTypeId = scheduleVO.getWorkTypeId();
					 }
				 }
			}
		}
		// If no schedule lies in the future the past seed remains and no alarm is opened.
		if(time > mCalendar.getTimeInMillis())
			ObjectPool.mAlarmHelper.openAlarm(workId, workTypeId, time);
	}
		
}
