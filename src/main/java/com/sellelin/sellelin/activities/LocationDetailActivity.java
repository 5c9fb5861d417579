/*
 * Opens the location detail: the layout and its toolbar are set first, then LocationDetailFragment
 * is added with the intent's extras as arguments, unless state is being restored.
 */
package com.sellelin.sellelin.activities;

import android.os.Bundle;

import com.sellelin.sellelin.R;
import com.sellelin.sellelin.fragments.LocationDetailFragment;

/**
 * Hosts LocationDetailFragment with the extras "location" and "reached".
 */
public class LocationDetailActivity extends DetailActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_detail);
        showFragment(savedInstanceState, new LocationDetailFragment());
    }
}
