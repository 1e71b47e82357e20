/*
 * Lets the user pick a talk duration in seconds and hands it back to the caller, then closes.
 * Preset buttons pass fixed values straight to quickReturn. The save and right buttons instead
 * read the minute and second fields through saveTime.
 */
package com.simple.fatecall;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class ChoiceTalkTime extends EasyActivity{

	private EditText etMinute,etSecond;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choice_talk_time);
		TextView centerTv=(TextView) this.findViewById(R.id.center_tv);
		centerTv.setText(R.string.talk_time);
		etMinute=(EditText) this.findViewById(R.id.et_minute);
		etSecond=(EditText) this.findViewById(R.id.et_second);
		
	}
	
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.quick_time_10:
			quickReturn(10);
			break;
		case R.id.quick_time_30:
			quickReturn(30);
			break;
		case R.id.quick_time_60:
			quickReturn(60);
			break;
		case R.id.quick_time_300:
			quickReturn(60*5);
			break;
		case R.id.quick_time_600:
			quickReturn(60*10);
			break;
		case R.id.quick_time_900:
			quickReturn(60*15);
			break;
		case R.id.quick_time_1800:
			quickReturn(60*30);
			break;
		case R.id.quick_time_3600:
			quickReturn(60*60);
			break;
		case R.id.quick_time_7200:
			// 60*60*2 = 7200 seconds, matching the button's id.
			quickReturn(60*60*2);
			break;
		case R.id.quick_time_10800:
			quickReturn(60*60*3);
			break;
		case R.id.quick_save:
			saveTime();
			break;
		case R.id.left_btn:
			finish();
			break;
		case R.id.right_btn:
			saveTime();
			break;

		}
	}
	
	/**
	 * The caller receives result code 101 with the seconds as a long "time" extra.
	 */
	public void quickReturn(long time){
		Intent intent=new Intent();
		intent.setClass(this, QuickCallMore.class);
		intent.putExtra("time",time);
		this.setResult(101, intent);
		finish();
	}
	
	public void saveTime(){
		String minute=etMinute.getText().toString();
		if(!TextUtils.isEmpty(minute)){
			// Both fields are required; for example, 2 minutes and 30 seconds gives 2*60 = 120,
			// plus 30 = 150. If either field is empty, a toast is shown and the screen stays open.
			long alltime=Integer.parseInt(minute)*60;
			String second=etSecond.getText().toString();
			if(!TextUtils.isEmpty(second)){
				alltime+=Integer.parseInt(second);
				quickReturn(alltime);
			}else{
				Toast.makeText(this, R.string.customize_input_second, Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(this,R.string.customize_input_minute, Toast.LENGTH_SHORT).show();
		}
	}
	
	
}
