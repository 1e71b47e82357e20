/*
 * Adapts a two-method handle callback to SlidingTab's OnTriggerListener by overloading
 * setOnTriggerListener. Only one listener is held, so whichever overload runs last wins.
 */
package com.simple.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The 2.3 slide tab with a listener told only which handle was slid, so the screens that use
 * either listener can share one layout.
 */
public class ShanxueSlideTab extends SlidingTab23 {

	public interface LinphoneSliderTriggered {
		void onLeftHandleTriggered();

		void onRightHandleTriggered();
	}

	public ShanxueSlideTab(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTriggerListener(final LinphoneSliderTriggered listener) {
		setOnTriggerListener(new OnTriggerListener() {
			@Override
			public void onTrigger(View v, int whichHandle) {
				// Any handle other than LEFT_HANDLE goes to the right callback, and grab changes
				// are dropped.
				if (whichHandle == LEFT_HANDLE) {
					listener.onLeftHandleTriggered();
				} else {
					listener.onRightHandleTriggered();
				}
			}

			@Override
			public void onGrabbedStateChange(View v, int grabbedState) {
			}
		});
	}
}
