package com.sellelin.sellelin.activities;

import android.os.Bundle;

import com.sellelin.sellelin.R;
import com.sellelin.sellelin.fragments.ShareFragment;

/**
 * Hosts ShareFragment for sellelin://share. No share comes with the link, so the fragment falls
 * back to an empty one; an extra "share" would be passed on.
 */
public class ShareActivity extends DetailActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        setTitle(R.string.title_activity_share);
        showFragment(savedInstanceState, new ShareFragment());
    }
}
