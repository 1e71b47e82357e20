package com.simple.widge.wheel;

/**
 * Wheel item click listener interface.
 *
 *The onItemClicked() method is called whenever a wheel item is clicked
 * <li> New wheel item is selected
 * <li> Wheel item is clicked
 */
public interface OnWheelClickedListener {
    /**
     * Callback method to be invoked when wheel item clicked
     * @param wheel the wheel view
     * @param itemIndex the index of clicked item
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
