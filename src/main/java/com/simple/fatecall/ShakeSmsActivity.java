/*
 * Lets the user set up the shake SMS: recipient name, number and message body, plus a delay from
 * six quick tiles. The steps follow the shake-call screen: onCreate fetches or creates the
 * ScheduleVO for the fixed work id 51889, updateUi copies it into the fields, and onClick and
 * onActivityResult change it. saveQuickSms checks the three fields, copies them into vo and
 * inserts or updates through ScheduleDAO. The back key and left button save only when
 * Constants.getSaveBack allows it, and onDestroy releases the DAO's database last.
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
public class ShakeSmsActivity extends EasyActivity {
	

	
	private TextView centerTv;
	private TextView timeTv;
	private ScheduleVO vo = null;
	
	//默认摇一摇的id为51889
	private int mId=51889;	

	/**
	 * Set only in onCreate. It is true when no record existed for mId, so that saveQuickSms
	 * inserts rather than updates.
	 */
	private boolean needInsert = true;
	
	private ScheduleDAO dao = null;
	private RelativeLayout qu15;
	 private RelativeLayout qu30;
	 private RelativeLayout qu60;
	 private RelativeLayout qu300;
	 private RelativeLayout qu600;
	 private RelativeLayout qu1800;
	//短信相关
	 private AutoCompleteTextView smsName;	
	 /**
	  * Unlike the call screen, name, number and body are all editable here, and saveQuickSms reads
	  * them from these fields rather than from vo.
	  */
	 private AutoCompleteTextView smsNumber;			
	 private EditText smsContent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shake_message_layout);
		centerTv = (TextView) findViewById(R.id.center_tv);
		centerTv.setText(R.string.shake_sms);
		
		timeTv = (TextView) findViewById(R.id.quick_call_custom_text);
		smsName =(AutoCompleteTextView) findViewById(R.id.sms_name);
		smsNumber =(AutoCompleteTextView) findViewById(R.id.sms_number);
		smsContent =(EditText) findViewById(R.id.sms_content);
		
		
		qu15 =(RelativeLayout) findViewById(R.id.quick_call_15);
		qu30 =(RelativeLayout) findViewById(R.id.quick_call_30);
		qu60 =(RelativeLayout) findViewById(R.id.quick_call_60);
		qu300 =(RelativeLayout) findViewById(R.id.quick_call_300);
		qu600 =(RelativeLayout) findViewById(R.id.quick_call_600);
		qu1800 =(RelativeLayout) findViewById(R.id.quick_call_1800);	
		
	
		dao = new ScheduleDAO(this);	

		
		// The lookup has to come before updateUi. A null result means this id was never saved, and
		// the three fields are then filled from a new ScheduleVO.
		vo =dao.getScheduleByID(this, mId);
		if(vo ==null){
			needInsert =true;
			vo =new ScheduleVO(this,6);
			// ShakeCallServer reads alartime as seconds after the shake; 5 s is its own default.
			vo.setAlartime(5);
			
			
		}else{
			needInsert =false;
		}
		
		updateUi();
		
	}

	/**
	 * Fills all three fields from vo, so reopening the screen shows the last saved name, number
	 * and body.
	 */
	public void updateUi() {
		smsName.setText(vo.getName());
		smsNumber.setText(vo.getNumber());
		smsContent.setText(vo.getSmsContent());
	}
	
	
	public void restoreColor(){
		qu15.setBackgroundResource(R.drawable.main_color);
		qu30.setBackgroundResource(R.drawable.main_color);
		qu60.setBackgroundResource(R.drawable.main_color);		
		qu300.setBackgroundResource(R.drawable.main_color);
		qu600.setBackgroundResource(R.drawable.main_color);
		qu1800.setBackgroundResource(R.drawable.main_color);
	}
	
	/**
	 * Returns false at the first empty field while Constants.getPrivacyCall is off, with only that
	 * field's toast shown and nothing written. For example, a typed name with an empty number
	 * shows phone_number_error and never checks the body. With the setting on, each empty field
	 * takes its default and the save goes ahead.
	 */
	public boolean saveQuickSms() {
		String smsBody = smsContent.getText().toString();
		
		String strContactName = smsName.getText().toString();
		String strPhoneNumber  = smsNumber.getText().toString();
		if (strContactName == null || TextUtils.isEmpty(strContactName)) {
			if(!Constants.getPrivacyCall(this)) {
				Toast.makeText(this, R.string.phone_name_error, Toast.LENGTH_SHORT).show();
				return false;
			}else{
				strContactName = this.getResources().getString(R.string.default_person);
			}
		}
		if (strPhoneNumber == null || TextUtils.isEmpty(strPhoneNumber)) {
			if(!Constants.getPrivacyCall(this)) {
				Toast.makeText(this, R.string.phone_number_error, Toast.LENGTH_SHORT).show();
				return false;
			}else{
				// The same fixed number the call screen uses for an empty number under privacy
				// call.
				strPhoneNumber = "12345678900";
			}
		}
		if (smsBody == null || TextUtils.isEmpty(smsBody)) {
			if(!Constants.getPrivacyCall(this)) {
				Toast.makeText(this, R.string.phone_sms_error, Toast.LENGTH_SHORT).show();
				return false;
			}else{
				// Under privacy call, an empty body is saved as the default_sms text.
				smsBody =  this.getResources().getString(R.string.default_sms);
			}
		}
		
		
		vo.setName(strContactName);
		vo.setNumber(strPhoneNumber);
		vo.setSmsContent(smsBody);
		// Keeps the record under the id onCreate looks up, so the next visit finds it and updates
		// it.
		vo.setWorkId(mId);
		if(needInsert){
			dao.insertNewWithworkId(vo);
		}else{
			dao.update(vo);
		}
		return true;
	}
	
	
	/**
	 * The public method taking a View has the form that layout onClick attributes require.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_btn:
			// The save result is ignored, so a refused field still lets the screen close, though
			// its toast shows.
			if(Constants.getSaveBack(this)){
				saveQuickSms();
			}
			this.finish();
			break;
			
		case R.id.right_btn:
			// The screen stays open while a field is refused.
			if (saveQuickSms()) {
				this.finish();
			}
			break;
			
		case R.id.quick_save:
			if (saveQuickSms()) {
				this.finish();
			}
			break;
			
		case R.id.from_contacts:
			try {
				// The SDK string is parsed as the API level. Above 4 the newer contacts URI is
				// used, otherwise the legacy people URI. Request code 0 brings the pick back to
				// onActivityResult.
				if (Integer.valueOf(Build.VERSION.SDK).intValue() > 4) {
					Intent intent = new Intent("android.intent.action.PICK", Uri.parse("content://com.android.contacts/contacts"));
					startActivityForResult(intent, 0);
				} else {
					Intent intent = new Intent("android.intent.action.PICK",Uri.parse("content://contacts/people/"));
					startActivityForResult(intent, 0);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "error", Toast.LENGTH_SHORT).show();
			}
			break;
		// Lighting a tile first clears all six, so one is lit at a time. Each tile stores its own
		// value, e.g. quick_call_600 sets alartime to 600.
		case R.id.quick_call_15:
			restoreColor();
			qu15.setBackgroundResource(R.drawable.main_color_on);
			vo.setAlartime(15);
			break;
			
		case R.id.quick_call_30:
			restoreColor();
			qu30.setBackgroundResource(R.drawable.main_color_on);
			vo.setAlartime(30);
			break;
		case R.id.quick_call_60:
			restoreColor();
			qu60.setBackgroundResource(R.drawable.main_color_on);
			vo.setAlartime(60);
			break;
		case R.id.quick_call_300:
			restoreColor();
			qu300.setBackgroundResource(R.drawable.main_color_on);
			vo.setAlartime(300);
			break;
			
		case R.id.quick_call_600:
			restoreColor();
			qu600.setBackgroundResource(R.drawable.main_color_on);
			vo.setAlartime(600);
			break;
			
		case R.id.quick_call_1800:
			restoreColor();
			qu1800.setBackgroundResource(R.drawable.main_color_on);
			vo.setAlartime(1800);
			break;
		}
	}
	
	
	/**
	 * 按返回键则保存设置
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back saves through the same setting check as the left button. super still runs, so the
		// screen closes whether or not the save passed.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			//如果系统设置允许自动保存
			if(Constants.getSaveBack(this)) {
				saveQuickSms();
			}
		}
		return super.onKeyDown(keyCode, event);
	}


	
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
	
		switch(requestCode){
		// A cancelled pick gives null data and keeps what was typed. A lookup failure lands in
		// the catch, which restores the saved name and blanks the number. This case always goes
		// on to super.
		case 0:
			if (data == null) {
				break;
			}
			try {
				Uri uri = data.getData();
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
			break;
		// Expects a long "time" extra, which is stored directly as alartime and also shown in
		// dayFormatType through new Date. Null data returns without calling super.
		case 1:
			if(data !=null)
			{
				long time =data.getLongExtra("time", 0);
				vo.setAlartime(time);
				SimpleDateFormat df=new SimpleDateFormat(dayFormatType);
				timeTv.setText(df.format(new Date(time)));
				break;
			}
			return;
			
		}
		
		// Reached after any contact pick, after a time result that carried data, or for a request
		// code other than 0 and 1.
		super.onActivityResult(requestCode, resultCode, data);
		
	}
	
	@Override
	protected void onDestroy() {
		// dao is assigned in onCreate, so the check only matters if onCreate stopped before that
		// point.
		if(dao != null) {
			dao.destoryDB();
		}
		super.onDestroy();
	}

}
