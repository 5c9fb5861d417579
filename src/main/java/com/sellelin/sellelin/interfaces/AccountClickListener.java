package com.sellelin.sellelin.interfaces;

import android.view.View;

/**
 * Click listener that reports the clicked view together with an account string.
 */
public interface AccountClickListener{
    /**
     * Reports the clicked view and the account string it stands for.
     */
    void onItemClick(View view, String item);
}
