package com.sellelin.sellelin.interfaces;

import android.view.View;

/**
 * Click listener that reports the clicked view together with its position.
 */
public interface ItemClickListener {
    /**
     * Reports the clicked view and its adapter position.
     */
    void onItemClick(View view, int position);
}
