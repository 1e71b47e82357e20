/*
 * Receives the scheduled alarm broadcast, loads the schedule named by its "workId" extra and plays
 * it out. For call types (1, 2, 5) it starts the alert-sound service. It then either opens an
 * incoming-call screen chosen by manufacturer, SDK level or chosen look, or records a missed call.
 * For message types (3, 4, 6) it vibrates, writes a message into the SMS provider and posts a
 * notification.
 */
package com.simple.fatecall.alarm;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.provider.CallLog;

import com.simple.fatecall.AboutActy;
import com.simple.fatecall.EasyActivity;
import com.simple.fatecall.R;
import com.simple.fatecall.call.Android40Model;
import com.simple.fatecall.call.Android42Model;
import com.simple.fatecall.call.HTCModel;
import com.simple.fatecall.call.IOSModel;
import com.simple.fatecall.call.MIUIModel;
import com.simple.fatecall.call.SamasungModelNew;
import com.simple.fatecall.call.SamasungModelOld;
import com.simple.fatecall.call.SonyModel;
import com.simple.fatecall.service.ShakeCallServer;
import com.simple.fatecall.vo.ScheduleDAO;
import com.simple.fatecall.vo.ScheduleVO;
import com.simple.tool.Constants;
import com.simple.tool.MeeageTool;

import java.util.Random;

public class FateCallAlarm extends BroadcastReceiver {

	/**
	 * Static flag: after onReceive it is false only when a call schedule's comeState falls outside
	 * 1–3. The comeState 1 branch resets it to true right after choiceIncall sets it false, and
	 * message paths leave it untouched.
	 */
	public static boolean ISHAKENOWOK = true;
	private Vibrator vibrator;
	/**
	 * Notification icons indexed by the number parsed from the schedule's icon id in doSmsOperate.
	 */
	private int smsRawId[] = { R.drawable.sms_1, R.drawable.sms_2,
			R.drawable.sms_3, R.drawable.sms_4, R.drawable.sms_5,
			R.drawable.sms_6 };
	/**
	 * Played once with repeat -1: a 361 ms pause, then 361 ms of vibration.
	 */
	private long[] pattern = { 361, 361 };
	/**
	 * Look names indexed by the schedule's lookFace and matched by name in choiceIncall;
	 * "android_1.6" has no branch of its own, so it falls through to the SDK checks.
	 */
	private String[] callUI = { "android_1.6", "android_2.2.x",
			"android_2.3.x", "android_4.0.x", "android_4.2.x", "htc", "sony",
			"samsung_new", "samsung_old", "iphone" };

	@Override
	public void onReceive(final Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		// Taken first so the CPU stays up while the rest runs; AlarmAlert.onStop calls the
		// matching release.
		AlarmAlertWakeLock.acquireCpuWakeLock(context);
		Intent closeDialogs = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		context.sendBroadcast(closeDialogs);
		int workId = intent.getExtras().getInt("workId", 0);
		ScheduleDAO dao = new ScheduleDAO(context);
		ScheduleVO vo = dao.getScheduleByID(context, workId);
		// The shake service starts whenever the setting is on, even if the schedule turns out to
		// be missing below.
		if (Constants.getShakeOnOff(context)) {
			context.startService(new Intent(context, ShakeCallServer.class));
		}
		vibrator = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
		EasyActivity.setAlart(context);

		if (vo == null) {
			ISHAKENOWOK = true;
			return;
		}
		int workTypID = vo.getWorkTypeId();
		// Only call types start the sound service, before dispatch; the intent names just an
		// action, so the service is resolved from that action.
		if (workTypID == 1 || workTypID == 2 || workTypID == 5) {
			Intent playAlarm = new Intent("com.simple.fakecall.ALARM_ALERT");
			playAlarm.putExtra("intent.extra.alarm", vo);
			context.startService(playAlarm);
		}
		// Types outside 1–6 do nothing beyond the steps above.
		switch (workTypID) {
		case 1:
			doCallOperate(context, vo);
			break;
		case 2:
			doCallOperate(context, vo);
			break;
		case 3:
			doSmsOperate(context, vo);
			break;
		case 4:
			doSmsOperate(context, vo);
			break;
		case 5:
			doCallOperate(context, vo);
			break;
		case 6:
			doSmsOperate(context, vo);
			break;
		}

	}

	/**
	 * For each schedule flag, 0 means on: vibrate, insert into the SMS provider, post a
	 * notification. One try covers all three, so a failure stops the steps after it.
	 */
	public void doSmsOperate(Context context, ScheduleVO vo) {
		try {
			if (vo.getVibrator() == 0) {
				vibrator.vibrate(pattern, -1);
			}
			if (vo.getAddToList() == 0) {
				insertSMS(context, vo.getComeState(), vo.getNumber(),
						vo.getSmsContent());
			}
			if (vo.getShowNotif() == 0) {
				// Takes the icon index from the text after the first two characters, e.g. a tail
				// of "3" selects sms_4; a non-number or an index above 5 throws and is caught
				// below, skipping only the notification.
				int iconIndex = Integer.parseInt(vo.getIconId().substring(2));
				MeeageTool.addNotificaction(context, AboutActy.class, 1,
						smsRawId[iconIndex], vo.getSmsContent(), vo.getName(),
						vo.getSmsContent(), true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Branches on comeState: 1 and values outside 1–3 open a call screen, 2 records a missed call
	 * with an optional notification, and 3 records it without one.
	 */
	public void doCallOperate(Context context, ScheduleVO vo) {
		switch (vo.getComeState()) {
		case 1:
			choiceIncall(context, vo);
			ISHAKENOWOK = true;
			break;
		case 2:
			try {
				if (vo.getVibrator() == 0) {
					vibrator.vibrate(pattern, -1);
				}
				if (vo.getAddToList() == 0) {
					long talkTime = vo.getTalkTime();
					// A talk time below 1 is replaced by a random value from 0 to 99.
					if (talkTime < 1) {
						talkTime = (new Random()).nextInt(100);
					}
					// Logged as type 3 (CallLog's missed type), with "new" set to 1 and a date 5
					// minutes (300000 ms) ahead of now.
					insertCallLog(context, vo.getNumber(), vo.getName(), talkTime
							+ "", 3, 1, 5 * 60 * 1000l);
					// The notification sits inside the add-to-list check, so it shows only when
					// the call is also logged.
					if (vo.getShowNotif() == 0) {
						showCallNotif(context, vo);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			ISHAKENOWOK = true;
			break;
		case 3:
			try {
				if (vo.getVibrator() == 0) {
					vibrator.vibrate(pattern, -1);
				}
				if (vo.getAddToList() == 0) {
					long talkTime = vo.getTalkTime();
					if (talkTime < 1) {
						talkTime = (new Random()).nextInt(100);
					}
					
					insertCallLog(context, vo.getNumber(), vo.getName(), talkTime
							+ "", 3, 1, 5 * 60 * 1000l);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			ISHAKENOWOK = true;
			break;
		default:
			ISHAKENOWOK = false;
			choiceIncall(context, vo);
			break;
		}
	}

	public void showCallNotif(Context context, ScheduleVO vo) {
		MeeageTool.addNotificaction(context, AboutActy.class, 1,
				R.drawable.stat_notify_missed_call,
				String.format(getResById(context, R.string.notify_misseed_ticked),
						vo.getNumber()),
				getResById(context, R.string.notify_misseed_title), vo.getName(), true);
	}

	public String getResById(Context context, int id) {
		return context.getResources().getString(id);
	}

	/**
	 * Picks the call-screen activity and starts it with the schedule as the "intent.extra.alarm"
	 * extra; NEW_TASK is needed because a receiver's context is not an activity.
	 */
	public void choiceIncall(Context context, ScheduleVO vo) {
		Intent intentp = new Intent();
		intentp.putExtra("intent.extra.alarm", vo);
		intentp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// phoneModel holds the trimmed manufacturer, or "Google" when that is null. A lookFace
		// other than -1 replaces it with a name from callUI, e.g. 5 gives "htc" and HTCModel.
		String phoneModel = Build.MANUFACTURER;
		if (phoneModel != null)
			phoneModel = phoneModel.trim();
		else
			phoneModel = "Google";
		if (vo.getLookFace() != -1) {
			phoneModel = callUI[vo.getLookFace()];
		}
		int sdkCode = Build.VERSION.SDK_INT;
		if (phoneModel.equalsIgnoreCase("HTC")) {
			try {
				intentp.setClass(context, HTCModel.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (phoneModel.equalsIgnoreCase("sony")) {
			try {
				intentp.setClass(context, SonyModel.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (phoneModel.equalsIgnoreCase("samsung")) {
			// Samsung models containing N7100, N7102, N7108 or N719 in either case get the old
			// layout; every other Samsung model, I9300 included, gets the new one.
			String model = Build.MODEL;
			if (model.contains("N7100") || model.contains("n7100")
					|| model.contains("N7102")
					|| model.contains("n7102")
					|| model.contains("N7108")
					|| model.contains("n7108")
					|| model.contains("N719")
					|| model.contains("n719")) {
				try {
					intentp.setClass(context, SamasungModelOld.class);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if ((model.contains("I9300"))
					|| (model.contains("i9300"))) {
				try {
					intentp.setClass(context, SamasungModelNew.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					intentp.setClass(context, SamasungModelNew.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (phoneModel.equalsIgnoreCase("samsung_new")) {
			try {
				intentp.setClass(context, SamasungModelNew.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (phoneModel.equalsIgnoreCase("samsung_old")) {
			try {
				intentp.setClass(context, SamasungModelOld.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (phoneModel.equalsIgnoreCase("iphone")) {
			try {
				intentp.setClass(context, IOSModel.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Mixes SDK level and look name: 4–8 or "android_2.2.x" and 9–13 or "android_2.3.x"
			// both go to MIUIModel. 14–15 or "android_4.0.x" goes to Android40Model, and above 15
			// or "android_4.2.x" to Android42Model. What remains, level 3 and below, goes to
			// IOSModel. Example: "android_4.0.x" on level 19 fails the 9–13 test and matches by
			// name before the above-15 test.
			if ((sdkCode < 4 || sdkCode > 8)
					&& !phoneModel.equalsIgnoreCase("android_2.2.x")) {
				if ((sdkCode >= 9 && sdkCode <= 13)
						|| phoneModel.equalsIgnoreCase("android_2.3.x")) {
					try {
						intentp.setClass(context, MIUIModel.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (((sdkCode == 14) || (sdkCode == 15))
						|| phoneModel.equalsIgnoreCase("android_4.0.x")) {
					try {
						intentp.setClass(context, Android40Model.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if ((sdkCode > 15)
						|| phoneModel.equalsIgnoreCase("android_4.2.x")) {
					try {
						intentp.setClass(context, Android42Model.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						intentp.setClass(context, IOSModel.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				try {
					intentp.setClass(context, MIUIModel.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		ISHAKENOWOK = false;
		context.startActivity(intentp);
	}

	private void insertSMS(Context context, int state, String phone,
			String content) {
		ContentValues values = new ContentValues();
		values.put("address", phone);
		values.put("date", String.valueOf(System.currentTimeMillis()));
		values.put("read", 0);
		values.put("status", -1);
		values.put("type", state);
		values.put("body", content);
		context.getContentResolver()
				.insert(Uri.parse("content://sms"), values);
	}

	/**
	 * Writes one CallLog row; delayTime is added to the current time for the date, and read goes
	 * into the "new" column.
	 */
	private void insertCallLog(Context context, String number, String name,
			String callDuration, int type, int read, long delayTime) {
		ContentValues values = new ContentValues();
		values.put("number", number);
		values.put("date", System.currentTimeMillis() + delayTime);
		values.put("duration", callDuration);
		values.put("name", name);
		values.put("type", type);
		values.put("new", read);
		context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
	}
}
