/*
 * Shows an animated incoming-call screen that moves from ringing to answered to ended. onCreate
 * fills in the caller's details and shows the ringing panel, then starts a frame loop in which
 * startWave and mHandler call each other every 200 ms. Touching waitCycle or waitPhone calls
 * answerCX, which swaps the panels, starts the call timer and stops the ringtone. Tapping the
 * end-call row calls endCX, which can log the call and then closes the screen through BaseCall.
 */
package com.simple.fatecall.call;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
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

public class Android40Model extends BaseCall{
	private String[] callState = null;
	private ImageView photoIv;
	private TextView nameTV;
	private TextView numberTv;
	private TextView incomingTV;
	private Chronometer mChronometer = null;
	
	private RelativeLayout android23Hold;
	private LinearLayout receiveCall;
	private LinearLayout endcallLinear;
	private RelativeLayout relativeText;
	
	private Button waitWave;
	private Button waitPhone;
	private Button waitCycle;
	
	private Button endCall;
	private Button answer;
	private Button message;
	
	
	/**
	 * Frames of the ringing animation, shown in order on waitWave; nowId is the index of the
	 * current frame.
	 */
	private int[] picRaw = new int[]{R.drawable.a1,R.drawable.a2,R.drawable.a3,R.drawable.a4,R.drawable.a5,};
	private int nowId = 0;
	
	private int screenHeight,screenWidth;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.model_g40);
		
		callState = getResources().getStringArray(R.array.phoneState);
		photoIv=(ImageView)findViewById(R.id.photoIV);
		nameTV=(TextView)findViewById(R.id.nameTV);
		numberTv=(TextView)findViewById(R.id.numberTV);
		incomingTV=(TextView)findViewById(R.id.incomingTV);
		mChronometer = (Chronometer) findViewById(R.id.time);
		endCall = (Button) findViewById(R.id.incall_waiting_end);
		answer = (Button) findViewById(R.id.incall_waiting_answer);
		message = (Button) findViewById(R.id.incall_waiting_message);
		waitWave = (Button) findViewById(R.id.incall_waiting_wave);
		waitPhone = (Button) findViewById(R.id.incall_waiting_phone);
		waitCycle = (Button) findViewById(R.id.incall_waiting_circle);
		receiveCall =(LinearLayout)findViewById(R.id.incall_receive_linear);
		endcallLinear=(LinearLayout)findViewById(R.id.end_call_linear);
		android23Hold=(RelativeLayout)findViewById(R.id.incall_waiting_relative);
		relativeText=(RelativeLayout)findViewById(R.id.relative_text);
		
		
		nameTV.setText(vo.getName());
		numberTv.setText(vo.getNumber());
		incomingTV.setText(callState[vo.getComeState()]);
		// The photo is applied only when the URI string has at least 10 characters; a null or
		// shorter value leaves the layout's default image.
		if(vo.getIconUri()!=null&&vo.getIconUri().toString().length()>=10){
			photoIv.setImageURI(Uri.parse(vo.getIconUri()));
		}
		
		// Ringing state: the timer is gone and the state label is shown. The four action buttons
		// are INVISIBLE, so they keep their layout space, while the answered-call panel is GONE.
		mChronometer.setVisibility(View.GONE);
		incomingTV.setVisibility(View.VISIBLE);
		
		answer.setVisibility(View.INVISIBLE);
		waitCycle.setVisibility(View.INVISIBLE);
		message.setVisibility(View.INVISIBLE);
		endCall.setVisibility(View.INVISIBLE);
		
		waitWave.setVisibility(View.VISIBLE);
		receiveCall.setVisibility(View.GONE);
		android23Hold.setVisibility(View.VISIBLE);
		relativeText.setVisibility(View.VISIBLE);
		
		// Starts the frame loop, which keeps running until onDestroy removes its pending message.
		startWave();
		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth=dm.widthPixels;
		screenHeight=dm.heightPixels;
		
		
		// The listener returns false, so the button's own touch handling still runs. Every touch
		// event that reaches either button calls answerCX again, which resets the timer base.
		waitCycle.setOnTouchListener(simpEventListener);
		waitPhone.setOnTouchListener(simpEventListener);
		
		endcallLinear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				endCX();
			}
		});
	}
	/**
	 * Shows frame nowId and queues message 0 for 200 ms later; the handler then advances nowId and
	 * calls this method again. With five frames, one full cycle takes about 1 s.
	 */
	public void startWave(){
		
		waitWave.setBackgroundResource(picRaw[nowId]);
		mHandler.sendEmptyMessageDelayed(0, 200);
	}
	/**
	 * Created while the activity is constructed on the main thread, so its messages run on the UI
	 * thread, where views may be touched.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Worked step: with nowId at 4, it becomes 5, which equals picRaw.length, so it
				// resets to 0.
				nowId++;
				// nowId cycles through every frame of picRaw.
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
	/**
	 * Replaces the ringing panel with the answered panel and swaps the state label for the running
	 * timer. stopMusic then stops the alert service.
	 */
	public void answerCX(){
		android23Hold.setVisibility(View.GONE);
		receiveCall.setVisibility(View.VISIBLE);
		
		incomingTV.setVisibility(View.GONE);
		
		mChronometer.setVisibility(View.VISIBLE);
		// The call is timed from the answer, not from when the screen opened.
		mChronometer.setBase(SystemClock.elapsedRealtime());
		mChronometer.start();
		stopMusic();
	}
	/**
	 * When addToList is 0, it logs an incoming call (type 1, new 0) dated 300000 ms (five minutes)
	 * after now, using the timer's text as the duration. dinmissAlarm then releases the wake lock,
	 * stops the alert service and finishes the screen.
	 */
	public void endCX(){
		if(vo.getAddToList()==0){
			insertCallLog(Android40Model.this, vo.getNumber(), vo.getName(),mChronometer.getText().toString(), 1, 0,300000);
		}
		dinmissAlarm();//关闭震动
		// Stops the timer from ticking once the call has ended.
		mChronometer.stop();
		finish();
		System.gc();
	}
	private View.OnTouchListener movingEventListener = new View.OnTouchListener() {
		int lastX, lastY;

		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastX = (int) event.getRawX();// 获取触摸事件触摸位置的原始X坐标
				lastY = (int) event.getRawY();
				
				answer.setVisibility(View.VISIBLE);
				waitCycle.setVisibility(View.VISIBLE);
				message.setVisibility(View.VISIBLE);
				endCall.setVisibility(View.VISIBLE);
				
				break;
			case MotionEvent.ACTION_UP:
				answer.setVisibility(View.INVISIBLE);
				waitCycle.setVisibility(View.INVISIBLE);
				message.setVisibility(View.INVISIBLE);
				endCall.setVisibility(View.INVISIBLE);
				break;
			case MotionEvent.ACTION_MOVE:
				int dx = (int) event.getRawX() - lastX;
				int dy = (int) event.getRawY() - lastY;

				int l = waitCycle.getLeft() + dx;
				int t = waitCycle.getTop() + dy;
				int r = waitCycle.getRight() + dx;
				int b = waitCycle.getBottom() + dy;
				// 下面判断移动是否超出屏幕
				if (l < 0) {
					l = 0;
					r = l + waitCycle.getWidth();
				}
				if (r > screenWidth) {
					r = screenWidth;
					l = r - v.getWidth();
				}
				if (t < android23Hold.getHeight()) {
					t = 0;
					b = t + v.getHeight();
				}

				if (b > screenHeight) {
					b = screenHeight;
					t = b - v.getHeight();
				}

				waitCycle.layout(l, t, r, b);
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				break;

			}
			return true;
		}
	};
	/**
	 * Answers on the first touch rather than waiting for a completed gesture.
	 */
	private View.OnTouchListener simpEventListener = new View.OnTouchListener() {
		
		public boolean onTouch(View v, MotionEvent event) {
			answerCX();
			return false;
		}
	};

	// The frame loop reposts itself, so it is ended with the screen.
	@Override
	public void onDestroy() {
		mHandler.removeMessages(0);
		super.onDestroy();
	}
}
