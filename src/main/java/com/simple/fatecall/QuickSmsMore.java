/*
 * Edits the extra settings of a schedule passed in as the "bean" extra: the notification,
 * vibration and log checkboxes, the ringtone, the icon and the state. updateUI shows the record.
 * The ringtone picker, SelectIcon and SelectState change it through onActivityResult under request
 * codes 1, 2 and 3. saveCall copies the checkboxes back and sets the record as the result before
 * the screen closes. A banner ad loads shortly after creation through mHandler.
 */
package com.simple.fatecall;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.simple.fatecall.vo.ScheduleVO;

@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class QuickSmsMore extends EasyActivity {
	// Icon drawables indexed by lookFace, 0 to 5. The order matches SelectIcon, so an index chosen
	// there maps to the same picture here.
	private int[] rawId = { R.drawable.sms_1, R.drawable.sms_2,
			R.drawable.sms_3, R.drawable.sms_4, R.drawable.sms_5,
			R.drawable.sms_6 };
	private TextView centerTv;
	private ImageView iconIv;
	private TextView ringtoneTv;
	private TextView stateTv;

	private CheckBox cbLog;
	private CheckBox cbVibrator;
	private CheckBox cbNotif;

	private AdView mAdView = null;
	private String[] callState = null;

	// Any message loads the banner. onCreate posts one 15 ms later, so the ad is added after the
	// screen is set up.
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loadAdmob();
			super.handleMessage(msg);
		}
	};

	private ScheduleVO vo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advance_sms_choice);
		vo = (ScheduleVO) getIntent().getSerializableExtra("bean");
		initView();
		updateUI();
		mHandler.sendEmptyMessageDelayed(0, 15);

	}

	/**
	 * 利用admob广告;
	 */
	private void loadAdmob() {
		// The ad view goes into the container layout and requests a banner under
		// MainActivity.ADMOBID.
		LinearLayout adLinearLayout = (LinearLayout) findViewById(R.id.container);
		mAdView = new AdView(this, AdSize.BANNER, MainActivity.ADMOBID);
		adLinearLayout.addView(mAdView);
		AdRequest mAdRequest = new AdRequest();
		mAdView.loadAd(mAdRequest);
	}

	/**
	 * 初始化界面控件
	 */
	public void initView() {
		centerTv = (TextView) findViewById(R.id.center_tv);
		centerTv.setText(R.string.more_btn);

		cbLog = (CheckBox) findViewById(R.id.checkBox_log);
		cbVibrator = (CheckBox) findViewById(R.id.checkBox_vibrator);
		cbNotif = (CheckBox) findViewById(R.id.checkBox_notif);
		stateTv = (TextView) findViewById(R.id.state_tv);
		ringtoneTv = (TextView) findViewById(R.id.ringtone_tv);
		iconIv = (ImageView) findViewById(R.id.icon_ig);
		// smsState names, indexed by the record's come state.
		callState = this.getResources().getStringArray(R.array.smsState);
	}

	/**
	 * 更新Ui的
	 */
	public void updateUI() {
		stateTv.setText(callState[vo.getComeState()]);
		Ringtone r = RingtoneManager.getRingtone(this,
				Uri.parse(vo.getAlertUri()));
		if (r != null) {
			ringtoneTv.setText(r.getTitle(this));
		} else {
			ringtoneTv.setText(R.string.ringtone_default);
		}
		// iconId holds "s_" followed by the index, so substring(2) gives the number; e.g. "s_3"
		// gives 3 and shows rawId[3], sms_4.
		int iconIndex = Integer.parseInt(vo.getIconId().substring(2));
		iconIv.setImageResource(rawId[iconIndex]);
		stateTv.setText(callState[vo.getComeState()]);
		// In the record, 0 means checked and 1 unchecked for all three flags. saveCall writes them
		// back the same way.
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
	}

	public void saveCall() {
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
		// Result code 18 carries the edited record under "bean"; QuickSmsActy reads only the
		// extra.
		Intent intent = new Intent();
		intent.setClass(this, QuickCallActy.class);
		intent.putExtra("bean", vo);
		setResult(18, intent);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			// The left and right buttons and quick_save all save before closing.
			saveCall();
			finish();
			break;
		case R.id.right_btn:
			saveCall();
			finish();
			break;
		case R.id.alarm_set_item1:

			/* 调用系统铃声设置界面 */
			Intent intent = new Intent(
					RingtoneManager.ACTION_RINGTONE_PICKER);
			// The picker shows default and silent entries for the ringtone type, and the choice
			// returns as request code 1.
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
					RingtoneManager.TYPE_RINGTONE);
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI,
					RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
			startActivityForResult(intent, 1);
			break;
		case R.id.alarm_set_item2: {
			Intent intentIcon = new Intent();
			intentIcon.setClass(this, SelectIcon.class);
			// lookface and type go to SelectIcon so it can start on the current icon.
			intentIcon.putExtra("lookface", vo.getLookFace());
			intentIcon.putExtra("type", vo.getWorkTypeId());
			startActivityForResult(intentIcon, 2);
		}
			break;
		case R.id.alarm_set_item3: {
			Intent intentState = new Intent();
			intentState.setClass(this, SelectState.class);
			intentState.putExtra("state", vo.getComeState());
			intentState.putExtra("type", vo.getWorkTypeId());
			startActivityForResult(intentState, 3);
		}
			break;
		case R.id.quick_save:
			saveCall();
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:// 设置铃声
			if (data != null) {
				try {
					// If anything here throws, the default ringtone URI is stored instead and the
					// label shows the default name.
					Uri pickedUri = data
							.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
					Ringtone r = RingtoneManager.getRingtone(this, pickedUri);
					// Silent gives a null URI, stored as "", which plays nothing.
					vo.setAlertUri(pickedUri == null ? "" : pickedUri.toString());
					if (r != null) {
						ringtoneTv.setText(r.getTitle(this));
					} else {
						ringtoneTv.setText(R.string.ringtone_default);
					}
				} catch (Exception e) {
					ringtoneTv.setText(R.string.ringtone_default);
					Uri pickedUri = RingtoneManager
							.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
					vo.setAlertUri(pickedUri.toString());
					e.printStackTrace();
				}

			} else {
				return;
			}
			break;
		case 2: {
			if (data != null) {
				// lookface defaults to 0 when missing. lookFace and iconId are kept in step; e.g.
				// 2 is stored as "s_2", which updateUI parses back to 2.
				int lookFace = data.getIntExtra("lookface", 0);
				iconIv.setImageResource(rawId[lookFace]);
				vo.setLookFace(lookFace);
				vo.setIconId("s_" + lookFace);
			} else {
				return;
			}
		}
			break;
		case 3: {
			if (data != null) {
				// The index both labels the state from callState and goes into the record.
				int comeState = data.getIntExtra("state", 0);
				stateTv.setText(callState[comeState]);
				vo.setComeState(comeState);
			} else {
				return;
			}
		}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
