/*
 * Edits one SMS schedule, held in vo, and saves it through a ScheduleDAO. onCreate loads the
 * record named by the "alarmId" extra or builds a new one, and updateUi copies its name, number
 * and text into the fields. saveQuickSms reads the fields back, checks them and writes the record.
 * The time tiles, the contact picker and the more-settings screen each change vo; the latter two
 * report back through onActivityResult under request codes 0, 1 and 2, with the preset tiles
 * handled directly in onClick. The typed fields reach vo only when saveQuickSms runs.
 */
package com.simple.fatecall;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.simple.fatecall.vo.ScheduleDAO;
import com.simple.fatecall.vo.ScheduleVO;
import com.simple.tool.Constants;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class QuickSmsActy extends EasyActivity {
	private EditText smsContent = null;
	private RelativeLayout qu15;
	private RelativeLayout qu30;
	private RelativeLayout qu60;
	private RelativeLayout custom;
	private AutoCompleteTextView smsName;
	private AutoCompleteTextView smsNumber;
	private TextView timeTv;
	private TextView centerTv;

	/**
	 * The record being edited. It is replaced whole when QuickSmsMore returns a bean.
	 */
	private ScheduleVO vo = null;
	private ScheduleDAO dao = null;
	/**
	 * Stays -1 while the record is new. After a save it holds the id the DAO returned.
	 */
	private int mId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quick_message_layout);

		centerTv = (TextView) findViewById(R.id.center_tv);
		centerTv.setText(R.string.quick_message);
		timeTv = (TextView) findViewById(R.id.quick_call_custom_text);

		smsName = (AutoCompleteTextView) findViewById(R.id.sms_name);
		smsNumber = (AutoCompleteTextView) findViewById(R.id.sms_number);
		smsContent = (EditText) findViewById(R.id.sms_content);

		qu15 = (RelativeLayout) findViewById(R.id.quick_call_15);
		qu30 = (RelativeLayout) findViewById(R.id.quick_call_30);
		qu60 = (RelativeLayout) findViewById(R.id.quick_call_60);
		custom = (RelativeLayout) findViewById(R.id.quick_call_custom);
		dao = new ScheduleDAO(this);

		// -1 is both the default and the marker for a new record. If a given id no longer loads,
		// the screen closes before updateUi could read a null vo.
		mId = getIntent().getIntExtra("alarmId", -1);
		if (mId == -1) {
			vo = new ScheduleVO(this, 4);
		} else {
			vo = dao.getScheduleByID(this, mId);
			if (vo == null) {
				finish();
				return;
			}
		}
		updateUi();

	}

	/**
	 * 更新Ui的
	 */
	public void updateUi() {
		smsName.setText(vo.getName());
		smsNumber.setText(vo.getNumber());
		smsContent.setText(vo.getSmsContent());
	}

	public void restoreColor() {
		qu15.setBackgroundResource(R.drawable.main_color);
		qu30.setBackgroundResource(R.drawable.main_color);
		qu60.setBackgroundResource(R.drawable.main_color);
		custom.setBackgroundResource(R.drawable.main_color);
	}

	/**
	 * 保存快捷短信
	 */
	public boolean saveQuickSms() {
		// Name, number and content are checked in that order, and the first empty one stops the
		// save with a toast. If the privacy setting is on, a default fills it instead; e.g. with
		// privacy on and only the text typed, name and number get defaults and the save goes
		// ahead.
		String name = "";
		String number = "";
		String content = "";

		content = smsContent.getText().toString();
		name = smsName.getText().toString();

		number = smsNumber.getText().toString();

		// 输入联系人名称错误
		if (name == null || TextUtils.isEmpty(name)) {
			if (!Constants.getPrivacyCall(QuickSmsActy.this)) {
				Toast.makeText(this, R.string.phone_name_error,
						Toast.LENGTH_SHORT).show();
				return false;
			} else {
				name = getResources().getString(R.string.default_person);
			}
		}
		// 输入电话号码错误
		if (number == null || TextUtils.isEmpty(number)) {
			if (!Constants.getPrivacyCall(QuickSmsActy.this)) {
				Toast.makeText(this, R.string.phone_number_error,
						Toast.LENGTH_SHORT).show();
				return false;
			} else {
				number = "12345678900";
			}
		}

		if (content == null || TextUtils.isEmpty(content)) {
			if (!Constants.getPrivacyCall(QuickSmsActy.this)) {
				Toast.makeText(this, R.string.phone_sms_error,
						Toast.LENGTH_SHORT).show();
				return false;
			} else {
				content = getResources().getString(R.string.default_sms);
			}
		}

		// Fields enter vo only here, so a vo replaced by QuickSmsMore still receives what is typed
		// on screen.
		vo.setName(name);
		vo.setNumber(number);
		vo.setSmsContent(content);

		// The id the DAO returns becomes both mId and the record's work id.
		mId = dao.save(this, vo);
		vo.setWorkId(mId);
		return true;
	}

	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.left_btn:
			// With save-on-back enabled, a refused save still closes the screen, and its toast
			// names the missing field.
			if (Constants.getSaveBack(this)) {
				saveQuickSms();
			}
			finish();
			break;
		case R.id.right_btn:
			// The screen stays open while a field is refused.
			if (saveQuickSms()) {
				finish();
			}
			break;
		case R.id.quick_save:
			if (saveQuickSms()) {
				finish();
			}
			break;
		case R.id.from_contacts: {
			// 打开联系人界面选择所要拨打的电话号码,startActivityForResult需要结束后返回电话号码
			try {
				// Build.VERSION.SDK is a string, and a value that doesn't parse lands in the catch
				// and shows a toast. Above API level 4 the contacts provider URI is used,
				// otherwise the older people URI; both return as request code 0.
				int selectAPILEVEL = Integer.valueOf(Build.VERSION.SDK)
						.intValue();
				if (selectAPILEVEL > 4) {
					startActivityForResult(
							new Intent(Intent.ACTION_PICK, Uri
									.parse("content://com.android.contacts/contacts")),
							0);
				} else {
					startActivityForResult(new Intent(Intent.ACTION_PICK, Uri
							.parse("content://contacts/people/")), 0);

				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "error", Toast.LENGTH_SHORT).show();
			}
		}
			break;
		// Each preset first clears all four tiles with restoreColor, then highlights only its own
		// tile and stores receiveTime(15), receiveTime(30) or receiveTime(60) as the alarm time.
		case R.id.quick_call_15: {
			restoreColor();
			qu15.setBackgroundResource(R.drawable.main_color_on);
			vo.setAlartime(receiveTime(15));

		}
			break;
		case R.id.quick_call_30: {
			restoreColor();
			qu30.setBackgroundResource(R.drawable.main_color_on);
			vo.setAlartime(receiveTime(30));
		}
			break;
		case R.id.quick_call_60: {
			restoreColor();
			qu60.setBackgroundResource(R.drawable.main_color_on);
			vo.setAlartime(receiveTime(60));
		}
			break;
		case R.id.quick_call_custom: {
			restoreColor();
			custom.setBackgroundResource(R.drawable.main_color_on);
			// The current time and work type go along so TimeDateActy can start from them. Its
			// result returns as request code 1.
			Intent intentTime = new Intent();
			intentTime.setClass(this, TimeDateActy.class);
			intentTime.putExtra("time", vo.getAlartime());
			intentTime.putExtra("type", vo.getWorkTypeId());
			startActivityForResult(intentTime, 1);
		}
			break;
		case R.id.quick_more: {
			Intent intent = new Intent();
			intent.setClass(this, QuickSmsMore.class);
			// The whole record travels as a serializable extra and comes back edited as request
			// code 2.
			intent.putExtra("bean", vo);
			startActivityForResult(intent, 2);
		}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The save result is ignored here; super then handles the key as usual.
			if (Constants.getSaveBack(this)) {
				saveQuickSms();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:
			// A cancelled pick gives null data and keeps what was typed. A lookup failure lands
			// in the catch, which keeps the name and blanks the number field.
			if (data == null) {
				break;
			}
			try {
				Uri result = data.getData();
				// readMyContacts gives the name at index 0 and the number at index 1. Both go into
				// vo and into the fields.
				String[] userInfo = readMyContacts(result);
				vo.setName(userInfo[0]);
				vo.setNumber(userInfo[1]);
				smsName.setText(userInfo[0]);
				smsNumber.setText(userInfo[1]);
			} catch (Exception e) {
				smsName.setText(vo.getName());
				smsNumber.setText(" ");
				e.printStackTrace();
			}
			break;
		case 1:
			if (data != null) {
				// A missing "time" extra gives 0, which is stored as is. The label then shrinks to
				// size 12 and shows the time in dayFormatType.
				long time = data.getLongExtra("time", 0);
				vo.setAlartime(time);
				timeTv.setTextSize(12.0f);
				SimpleDateFormat format = new SimpleDateFormat(dayFormatType);
				timeTv.setText(format.format(new Date(time)));
			} else {
				return;
			}
			break;
		case 2: {
			if (data != null) {
				// Only the "bean" extra is read, not the result code, and a null bean keeps the
				// old vo. This case falls through to default, which only breaks.
				ScheduleVO bean = (ScheduleVO) data.getSerializableExtra("bean");
				if (bean != null) {
					vo = bean;
				}
			} else {
				return;
			}
		}
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Calls destoryDB on the DAO that onCreate created, before the activity is torn down.
		if (dao != null) {
			dao.destoryDB();
		}
		super.onDestroy();
	}

}
