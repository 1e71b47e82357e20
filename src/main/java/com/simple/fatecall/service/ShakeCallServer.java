/*
 * Counts shakes and, on every third one while FateCallAlarm.ISHAKENOWOK is set, schedules a fake
 * call or a fake SMS according to the saved shake type, or stops the service for any other type.
 * Each schedule is kept under a fixed work id, reuses its saved delay and is armed through
 * EasyActivity.setAlart. The shake listener is stopped before scheduling and when the service is
 * destroyed.
 */
package com.simple.fatecall.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.simple.fatecall.EasyActivity;
import com.simple.fatecall.R;
import com.simple.fatecall.alarm.FateCallAlarm;
import com.simple.fatecall.vo.ScheduleDAO;
import com.simple.fatecall.vo.ScheduleVO;
import com.simple.tool.Constants;
import com.simple.widget.ShakeListener;

import java.util.Calendar;

public class ShakeCallServer extends Service {
	private ShakeListener shake = null;
	private int shakeTimes = 0;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	public void onCreate() {
		if (Constants.getShakeOnOff(this)) {
			shake = new ShakeListener(this);
			shake.start();
			shake.setOnShakeListener(new ShakeListener.OnShakeListener() {

				@Override
				public void onShake() {
					// The count is only reset after an action, so shakes made while the flag is
					// off still add up, and the first shake after it turns on can fire at once.
					shakeTimes++;
					if (shakeTimes >= 3 && FateCallAlarm.ISHAKENOWOK) {
						int flag = Constants.getShakeType(ShakeCallServer.this);
						if (flag == 0) {
							setUpCall();
						} else if (flag == 1) {
							setUpSms();
						} else {
							// 关闭震动服务
							stopShake();
						}
						shakeTimes = 0;
					}
				}
			});
		} else {
			stopShake();
		}
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int result = 0;
		// 1 is Service.START_STICKY, which asks the system to restart the service while shaking
		// stays enabled.
		if (Constants.getShakeOnOff(this)) {
			result = 1;
		} else {
			result = super.onStartCommand(intent, flags, startId);
		}
		return result;
	}

	public void setUpCall() {
		if (shake != null)
			shake.stop();
		ScheduleDAO dao = new ScheduleDAO(this);
		ScheduleVO vo = dao.getScheduleByID(this, 51888);
		// The record holds the delay in seconds; the fire time stands in it only until the alarm
		// is armed.
		long delay = 5;
		if (vo == null) {
			vo = new ScheduleVO(this, 5);
			vo.setWorkId(51888);
			vo.setName(this.getResources().getString(R.string.default_person));
			vo.setAlartime(receiveTime(5));
			dao.insertNewWithworkId(vo);
		} else {
			// A stored record's alartime is its delay in seconds, so a record saved with 10 fires
			// ten seconds from now; a new record gets five.
			delay = vo.getAlartime();
			vo.setAlartime(receiveTime((int) delay));
			dao.update(vo);
		}
		EasyActivity.setAlart(this);
		// Putting the delay back after arming keeps the record reusable, so the next shake reads
		// 10 again instead of a timestamp.
		vo.setAlartime(delay);
		dao.update(vo);
		dao.destoryDB();
	}

	public void setUpSms() {
		if (shake != null)
			shake.stop();
		ScheduleDAO dao = new ScheduleDAO(this);
		ScheduleVO vo = dao.getScheduleByID(this, 51889);
		// Same steps as setUpCall under its own work id; a new record also gets the default SMS
		// text.
		long delay = 5;
		if (vo == null) {
			vo = new ScheduleVO(this, 6);
			vo.setWorkId(51889);
			vo.setName(this.getResources().getString(R.string.default_person));
			vo.setSmsContent(this.getResources()
					.getString(R.string.default_sms));
			vo.setAlartime(receiveTime(5));
			dao.insertNewWithworkId(vo);
		} else {
			delay = vo.getAlartime();
			vo.setAlartime(receiveTime((int) delay));
			dao.update(vo);
		}
		EasyActivity.setAlart(this);
		vo.setAlartime(delay);
		dao.update(vo);
		dao.destoryDB();
	}

	public void stopShake() {
		this.stopSelf();
		Intent server = new Intent(this, ShakeCallServer.class);
		stopService(server);
	}

	/**
	 * Adds i to the seconds field and relies on Calendar's default leniency to carry over, so
	 * 10:59:58 plus 5 gives SECOND 63, which becomes 11:00:03.
	 */
	public long receiveTime(int i) {
		Calendar c = Calendar.getInstance();

		c.setTimeInMillis(System.currentTimeMillis());

		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minutes = c.get(Calendar.MINUTE);
		int second = c.get(Calendar.SECOND) + i;

		// 在当前时间的基础上，再加 i 秒

		Calendar c2 = Calendar.getInstance();
		c2.set(Calendar.YEAR, year);
		c2.set(Calendar.MONTH, month);
		c2.set(Calendar.DAY_OF_MONTH, day);
		c2.set(Calendar.HOUR_OF_DAY, hour);
		c2.set(Calendar.MINUTE, minutes);
		c2.set(Calendar.SECOND, second);
		return c2.getTimeInMillis();
	}

	@Override
	public void onDestroy() {
		if (shake != null)
			shake.stop();
		super.onDestroy();
	}
}
