package com.sellelin.sellelin.interfaces;

/**
 * Click listener that reports a string action.
 */
public interface ItemStringClickListener {
    /**
     * Reports only an action string; no view or position is passed.
     */
    void onItemClick(String action);
}
