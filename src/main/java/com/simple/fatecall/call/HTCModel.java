/*
 * Shows an incoming-call screen with separate answer and reject buttons. onCreate fills in the
 * caller's details and a fixed carrier label. Answering swaps the ringing controls for in-call
 * buttons, stops the ringtone and starts the timer. Rejecting or ending the call can write a
 * call-log entry, then closes the screen through the shared alarm-release steps.
 */
package com.simple.fatecall.call;

import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.simple.fatecall.EasyActivity;
import com.simple.fatecall.R;
import com.simple.fatecall.alarm.AlarmAlertWakeLock;

public class HTCModel extends BaseCall {
	private String[] callState = null;
	private ImageView photoIv;
	private TextView nameTV;
	private TextView numberTv;
	private TextView incomingTV;
	private TextView simName;
	private Chronometer mChronometer = null;

	private LinearLayout answerCall;
	private Button waitAnswer;
	private Button waitEndcall;

	private Button board;
	private Button end_call;
	private Button people;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.model_htcs);

		callState = getResources().getStringArray(R.array.phoneState);
		photoIv = (ImageView) findViewById(R.id.photoIV);
		nameTV = (TextView) findViewById(R.id.nameTV);
		numberTv = (TextView) findViewById(R.id.numberTV);
		simName = (TextView) findViewById(R.id.sim_name);
		incomingTV = (TextView) findViewById(R.id.incomingTV);
		mChronometer = (Chronometer) findViewById(R.id.time);

		answerCall = (LinearLayout) findViewById(R.id.answer_calls);

		waitAnswer = (Button) findViewById(R.id.wait_answer);
		waitEndcall = (Button) findViewById(R.id.wait_endcall);

		board = (Button) findViewById(R.id.board);
		people = (Button) findViewById(R.id.people);
		end_call = (Button) findViewById(R.id.end_call);

		// The carrier label is fixed text and does not depend on the device.
		simName.setText("中国移动");

		nameTV.setText(vo.getName());
		numberTv.setText(vo.getNumber());
		incomingTV.setText(callState[vo.getComeState()]);
		// This model accepts a photo URI string of 8 or more characters; anything shorter keeps
		// the default image.
		if (vo.getIconUri() != null && vo.getIconUri().toString().length() >= 8) {
			photoIv.setImageURI(Uri.parse(vo.getIconUri()));
		}

		// Shows the timer and in-call buttons, and hides the answer row and the state label.
		waitAnswer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mChronometer.setVisibility(View.VISIBLE);
				answerCall.setVisibility(View.GONE);
				board.setVisibility(View.VISIBLE);
				end_call.setVisibility(View.VISIBLE);
				people.setVisibility(View.VISIBLE);
				incomingTV.setVisibility(View.GONE);
				// Stops ringing, then times the call from the answer.
				stopMusic();
				mChronometer.setBase(SystemClock.elapsedRealtime());
				mChronometer.start();
			}
		});

		waitEndcall.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A rejected call is logged as a new missed call.
				if (vo.getAddToList() == 0) {
					// Duration "0" parses to 0 seconds; type 3 with new set to 1 marks the entry
					// as a new missed call.
					insertCallLog(HTCModel.this, vo.getNumber(), vo.getName(),
							"0", 3, 1, 300000);
				}

				dinmissAlarm();
				EasyActivity.setAlart(HTCModel.this);
				AlarmAlertWakeLock.releaseCpuLock();
				finish();
			}
		});
		end_call.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (vo.getAddToList() == 0) {
					// Logged as an incoming call (type 1, new 0), with the timer's displayed text
					// counted out as the duration in seconds.
					insertCallLog(HTCModel.this,
							vo.getNumber(),
							vo.getName(),
							mChronometer.getText().toString(), 1, 0, 300000);
				}
				EasyActivity.setAlart(HTCModel.this);
				AlarmAlertWakeLock.releaseCpuLock();
				finish();
			}
		});
	}
}
