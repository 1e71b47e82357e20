/*
 * Shows the caller's name, number and call-state text for a fake incoming call, then turns into an
 * in-call screen once answered. The left slide goes to answerCX, which hides the slider and state
 * text, shows the timer and end button, and stops the ringing through stopMusic. The right slide
 * logs a missed call when the schedule asks for logging, then dismisses. The end button logs an
 * incoming call with the timer's text, then dismisses. vo, stopMusic, insertCallLog and
 * dinmissAlarm are inherited from BaseCall.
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
import android.widget.TextView;

import com.simple.fatecall.R;
import com.simple.widget.SlidingTab;

/**
 * Incoming-call screen in the iPhone look, on layout model_iphone. Sliding the left handle
 * answers and the right one declines; the end button closes an answered call.
 */
public class IOSModel extends BaseCall {
	private ImageView photoIv;
	private TextView nameTV;
	private TextView numberTv;
	private TextView incomingTV;
	private String[] callState = null;
	private SlidingTab tab = null;
	private Chronometer mChronometer = null;
	private Button endCall = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.model_iphone);

		callState = getResources().getStringArray(R.array.phoneState);

		photoIv = (ImageView) findViewById(R.id.photoIV);
		tab = (SlidingTab) findViewById(R.id.slidingTab);
		nameTV = (TextView) findViewById(R.id.nameTV);
		numberTv = (TextView) findViewById(R.id.numberTV);
		incomingTV = (TextView) findViewById(R.id.incomingTV);
		mChronometer = (Chronometer) findViewById(R.id.time);
		endCall = (Button) findViewById(R.id.endButton);

		nameTV.setText(vo.getName());
		numberTv.setText(vo.getNumber());
		// getComeState indexes the phoneState array directly, so it must stay within that array's
		// length.
		incomingTV.setText(callState[vo.getComeState()]);
		// Icon URIs shorter than 8 characters are ignored, and the layout's default photo stays.
		if (vo.getIconUri() != null && vo.getIconUri().length() >= 8) {
			photoIv.setImageURI(Uri.parse(vo.getIconUri()));
		}

		// The timer and end button stay hidden until answerCX shows them.
		mChronometer.setVisibility(View.GONE);
		endCall.setVisibility(View.GONE);

		tab.setOnTriggerListener(new SlidingTab.OnTriggerListener() {
			public void onTrigger(View v, int whichHandle) {
				if (whichHandle == SlidingTab.LEFT_HANDLE) {
					answerCX();
				} else {
					// addToList 0 means the call goes into the call log; the end button checks the
					// same value.
					if (vo.getAddToList() == 0) {
						insertCallLog(IOSModel.this, vo.getNumber(), vo.getName(), "0", CallLog.Calls.MISSED_TYPE, 1, 300000L);
					}
					dinmissAlarm();
				}
			}

			public void onGrabbedStateChange(View v, int grabbedState) {
			}
		});

		endCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (vo.getAddToList() == 0) {
					insertCallLog(IOSModel.this, vo.getNumber(), vo.getName(), mChronometer.getText().toString(), CallLog.Calls.INCOMING_TYPE, 0, 300000L);
				}
				mChronometer.stop();
				dinmissAlarm();
			}
		});
	}

	public void answerCX() {
		tab.setVisibility(View.GONE);
		incomingTV.setVisibility(View.GONE);
		mChronometer.setVisibility(View.VISIBLE);
		endCall.setVisibility(View.VISIBLE);
		stopMusic();
		// The call is timed from the answer, not from when the screen opened.
		mChronometer.setBase(SystemClock.elapsedRealtime());
		mChronometer.start();
	}
}
