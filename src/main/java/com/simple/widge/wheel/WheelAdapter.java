package com.simple.widge.wheel;

/**
 * Text-based wheel adapter. getMaximumLength returns -1 when no maximum length is known.
 */
public interface WheelAdapter {
	/**
	 * Returns the number os items
	 *
	 * @return the number os items
	 */
	int getItemsCount();

	/**
	 * Returns the item string.
	 *
	 * @param index
	 *            the item index
	 * @return the item string
	 */
	String getItem(int index);

	/**
	 * Returns the maximum length of item string. It is used to determine the
	 * with of wheel text is depended on width argument. if no maximum length is
	 * available, should return -1
	 *
	 * @return the maximum length of item string
	 */
	int getMaximumLength();
}
