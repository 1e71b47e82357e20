/*
 * Edits one scheduled message entry held in a ScheduleVO. onCreate reads the "alarmId" extra: -1
 * starts a new entry of type 3, while any other id is loaded through ScheduleDAO, and the screen
 * closes if no row comes back. updateUi copies the entry into the views. Each picker started from
 * onClick returns through onActivityResult, which writes the choice into vo and its view at once.
 * Name, number and text only reach vo when saveSms reads the fields and checkboxes and hands vo to
 * dao.save. The DAO is opened in onCreate and released in onDestroy.
 */
package com.simple.fatecall;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.simple.fatecall.vo.ScheduleDAO;
import com.simple.fatecall.vo.ScheduleVO;
import com.simple.tool.Constants;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * the outgoing message
 * 
 */
@SuppressLint("SimpleDateFormat")
public class SmsActivity extends EasyActivity {

	private TextView centerTv;

	private AutoCompleteTextView smsName;
	private AutoCompleteTextView smsNumber;
	private EditText smsContent;
	private TextView timeTv;
	private ImageView iconIv;
	private TextView stateTv;
	private TextView ringtoneTv;

	private CheckBox cbLog;
	private CheckBox cbVibrator;
	private CheckBox cbNotif;

	private String[] smsState = null;
	/**
	 * Icons indexed by lookFace, so stored lookFace values must be 0 to 5.
	 */
	private int[] rawId = { R.drawable.sms_1, R.drawable.sms_2, R.drawable.sms_3, R.drawable.sms_4, R.drawable.sms_5, R.drawable.sms_6 };
	private ScheduleVO vo = null;
	private ScheduleDAO dao = null;
	/**
	 * Id of the entry being edited, -1 for a new one until saveSms stores the id dao.save returns.
	 */
	private int mId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_create_acty);

		centerTv = (TextView) findViewById(R.id.center_tv);
		centerTv.setText(R.string.new_message);

		smsName = (AutoCompleteTextView) findViewById(R.id.message_name);
		smsNumber = (AutoCompleteTextView) findViewById(R.id.message_number);
		smsContent = (EditText) findViewById(R.id.message_content);
		timeTv = (TextView) findViewById(R.id.time_tv);
		iconIv = (ImageView) findViewById(R.id.icon_ig);
		stateTv = (TextView) findViewById(R.id.state_tv);
		ringtoneTv = (TextView) findViewById(R.id.ringtone_tv);

		cbLog = (CheckBox) findViewById(R.id.checkBox_log);
		cbVibrator = (CheckBox) findViewById(R.id.checkBox_vibrator);
		cbNotif = (CheckBox) findViewById(R.id.checkBox_notif);

		smsState = getResources().getStringArray(R.array.smsState);
		dao = new ScheduleDAO(this);

		// A missing extra gives -1, the same as an explicit new-entry request.
		mId = getIntent().getIntExtra("alarmId", -1);

		if (mId == -1) {
			vo = new ScheduleVO(this, 3);
		} else {
			vo = dao.getScheduleByID(this, mId);
			if (vo == null) {
				finish();
				return;
			} 
		}

		updateUi();

		// The banner is loaded from a handler message about 15 ms later instead of inline, so it
		// runs only after onCreate has returned and the layout is set.
		mHandler.sendEmptyMessageDelayed(0, 15);

	}

	/**
	 * Reads every field from vo, so it must run after vo is assigned; picker results later update
	 * single views without calling it again.
	 */
	public void updateUi() {
		smsName.setText(vo.getName());
		smsNumber.setText(vo.getNumber());
		smsContent.setText(vo.getSmsContent());

		timeTv.setText(new SimpleDateFormat(dayFormatType).format(new Date(vo.getAlartime())));

		// An alert URI that no ringtone resolves for leaves r null and shows the default label
		// instead of a title.
		Ringtone r = RingtoneManager.getRingtone(this, Uri.parse(vo.getAlertUri()));
		if (r != null) {
			ringtoneTv.setText(r.getTitle(this));
		} else {
			ringtoneTv.setText(R.string.ringtone_default);
		}

		// -1 marks an entry with no icon chosen and shows the first icon; any other value is used
		// directly as an index into rawId.
		if (vo.getLookFace() != -1) {
			iconIv.setImageResource(rawId[vo.getLookFace()]);
		} else {
			iconIv.setImageResource(rawId[0]);
		}

		// The three flags use 0 for on and 1 for off, so a stored 0 checks the box; saveSms writes
		// the same encoding back.
		if (vo.getAddToList() == 0) {
			cbLog.setChecked(true);
		} else {
			cbLog.setChecked(false);
		}

		if (vo.getVibrator() == 0) {
			cbVibrator.setChecked(true);
		} else {
			cbVibrator.setChecked(false);
		}

		if (vo.getShowNotif() == 0) {
			cbNotif.setChecked(true);
		} else {
			cbNotif.setChecked(false);
		}

		// comeState indexes the smsState string array and must lie within its length.
		stateTv.setText(smsState[vo.getComeState()]);
	}

	// Init AdMob

	private AdView mAdView = null;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loadAdmob();
			super.handleMessage(msg);
		}
	};

	private void loadAdmob() {
		LinearLayout adLinearLayout = (LinearLayout) findViewById(R.id.container);

		mAdView = new AdView(this, AdSize.BANNER, MainActivity.ADMOBID);
		adLinearLayout.addView(mAdView);

		// Initiate a generic request to load it with an ad
		AdRequest mAdRequest = new AdRequest();
		mAdView.loadAd(mAdRequest);
	}

	/**
	 * Returns false after a toast when a field is empty and the privacy-call setting is off. With
	 * that setting on, each empty field is filled with a default (name and text from resources, a
	 * fixed number string) so the save goes through.
	 */
	public boolean saveSms() {
		String contentText = smsContent.getText().toString();
		String nameText = smsName.getText().toString();
		String numberText = smsNumber.getText().toString();

		if (nameText == null || TextUtils.isEmpty(nameText)) {
			if (Constants.getPrivacyCall(this)) {
				nameText = getResources().getString(R.string.default_person);
			} else {
				Toast.makeText(SmsActivity.this, R.string.phone_name_error, Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		if (numberText == null || TextUtils.isEmpty(numberText)) {
			if (Constants.getPrivacyCall(this)) {
				numberText = "10000000000";
			} else {
				Toast.makeText(SmsActivity.this, R.string.phone_number_error, Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		if (contentText == null || TextUtils.isEmpty(contentText)) {
			if (Constants.getPrivacyCall(this)) {
				contentText = getResources().getString(R.string.default_sms);
			} else {
				Toast.makeText(SmsActivity.this, R.string.phone_sms_error, Toast.LENGTH_SHORT).show();
				return false;
			}
		}

		vo.setName(nameText);
		vo.setNumber(numberText);
		vo.setSmsContent(contentText);

		// Inverse of updateUi: a checked box stores 0, an unchecked one 1.
		if (cbNotif.isChecked()) {
			vo.setShowNotif(0);
		} else {
			vo.setShowNotif(1);
		}

		if (cbVibrator.isChecked()) {
			vo.setVibrator(0);
		} else {
			vo.setVibrator(1);
		}

		if (cbLog.isChecked()) {
			vo.setAddToList(0);
		} else {
			vo.setAddToList(1);
		}
		// The returned id becomes workId, so vo and mId both carry it after the first save from
		// this screen.
		mId = dao.save(SmsActivity.this, vo);
		vo.setWorkId(mId);
		return true;
	}

	public void onClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
		// The save result is ignored here, so a refused field shows its toast and the screen still
		// closes.
		case R.id.left_btn:
			// 返回按钮
			if (Constants.getSaveBack(this)) {
				saveSms();
			}
			finish();
			break;
		case R.id.right_btn:
			// 保存按钮
			// The screen stays open while a field is refused.
			if (saveSms()) {
				finish();
			}
			break;
		case R.id.alarm_set_item1:

			Intent intentTime = new Intent();
			intentTime.setClass(this, TimeDateActy.class);
			intentTime.putExtra("time", vo.getAlartime());
			intentTime.putExtra("type", vo.getWorkTypeId());
			// Request codes 0 to 4 choose which branch of onActivityResult handles the returned
			// data: 2 time, 3 icon, 1 ringtone, 4 state, 0 contact.
			startActivityForResult(intentTime, 2);
			break;
		case R.id.alarm_set_item2:
			Intent intentIcon = new Intent();
			intentIcon.setClass(this, SelectIcon.class);
			intentIcon.putExtra("lookface", vo.getLookFace());
			intentIcon.putExtra("type", vo.getWorkTypeId());
			startActivityForResult(intentIcon, 3);
			break;
		case R.id.alarm_set_item3:
			intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
			// Notification-type sounds are offered, with both the default and silent entries
			// listed.
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
			startActivityForResult(intent, 1);
			break;
		case R.id.alarm_set_item4:
			Intent intentState = new Intent();
			intentState.setClass(this, SelectState.class);
			intentState.putExtra("state", vo.getComeState());
			intentState.putExtra("type", vo.getWorkTypeId());
			startActivityForResult(intentState, 4);
			break;
		case R.id.from_contacts:
			try {
				// Build.VERSION.SDK is a string parsed here; above level 4 the contacts provider
				// path is used, below it the older people path. A parse failure or no app for
				// ACTION_PICK ends in the catch and its toast.
				if (Integer.valueOf(Build.VERSION.SDK) > 4) {
					startActivityForResult(new Intent(Intent.ACTION_PICK, Uri.parse("content://com.android.contacts/contacts")), 0);
				} else {
					startActivityForResult(new Intent(Intent.ACTION_PICK, Uri.parse("content://contacts/people/")), 0);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "error", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back saves first when the save-on-back setting is on, and then always falls through to
		// the default handling; as with the left button, a refused save does not stop the close.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (Constants.getSaveBack(this)) {
				saveSms();
			}
		} 
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null data intent returns early for every request code, leaving vo and the views
		// unchanged and skipping the super call.
		switch (requestCode) {
		case 1:
			if (data != null) {
				Uri pickedUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
				Ringtone r = RingtoneManager.getRingtone(SmsActivity.this, pickedUri);

				// The URI is stored even when no Ringtone resolves for it. The label then falls
				// back to the default text. Silent gives a null URI, stored as "", which plays
				// nothing.
				vo.setAlertUri(pickedUri == null ? "" : pickedUri.toString());

				if (r != null) {
					ringtoneTv.setText(r.getTitle(SmsActivity.this));

				} else {
					ringtoneTv.setText(R.string.ringtone_default);
				}
			} else {
				return;
			}
			break;
		case 2:
			if (data != null) {
				// A missing "time" extra gives 0, which is stored and shown as is.
				long alartime = data.getLongExtra("time", 0);
				vo.setAlartime(alartime);
				timeTv.setText(new SimpleDateFormat(dayFormatType).format(new Date(alartime)));
			} else {
				return;
			}
			break;
		case 3:
			if (data != null) {
				int lookFace = data.getIntExtra("lookface", 0);
				// The view is set before vo, so an index outside rawId throws before vo changes.
				iconIv.setImageResource(rawId[lookFace]);
				vo.setLookFace(lookFace);
				// FateCallAlarm takes the notification icon from iconId, in the "s_N" form.
				vo.setIconId("s_" + lookFace);
			} else {
				return;
			}
			break;
		case 4:
			if (data != null) {
				int comeState = data.getIntExtra("state", 0);
				stateTv.setText(smsState[comeState]);
				vo.setComeState(comeState);
			} else {
				return;
			}
			break;
		case 0:
			if (data != null) {
				try {
					Uri uri = data.getData();
					// readMyContacts is expected to give the name at index 0 and the number at
					// index 1. Any exception keeps the stored name and sets the number field to a
					// single space.
					String[] userInfo = readMyContacts(uri);
					vo.setName(userInfo[0]);
					vo.setNumber(userInfo[1]);
					smsName.setText(userInfo[0]);
					smsNumber.setText(userInfo[1]);
				} catch (Exception e) {
					smsName.setText(vo.getName());
					smsNumber.setText(" ");
					e.printStackTrace();
				}
			} else {
				return;
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Releases the DAO opened in onCreate; the check covers a close before it was created.
		if (dao != null) {
			dao.destoryDB();
		}
		super.onDestroy();
	}

}
