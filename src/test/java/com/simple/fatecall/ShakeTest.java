/*
 * Drives ShakeCallServer with fake accelerometer events. Three strong enough shakes, each followed
 * by one second of clock time, must schedule an alarm whose intent carries workId 51888 for a call
 * or 51889 for an SMS. The alarm fires after the delay saved from the shake screen, or after 5 s
 * with default content when nothing was saved. A test must create the service before sending
 * events, because only registered listeners receive them. Each test adds a new accelerometer and
 * resets the static flag FateCallAlarm.ISHAKENOWOK first.
 */
package com.simple.fatecall;

import static com.simple.fatecall.Screens.shows;
import static com.simple.fatecall.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.simple.fatecall.alarm.FateCallAlarm;
import com.simple.fatecall.service.ShakeCallServer;
import com.simple.fatecall.vo.ScheduleDAO;
import com.simple.fatecall.vo.ScheduleVO;
import com.simple.tool.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ShakeTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private SensorManager sensors;
	private Sensor accelerometer;

	@Before
	public void phoneHasAnAccelerometer() {
		// A call screen opened by an earlier test leaves this static flag down.
		FateCallAlarm.ISHAKENOWOK = true;
		sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// The sensor is registered with the shadow SensorManager so that the service finds an
		// accelerometer when it registers its listener.
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
	}

	/** Moves the phone with the given force, in multiples of gravity, then waits. */
	private void jolt(float g, Duration then) {
		// The force goes on the x axis only. For example, g = 3 gives about 29.4 m/s² on x and
		// zero on y and z.
		float a = g * SensorManager.GRAVITY_EARTH;
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { a, 0, 0 }).build());
		// Advancing the clock after each event spaces the events in time, which the service sees.
		ShadowSystemClock.advanceBy(then);
	}

	private void shake(float g) {
		jolt(g, Duration.ofSeconds(1));
	}

	private ShadowAlarmManager.ScheduledAlarm armed() {
		// Peeks without removing the alarm, so it gives null when nothing has been scheduled yet.
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
	}

	private void assertArmedFor(int workId, int seconds, long shakenAt) {
		ShadowAlarmManager.ScheduledAlarm alarm = armed();
		// The workId is read from the intent inside the alarm's PendingIntent; 0 means the extra
		// is missing.
		assertEquals(workId, shadowOf(alarm.operation).getSavedIntent().getIntExtra("workId", 0));
		// Allows 1500 ms of slack. Callers pass now minus 1000 because shake() moves the clock on
		// one second after the last event; with a 5 s delay the trigger is expected near now +
		// 4000.
		assertTrue(Math.abs(alarm.triggerAtTime - (shakenAt + seconds * 1000L)) < 1500);
	}

	@Test
	public void threeShakesBringTheSavedShakeCallAfterItsDelay() {
		Constants.setShakeType(app, 0);
		// Saved with no tile tapped, the call comes 5 s after the shake, from the default person.
		ShakeCallActy screen = Robolectric.buildActivity(ShakeCallActy.class).setup().get();
		type(screen, R.id.call_number, "5551234");
		screen.findViewById(R.id.quick_save).performClick();

		Robolectric.buildService(ShakeCallServer.class).create();
		shake(3);
		shake(3);
		// Two shakes are not enough to schedule anything.
		assertNull(armed());
		shake(3);
		assertArmedFor(51888, 5, System.currentTimeMillis() - 1000);
		// The schedule is stored under the same id the alarm carries, so it can be read back to
		// check the number and name.
		ScheduleVO vo = new ScheduleDAO(app).getScheduleByID(app, 51888);
		assertEquals("5551234", vo.getNumber());
		assertEquals(app.getString(R.string.default_person), vo.getName());

		screen = Robolectric.buildActivity(ShakeCallActy.class).setup().get();
		// Tapping the 15 tile before saving changes the saved delay to 15 s.
		screen.findViewById(R.id.quick_call_15).performClick();
		screen.findViewById(R.id.quick_save).performClick();
		// Each later round of shakes keeps the saved delay.
		for (int round = 0; round < 2; round++) {
			// Each round starts a new service, and each must again arm the alarm with the 15 s
			// delay.
			Robolectric.buildService(ShakeCallServer.class).create();
			shake(3);
			shake(3);
			shake(3);
			assertArmedFor(51888, 15, System.currentTimeMillis() - 1000);
		}
	}

	@Test
	public void withNothingSavedTheDefaultPersonCallsInFiveSeconds() {
		Constants.setShakeType(app, 0);
		Robolectric.buildService(ShakeCallServer.class).create();
		shake(3);
		shake(3);
		shake(3);
		assertArmedFor(51888, 5, System.currentTimeMillis() - 1000);
		ScheduleVO vo = new ScheduleDAO(app).getScheduleByID(app, 51888);
		assertEquals(app.getString(R.string.default_person), vo.getName());
		// A schedule made without saving is expected to have work type 5.
		assertEquals(5, vo.getWorkTypeId());
	}

	@Test
	public void threeShakesBringTheShakeSms() {
		Constants.setShakeType(app, 1);
		ShakeSmsActivity screen = Robolectric.buildActivity(ShakeSmsActivity.class).setup().get();
		type(screen, R.id.sms_name, "Bob");
		type(screen, R.id.sms_number, "5550000");
		type(screen, R.id.sms_content, "Come quick");
		// The SMS screen labels its time with sms_time, not alarm_time.
		assertTrue(shows(screen, R.string.sms_time));
		assertFalse(shows(screen, R.string.alarm_time));
		// Saved with no tile tapped, the SMS comes 5 s after the shake.
		screen.findViewById(R.id.right_btn).performClick();

		for (int round = 0; round < 2; round++) {
			Robolectric.buildService(ShakeCallServer.class).create();
			shake(3);
			shake(3);
			shake(3);
			assertArmedFor(51889, 5, System.currentTimeMillis() - 1000);
		}
		// The content typed on the screen is stored under id 51889.
		assertEquals("Come quick", new ScheduleDAO(app).getScheduleByID(app, 51889).getSmsContent());
	}

	@Test
	public void unsavedShakeSmsSendsTheDefaultText() {
		Constants.setShakeType(app, 1);
		Robolectric.buildService(ShakeCallServer.class).create();
		shake(3);
		shake(3);
		shake(3);
		assertArmedFor(51889, 5, System.currentTimeMillis() - 1000);
		assertEquals(app.getString(R.string.default_sms), new ScheduleDAO(app).getScheduleByID(app, 51889).getSmsContent());
	}

	@Test
	public void sensitivityDecidesWhatCountsAsAShake() {
		Constants.setShakeType(app, 0);
		// At sensitivity 0, 2 g shakes arm nothing. After switching to 2, the same running service
		// counts them, so it reads the new setting without a restart.
		Constants.setShakeSentity(app, 0);
		Robolectric.buildService(ShakeCallServer.class).create();
		shake(2);
		shake(2);
		shake(2);
		assertNull(armed());
		Constants.setShakeSentity(app, 2);
		shake(2);
		shake(2);
		shake(2);
		assertArmedFor(51888, 5, System.currentTimeMillis() - 1000);
	}

	@Test
	public void oneJoltCountsOnce() {
		Constants.setShakeType(app, 0);
		Robolectric.buildService(ShakeCallServer.class).create();
		for (int i = 0; i < 10; i++) {
			// Ten jolts 20 ms apart, 200 ms in all, must not add up to three shakes.
			jolt(3, Duration.ofMillis(20));
		}
		assertNull(armed());
	}

	@Test
	public void shakeSwitchedOffStopsTheService() {
		// Shake type 2 means switched off: the service stops itself and arms nothing.
		Constants.setShakeType(app, 2);
		ShakeCallServer service = Robolectric.buildService(ShakeCallServer.class).create().get();
		shake(3);
		shake(3);
		shake(3);
		assertNull(armed());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}
}
