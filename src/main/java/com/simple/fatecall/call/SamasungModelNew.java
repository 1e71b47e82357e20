/*
 * Shows an incoming-call screen with an animated ring image. While the caller photo is hidden,
 * showIV cycles through seven frames driven by mHandler. Handle 1 on the sliding tab calls
 * answerCX, which reveals the in-call views and starts the chronometer. Any other handle may log a
 * missed call and runs endCX. The end button may log an incoming call with the chronometer text
 * and also runs endCX. onDestroy clears the pending frame message so the loop stops with the
 * activity.
 */
package com.simple.fatecall.call;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.simple.widget.SlidingTab;

public class SamasungModelNew extends BaseCall{
	private ImageView photoIv;
	private TextView nameTV;
	private TextView numberTv;
	private TextView incomingTV;
	private LinearLayout bgLinearLayout;
	private String [] callState = null;
	private SlidingTab tab = null;
	private LinearLayout android23Hold;
	private Chronometer mChronometer= null;
	private ImageView showIV = null;
	private LinearLayout samsung240 = null;
	private Button incallHandle = null;
	private Button endCall = null;
	
	/**
	 * Frames of the ring animation, shown in order by startWave.
	 */
	private int[] picRaw = new int[]{R.drawable.call_ani_in_01, R.drawable.call_ani_in_02, R.drawable.call_ani_in_03, R.drawable.call_ani_in_04,
			R.drawable.call_ani_in_05, R.drawable.call_ani_in_06, R.drawable.call_ani_in_07};
	/**
	 * Index into picRaw; the handler wraps it back to 0, so it stays in 0..6.
	 */
	private int nowId = 0;
	
	/**
	 * This Handler is built on the activity's thread, so frame changes run there. Message 0
	 * advances nowId and calls startWave, which posts the next message 0, so each tick schedules
	 * the following one.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				nowId++;
				// With 7 frames of 200 ms, one full loop takes 1.4 s.
				if (nowId >= picRaw.length) {
					nowId = 0;
				}
				startWave();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.model_sumsung_new);
		
		callState = getResources().getStringArray(R.array.phoneState);
		
		photoIv = (ImageView) findViewById(R.id.photoIV);
		showIV = (ImageView) findViewById(R.id.showIV);
		tab = (SlidingTab) findViewById(R.id.slidingTab);
		nameTV = (TextView) findViewById(R.id.nameTV);
		numberTv = (TextView) findViewById(R.id.numberTV);
		incomingTV = (TextView) findViewById(R.id.incomingTV);
		android23Hold = (LinearLayout) findViewById(R.id.android_hold);
		mChronometer =(Chronometer) findViewById(R.id.time);
		incallHandle = (Button) findViewById(R.id.incall_handle);
		samsung240 = (LinearLayout) findViewById(R.id.samsung_240);
		bgLinearLayout = (LinearLayout) findViewById(R.id.bgLinearLayout);
		endCall = (Button) findViewById(R.id.endButton);
		
		nameTV.setText(vo.getName());
		numberTv.setText(vo.getNumber());
		// getComeState() must be a valid index into the phoneState array, or this throws.
		incomingTV.setText(callState[vo.getComeState()]);
		
		if(vo.getIconUri() != null){
			// URI strings shorter than 8 characters are not parsed, so the layout's default photo
			// remains.
			if(vo.getIconUri().toString().length()>=8)
				photoIv.setImageURI(Uri.parse(vo.getIconUri()));
		}
		
		// The animation view takes the photo's place until answerCX swaps them back.
		showIV.setVisibility(View.VISIBLE);
		photoIv.setVisibility(View.GONE);
		
		
		tab.setOnTriggerListener(
				new SlidingTab.OnTriggerListener() {
					public void onTrigger(View v, final int whichHandle) {
						// handle 1 answers, any other handle rejects
						if (whichHandle == 1) {
							answerCX();
						}else{
							if(vo.getAddToList() == 0){
								// A rejected call is logged as missed with "0" as its duration
								// text.
								insertCallLog(SamasungModelNew.this, vo.getNumber(), vo.getName(), "0", CallLog.Calls.MISSED_TYPE, 1, 300000L);
							}
							endCX();
						}
					}
					
					public void onGrabbedStateChange(View v, int grabbedState) {
					}
				});
		
		// Initial ringing layout: the tab and ring handle are shown, and the in-call bar, the 240
		// panel and the timer are gone.
		tab.setVisibility(View.VISIBLE);
		incallHandle.setVisibility(View.VISIBLE);
		android23Hold.setVisibility(View.GONE);
		samsung240.setVisibility(View.GONE);
		mChronometer.setVisibility(View.GONE);
		
		endCall.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Writes an incoming entry with the chronometer's displayed text only when
				// getAddToList() returns 0.
				if(vo.getAddToList() == 0){
					insertCallLog(SamasungModelNew.this, vo.getNumber(), vo.getName(), mChronometer.getText().toString(), CallLog.Calls.INCOMING_TYPE, 0, 300000L);
				}
				endCX();
			}
		});
		
		// Starts the frame loop at frame 0. It must be started only once, because each call to
		// startWave adds another self-repeating chain of messages.
		startWave();
		
	}
	
	
	/**
	 * Shows frame nowId at once and queues message 0 for 200 ms later; the handler then moves to
	 * the next frame.
	 */
	public void startWave() {
		showIV.setImageResource(picRaw[nowId]);
		
		mHandler.sendEmptyMessageDelayed(0, 200);
	}
	
	public void answerCX(){
		tab.setVisibility(View.GONE);
		android23Hold.setVisibility(View.VISIBLE);
		incallHandle.setVisibility(View.GONE);
		samsung240.setVisibility(View.VISIBLE);
		// The frame loop keeps running after this point, hidden, until onDestroy removes its
		// message.
		showIV.setVisibility(View.GONE);
		photoIv.setVisibility(View.VISIBLE);
		bgLinearLayout.setBackgroundResource(R.drawable.bg_in_call_gradient_connected);
		stopMusic();
		mChronometer.setVisibility(View.VISIBLE);
		// The call is timed from the answer, not from when the screen opened.
		mChronometer.setBase(SystemClock.elapsedRealtime());
		mChronometer.start();
	}
	
	public void endCX(){
		// Calls the inherited dinmissAlarm, then shows the bar state before closing.
		dinmissAlarm();
		tab.setVisibility(View.GONE);
		android23Hold.setVisibility(View.VISIBLE);
		finish();
	}
	

	// The frame loop reposts itself, so it is ended with the screen.
	@Override
	public void onDestroy() {
		// Message 0 is the only message this handler posts, so removing it stops the loop.
		mHandler.removeMessages(0);
		super.onDestroy();
	}
}
