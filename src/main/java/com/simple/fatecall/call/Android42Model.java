/*
 * Shows a ten-frame animated incoming-call screen with the same flow as the other models. onCreate
 * fills in the caller's details and starts a 200 ms frame loop, in which startWave and mHandler
 * call each other. Touching waitingPhone answers the call through answerCX, and tapping the
 * end-call row calls endCX. The frame loop's pending message is removed in onDestroy.
 */
package com.simple.fatecall.call;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.simple.fatecall.R;

public class Android42Model extends BaseCall{
	
	private String[] callState = null;
	private ImageView photoIv;
	private TextView nameTV;
	private TextView numberTv;
	private TextView incomingTV;
	private Chronometer mChronometer = null;
	
	private LinearLayout android23Hold;
	private LinearLayout endCalls;
	private Button incallWave;
	
	private RelativeLayout waitingRelative;
	private Button waitingAnswer;
	private Button waitingPhone;
	private Button waitingCycle;
	private Button waitingEnd;
	private Button waitingMessage;
	
	private int nowId = 0;
	
	private int[] picRaw = new int[]{
			R.drawable.android_42_00,
			R.drawable.android_42_01,
			R.drawable.android_42_02,
			R.drawable.android_42_03,
			R.drawable.android_42_04,
			R.drawable.android_42_05,
			R.drawable.android_42_06,
			R.drawable.android_42_07,
			R.drawable.android_42_08,
			R.drawable.android_42_09
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.model_g42);
		
		callState = getResources().getStringArray(R.array.phoneState);
		photoIv=(ImageView)findViewById(R.id.photoIV);
		nameTV=(TextView)findViewById(R.id.nameTV);
		numberTv=(TextView)findViewById(R.id.numberTV);
		incomingTV=(TextView)findViewById(R.id.incomingTV);
		mChronometer = (Chronometer) findViewById(R.id.time);
		android23Hold=(LinearLayout)findViewById(R.id.incall_receive_linear);
		endCalls = (LinearLayout) findViewById(R.id.end_call_linear);
		incallWave = (Button) findViewById(R.id.incall_waiting_wave);
		waitingRelative = (RelativeLayout) findViewById(R.id.incall_waiting_relative);
		waitingMessage = (Button) findViewById(R.id.incall_waiting_message);
		waitingEnd = (Button) findViewById(R.id.incall_waiting_end);
		waitingAnswer = (Button) findViewById(R.id.incall_waiting_answer);
		waitingPhone = (Button) findViewById(R.id.incall_waiting_phone);
		waitingCycle = (Button) findViewById(R.id.incall_waiting_circle);
		
		nameTV.setText(vo.getName());
		numberTv.setText(vo.getNumber());
		incomingTV.setText(callState[vo.getComeState()]);
		// The photo is shown only for a URI string of 10 or more characters; otherwise the
		// layout's image stays.
		if(vo.getIconUri()!=null&&vo.getIconUri().toString().length()>=10){
			photoIv.setImageURI(Uri.parse(vo.getIconUri()));
		}
		// Each touch event delivered to waitingPhone calls answerCX. Returning false lets the
		// button handle the event as well.
		waitingPhone.setOnTouchListener(simpEventListener);
		startWave();
		endCalls.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				endCX();
			}
		});
	}
	/**
	 * Hides the ringing group, shows the answered panel and starts the timer from zero, then stops
	 * the alert service through stopMusic.
	 */
	public void answerCX(){
		waitingRelative.setVisibility(View.GONE);
		android23Hold.setVisibility(View.VISIBLE);
		
		mChronometer.setVisibility(View.VISIBLE);
		// The call is timed from the answer, not from when the screen opened.
		mChronometer.setBase(SystemClock.elapsedRealtime());
		mChronometer.start();
		stopMusic();
	}
	/**
	 * When addToList is 0, the call is logged as incoming (type 1, new 0) with the timer's text as
	 * its duration, dated five minutes (300000 ms) ahead. dinmissAlarm then releases the alarm
	 * state.
	 */
	public void endCX(){
		if(vo.getAddToList()==0){
			insertCallLog(Android42Model.this, vo.getNumber(), vo.getName(),mChronometer.getText().toString(), 1, 0,300000);
		}
		dinmissAlarm();
		
		finish();
		System.gc();
	}
	
	private View.OnTouchListener simpEventListener = new View.OnTouchListener() {
		
		public boolean onTouch(View v, MotionEvent event) {
			answerCX();
			return false;
		}
	};
	
	/**
	 * Draws the current frame on incallWave and schedules the next step 200 ms later, so a full
	 * ten-frame cycle lasts about 2 s.
	 */
	public void startWave(){
		incallWave.setBackgroundResource(picRaw[nowId]);
		mHandler.sendEmptyMessageDelayed(0, 200);
	}
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				nowId++;
				// Wraps after the last of the ten frames.
				if(nowId>=picRaw.length){
					nowId = 0;
				}
				startWave();
				break;
			case 1:
				break;
			}
			super.handleMessage(msg);
		}
	};

	// The frame loop reposts itself, so it is ended with the screen.
	@Override
	public void onDestroy() {
		mHandler.removeMessages(0);
		super.onDestroy();
	}
}
