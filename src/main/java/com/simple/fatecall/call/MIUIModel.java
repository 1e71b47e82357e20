/*
 * Shows an incoming-call screen for the call held in the inherited vo, filling in its name,
 * number, state text and an optional photo, then waiting on a sliding tab. Handle 1 runs answerCX,
 * which swaps the ringing views for the in-call views and starts the chronometer. Any other handle
 * may log a missed call and then runs endCX. The end button may log an incoming call, using the
 * chronometer text as its duration, and then closes the screen. Each log write happens only when
 * vo.getAddToList() returns 0.
 */
package com.simple.fatecall.call;

import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.CallLog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.simple.fatecall.R;
import com.simple.widget.SlidingTab23;

public class MIUIModel extends BaseCall{

	private ImageView photoIv;
	private TextView nameTV;
	private TextView numberTv;
	private TextView incomingTV;
	private TextView decTV;
	private TextView ansTV;
	private TextView menuInfo;
	private LinearLayout bgLinearLayout;
	/**
	 * State labels from the phoneState array, chosen by vo.getComeState().
	 */
	private String [] callState = null;
	private SlidingTab23 tab = null;
	private LinearLayout android23Hold;
	private LinearLayout android23;
	private Chronometer mChronometer= null;
	private Button endCall23;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.model_g23);
		
		callState = getResources().getStringArray(R.array.phoneState);
		
		photoIv = (ImageView) findViewById(R.id.photoIV);
		tab = (SlidingTab23) findViewById(R.id.slidingTab);
		nameTV = (TextView) findViewById(R.id.nameTV);
		numberTv = (TextView) findViewById(R.id.numberTV);
		incomingTV = (TextView) findViewById(R.id.incomingTV);
		decTV = (TextView) findViewById(R.id.decTV);
		ansTV = (TextView) findViewById(R.id.ansTV);
		menuInfo = (TextView) findViewById(R.id.menuInfoTV);
		mChronometer =(Chronometer) findViewById(R.id.time);
		android23Hold = (LinearLayout) findViewById(R.id.android23_bar);
		android23 = (LinearLayout) findViewById(R.id.android23_hold);
		bgLinearLayout = (LinearLayout) findViewById(R.id.bgLinearLayout);
		endCall23 = (Button) findViewById(R.id.endButton);
		
		nameTV.setText(vo.getName());
		numberTv.setText(vo.getNumber());
		// getComeState() must fall within the phoneState array's bounds, or this lookup throws
		// ArrayIndexOutOfBoundsException.
		incomingTV.setText(callState[vo.getComeState()]);
		
		if(vo.getIconUri() != null){
			// URI strings shorter than 8 characters are skipped and the layout's photo stays; a
			// 5-character string is not parsed, for example.
			if(vo.getIconUri().toString().length()>=8)
				photoIv.setImageURI(Uri.parse(vo.getIconUri()));
		}
		
		// Until answerCX runs, the timer is hidden and not started.
		mChronometer.setVisibility(View.INVISIBLE);
		decTV.setVisibility(View.GONE);
		
		
		
		
		tab.setOnTriggerListener(
				new SlidingTab23.OnTriggerListener() {
					public void onTrigger(View v, final int whichHandle) {
						// handle 1 answers, any other handle rejects
						if (whichHandle == 1) {
							answerCX();
						}else{
							if(vo.getAddToList() == 0){
								// A rejected call is logged as missed, with "0" as its duration
								// text.
								insertCallLog(MIUIModel.this, vo.getNumber(), vo.getName(), "0", CallLog.Calls.MISSED_TYPE, 1, 300000L);
							}
							endCX();
						}
					}
					
					public void onGrabbedStateChange(View v, int grabbedState) {
						// State 1 shows the answer hint; every other state shows the decline hint.
						if(grabbedState == 1){
							decTV.setVisibility(View.GONE);
							ansTV.setVisibility(View.VISIBLE);
						}else{
							decTV.setVisibility(View.VISIBLE);
							ansTV.setVisibility(View.GONE);
						}
					}
				});
		
		endCall23.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				if(vo.getAddToList() == 0){
					// The logged duration is whatever the chronometer shows at the click. This
					// path calls finish() directly instead of endCX, so dinmissAlarm is not called
					// here.
					insertCallLog(MIUIModel.this, vo.getNumber(), vo.getName(), mChronometer.getText().toString(), CallLog.Calls.INCOMING_TYPE, 0, 300000L);
				}
				finish();
			}
		});
		
	}
	
	/**
	 * Calls the inherited dinmissAlarm before closing the screen.
	 */
	public void endCX(){
		dinmissAlarm();
		finish();
	}
	
	public void answerCX(){
		// Hides the tab and both hints, shows the number, the menu text and the in-call bars, and
		// switches to the connected background before timing starts.
		numberTv.setVisibility(View.VISIBLE);
		tab.setVisibility(View.GONE);
		ansTV.setVisibility(View.GONE);
		decTV.setVisibility(View.GONE);
		menuInfo.setVisibility(View.VISIBLE);
		android23Hold.setVisibility(View.VISIBLE);
		bgLinearLayout.setBackgroundResource(R.drawable.bg_in_call_gradient_connected);
		mChronometer.setVisibility(View.VISIBLE);
		android23.setVisibility(View.VISIBLE);
		// The call is timed from the answer, not from when the screen opened.
		mChronometer.setBase(SystemClock.elapsedRealtime());
		mChronometer.start();
		stopMusic();
	}

}
