/*
 * Draws a bar with two handles, each a third of the width, and follows one grabbed handle through
 * a touch gesture. A press inside either outer third grabs that handle, and each move sets mOffset
 * within the free track and redraws. Once the offset reaches two thirds of the track, onTrigger
 * runs and the grab ends; lifting or cancelling ends it without triggering. Subclasses change only
 * the three protected colours.
 */
package com.simple.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.simple.fatecall.R;

/**
 * A bar with an answer handle on the left and a decline handle on the right. Sliding a handle
 * across most of the bar triggers it.
 */
public class SlidingTab extends View {

	public interface OnTriggerListener {
		/** The handle was slid far enough; whichHandle is LEFT_HANDLE or RIGHT_HANDLE. */
		void onTrigger(View v, int whichHandle);

		/** grabbedState is LEFT_HANDLE or RIGHT_HANDLE while that handle is held, else NO_HANDLE. */
		void onGrabbedStateChange(View v, int grabbedState);
	}

	public static final int NO_HANDLE = 0;
	public static final int LEFT_HANDLE = 1;
	public static final int RIGHT_HANDLE = 2;

	/** Share of the free track a handle must cover before it triggers. */
	private static final float THRESHOLD = 2f / 3;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private final String mLeftText;
	private final String mRightText;
	protected int mBarColor = Color.rgb(48, 48, 48);
	protected int mLeftColor = Color.rgb(46, 160, 67);
	protected int mRightColor = Color.rgb(200, 40, 40);

	private OnTriggerListener mListener;
	private int mGrabbed = NO_HANDLE;
	private float mDownX;
	private float mOffset;

	public SlidingTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLeftText = context.getString(R.string.answer);
		mRightText = context.getString(R.string.decline);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setOnTriggerListener(OnTriggerListener listener) {
		mListener = listener;
	}

	private float handleWidth() {
		return getWidth() / 3f;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for 64 dp of height; resolveSize lets a parent's exact or smaller limit override
		// it.
		int height = Math.round(64 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (x < handleWidth()) {
				grab(LEFT_HANDLE);
			} else if (x > getWidth() - handleWidth()) {
				grab(RIGHT_HANDLE);
			} else {
				// A press in the middle third is refused, so the rest of that gesture is not
				// delivered to this view.
				return false;
			}
			mDownX = x;
			mOffset = 0;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mGrabbed == NO_HANDLE) {
				return false;
			}
			// A 300-pixel bar has 100-pixel handles and a 200-pixel track, so a drag of 133.3
			// pixels or more triggers.
			float track = getWidth() - handleWidth();
			// The left handle moves right and the right handle moves left, each within the track.
			mOffset = Math.max(0, Math.min(track, mGrabbed == LEFT_HANDLE ? x - mDownX : mDownX - x));
			invalidate();
			if (mOffset >= track * THRESHOLD) {
				int handle = mGrabbed;
				// The grab ends before the callback, so later moves in the same gesture hit the
				// NO_HANDLE check and cannot trigger twice.
				grab(NO_HANDLE);
				if (mListener != null) {
					mListener.onTrigger(this, handle);
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			grab(NO_HANDLE);
			return true;
		default:
			return true;
		}
	}

	private void grab(int handle) {
		// Resetting the offset on every grab change snaps the handle back home, after a trigger as
		// well.
		mOffset = 0;
		invalidate();
		// The grabbed-state callback fires only on a real change, so the NO_HANDLE of a lift after
		// a trigger is not reported again.
		if (mGrabbed != handle) {
			mGrabbed = handle;
			if (mListener != null) {
				mListener.onGrabbedStateChange(this, handle);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = handleWidth();
		float h = getHeight();
		mPaint.setColor(mBarColor);
		canvas.drawRect(0, 0, getWidth(), h, mPaint);
		float left = mGrabbed == LEFT_HANDLE ? mOffset : 0;
		float right = getWidth() - w - (mGrabbed == RIGHT_HANDLE ? mOffset : 0);
		drawHandle(canvas, left, w, h, mLeftColor, mLeftText);
		drawHandle(canvas, right, w, h, mRightColor, mRightText);
	}

	private void drawHandle(Canvas canvas, float left, float w, float h, int color, String text) {
		mPaint.setColor(color);
		mRect.set(left + 4, 4, left + w - 4, h - 4);
		canvas.drawRoundRect(mRect, 12, 12, mPaint);
		mPaint.setColor(Color.WHITE);
		// Ascent is negative, so subtracting half of descent plus ascent moves the baseline down
		// far enough to centre the text vertically.
		canvas.drawText(text, left + w / 2, h / 2 - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
	}
}
