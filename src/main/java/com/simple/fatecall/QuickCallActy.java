/*
 * Lets the user set up a quick fake call by choosing a number, typed or picked from contacts, plus
 * a delay and extra options, then save it as a schedule. onCreate either builds a new ScheduleVO
 * or loads a stored one by the alarmId extra. That single vo is shared by every handler: delay
 * buttons set its alarm time, returning activities fill in its name, number or time or replace it
 * whole, and saveQuickCall writes it through the ScheduleDAO. Request codes 0, 1 and 2 route the
 * contact picker, TimeDateActy and QuickCallMore to their branches in onActivityResult. The DAO is
 * opened in onCreate and released in onDestroy.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.simple.fatecall.vo.ScheduleDAO;
import com.simple.fatecall.vo.ScheduleVO;
import com.simple.tool.Constants;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class QuickCallActy extends EasyActivity {
	private AutoCompleteTextView callNumber;
	private RelativeLayout qu15, qu30, qu300,qu600,qu60,custom;
	private AdView mAdView = null;
	/**
	 * Holds -1 when no alarmId extra was given; after a save it holds the id the DAO returned.
	 */
	private int mId;
	/**
	 * The schedule being edited; click and result handlers all read or write this one object, and
	 * case 2 of onActivityResult may replace it.
	 */
	private ScheduleVO vo = null;
	private ScheduleDAO dao = null;
	private TextView centerTv;
	private TextView timeTv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.quickcall_layout);
		 centerTv = (TextView) findViewById(R.id.center_tv);
		 centerTv.setText(R.string.fakecall_quickcall_text);
		timeTv = (TextView) findViewById(R.id.quick_call_custom_text);
		callNumber = (AutoCompleteTextView) findViewById(R.id.call_number);
		qu15 = (RelativeLayout) findViewById(R.id.quick_call_15);
		qu30 = (RelativeLayout) findViewById(R.id.quick_call_30);
		qu60 = (RelativeLayout) findViewById(R.id.quick_call_60);
		qu300 = (RelativeLayout) findViewById(R.id.quick_call_300);
		qu600 = (RelativeLayout) findViewById(R.id.quick_call_600);
		custom = (RelativeLayout) findViewById(R.id.quick_call_custom);
		
		dao = new ScheduleDAO(this);
		// A missing alarmId extra yields -1, meaning a new quick call; otherwise the stored
		// schedule is loaded by that id.
		mId = getIntent().getIntExtra("alarmId", -1);
		if (mId == -1) {
			vo = new ScheduleVO(this, 2);
		} else {
			vo = dao.getScheduleByID(this, mId);
			// Returning here skips loadAdmob and updateUi, and updateUi would otherwise read the
			// null vo.
			if (vo == null) {
				finish();
				return;
			}
		}

		loadAdmob();
		updateUi();
	}

	public void updateUi() {
		// Only the number is shown; the name stays in vo and is used at save time.
		callNumber.setText(vo.getNumber());
	}

	private void loadAdmob() {

		LinearLayout adLinearLayout = (LinearLayout) findViewById(R.id.container);
		
		// Try to populate our banner ad with an actual ad!
		
		AdSize adSize = AdSize.BANNER;
		mAdView = new AdView(this, adSize, MainActivity.ADMOBID);
		adLinearLayout.addView(mAdView);
		
		AdRequest mAdRequest = new AdRequest();
		mAdView.loadAd(mAdRequest);

	}

	/**
	 * Resets all six delay buttons, so that after the caller highlights one, only the last tapped
	 * choice looks selected.
	 */
	public void restoreColor() {
		qu15.setBackgroundResource(R.drawable.main_color);
		qu30.setBackgroundResource(R.drawable.main_color);
		qu60.setBackgroundResource(R.drawable.main_color);
		qu300.setBackgroundResource(R.drawable.main_color);
		qu600.setBackgroundResource(R.drawable.main_color);
		custom.setBackgroundResource(R.drawable.main_color);
	}

	/**
	 * Blank input counts as empty, so the empty-number branch below also catches a number of
	 * spaces.
	 */
	public boolean saveQuickCall() {
		String number = callNumber.getText().toString();
		String name = vo.getName();
		if(number==null||number.trim().length()<1){
			number = "";
		}
		if (name == null || TextUtils.isEmpty(name)){
			 name = getResources().getString(R.string.default_person);
		}
		// Reached for blank input. With the privacy-call setting on, a fixed number is saved;
		// otherwise a toast is shown and false keeps the caller from finishing.
		if (number == null || TextUtils.isEmpty(number)) {
			if (Constants.getPrivacyCall(this)) {
				number = "12345678901";
			} else {
				Toast.makeText(this, R.string.phone_number_error, Toast.LENGTH_SHORT).show();
				return false;
			}
		} 
		vo.setName(name);
		vo.setNumber(number);
		// The id returned by save is kept in mId and also set as vo's work id.
		mId = dao.save(this, vo);
		vo.setWorkId(mId);
		return true;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			// With the save-on-back setting on, a save is attempted, but the screen closes even if
			// the save is refused.
			if (Constants.getSaveBack(this)) {
				saveQuickCall();
			}
			finish();
			break;
		case R.id.right_btn:
			// The screen stays open while a field is refused.
			if (saveQuickCall()) {
				finish();
			}
			break;
		case R.id.quick_save:
			if (saveQuickCall()) {
				finish();
			}
			break;
		case R.id.from_contacts:
			try{
				// Build.VERSION.SDK is a string, so it is parsed first. Above 4 the contacts
				// provider URI is used, otherwise the older people URI; either pick comes back
				// with request code 0.
				int version = Integer.valueOf(android.os.Build.VERSION.SDK).intValue();
				if(version>4){
					Intent intent = new Intent(Intent.ACTION_PICK, Uri.parse("content://com.android.contacts/contacts"));
					startActivityForResult(intent, 0);
				} else{
					Intent intent = new Intent(Intent.ACTION_PICK, Uri.parse("content://contacts/people/"));
					startActivityForResult(intent, 0);
				}
				
			}catch(Exception e){
				e.printStackTrace();
				Toast.makeText(this, "error", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.quick_call_15:
			restoreColor();
			qu15.setBackgroundResource(R.drawable.main_color_on);
			// Each preset stores now plus that many seconds as the alarm time; here a tap at
			// 10:00:00 gives 10:00:15.
			vo.setAlartime(receiveTime(15));
			break;
		case R.id.quick_call_30:
			restoreColor();
			qu30.setBackgroundResource(R.drawable.main_color_on);
			vo.setAlartime(receiveTime(30));
			break;
		case R.id.quick_call_60:
			restoreColor();
			qu60.setBackgroundResource(R.drawable.main_color_on);
			vo.setAlartime(receiveTime(60));
			break;
		case R.id.quick_call_custom:
			restoreColor();
			custom.setBackgroundResource(R.drawable.main_color_on);
			Intent intentTime = new Intent();
			intentTime.setClass(this, TimeDateActy.class);
			// TimeDateActy gets the current alarm time and work type, and answers on request code
			// 1.
			intentTime.putExtra("time", vo.getAlartime());
			intentTime.putExtra("type", vo.getWorkTypeId());
			startActivityForResult(intentTime, 1);
			break;
		case R.id.quick_more:
			Intent intent = new Intent();
			intent.setClass(this, QuickCallMore.class);
			// The whole vo travels as a serializable extra; QuickCallMore sends back an edited
			// copy on request code 2.
			intent.putExtra("bean", vo);
			startActivityForResult(intent, 2);
			
			break;
		case R.id.quick_call_300:
			restoreColor();
			qu300.setBackgroundResource(R.drawable.main_color_on);
			vo.setAlartime(receiveTime(300));
			break;
		case R.id.quick_call_600:
			restoreColor();
			qu600.setBackgroundResource(R.drawable.main_color_on);
			vo.setAlartime(receiveTime(600));
			break;
		}

		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (Constants.getSaveBack(this)){
				// The result of the save is ignored, so the back key still closes the screen when
				// the number is refused.
				saveQuickCall();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:
			if (data != null) {
				try {
					Uri uri = data.getData();
					// readMyContacts gives the name at index 0 and the number at index 1.
					String[] userInfo = readMyContacts(uri);
					vo.setName(userInfo[0]);
					vo.setNumber(userInfo[1]);
					callNumber.setText(userInfo[1]);
				} catch (Exception e) {
					// On failure the number becomes a single space, which saveQuickCall later
					// treats as empty.
					vo.setNumber(" "); 
					callNumber.setText(" ");
					e.printStackTrace();
				}
			} else {
				// A cancelled pick returns here, and in each case such a return skips
				// super.onActivityResult.
				return;
			}
			break;
		case 1:
			if (data != null) {
				long alartTime = data.getLongExtra("time", 0);
				vo.setAlartime(alartTime);
				timeTv.setTextSize(12);
				// The chosen time is shown with the inherited dayFormatType pattern, at a smaller
				// text size.
				timeTv.setText(new SimpleDateFormat(dayFormatType).format(new Date(alartTime)));
			} else {
				return;
			}
			break;	 
		case 2:
			if(data!=null){
				 ScheduleVO vos = (ScheduleVO) data.getSerializableExtra("bean"); 
				 // A null bean leaves the current vo in place; only the data is looked at here,
				 // not the result code.
				 if(vos!=null) vo = vos;  
			} else {
				return;
			}
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public long receiveTime(int s) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		int years = cal.get(Calendar.YEAR);
		int months = cal.get(Calendar.MONTH);
		int days = cal.get(Calendar.DATE);
		int hours = cal.get(Calendar.HOUR_OF_DAY);
		int minutes = cal.get(Calendar.MINUTE);
		int second = cal.get(Calendar.SECOND) + s;

		Calendar calAdd = Calendar.getInstance();
		calAdd.set(Calendar.YEAR, years);
		calAdd.set(Calendar.MONTH, months);
		calAdd.set(Calendar.DATE, days);
		calAdd.set(Calendar.HOUR_OF_DAY, hours);
		calAdd.set(Calendar.MINUTE, minutes);
		calAdd.set(Calendar.SECOND, second);

		return calAdd.getTimeInMillis();
	}

	@Override
	protected void onDestroy() {
		// Releases the DAO's database; the check covers a destroy with no DAO built.
		if (dao != null) {
			dao.destoryDB();
		}
		super.onDestroy();
	}

}
