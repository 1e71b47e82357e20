/*
 * Drives the editors that create scheduled calls and SMS tasks, and the choosers they open, then
 * reads back what ScheduleDAO stored and what the task list shows. An editor opens a child screen
 * through a click. The child picks helper gets that screen, the screen is used, and giveBack hands
 * its result to the editor. Outside pickers are answered with reply, or dismissed with cancel.
 * Before each save, settle runs pending main-thread work. Stored rows are read back and checked
 * field by field. When nothing is stored, stored() returns null rather than an empty list, which
 * is why several tests assert null.
 */
package com.simple.fatecall;

import static com.simple.fatecall.Screens.cancel;
import static com.simple.fatecall.Screens.child;
import static com.simple.fatecall.Screens.drag;
import static com.simple.fatecall.Screens.giveBack;
import static com.simple.fatecall.Screens.reply;
import static com.simple.fatecall.Screens.settle;
import static com.simple.fatecall.Screens.shows;
import static com.simple.fatecall.Screens.text;
import static com.simple.fatecall.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.simple.fatecall.vo.ScheduleDAO;
import com.simple.fatecall.vo.ScheduleVO;
import com.simple.tool.Constants;
import com.simple.widge.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorsTest {

	/**
	 * Fixed picked ringtone; every test that picks one expects this exact string back in alertUri.
	 */
	private static final Uri RINGTONE = Uri.parse("content://media/internal/audio/media/12");

	private static List<ScheduleVO> stored() {
		return new ScheduleDAO(RuntimeEnvironment.getApplication()).getAllScheduleOut();
	}

	/**
	 * Clicks the editor's ringtone row, then answers the picker it launched with RINGTONE as the
	 * picked URI.
	 */
	private static void pickRingtone(Activity editor, int row) {
		editor.findViewById(row).performClick();
		reply(editor, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, RINGTONE));
	}

	/**
	 * Taps row position of the chooser's list or grid, or none when position is -1, then leaves
	 * it with the back button.
	 */
	private static Activity choose(Activity editor, int row, Class<? extends Activity> chooser, int position) {
		editor.findViewById(row).performClick();
		Activity list = child(editor, chooser);
		// FateCallUI lays its looks out in a grid, and the other choosers use a list.
		AdapterView<?> items = (AdapterView<?>) list.findViewById(chooser == FateCallUI.class ? R.id.modeGridView : R.id.modeListView);
		if (position != -1) {
			items.performItemClick(null, position, position);
		}
		// A tap on an item may already close the chooser. The back button is pressed only if it is
		// still open, so that giveBack always receives a finished screen.
		if (!list.isFinishing()) {
			list.findViewById(R.id.left_btn).performClick();
		}
		giveBack(editor, list);
		return list;
	}

	private static int icon(Activity editor) {
		// Reads back which drawable resource the editor's icon view was built from.
		return shadowOf(((ImageView) editor.findViewById(R.id.icon_ig)).getDrawable()).getCreatedFromResId();
	}

	private static ListView loadedTasks(TaskManager tasks) throws InterruptedException {
		ListView list = (ListView) tasks.findViewById(R.id.modeListView);
		// The list fills in off the main thread. Up to 50 rounds of a 20 ms sleep plus settle,
		// about one second in all, wait until an adapter is set or the empty panel shows.
		for (int i = 0; i < 50 && list.getAdapter() == null && tasks.findViewById(R.id.empty_plain).getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(20);
			settle();
		}
		return list;
	}

	@Test
	public void callIsEditedListedReopenedAndDeleted() throws Exception {
		CallActivity call = Robolectric.buildActivity(CallActivity.class).setup().get();
		type(call, R.id.call_name, "Alice");
		type(call, R.id.call_number, "5551234");

		call.findViewById(R.id.alarm_set_item2).performClick();
		TimeDateActy time = child(call, TimeDateActy.class);
		// The second tab brings up the date wheels.
		time.findViewById(R.id.tab_item2).performClick();
		settle();
		WheelView year = (WheelView) time.findViewById(R.id.year_wv);
		WheelView minute = (WheelView) time.findViewById(R.id.minute_wv);
		int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
		// The wheel index is next year's offset from the wheel's first year; the YEAR check on the
		// stored call below confirms the mapping.
		year.setCurrentItem(nextYear - 2013);
		minute.setCurrentItem(20);
		// Dragging down by just over a third of the wheel's height turns it back by one item, from
		// 20 to 19.
		drag(minute, 10, 10, 10, 10 + minute.getHeight() / 3f + 1);
		assertEquals(19, minute.getCurrentItem());
		time.findViewById(R.id.left_btn).performClick();
		// 101 is the result code the editors accept as a confirmed choice; the talk-time chooser
		// also returns it.
		assertEquals(101, shadowOf(time).getResultCode());
		giveBack(call, time);

		choose(call, R.id.alarm_set_item1, SelectState.class, 2);
		// The look chooser shows only the header controls it handles.
		assertNull(choose(call, R.id.alarm_set_item4, FateCallUI.class, 7).findViewById(R.id.right_btn));
		pickRingtone(call, R.id.alarm_set_item3);
		call.findViewById(R.id.phone_image).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.item_gallery).performClick();
		// The first reply returns the chosen gallery image. The second returns the cropped bitmap,
		// and the crop intent is then the latest started activity.
		reply(call, new Intent().setData(Uri.parse("content://media/external/images/media/3")));
		Intent crop = reply(call, new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		((CheckBox) call.findViewById(R.id.checkBox_vibrator)).setChecked(false);
		call.findViewById(R.id.right_btn).performClick();
		assertTrue(call.isFinishing());

		// Calls are stored as work type 1; the SMS editor uses 3, quick call 2 and quick SMS 4.
		ScheduleVO vo = stored().get(0);
		assertEquals("Alice", vo.getName());
		assertEquals(1, vo.getWorkTypeId());
		assertEquals(2, vo.getComeState());
		assertEquals(7, vo.getLookFace());
		assertEquals(RINGTONE.toString(), vo.getAlertUri());
		assertTrue(vo.getIconUri().startsWith("file:") && vo.getIconUri().endsWith(".png"));
		assertEquals(0, vo.getAddToList());
		// The vibrator box was unchecked, yet it is stored as 1, and on reopening the box reads
		// back as unchecked.
		assertEquals(1, vo.getVibrator());
		Calendar when = Calendar.getInstance();
		when.setTimeInMillis(vo.getAlartime());
		assertEquals(nextYear, when.get(Calendar.YEAR));
		assertEquals(19, when.get(Calendar.MINUTE));

		TaskManager tasks = Robolectric.buildActivity(TaskManager.class).setup().get();
		ListView list = loadedTasks(tasks);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Alice", ((TextView) row.findViewById(R.id.sc_name)).getText().toString());
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(vo.getAlartime()),
				((TextView) row.findViewById(R.id.sc_time)).getText().toString());
		// The row's icon tells a call task from an SMS task, which shows tag_sms below.
		assertEquals(R.drawable.tag_call, shadowOf(((ImageView) row.findViewById(R.id.sc_icon)).getDrawable()).getCreatedFromResId());

		list.performItemClick(row, 0, 0);
		Intent reopen = shadowOf(tasks).getNextStartedActivity();
		CallActivity again = Robolectric.buildActivity(CallActivity.class, reopen).setup().get();
		assertEquals("Alice", text(again, R.id.call_name));
		assertEquals("5551234", text(again, R.id.call_number));
		// Reopening shows the look picked earlier by its name: look 7 is shown as samsung_new.
		assertEquals("samsung_new", text(again, R.id.model_tv));
		assertFalse(((CheckBox) again.findViewById(R.id.checkBox_vibrator)).isChecked());

		// A long press asks to delete this one task. After confirming, both storage and the
		// adapter are empty.
		list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertNull(stored());
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void deleteAllEmptiesTheList() throws Exception {
		// A stored shake call is kept out of the list, which shows its empty panel; Delete all
		// still removes it.
		ShakeCallActy shake = Robolectric.buildActivity(ShakeCallActy.class).setup().get();
		type(shake, R.id.call_number, "555");
		shake.findViewById(R.id.quick_save).performClick();
		TaskManager empty = Robolectric.buildActivity(TaskManager.class).setup().get();
		loadedTasks(empty);
		// The right button in the task list's header deletes everything once the dialog is
		// confirmed, even though this shake call was never shown.
		empty.findViewById(R.id.right_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertNull(new ScheduleDAO(empty).getScheduleByID(empty, 51888));
		assertEquals(View.VISIBLE, empty.findViewById(R.id.empty_plain).getVisibility());

		for (String name : new String[] { "Ann", "Ben" }) {
			SmsActivity sms = Robolectric.buildActivity(SmsActivity.class).setup().get();
			type(sms, R.id.message_name, name);
			type(sms, R.id.message_number, "555");
			type(sms, R.id.message_content, "hi");
			sms.findViewById(R.id.right_btn).performClick();
		}
		TaskManager tasks = Robolectric.buildActivity(TaskManager.class).setup().get();
		ListView list = loadedTasks(tasks);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		// The two saved SMS tasks are listed, and clicking a row reopens SmsActivity with its
		// content filled in.
		assertEquals(R.drawable.tag_sms, shadowOf(((ImageView) row.findViewById(R.id.sc_icon)).getDrawable()).getCreatedFromResId());
		list.performItemClick(row, 0, 0);
		SmsActivity reopened = Robolectric.buildActivity(SmsActivity.class, shadowOf(tasks).getNextStartedActivity()).setup().get();
		assertEquals("hi", text(reopened, R.id.message_content));
		tasks.findViewById(R.id.right_btn).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertNull(stored());
		assertEquals(View.VISIBLE, tasks.findViewById(R.id.empty_plain).getVisibility());
		// Once everything is deleted, the list view is hidden and the empty panel is shown in its
		// place.
		assertEquals(View.GONE, tasks.findViewById(R.id.modeListView).getVisibility());
	}

	@Test
	public void smsIsSavedWithItsIconAndState() {
		SmsActivity sms = Robolectric.buildActivity(SmsActivity.class).setup().get();
		type(sms, R.id.message_name, "Bob");
		type(sms, R.id.message_number, "5550000");
		type(sms, R.id.message_content, "Running late");
		// Leaving the icon chooser untouched keeps the icon.
		choose(sms, R.id.alarm_set_item2, SelectIcon.class, -1);
		assertEquals(R.drawable.sms_1, icon(sms));
		choose(sms, R.id.alarm_set_item2, SelectIcon.class, 4);
		choose(sms, R.id.alarm_set_item4, SelectState.class, 2);
		assertEquals(sms.getResources().getStringArray(R.array.smsState)[2], text(sms, R.id.state_tv));
		pickRingtone(sms, R.id.alarm_set_item3);
		sms.findViewById(R.id.right_btn).performClick();
		ScheduleVO vo = stored().get(0);
		assertEquals("Running late", vo.getSmsContent());
		assertEquals(3, vo.getWorkTypeId());
		// Grid position 4 is stored as the icon id s_4, and position 3 below becomes s_3.
		assertEquals("s_4", vo.getIconId());
		assertEquals(2, vo.getComeState());
		assertEquals(RINGTONE.toString(), vo.getAlertUri());
	}

	@Test
	public void quickCallTakesItsTileAndMoreOptions() {
		QuickCallActy quick = Robolectric.buildActivity(QuickCallActy.class).setup().get();
		type(quick, R.id.call_number, "5557777");
		long now = System.currentTimeMillis();
		quick.findViewById(R.id.quick_call_15).performClick();
		// The chosen tile switches to the on background, and the other tiles keep the plain one.
		assertEquals(R.drawable.main_color_on, shadowOf(quick.findViewById(R.id.quick_call_15).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.main_color, shadowOf(quick.findViewById(R.id.quick_call_30).getBackground()).getCreatedFromResId());

		quick.findViewById(R.id.quick_more).performClick();
		QuickCallMore more = child(quick, QuickCallMore.class);
		pickRingtone(more, R.id.alarm_set_item1);
		choose(more, R.id.alarm_set_item2, SelectState.class, 1);
		choose(more, R.id.alarm_set_item3, FateCallUI.class, 9);
		more.findViewById(R.id.alarm_set_item4).performClick();
		ChoiceTalkTime talk = child(more, ChoiceTalkTime.class);
		talk.findViewById(R.id.quick_time_300).performClick();
		giveBack(more, talk);
		// The more screen saves its own options first, and giveBack passes them to the quick
		// editor before the final save.
		more.findViewById(R.id.quick_save).performClick();
		giveBack(quick, more);
		quick.findViewById(R.id.quick_save).performClick();

		ScheduleVO vo = stored().get(0);
		assertEquals(2, vo.getWorkTypeId());
		assertEquals("5557777", vo.getNumber());
		// The 15 tile sets the alarm 15000 ms after the click; the 2000 ms margin covers the time
		// the test takes to run.
		assertTrue(Math.abs(vo.getAlartime() - (now + 15000)) < 2000);
		assertEquals(1, vo.getComeState());
		assertEquals(9, vo.getLookFace());
		assertEquals(300, vo.getTalkTime());
		// No contact was picked, so the caller is the default person.
		assertEquals(quick.getString(R.string.default_person), vo.getName());
		assertEquals(RINGTONE.toString(), vo.getAlertUri());
	}

	@Test
	public void quickSmsTakesItsTileAndMoreOptions() {
		QuickSmsActy quick = Robolectric.buildActivity(QuickSmsActy.class).setup().get();
		type(quick, R.id.sms_name, "Cat");
		type(quick, R.id.sms_number, "5558888");
		type(quick, R.id.sms_content, "Meeting moved");
		// The quick SMS screen labels its time field as the send time, not as the alarm time.
		assertTrue(shows(quick, R.string.sms_time));
		assertFalse(shows(quick, R.string.alarm_time));
		long now = System.currentTimeMillis();
		quick.findViewById(R.id.quick_call_15).performClick();
		quick.findViewById(R.id.quick_more).performClick();
		QuickSmsMore more = child(quick, QuickSmsMore.class);
		pickRingtone(more, R.id.alarm_set_item1);
		choose(more, R.id.alarm_set_item2, SelectIcon.class, -1);
		assertEquals(R.drawable.sms_1, icon(more));
		choose(more, R.id.alarm_set_item2, SelectIcon.class, 3);
		choose(more, R.id.alarm_set_item3, SelectState.class, 1);
		more.findViewById(R.id.left_btn).performClick();
		giveBack(quick, more);
		quick.findViewById(R.id.quick_save).performClick();

		ScheduleVO vo = stored().get(0);
		assertEquals(4, vo.getWorkTypeId());
		assertEquals("Meeting moved", vo.getSmsContent());
		assertTrue(Math.abs(vo.getAlartime() - (now + 15000)) < 2000);
		assertEquals("s_3", vo.getIconId());
		// The task list reopens a quick SMS in SmsActivity, which draws lookFace.
		assertEquals(3, vo.getLookFace());
		assertEquals(1, vo.getComeState());
		assertEquals(RINGTONE.toString(), vo.getAlertUri());
	}

	@Test
	public void emptyFieldsAreRefusedUnlessPrivacyModeFillsThem() {
		// A refused save keeps the screen open with what was typed.
		CallActivity call = Robolectric.buildActivity(CallActivity.class).setup().get();
		call.findViewById(R.id.right_btn).performClick();
		assertEquals(call.getString(R.string.phone_name_error), ShadowToast.getTextOfLatestToast());
		type(call, R.id.call_name, "Alice");
		call.findViewById(R.id.right_btn).performClick();
		assertEquals(call.getString(R.string.phone_number_error), ShadowToast.getTextOfLatestToast());
		assertFalse(call.isFinishing());
		QuickSmsActy quick = Robolectric.buildActivity(QuickSmsActy.class).setup().get();
		type(quick, R.id.sms_name, "Cat");
		type(quick, R.id.sms_number, "555");
		quick.findViewById(R.id.quick_save).performClick();
		assertEquals(quick.getString(R.string.phone_sms_error), ShadowToast.getTextOfLatestToast());
		assertFalse(quick.isFinishing());
		QuickCallActy quickCall = Robolectric.buildActivity(QuickCallActy.class).setup().get();
		// A number of only spaces is refused like an empty one, and none of the three refused
		// saves stores anything.
		type(quickCall, R.id.call_number, "   ");
		quickCall.findViewById(R.id.quick_save).performClick();
		assertEquals(call.getString(R.string.phone_number_error), ShadowToast.getTextOfLatestToast());
		assertNull(stored());

		// Privacy mode fills in a default name, number and text for fields left empty, so the save
		// goes through.
		Constants.setPrivacyCall(call, true);
		SmsActivity sms = Robolectric.buildActivity(SmsActivity.class).setup().get();
		type(sms, R.id.message_name, "");
		type(sms, R.id.message_number, "");
		type(sms, R.id.message_content, "");
		sms.findViewById(R.id.right_btn).performClick();
		ScheduleVO vo = stored().get(0);
		assertEquals(sms.getString(R.string.default_person), vo.getName());
		assertEquals("10000000000", vo.getNumber());
		assertEquals(sms.getString(R.string.default_sms), vo.getSmsContent());
	}

	@Test
	public void backSavesOnlyWhenAskedTo() {
		CallActivity call = Robolectric.buildActivity(CallActivity.class).setup().get();
		type(call, R.id.call_name, "Alice");
		type(call, R.id.call_number, "555");
		call.findViewById(R.id.left_btn).performClick();
		assertNull(stored());
		// With save-on-back switched on, the same back press stores the task.
		Constants.setSaveBack(call, true);
		call = Robolectric.buildActivity(CallActivity.class).setup().get();
		type(call, R.id.call_name, "Alice");
		type(call, R.id.call_number, "555");
		call.findViewById(R.id.left_btn).performClick();
		assertEquals(1, stored().size());
	}

	@Test
	public void timeScreenRefusesThePastAndReturnsQuickTimes() {
		Intent ask = new Intent().putExtra("type", 3).putExtra("time", System.currentTimeMillis());
		TimeDateActy time = Robolectric.buildActivity(TimeDateActy.class, ask).setup().get();
		((WheelView) time.findViewById(R.id.year_wv)).setCurrentItem(0);
		time.findViewById(R.id.left_btn).performClick();
		assertEquals("不能设置过去的时间", ShadowToast.getTextOfLatestToast());
		assertFalse(time.isFinishing());

		long now = System.currentTimeMillis();
		// A quick-time button confirms at once: the result points at SmsActivity and carries a
		// time 600000 ms after the click.
		time.findViewById(R.id.quick_time_600).performClick();
		assertTrue(time.isFinishing());
		Intent result = shadowOf(time).getResultIntent();
		assertEquals(SmsActivity.class.getName(), result.getComponent().getClassName());
		assertTrue(Math.abs(result.getLongExtra("time", 0) - (now + 600000)) < 2000);
	}

	@Test
	public void cancelledPickersChangeNothing() {
		CallActivity call = Robolectric.buildActivity(CallActivity.class).setup().get();
		call.findViewById(R.id.phone_image).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.item_camera).performClick();
		// Cancelling the camera leaves no started-for-result activity behind. Cancelling the
		// contact pickers leaves the typed number as it was.
		cancel(call);
		assertNull(shadowOf(call).getNextStartedActivityForResult());

		QuickSmsActy quick = Robolectric.buildActivity(QuickSmsActy.class).setup().get();
		ShakeSmsActivity shake = Robolectric.buildActivity(ShakeSmsActivity.class).setup().get();
		for (Activity editor : new Activity[] { quick, shake }) {
			type(editor, R.id.sms_number, "555");
			editor.findViewById(R.id.from_contacts).performClick();
			cancel(editor);
			assertEquals("555", text(editor, R.id.sms_number));
		}
	}

	@Test
	public void silentRingtoneIsKept() {
		SmsActivity sms = Robolectric.buildActivity(SmsActivity.class).setup().get();
		type(sms, R.id.message_name, "Bob");
		type(sms, R.id.message_number, "555");
		type(sms, R.id.message_content, "hi");
		sms.findViewById(R.id.alarm_set_item3).performClick();
		// A picker reply with no picked URI means silence, and it is stored as an empty alertUri
		// by both the SMS and the call editors.
		reply(sms, new Intent());
		sms.findViewById(R.id.right_btn).performClick();
		CallActivity call = Robolectric.buildActivity(CallActivity.class).setup().get();
		type(call, R.id.call_name, "Alice");
		type(call, R.id.call_number, "555");
		call.findViewById(R.id.alarm_set_item3).performClick();
		reply(call, new Intent());
		call.findViewById(R.id.right_btn).performClick();
		assertEquals(2, stored().size());
		for (ScheduleVO vo : stored()) {
			assertEquals("", vo.getAlertUri());
		}
	}

	@Test
	public void talkTimeIsReturnedInSeconds() {
		ChoiceTalkTime talk = Robolectric.buildActivity(ChoiceTalkTime.class).setup().get();
		type(talk, R.id.et_minute, "2");
		talk.findViewById(R.id.quick_save).performClick();
		// Minutes with no seconds entered are refused with a toast asking for the seconds.
		assertEquals(talk.getString(R.string.customize_input_second), ShadowToast.getTextOfLatestToast());
		type(talk, R.id.et_second, "15");
		talk.findViewById(R.id.quick_save).performClick();
		assertEquals(101, shadowOf(talk).getResultCode());
		// Two minutes and 15 seconds come back as 2 × 60 + 15 = 135 seconds.
		assertEquals(135, shadowOf(talk).getResultIntent().getLongExtra("time", 0));
	}
}
