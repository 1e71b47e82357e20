/*
 * Hands WheelView one TextView per value and reuses the row view WheelView passes in whenever that
 * view is already a TextView. An index maps to its value by adding minValue.
 */
package com.simple.widge.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter for the whole numbers from minValue to maxValue, each shown through format, e.g.
 * "%d" or "%02d".
 */
public class NumericWheelAdapter implements WheelViewAdapter {

	private final Context context;
	private final int minValue;
	private final int maxValue;
	private final String format;

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		this.context = context;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public int getItemsCount() {
		// The range is inclusive: 0 to 59 gives 60 items. A maxValue below minValue makes the
		// count zero or negative.
		return maxValue - minValue + 1;
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		TextView view = getTextView(cachedView);
		// Index 5 with minValue 0 and format "%02d" shows "05".
		view.setText(String.format(format, minValue + index));
		return view;
	}

	@Override
	public View getEmptyItem(View cachedView, ViewGroup parent) {
		TextView view = getTextView(cachedView);
		// Empty rows pad the wheel above the first value and below the last one.
		view.setText("");
		return view;
	}

	private TextView getTextView(View cachedView) {
		// Handing back the same view lets WheelView skip replacing that child.
		if (cachedView instanceof TextView) {
			return (TextView) cachedView;
		}
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(20);
		view.setTextColor(0xFF222222);
		return view;
	}

	/** The range is fixed, so there is never a change to report. */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}
}
