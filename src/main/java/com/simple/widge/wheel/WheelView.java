/*
 * Keeps three child rows in a vertical LinearLayout and refills them from the adapter around
 * mCurrentItem whenever the adapter or the position changes. Touch moves become whole-row steps
 * that go through setCurrentItem, which clamps the index and rebuilds. dispatchDraw then draws two
 * lines around the middle row to mark the selection.
 */
package com.simple.widge.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A vertical wheel: the current item in the middle with its neighbours above and below. Dragging
 * up or down by one row's height turns the wheel by one item.
 */
public class WheelView extends LinearLayout {

	/** Rows shown at once; the middle one is the current item. */
	private static final int VISIBLE_ITEMS = 3;

	private final Paint mLinePaint = new Paint();
	private WheelViewAdapter mAdapter;
	private int mCurrentItem = 0;
	private float mLastY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setWillNotDraw(false);
		mLinePaint.setColor(0xFF3A8EE6);
		mLinePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
	}

	/**
	 * This must be called with a non-null adapter before setCurrentItem or any touch, because
	 * rebuild reads mAdapter without a null check.
	 */
	public void setViewAdapter(WheelViewAdapter adapter) {
		mAdapter = adapter;
		mCurrentItem = 0;
		rebuild();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/** An index outside the adapter's range is brought to its nearest end. */
	public void setCurrentItem(int index) {
		if (mAdapter == null || mAdapter.getItemsCount() == 0) {
			return;
		}
		mCurrentItem = Math.max(0, Math.min(mAdapter.getItemsCount() - 1, index));
		rebuild();
	}

	private void rebuild() {
		int half = VISIBLE_ITEMS / 2;
		for (int row = 0; row < VISIBLE_ITEMS; row++) {
			View cached = row < getChildCount() ? getChildAt(row) : null;
			// With mCurrentItem 0 the rows ask for indexes -1, 0 and 1, so the top row gets an
			// empty item.
			int index = mCurrentItem - half + row;
			View item = index >= 0 && index < mAdapter.getItemsCount()
					? mAdapter.getItem(index, cached, this)
					: mAdapter.getEmptyItem(cached, this);
			// A view different from the cached one replaces the child at that row; getting the
			// cached view back skips any add or remove.
			if (item != cached) {
				if (cached != null) {
					removeViewAt(row);
				}
				addView(item, row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mAdapter == null) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			float rowHeight = Math.max(1f, getHeight() / (float) VISIBLE_ITEMS);
			// The cast truncates toward zero. On a 150-pixel wheel a row is 50 pixels, so a
			// 120-pixel drag gives 2 steps, and adding only 100 to mLastY carries the other 20
			// pixels into the next move.
			int steps = (int) ((event.getY() - mLastY) / rowHeight);
			if (steps != 0) {
				// Dragging down brings the earlier items into the middle.
				setCurrentItem(mCurrentItem - steps);
				mLastY += steps * rowHeight;
			}
			return true;
		default:
			return true;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		float row = getHeight() / (float) VISIBLE_ITEMS;
		canvas.drawLine(0, row, getWidth(), row, mLinePaint);
		canvas.drawLine(0, 2 * row, getWidth(), 2 * row, mLinePaint);
	}
}
