/*
 * Drives each incoming-call screen the way a user would and checks what it leaves behind. The call
 * helper stores a scheduled call. The FateCallAlarm receiver or the open helper then launches a
 * screen for it. The slide, drag, click, pass and talk helpers act on that screen and move the
 * main looper's clock forward. Results are read back from the shadow content resolver's inserts
 * into the call log, from the stopped alarm service and from whether the screen is finishing.
 * Inserts pile up for the length of one test, so lastCallLog always reads the newest one.
 */
package com.simple.fatecall;

import static com.simple.fatecall.Screens.drag;
import static com.simple.fatecall.Screens.settle;
import static com.simple.fatecall.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CallLog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;

import com.simple.fatecall.alarm.AlarmAlert;
import com.simple.fatecall.alarm.FateCallAlarm;
import com.simple.fatecall.call.Android15Model;
import com.simple.fatecall.call.Android40Model;
import com.simple.fatecall.call.Android42Model;
import com.simple.fatecall.call.HTCModel;
import com.simple.fatecall.call.IOSModel;
import com.simple.fatecall.call.MIUIModel;
import com.simple.fatecall.call.SamasungGS3Model;
import com.simple.fatecall.call.SamasungModelNew;
import com.simple.fatecall.call.SamasungModelOld;
import com.simple.fatecall.call.SamasungNote2Model;
import com.simple.fatecall.call.SonyModel;
import com.simple.fatecall.vo.ScheduleDAO;
import com.simple.fatecall.vo.ScheduleVO;
import com.simple.tool.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallScreensTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Stores a new incoming call from Alice due five seconds from now, with comeState 1 and the
	 * given look, and keeps the id returned by save as its workId so the receiver can find the row
	 * again.
	 */
	private ScheduleVO call(int lookFace) {
		ScheduleVO vo = new ScheduleVO(app, 1);
		vo.setName("Alice");
		vo.setNumber("5551234");
		vo.setComeState(1);
		vo.setLookFace(lookFace);
		vo.setAlartime(System.currentTimeMillis() + 5000);
		vo.setWorkId(new ScheduleDAO(app).save(app, vo));
		return vo;
	}

	/**
	 * Starts the screen with the call attached under ALARM_INTENT_EXTRA; setup takes it through
	 * create, start and resume so its views are laid out and have real widths.
	 */
	private <T extends Activity> T open(Class<T> screen, ScheduleVO vo) {
		Intent intent = new Intent(app, screen).putExtra(Constants.ALARM_INTENT_EXTRA, vo);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Slides the left (answer) or right (decline) handle of the screen's slide tab across. */
	private static void slide(Activity screen, boolean left) {
		View tab = screen.findViewById(R.id.slidingTab);
		// Drags stay five pixels inside both ends. On a 480-pixel tab, answering drags from 5 to
		// 475 and declining from 475 to 5.
		float near = 5, far = tab.getWidth() - 5;
		drag(tab, left ? near : far, 5, left ? far : near, 5);
	}

	private ContentValues lastCallLog() {
		// Also fails the test if the newest insert did not target the call log, so checks on its
		// values never read some other table.
		List<ShadowContentResolver.InsertStatement> inserts = shadowOf(app.getContentResolver()).getInsertStatements();
		assertEquals(CallLog.Calls.CONTENT_URI, inserts.get(inserts.size() - 1).getUri());
		return inserts.get(inserts.size() - 1).getContentValues();
	}

	/** Lets the phone ring for the given seconds. */
	private static void pass(int seconds) {
		// Advancing the paused main looper also moves SystemClock, so ringing time and the
		// chronometer base both see the seconds go by.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/**
	 * Lets the answered call run for the given seconds. Robolectric's windows never become
	 * visible, so the chronometer does not tick; setBase redraws its text as a tick would.
	 */
	private static void talk(Activity screen, int seconds) {
		pass(seconds);
		Chronometer timer = (Chronometer) screen.findViewById(R.id.time);
		timer.setBase(timer.getBase());
	}

	private void assertTalked(long seconds) {
		// The call log stores DURATION as a long count of seconds of talk only; ringing before the
		// answer is not counted.
		assertEquals(seconds, (long) lastCallLog().getAsLong(CallLog.Calls.DURATION));
	}

	private void assertRingingStopped(Activity screen) {
		// Answering must both stop the service started for ALARM_ALERT and show the time view in
		// place of the ringing controls.
		assertEquals(Constants.ALARM_ALERT, shadowOf(screen).getNextStoppedService().getAction());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.time).getVisibility());
	}

	@Test
	public void everyLookOpensItsScreenWithTheCaller() throws Exception {
		// Index i is the screen expected for look i. Looks 1 and 2 both go to MIUIModel, and look
		// -1 (none chosen) falls back to Android42Model, the same screen as look 0.
		Class<?>[] routed = { Android42Model.class, MIUIModel.class, MIUIModel.class, Android40Model.class,
				Android42Model.class, HTCModel.class, SonyModel.class, SamasungModelNew.class,
				SamasungModelOld.class, IOSModel.class };
		for (int look = -1; look < routed.length; look++) {
			ScheduleVO vo = call(look);
			// The receiver gets only the workId, so it has to load the call from storage before it
			// starts the screen.
			new FateCallAlarm().onReceive(app, new Intent(Constants.ALARM_ALERT).putExtra("workId", vo.getWorkId()));
			Intent started = shadowOf(app).getNextStartedActivity();
			Class<?> expected = look == -1 ? Android42Model.class : routed[look];
			assertEquals(expected.getName(), started.getComponent().getClassName());
			@SuppressWarnings("unchecked")
			Activity screen = Robolectric.buildActivity((Class<? extends Activity>) expected, started).setup().get();
			assertEquals("Alice", text(screen, R.id.nameTV));
			assertEquals("5551234", text(screen, R.id.numberTV));
			// Each call is stored with comeState 1, so the label must be entry 1 of the phoneState
			// array.
			assertEquals(app.getResources().getStringArray(R.array.phoneState)[1], text(screen, R.id.incomingTV));
		}
	}

	@Test
	public void unroutedScreensOpenWithTheCaller() {
		ScheduleVO vo = call(2);
		// These screens are missing from the routing table above, yet they still show the caller
		// when opened straight away with the call attached.
		for (Class<? extends Activity> screen : List.of(Android15Model.class, SamasungGS3Model.class, SamasungNote2Model.class)) {
			assertEquals("5551234", text(open(screen, vo), R.id.numberTV));
		}
		// AlarmAlert is given only the stored id, not the call itself, and must look the call up;
		// sliding its left handle closes it.
		Intent byId = new Intent(app, AlarmAlert.class).putExtra("workId", vo.getWorkId());
		AlarmAlert alert = Robolectric.buildActivity(AlarmAlert.class, byId).setup().get();
		assertEquals("Alice", text(alert, R.id.nameTV));
		slide(alert, true);
		assertTrue(alert.isFinishing());
	}

	@Test
	public void slideTabScreensAnswerAndLogTheCallWhenEnded() {
		for (Class<? extends Activity> screen : List.of(MIUIModel.class, SamasungModelNew.class, SamasungModelOld.class, IOSModel.class)) {
			Activity call = open(screen, call(-1));
			// Ten seconds of ringing come before the answer, and the call log must still show only
			// the three seconds talked.
			pass(10);
			slide(call, true);
			assertRingingStopped(call);
			talk(call, 3);
			call.findViewById(R.id.endButton).performClick();
			assertEquals(CallLog.Calls.INCOMING_TYPE, (int) lastCallLog().getAsInteger(CallLog.Calls.TYPE));
			assertTalked(3);
			assertEquals("5551234", lastCallLog().getAsString(CallLog.Calls.NUMBER));
			assertTrue(screen.getSimpleName(), call.isFinishing());
		}
	}

	@Test
	public void declinedCallIsLoggedAsMissed() {
		for (Class<? extends Activity> screen : List.of(MIUIModel.class, SamasungModelNew.class, SamasungModelOld.class, IOSModel.class)) {
			Activity call = open(screen, call(-1));
			// Declining logs the call as missed, stops the ringing service and closes the screen,
			// with no answer step first.
			slide(call, false);
			assertEquals(CallLog.Calls.MISSED_TYPE, (int) lastCallLog().getAsInteger(CallLog.Calls.TYPE));
			assertEquals(Constants.ALARM_ALERT, shadowOf(call).getNextStoppedService().getAction());
			assertTrue(screen.getSimpleName(), call.isFinishing());
		}
	}

	@Test
	public void shortSlideDoesNotTrigger() {
		MIUIModel call = open(MIUIModel.class, call(-1));
		View tab = call.findViewById(R.id.slidingTab);
		long t = SystemClock.uptimeMillis();
		// Touching down on the left handle shows the answer hint and hides the decline hint.
		tab.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertEquals(View.VISIBLE, call.findViewById(R.id.ansTV).getVisibility());
		assertEquals(View.GONE, call.findViewById(R.id.decTV).getVisibility());
		// A move to one third of the tab width stays short of the trigger point, so on release
		// nothing is logged and the screen stays open.
		tab.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, tab.getWidth() / 3f, 5, 0));
		tab.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, tab.getWidth() / 3f, 5, 0));
		assertEquals(View.VISIBLE, tab.getVisibility());
		assertTrue(shadowOf(app.getContentResolver()).getInsertStatements().isEmpty());
		assertFalse(call.isFinishing());
	}

	@Test
	public void buttonScreensAnswerAndLogTheCallWhenEnded() {
		HTCModel htc = open(HTCModel.class, call(5));
		pass(10);
		// The HTC screen answers with a button click rather than a drag.
		htc.findViewById(R.id.wait_answer).performClick();
		assertRingingStopped(htc);
		talk(htc, 3);
		htc.findViewById(R.id.end_call).performClick();
		assertEquals(CallLog.Calls.INCOMING_TYPE, (int) lastCallLog().getAsInteger(CallLog.Calls.TYPE));
		assertTalked(3);
		assertTrue(htc.isFinishing());

		HTCModel rejected = open(HTCModel.class, call(5));
		rejected.findViewById(R.id.wait_endcall).performClick();
		// Rejecting before any answer still writes a call-log row, with a duration of zero.
		assertEquals("0", lastCallLog().getAsString(CallLog.Calls.DURATION));
		assertTrue(rejected.isFinishing());

		for (Class<? extends Activity> screen : List.of(Android40Model.class, Android42Model.class)) {
			Activity call = open(screen, call(3));
			pass(10);
			// A zero-length drag on the waiting phone, only down and up at one point, is enough to
			// answer on these two screens, and it swaps in the in-call panel.
			drag(call.findViewById(R.id.incall_waiting_phone), 5, 5, 5, 5);
			assertRingingStopped(call);
			assertEquals(View.VISIBLE, call.findViewById(R.id.incall_receive_linear).getVisibility());
			talk(call, 3);
			call.findViewById(R.id.end_call_linear).performClick();
			assertEquals(CallLog.Calls.INCOMING_TYPE, (int) lastCallLog().getAsInteger(CallLog.Calls.TYPE));
			assertTalked(3);
			assertTrue(screen.getSimpleName(), call.isFinishing());
		}
	}

	@Test
	public void sonyHandlesAnswerAndDeclineWhenDraggedPastTheMiddle() {
		SonyModel sony = open(SonyModel.class, call(6));
		pass(10);
		// A drag from 10 to 40 falls short, so the answer layout stays up. A drag from 10 to 120
		// goes far enough to answer and hides it.
		drag(sony.findViewById(R.id.sony_answer), 10, 5, 40, 5);
		assertEquals(View.VISIBLE, sony.findViewById(R.id.sony_answer_layout).getVisibility());
		drag(sony.findViewById(R.id.sony_answer), 10, 5, 120, 5);
		assertRingingStopped(sony);
		assertEquals(View.GONE, sony.findViewById(R.id.sony_answer_layout).getVisibility());
		talk(sony, 3);
		sony.findViewById(R.id.sony_endcall).performClick();
		assertEquals(CallLog.Calls.INCOMING_TYPE, (int) lastCallLog().getAsInteger(CallLog.Calls.TYPE));
		assertTalked(3);
		assertTrue(sony.isFinishing());

		// A decline drag that goes on past the threshold logs one missed call.
		SonyModel declined = open(SonyModel.class, call(6));
		View decline = declined.findViewById(R.id.sony_decline);
		long t = SystemClock.uptimeMillis();
		decline.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 5, 0));
		decline.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 80, 5, 0));
		decline.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_MOVE, 70, 5, 0));
		// Two inserts in total: one from the answered call above and one missed call. The second
		// move, at 70, is also past the threshold but adds no further row.
		assertEquals(2, shadowOf(app.getContentResolver()).getInsertStatements().size());
		assertEquals(CallLog.Calls.MISSED_TYPE, (int) lastCallLog().getAsInteger(CallLog.Calls.TYPE));
		assertTrue(declined.isFinishing());
	}

	@Test
	public void callLogIsLeftAloneWhenNotAsked() {
		ScheduleVO vo = call(-1);
		// addToList set to 1 stands for keeping the call out of the log; the same stored call is
		// reused for both screens.
		vo.setAddToList(1);
		for (Class<? extends Activity> screen : List.of(IOSModel.class, SamasungModelNew.class)) {
			Activity call = open(screen, vo);
			slide(call, true);
			call.findViewById(R.id.endButton).performClick();
			assertTrue(screen.getSimpleName(), shadowOf(app.getContentResolver()).getInsertStatements().isEmpty());
			assertTrue(call.isFinishing());
		}
	}

	@Test
	public void ringAnimationEndsWithTheScreen() {
		for (Class<? extends Activity> screen : List.of(Android40Model.class, Android42Model.class, SamasungModelNew.class, SamasungModelOld.class)) {
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen,
					new Intent(app, screen).putExtra(Constants.ALARM_INTENT_EXTRA, call(-1))).setup();
			View wave = controller.get().findViewById(R.id.incall_waiting_wave);
			ImageView frames = (ImageView) controller.get().findViewById(R.id.showIV);
			// Each frame is taken after destroy and checked again after pending work runs. An
			// animation that stopped with the screen leaves the same drawable in place.
			controller.pause().stop().destroy();
			// Some screens animate a wave view's background; the rest animate the frames of
			// showIV.
			Object frame = wave != null ? wave.getBackground() : frames.getDrawable();
			settle();
			assertSame(screen.getSimpleName(), frame, wave != null ? wave.getBackground() : frames.getDrawable());
		}
	}
}
