package com.simple.widge.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * View-based wheel adapter. getItem receives an index in [0, getItemsCount() - 1] and may reuse
 * cachedView. Registered observers are to be notified when adapter content changes.
 */
public interface WheelViewAdapter {
    
    /**
     * Returns the number of items in wheel
     * @return the number of items in wheel
     */
    int getItemsCount();
    
    /**
     * Returns the view for specified item.<br>
     * In adapter the ViewHolder pattern should be implemented to optimize scrolling.
     *
     * @param index the item index, belonged to [0; itemsCount - 1]
     * @param cachedView the old view for reusing if it is possible
     * @param parent the parent view
     * @return the view for specified item
     */
    View getItem(int index, View cachedView, ViewGroup parent);
    
    /**
     * Returns the view for an empty item.
     * @param cachedView the old view for reusing if it is possible
     * @param parent the parent view
     * @return the empty item view
     */
    View getEmptyItem(View cachedView, ViewGroup parent);
    
    /**
     * Registers an observer that is called when adapter content is changed.
     * @param observer the observer to be registered
     */
    void registerDataSetObserver(DataSetObserver observer);
    
    /**
     * Unregisters observer for adapters content changing.
     * @param observer the observer to be unregistered
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
