/*
 * Drives the alarm path end to end under Robolectric. Schedules are saved through ScheduleDAO,
 * which arms AlarmManager, and the armed broadcast is handed to FateCallAlarm. The tests then
 * check what follows: the ringing service and call screen, SMS and call-log inserts,
 * notifications, the wake lock, and the ringing's own timeout. playable registers a ringtone so
 * ShadowMediaPlayer can prepare it, and captures the player AlarmKlaxon creates.
 */
package com.simple.fatecall;

import static com.simple.fatecall.Screens.child;
import static com.simple.fatecall.Screens.giveBack;
import static com.simple.fatecall.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.CallLog;

import com.simple.fatecall.alarm.AlarmAlertWakeLock;
import com.simple.fatecall.alarm.AlarmKlaxon;
import com.simple.fatecall.alarm.FateCallAlarm;
import com.simple.fatecall.call.Android42Model;
import com.simple.fatecall.vo.ScheduleDAO;
import com.simple.fatecall.vo.ScheduleVO;
import com.simple.tool.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmFireTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void noLockLeftByAnEarlierTest() {
		// The lock is static, and nothing releases it after an SMS or a logged call.
		AlarmAlertWakeLock.releaseCpuLock();
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	/** Saves a schedule the way the editors do, which arms the alarm. */
	private ScheduleVO saved(int type, int comeState, long at) {
		ScheduleVO vo = new ScheduleVO(app, type);
		vo.setName("Alice");
		vo.setNumber("5551234");
		vo.setSmsContent("See you at eight");
		vo.setComeState(comeState);
		vo.setAlartime(at);
		// save returns the new row id, and storing it back lets tests match it against the alarm's
		// workId extra.
		vo.setWorkId(new ScheduleDAO(app).save(app, vo));
		return vo;
	}

	/** Delivers the armed alarm's broadcast to the receiver that the manifest registers for it. */
	private void fire() {
		// getNextScheduledAlarm removes the alarm from the shadow's list, so each fire uses up one
		// armed alarm.
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
		Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
		List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(broadcast, 0);
		// Robolectric only records alarms and never fires them, so the manifest routing is checked
		// and onReceive is then called directly.
		assertEquals(FateCallAlarm.class.getName(), receivers.get(0).activityInfo.name);
		new FateCallAlarm().onReceive(app, broadcast);
	}

	/** The intent that started the ringing, or null. */
	private Intent ringing() {
		for (Intent started : shadowOf(app).getAllStartedServices()) {
			if (Constants.ALARM_ALERT.equals(started.getAction())) {
				return started;
			}
		}
		return null;
	}

	/** Lets the ringtone of vo play; the array then holds the player that the ringing creates. */
	private MediaPlayer[] playable(ScheduleVO vo) {
		// A 3-second clip with no preparation delay lets the shadow player prepare and start the
		// ringtone.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(vo.getAlertUri())), new ShadowMediaPlayer.MediaInfo(3000, 0));
		final MediaPlayer[] player = new MediaPlayer[1];
		// The create listener is static and runs for every MediaPlayer built afterwards, so the
		// array ends up holding the last one made.
		ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);
		return player;
	}

	@Test
	public void callSavedInEditorRingsAndOpensCallScreenOneMinuteLater() {
		// Fills in the call editor, picks the 60-second quick time in the child time screen, and
		// saves; exactly one RTC_WAKEUP alarm about a minute later must result.
		CallActivity call = Robolectric.buildActivity(CallActivity.class).setup().get();
		type(call, R.id.call_name, "Alice");
		type(call, R.id.call_number, "5551234");
		call.findViewById(R.id.alarm_set_item2).performClick();
		TimeDateActy time = child(call, TimeDateActy.class);
		time.findViewById(R.id.quick_time_60).performClick();
		giveBack(call, time);
		// now is read just before the save, so the 2-second tolerance only has to cover the save
		// itself.
		long now = System.currentTimeMillis();
		call.findViewById(R.id.right_btn).performClick();

		assertEquals(1, alarms().getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertTrue(Math.abs(alarm.triggerAtTime - (now + 60000)) < 2000);

		fire();
		Intent ring = shadowOf(app).getAllStartedServices().get(shadowOf(app).getAllStartedServices().size() - 1);
		assertEquals(Constants.ALARM_ALERT, ring.getAction());
		assertEquals("Alice", ((ScheduleVO) ring.getSerializableExtra(Constants.ALARM_INTENT_EXTRA)).getName());
		ResolveInfo ringer = app.getPackageManager().resolveService(ring, 0);
		assertEquals(AlarmKlaxon.class.getName(), ringer.serviceInfo.name);
		Intent screen = shadowOf(app).getNextStartedActivity();
		assertEquals(Android42Model.class.getName(), screen.getComponent().getClassName());
		assertEquals("5551234", ((ScheduleVO) screen.getSerializableExtra(Constants.ALARM_INTENT_EXTRA)).getNumber());
		// The receiver holds the CPU wake lock by the time the call screen is queued.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

		// Ending the call on its screen releases the CPU and stops the ringing.
		Activity ringingScreen = Robolectric.buildActivity(Android42Model.class, screen).setup().get();
		// The screen was built from the very intent the receiver started, so ending it ends that
		// same schedule's ringing.
		ringingScreen.findViewById(R.id.end_call_linear).performClick();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertEquals(Constants.ALARM_ALERT, shadowOf(ringingScreen).getNextStoppedService().getAction());
	}

	@Test
	public void earliestFutureScheduleIsArmed() {
		// Of one past and three future schedules, the one two minutes away is armed, though it was
		// saved third and is of another type.
		long now = System.currentTimeMillis();
		saved(1, 0, now - 60000);
		saved(1, 0, now + 300000);
		ScheduleVO soonest = saved(3, 0, now + 120000);
		saved(1, 0, now + 600000);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
		// Exact equality holds because the alarm time is the stored alartime, unchanged.
		assertEquals(now + 120000, alarm.triggerAtTime);
		assertEquals(soonest.getWorkId(), shadowOf(alarm.operation).getSavedIntent().getIntExtra("workId", 0));
	}

	@Test
	public void noAlarmWhenEverySchedulePassed() {
		// A schedule one second in the past is enough to leave no alarm armed at all.
		saved(1, 0, System.currentTimeMillis() - 1000);
		assertTrue(alarms().getScheduledAlarms().isEmpty());
	}

	@Test
	public void smsArrivesInInboxWithVibrationAndNotification() {
		ScheduleVO vo = new ScheduleVO(app, 3);
		vo.setIconId("s_4");
		vo.setComeState(1);
		vo.setName("Bob");
		vo.setNumber("5550000");
		vo.setSmsContent("Running late");
		vo.setAlartime(System.currentTimeMillis() + 5000);
		new ScheduleDAO(app).save(app, vo);
		fire();

		ShadowContentResolver.InsertStatement insert = shadowOf(app.getContentResolver()).getInsertStatements().get(0);
		assertEquals(Uri.parse("content://sms"), insert.getUri());
		assertEquals("5550000", insert.getContentValues().getAsString("address"));
		assertEquals("Running late", insert.getContentValues().getAsString("body"));
		assertEquals(1, (int) insert.getContentValues().getAsInteger("type"));
		assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		assertEquals(R.drawable.sms_5, n.getSmallIcon().getResId());
		assertEquals("Bob", shadowOf(n).getContentTitle());
		assertEquals("Running late", shadowOf(n).getContentText());
		assertEquals(AboutActy.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		// An SMS never starts the ringing service.
		assertNull(ringing());
	}

	@Test
	public void missedCallIsLoggedAndNotified() {
		// Type 1 with comeState 2 is saved as a missed call, and its ringtone is registered before
		// firing so the ringing can really play.
		MediaPlayer[] player = playable(saved(1, 2, System.currentTimeMillis() + 5000));
		fire();
		ShadowContentResolver.InsertStatement insert = shadowOf(app.getContentResolver()).getInsertStatements().get(0);
		assertEquals(CallLog.Calls.CONTENT_URI, insert.getUri());
		assertEquals("5551234", insert.getContentValues().getAsString("number"));
		assertEquals(CallLog.Calls.MISSED_TYPE, (int) insert.getContentValues().getAsInteger("type"));
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		assertEquals(app.getString(R.string.notify_misseed_title), shadowOf(n).getContentTitle());
		assertEquals(String.format(app.getString(R.string.notify_misseed_ticked), "5551234"), n.tickerText.toString());
		assertNull(shadowOf(app).getNextStartedActivity());

		// No screen opens to stop the ringing, so it stops by itself, like an unanswered phone.
		ServiceController<AlarmKlaxon> ringer = Robolectric.buildService(AlarmKlaxon.class, ringing()).create().startCommand(0, 1);
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		// At 29 of the 30 seconds the ringtone still plays and the phone still vibrates; 2 more
		// seconds pass the timeout that was posted on the main looper.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player[0]).getState());
		assertTrue(shadowOf(vibrator).isVibrating());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player[0]).getState());
		assertFalse(shadowOf(vibrator).isVibrating());
		// isStoppedBySelf shows that the timeout's stopSelf ran, not only the stop of the player
		// and vibrator.
		assertTrue(shadowOf(ringer.get()).isStoppedBySelf());
	}

	@Test
	public void logOnlyCallWritesCallLogWithoutNotification() {
		// Type 2 with comeState 3 is the log-only case: one call-log insert, no notification and
		// no screen.
		saved(2, 3, System.currentTimeMillis() + 5000);
		fire();
		assertEquals(CallLog.Calls.CONTENT_URI, shadowOf(app.getContentResolver()).getInsertStatements().get(0).getUri());
		assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void ringingLoopsTheRingtoneAndVibratesUntilStopped() {
		ScheduleVO vo = new ScheduleVO(app, 1);
		// Any content URI works once playable has registered it with the shadow player.
		vo.setAlertUri("content://media/internal/audio/media/7");
		MediaPlayer[] player = playable(vo);
		Intent start = new Intent(Constants.ALARM_ALERT).putExtra(Constants.ALARM_INTENT_EXTRA, vo);
		ServiceController<AlarmKlaxon> ringing = Robolectric.buildService(AlarmKlaxon.class, start).create().startCommand(0, 1);
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(player[0].isLooping());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player[0]).getState());
		assertTrue(shadowOf(vibrator).isVibrating());
		// Repeat index 0 is what keeps the vibration going until it is cancelled.
		assertEquals(0, shadowOf(vibrator).getRepeat());
		// Destroying the service releases the player, which reaches END, and cancels the
		// vibration.
		ringing.destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player[0]).getState());
		assertFalse(shadowOf(vibrator).isVibrating());

		// A new service with vibrator 1 plays sound only. The vibrator was already off after the
		// destroy, so its staying off here comes from the flag.
		vo.setVibrator(1);
		Robolectric.buildService(AlarmKlaxon.class, new Intent(start).putExtra(Constants.ALARM_INTENT_EXTRA, vo)).create().startCommand(0, 1);
		assertFalse(shadowOf(vibrator).isVibrating());
	}

	@Test
	public void daoKeepsShakeRecordsOutOfTheTaskList() {
		ScheduleDAO dao = new ScheduleDAO(app);
		// A type 5 record inserted with the fixed id 51888 through insertNewWithworkId stands for
		// a stored shake record.
		ScheduleVO shake = new ScheduleVO(app, 5);
		shake.setWorkId(51888);
		dao.insertNewWithworkId(shake);
		ScheduleVO call = saved(1, 0, System.currentTimeMillis() + 5000);
		// getAllSchedule counts the shake record too, while getAllScheduleOut lists only the call.
		assertEquals(2, dao.getAllSchedule().size());
		assertEquals(call.getWorkId(), dao.getAllScheduleOut().get(0).getWorkId());
		assertEquals(1, dao.getAllScheduleOut().size());
		assertNotNull(dao.getScheduleShake(app, "51888"));
		assertTrue(dao.delete(call.getWorkId()));
		// With only the shake record left, getAllScheduleOut returns null, not an empty list.
		assertNull(dao.getAllScheduleOut());
	}
}
