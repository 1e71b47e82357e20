/*
 * Shows a full-screen incoming call that the user takes by dragging one handle right or rejects by
 * dragging the other left. onCreate fills in the caller details from the inherited vo record and
 * reads the sizes that the drag listener uses as bounds and thresholds. Answering swaps to the
 * in-call layout, starts the timer and stops the music. Rejecting, or pressing end-call, stops the
 * alarm, may write a call log entry, and finishes the activity.
 */
package com.simple.fatecall.call;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.simple.fatecall.R;

public class SonyModel extends BaseCall {

	private RelativeLayout answerCall, replyCall,mainBg;
	private ImageView answer1, answer2;
	private LinearLayout endcallLayout, endCall;
	boolean isInit = false;// 记录是否已加载过
	/**
	 * All four are set in onCreate before the touch listener is attached. screenWidth clamps the
	 * drag, imageHeight fixes the handle height, and bgWidth with imageWidth set the answer and
	 * decline thresholds.
	 */
	private int screenWidth, bgWidth, imageHeight, imageWidth;
	private ImageView photoIv;
	private TextView nameTV, numberTv, incomingTV;
	private String[] callState = null;
	private Chronometer mChronometer = null;
	private int orLeft,orRight;
	/**
	 * Both handles share this listener, so lastX holds the pointer position of whichever handle is
	 * being dragged.
	 */
	private View.OnTouchListener movingEventListener = new View.OnTouchListener() {
		int lastX, lastY;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				answer1.setVisibility(View.GONE);
				answer2.setVisibility(View.GONE);
				v.setVisibility(View.VISIBLE);
				break;
			case MotionEvent.ACTION_MOVE:
				int dx =(int) event.getRawX() - lastX;
				int dy =(int) event.getRawY() - lastY;
				int left=v.getLeft() + dx;
				int right=v.getRight() + dx;
				// Only horizontal motion counts: the handle is pinned to the top of its parent and
				// to the drawable's height, whatever dy is.
				int top=0;
				int bottom=imageHeight;
				// Clamping keeps the whole handle on screen; with screenWidth 720 and a 90 px
				// handle, left stays between 0 and 630.
				if (left < 0) {   
					left = 0;
					right=left+v.getWidth();
				}
				if (right > screenWidth) {
					right=screenWidth;
					left=right-v.getWidth();
				}
				v.layout(left, top,right, bottom); 
				if (v == answer1) {
					// With bgWidth 400 and imageWidth 90, the answer handle fires once its right
					// edge reaches 230, and the decline handle in the else branch fires once its
					// left edge reaches 170.
					if (right >= bgWidth / 2 + imageWidth / 3) {
						answerCX();
					} else {
						v.layout(v.getLeft(), top, v.getRight(), bottom);
					}
				} else {
					if (left <= bgWidth / 2 - imageWidth / 3) {
						// Later moves of the same drag find the screen finishing and log nothing.
						if (vo.getAddToList() == 0 && !isFinishing())
							insertCallLog(SonyModel.this,vo.getNumber(), vo.getName(), "0", 3, 1,300000L);
						endCX();
					} else {
						v.layout(v.getLeft(), top, v.getRight(), bottom);
					}
				}
				// Resetting the reference point makes the next dx the step since this event rather
				// than the total drag.
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				break;
			case MotionEvent.ACTION_UP:
				answer1.setVisibility(View.VISIBLE);
				answer2.setVisibility(View.VISIBLE);
				break;
			}
			return true;
		}
	};

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.model_sony);
		callState = getResources().getStringArray(R.array.phoneState);
		photoIv = (ImageView) findViewById(R.id.photoIV);
		nameTV = (TextView) findViewById(R.id.nameTV);
		numberTv = (TextView) findViewById(R.id.numberTV);
		incomingTV = (TextView) findViewById(R.id.incomingTV);
		mChronometer = (Chronometer) findViewById(R.id.time);
		answerCall = (RelativeLayout) findViewById(R.id.sony_answer_layout);
		replyCall = (RelativeLayout) findViewById(R.id.sony_handle);
		mainBg = (RelativeLayout)findViewById(R.id.main_bg);
		endcallLayout = (LinearLayout) findViewById(R.id.sony_endcall_layout);
		endCall = (LinearLayout) findViewById(R.id.sony_endcall);
		
		answer1 = (ImageView) findViewById(R.id.sony_answer);
		answer2 = (ImageView) findViewById(R.id.sony_decline);
		//初始化界面，把数据写进去
		nameTV.setText(vo.getName());
		numberTv.setText(vo.getNumber());
		// comeState must be a valid index into the phoneState array, or this throws.
		incomingTV.setText(callState[vo.getComeState()]);
		// An icon string shorter than eight characters counts as absent, and the layout's default
		// photo stays.
		if (vo.getIconUri() != null && vo.getIconUri().toString().length() >= 8)
			photoIv.setImageURI(Uri.parse(vo.getIconUri()));
		
		//初始化一些控件数据
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		Drawable drawable = getResources().getDrawable(R.drawable.sony_sliding_tab_answer_normal);
		imageHeight = drawable.getIntrinsicHeight();
		imageWidth = drawable.getIntrinsicWidth();
		Drawable bg = getResources().getDrawable(R.drawable.sony_slider_bg);
		bgWidth = bg.getIntrinsicWidth();
		answer1.setOnTouchListener(movingEventListener);
		answer2.setOnTouchListener(movingEventListener);
		
		// This button only becomes visible in answerCX, so it ends an answered call and logs the
		// chronometer's shown duration when addToList is 0.
		endCall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mChronometer.setVisibility(View.GONE);
				incomingTV.setText(R.string.hangUp);
				dinmissAlarm();
				if (vo.getAddToList() == 0) {
					insertCallLog(SonyModel.this,vo.getNumber(), vo.getName(), mChronometer.getText()
							.toString(), 1, 0,300000L);
				}
				SonyModel.this.finish();
			}
		});
		endCall.setVisibility(View.INVISIBLE);
		answerCall.setVisibility(View.VISIBLE);
		replyCall.setVisibility(View.VISIBLE);
		endcallLayout.setVisibility(View.GONE);
	}

	/**
	 * Writes no log itself; the decline drag logs before calling it.
	 */
	public void endCX() {
		mChronometer.setVisibility(View.GONE);
		incomingTV.setText(R.string.hangUp);
		dinmissAlarm();
		SonyModel.this.finish();
	}
	/**
	 * Switches to the in-call layout on a black background and replaces the incoming-state text
	 * with the running timer.
	 */
	public void answerCX(){
		answerCall.setVisibility(View.GONE);
		replyCall.setVisibility(View.GONE);
		mainBg.setBackgroundResource(R.color.black);
		endcallLayout.setVisibility(View.VISIBLE);
		endCall.setVisibility(View.VISIBLE);
		incomingTV.setVisibility(View.INVISIBLE);
		mChronometer.setVisibility(View.VISIBLE);
		// The call is timed from the answer, not from when the screen opened.
		mChronometer.setBase(SystemClock.elapsedRealtime());
		mChronometer.start();
		stopMusic();
	}
}
