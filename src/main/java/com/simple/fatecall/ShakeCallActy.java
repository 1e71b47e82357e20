/*
 * Lets the user set up the shake call: a phone number, typed or picked from contacts, and a delay
 * chosen from six quick tiles. onCreate loads the ScheduleVO stored under the fixed work id
 * through ScheduleDAO, or builds a new one, and that one object collects every change until
 * saveQuickCall writes it back. The save buttons always try to save. The back button and back key
 * save only when Constants.getSaveBack allows it. The DAO's database is released in onDestroy, so
 * every save has to happen before then.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.simple.fatecall.vo.ScheduleDAO;
import com.simple.fatecall.vo.ScheduleVO;
import com.simple.tool.Constants;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Covers the SimpleDateFormat in onActivityResult, which is built without an explicit Locale.
 */
@SuppressLint("SimpleDateFormat")
public class ShakeCallActy extends EasyActivity {
	

	

	

	private TextView centerTv;
	private TextView timeTv;
	private ScheduleVO vo = null;
	
	/**
	 * Fixed work id: onCreate looks this screen's single record up by it and saveQuickCall stores
	 * it under it, apart from the SMS screen's 51889.
	 */
	private int mId=51888;
	
	private AutoCompleteTextView callNumber;

	/**
	 * Decided once in onCreate. It is true when no record existed for mId, so that saveQuickCall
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
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shakecall_layout);
		centerTv = (TextView) findViewById(R.id.center_tv);
		centerTv.setText(R.string.shake_phone);
		
		timeTv = (TextView) findViewById(R.id.quick_call_custom_text);
		
		
		callNumber =(AutoCompleteTextView) findViewById(R.id.call_number);
		
		qu15 =(RelativeLayout) findViewById(R.id.quick_call_15);
		qu30 =(RelativeLayout) findViewById(R.id.quick_call_30);
		qu60 =(RelativeLayout) findViewById(R.id.quick_call_60);
		qu300 =(RelativeLayout) findViewById(R.id.quick_call_300);
		qu600 =(RelativeLayout) findViewById(R.id.quick_call_600);
		qu1800 =(RelativeLayout) findViewById(R.id.quick_call_1800);	
		
	
		dao = new ScheduleDAO(this);	
		
		// The lookup has to come before updateUi, which reads vo. A null result means nothing has
		// been saved under this id yet.
		vo =dao.getScheduleByID(this, mId);
		if(vo ==null){
			needInsert =true;
			vo =new ScheduleVO(this,5);
			// ShakeCallServer reads alartime as seconds after the shake; 5 s is its own default.
			vo.setAlartime(5);
			
			
		}else{
			needInsert =false;
		}
		
		updateUi();
		
	}

	/**
	 * Only the number reaches the screen. The contact name stays in vo and is not shown.
	 */
	public void updateUi() {
		
		
		callNumber.setText(vo.getNumber());
		
	}
	
	
	/**
	 * Puts all six delay tiles back to the unselected background.
	 */
	public void restoreColor(){
		qu15.setBackgroundResource(R.drawable.main_color);
		qu30.setBackgroundResource(R.drawable.main_color);
		qu60.setBackgroundResource(R.drawable.main_color);		
		qu300.setBackgroundResource(R.drawable.main_color);
		qu600.setBackgroundResource(R.drawable.main_color);
		qu1800.setBackgroundResource(R.drawable.main_color);
	}
	
	/**
	 * Takes the number from the field and the name already held in vo, then inserts or updates the
	 * record. It returns false, shows a toast and writes nothing only when the number is empty and
	 * Constants.getPrivacyCall is off.
	 */
	public boolean saveQuickCall() {
		String phoneNumber = callNumber.getText().toString();
		 
		String strContactName=vo.getName();
		// No field holds the name here; it comes only from a contact pick, so a typed number gets
		// default_person.
		if (strContactName == null || TextUtils.isEmpty(strContactName)) {
			strContactName = this.getResources().getString(R.string.default_person);
		}
		if (phoneNumber == null || TextUtils.isEmpty(phoneNumber)) {
			if(!Constants.getPrivacyCall(this)) {
				Toast.makeText(this, R.string.phone_number_error, Toast.LENGTH_SHORT).show();
				return false;
			}else{
				// With privacy call on, an empty number is saved as this fixed number instead of
				// being refused.
				phoneNumber = "12345678900";
			}
		}
		vo.setName(strContactName);
		vo.setNumber(phoneNumber);
		// Stores the record under the same id that onCreate looks up, so the next visit finds it
		// and switches to update.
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
			// The result of the save is ignored, so the screen closes even when the number was
			// refused.
			if(Constants.getSaveBack(this)){
				saveQuickCall();
			}
			this.finish();
			break;
			
		case R.id.right_btn:
			// The screen stays open while a field is refused.
			if (saveQuickCall()) {
				this.finish();
			}
			break;
			
		case R.id.quick_save:
			if (saveQuickCall()) {
				this.finish();
			}
			break;
			
		case R.id.from_contacts:
		
			
			try {
				// Build.VERSION.SDK is the API level as a string. Above 4 the newer contacts URI
				// is used, otherwise the older people URI. Request code 0 routes the pick to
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
		case R.id.quick_call_15:
			// All tiles are reset before the chosen one is lit, so only one quick-delay tile is
			// highlighted at a time. The delay is stored in seconds; ShakeCallServer counts it
			// from the shake.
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
		
		// Saves with the same setting check as the left button and ignores the result. super then
		// handles Back as usual.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if(Constants.getSaveBack(this)) {
				saveQuickCall();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
		// A cancelled pick gives null data and returns at once, skipping super. If readMyContacts
		// fails, both vo's number and the field become a single space, and the name is left as it
		// was.
		case 0:
			if(data !=null)
			{
				try {
					Uri uri = data.getData();
					String[] userInfo = readMyContacts(uri);
					vo.setName(userInfo[0]);
					vo.setNumber(userInfo[1]);
					callNumber.setText(userInfo[1]);
				} catch (Exception e) {
					vo.setNumber(" ");
					callNumber.setText(" ");
					e.printStackTrace();
				}
				break;
			}
			return;
		// Expects a long "time" extra, which is stored as alartime as it comes. The same value
		// goes to new Date, which reads it as milliseconds, and is shown in dayFormatType. A
		// missing extra gives 0.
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
		
		// Reached only by a handled request that carried data, or by a request code other than 0
		// and 1.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	@Override
	protected void onDestroy() {
		// dao is set in onCreate, so it is null only if onCreate never reached that line.
		if(dao != null) {
			dao.destoryDB();
		}
		super.onDestroy();
	}

}
