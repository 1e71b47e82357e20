/*
 * Changes only the bar and handle colours, before the first draw; sizes, text and touch handling
 * stay SlidingTab's.
 */
package com.simple.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * The slide tab in the Android 2.3 colours: it slides and triggers like SlidingTab.
 */
public class SlidingTab23 extends SlidingTab {

	public SlidingTab23(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBarColor = Color.BLACK;
		mLeftColor = Color.rgb(90, 170, 40);
		mRightColor = Color.rgb(170, 50, 30);
	}
}
