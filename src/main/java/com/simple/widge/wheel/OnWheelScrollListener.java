package com.simple.widge.wheel;

/**
 * Wheel scrolled listener interface.
 * 
 * <p>
 * The onScrollingStarted() is triggered after wheel scrolling has started. The
 * OnScrollingFinished() is triggered after wheel scrolling has finished.
 * </p>
 */
public interface OnWheelScrollListener {
	/**
	 * Callback method to be invoked when scrolling started.
	 * 
	 * @param wheel
	 *            the wheel view whose state has changed.
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * Callback method to be invoked when scrolling ended.
	 * 
	 * @param wheel
	 *            the wheel view whose state has changed.
	 */
	void onScrollingFinished(WheelView wheel);
}
