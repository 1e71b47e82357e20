/*
 * Robolectric tests of the home screen. They check that each home tile opens its own screen and
 * that the settings drawer shows values stored through Constants. They also check that drawer
 * choices change those values and start or stop ShakeCallServer, that picking a language
 * relaunches the app, how the back key behaves, and that the feedback, about and rate rows send
 * the right intents. The helpers read Robolectric's queues of started activities and shown
 * dialogs, so each check must follow the click that caused it.
 */
package com.simple.fatecall;

import static com.simple.fatecall.Screens.settle;
import static com.simple.fatecall.Screens.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.CheckBox;

import com.simple.fatecall.service.ShakeCallServer;
import com.simple.tool.Constants;
import com.simple.widget.MultiSimpleDrawer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/**
	 * setup() takes MainActivity through create, start and resume, so its views are laid out and
	 * clickable when returned.
	 */
	private MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so each call checks one launch in the
	 * order they happened. If nothing was started it gives null, and getComponent then throws.
	 */
	private static Class<?> opened(Activity activity) throws ClassNotFoundException {
		return Class.forName(shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/** Picks an entry of the list dialog that a settings row opened. */
	private static void choose(int which) {
		// Only the most recently shown alert dialog is used, so choose must come straight after
		// the onSetClick that opened the list.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(which);
	}

	@Test
	public void homeScreenOpensEveryScreenAndTheDrawerShowsStoredSettings() throws Exception {
		MainActivity main = start();
		// entries and screens are parallel arrays: a click on entries[i] must open screens[i]. For
		// example, index 2 (alarm_set_item3) expects CallActivity and the last index (left_btn)
		// expects TaskManager. Adding a tile needs an entry at the same index in both arrays.
		int[] entries = { R.id.alarm_set_item1, R.id.alarm_set_item2, R.id.alarm_set_item3,
				R.id.alarm_set_item4, R.id.alarm_set_item5, R.id.alarm_set_item6, R.id.left_btn };
		Class<?>[] screens = { QuickCallActy.class, QuickSmsActy.class, CallActivity.class,
				SmsActivity.class, ShakeCallActy.class, ShakeSmsActivity.class, TaskManager.class };
		for (int i = 0; i < entries.length; i++) {
			main.findViewById(entries[i]).performClick();
			assertEquals(screens[i], opened(main));
		}

		// The values are stored before the drawer opens, so the drawer must read them when it is
		// shown. The asserts below give the expected texts: language 2 reads "繁体中文" and format 6
		// shows the time as yyyy/MM/dd/HH:mm.
		Constants.setLanguage(main, 2);
		Constants.setShakeType(main, 0);
		Constants.setShakeSentity(main, 2);
		Constants.setFormatType(main, 6);
		Constants.setSaveBack(main, true);
		main.findViewById(R.id.right_btn).performClick();
		// Runs the main looper for one second so the drawer's opening finishes before isOpened is
		// checked.
		settle();
		MultiSimpleDrawer drawer = (MultiSimpleDrawer) main.findViewById(R.id.drawer);
		assertTrue(drawer.isOpened());
		assertTrue(main.findViewById(R.id.set_language).isShown());
		assertEquals("繁体中文", text(main, R.id.tv_setting_lang));
		assertEquals(main.getResources().getStringArray(R.array.shakeType)[0], text(main, R.id.tv_setting_shake));
		assertEquals(main.getResources().getStringArray(R.array.ShakeSensitivity)[2], text(main, R.id.tv_setting_sensity));
		assertEquals(new SimpleDateFormat("yyyy/MM/dd/HH:mm").format(new Date()), text(main, R.id.tv_setting_formate));
		assertTrue(((CheckBox) main.findViewById(R.id.checkBox_log)).isChecked());
		assertFalse(((CheckBox) main.findViewById(R.id.checkBox_self)).isChecked());

		// The same right_btn toggles the drawer, so a second click closes it and hides its rows.
		main.findViewById(R.id.right_btn).performClick();
		settle();
		assertFalse(drawer.isOpened());
		assertFalse(main.findViewById(R.id.set_language).isShown());
	}

	@Test
	public void settingsChangeAndAreKept() {
		MainActivity main = start();
		// The row is passed straight to onSetClick instead of being clicked, which still opens the
		// list dialog that choose answers.
		main.onSetClick(main.findViewById(R.id.set_shake));
		choose(1);
		assertEquals(1, Constants.getShakeType(main));
		// Choice 1 keeps shaking on, so the service is started. Choice 2 below switches it off,
		// which stops the service and clears the on/off flag.
		assertEquals(ShakeCallServer.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
		main.onSetClick(main.findViewById(R.id.set_shake));
		choose(2);
		assertEquals(2, Constants.getShakeType(main));
		assertEquals(ShakeCallServer.class.getName(), shadowOf(main).getNextStoppedService().getComponent().getClassName());
		// Switched off, the shake service is not started again with the app; choice 0 switches it back on.
		assertFalse(Constants.getShakeOnOff(main));
		main.onSetClick(main.findViewById(R.id.set_shake));
		choose(0);
		assertTrue(Constants.getShakeOnOff(main));

		main.onSetClick(main.findViewById(R.id.set_shake_sensity));
		choose(0);
		assertEquals(0, Constants.getShakeSentity(main));

		// These two rows toggle their setting on each click without a dialog, so a second click on
		// privacy call turns it back off.
		main.findViewById(R.id.set_backsave).performClick();
		assertTrue(Constants.getSaveBack(main));
		main.findViewById(R.id.set_privacycall).performClick();
		assertTrue(Constants.getPrivacyCall(main));
		main.findViewById(R.id.set_privacycall).performClick();
		assertFalse(Constants.getPrivacyCall(main));

		// The chosen date format is the one every editor then shows times in.
		main.onSetClick(main.findViewById(R.id.set_dayformat));
		choose(3);
		assertEquals(3, Constants.getFormatType(main));
		// A new CallActivity reads the stored format during setup. Its time field starts 120000 ms
		// (two minutes) after now, written with that format, which for choice 3 is "yyyy MM dd
		// HH:mm".
		CallActivity call = Robolectric.buildActivity(CallActivity.class).setup().get();
		assertEquals("yyyy MM dd HH:mm", call.dayFormatType);
		assertEquals(new SimpleDateFormat("yyyy MM dd HH:mm").format(new Date(System.currentTimeMillis() + 120000)),
				text(call, R.id.time_tv));
	}

	@Test
	public void choosingJapaneseRelaunchesInJapanese() {
		MainActivity main = start();
		main.onSetClick(main.findViewById(R.id.set_language));
		// Choice 3 of the language list is stored as 3 and triggers a relaunch of MainActivity.
		choose(3);
		assertEquals(3, Constants.getLanguage(main));
		Intent relaunch = shadowOf(main).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
		// FLAG_ACTIVITY_CLEAR_TOP is asserted so the relaunch replaces the running MainActivity
		// instead of stacking a second one on it.
		assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		// Building the activity from the relaunch intent shows that its texts now come from the
		// Japanese resources.
		MainActivity again = Robolectric.buildActivity(MainActivity.class, relaunch).setup().get();
		assertEquals("フェイク着信", text(again, R.id.center_tv));
		assertEquals("クイック着信", text(again, R.id.alarm_set_item1));
	}

	@Test
	public void backClosesTheDrawerFirstThenAsksBeforeExit() {
		MainActivity main = start();
		// The options menu opens the same drawer as right_btn.
		main.openOptionsMenu();
		settle();
		MultiSimpleDrawer drawer = (MultiSimpleDrawer) main.findViewById(R.id.drawer);
		assertTrue(drawer.isOpened());
		// While the drawer is open, back only closes it and shows no dialog.
		main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		settle();
		assertFalse(drawer.isOpened());
		// The null check covers the case where no dialog has been shown at all in this test.
		assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

		// With the drawer closed, back shows the exit dialog; cancel only dismisses it and the
		// activity keeps running.
		main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		exit.findViewById(R.id.exitpage_button_cancel).performClick();
		assertFalse(exit.isShowing());
		assertFalse(main.isFinishing());

		// A third back shows a new exit dialog, and its exit button finishes the activity.
		main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		ShadowDialog.getLatestDialog().findViewById(R.id.exitpage_button_exit).performClick();
		assertTrue(main.isFinishing());
	}

	@Test
	public void feedbackIsMailedFromAboutAndFromTheDrawer() throws Exception {
		AboutActy about = Robolectric.buildActivity(AboutActy.class).setup().get();
		about.findViewById(R.id.feedback).performClick();
		Intent mail = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "feedback@mail.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(about.getString(R.string.app_feed_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The body is expected to be four lines, and the second is the version label followed by
		// the version number.
		String[] lines = mail.getStringExtra(Intent.EXTRA_TEXT).split("\n");
		assertEquals(4, lines.length);
		assertEquals(about.getString(R.string.app_verison) + about.getString(R.string.versionnum), lines[1]);
		// left_btn on the About screen finishes it.
		about.findViewById(R.id.left_btn).performClick();
		assertTrue(about.isFinishing());

		MainActivity main = start();
		main.onSetClick(main.findViewById(R.id.set_feedback));
		Intent fromDrawer = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, fromDrawer.getAction());
		// The drawer's feedback row builds the same four-line mail body as About.
		assertEquals(4, fromDrawer.getStringExtra(Intent.EXTRA_TEXT).split("\n").length);
		main.onSetClick(main.findViewById(R.id.set_about));
		assertEquals(AboutActy.class, opened(main));
		main.onSetClick(main.findViewById(R.id.set_rateapp));
		// The rate row opens a market URI for the app's own package.
		assertEquals("market://details?id=com.simple.fatecall", shadowOf(main).getNextStartedActivity().getDataString());
	}
}
