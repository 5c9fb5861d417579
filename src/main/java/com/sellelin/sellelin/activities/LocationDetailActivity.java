package com.sellelin.sellelin.activities;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.sellelin.sellelin.R;
import com.sellelin.sellelin.fragments.LocationDetailFragment;

/**
 * Hosts LocationDetailFragment. The starters' extras "location" and "reached" are the fragment's
 * argument names, so the extras are passed on as its arguments.
 */
public class LocationDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_detail);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (savedInstanceState == null) {
            LocationDetailFragment fragment = new LocationDetailFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
