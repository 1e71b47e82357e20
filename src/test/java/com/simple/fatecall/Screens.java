/*
 * Static helpers that tests use to move between screens. child, giveBack, reply and cancel work on
 * the parent's queue of activities started for a result. child only peeks at it while the others
 * remove the entry, so child must come before giveBack for the same launch. The other helpers run
 * the main looper, send a drag gesture, and read or set a view's text.
 */
package com.simple.fatecall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;

/** Moves between the app's screens the way Android hands intents and results between them. */
final class Screens {

	/**
	 * All members are static, so no instance is made.
	 */
	private Screens() {
	}

	/** Opens the screen that parent just started for a result. */
	static <T extends Activity> T child(Activity parent, Class<T> screen) {
		// Peeking leaves the entry queued so that a later giveBack can take the same launch.
		ShadowActivity.IntentForResult started = shadowOf(parent).peekNextStartedActivityForResult();
		// The child is built with the exact intent the parent sent, so it sees the parent's
		// extras.
		return Robolectric.buildActivity(screen, started.intent).setup().get();
	}

	/** Hands child's result back to the parent that started it. */
	static void giveBack(Activity parent, Activity child) {
		ShadowActivity.IntentForResult started = shadowOf(parent).getNextStartedActivityForResult();
		// receiveResult matches the intent to the request code the parent used and calls the
		// parent's onActivityResult with the child's result code and data.
		shadowOf(parent).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Answers the outside picker (ringtones, contacts, gallery, crop) that parent just started. */
	static Intent reply(Activity parent, Intent data) {
		ShadowActivity.IntentForResult started = shadowOf(parent).getNextStartedActivityForResult();
		shadowOf(parent).receiveResult(started.intent, Activity.RESULT_OK, data);
		// The picker's intent is returned so a test can check what the parent asked for.
		return started.intent;
	}

	/** Leaves the outside picker that parent just started without choosing anything. */
	static void cancel(Activity parent) {
		ShadowActivity.IntentForResult started = shadowOf(parent).getNextStartedActivityForResult();
		// A cancelled pick carries RESULT_CANCELED and no data.
		shadowOf(parent).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
	}

	static void settle() {
		// Runs posted and delayed tasks due within one second; anything scheduled later stays
		// queued.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Presses view at (fromX, fromY), moves the finger to (toX, toY) and lifts it. */
	static void drag(View view, float fromX, float fromY, float toX, float toY) {
		// All three events share the down time t. The move jumps straight to the target 50 ms
		// later and the lift comes 10 ms after that, with no steps in between.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	static String text(Activity activity, int id) {
		// Throws ClassCastException if the view with that id is not a TextView.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Whether a view on the screen shows the string. */
	static boolean shows(Activity activity, int string) {
		ArrayList<View> found = new ArrayList<View>();
		// Only the activity's own window is searched, so text in a dialog's window is not found.
		activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(string), View.FIND_VIEWS_WITH_TEXT);
		return !found.isEmpty();
	}

	/**
	 * Sets the text directly, without key events.
	 */
	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}
}
