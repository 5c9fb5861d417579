package com.sellelin.sellelin.activities;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.sellelin.sellelin.R;
import com.sellelin.sellelin.fragments.OfferDetailFragment;

/**
 * Hosts OfferDetailFragment outside the post-sample sequence. The extras "offer" and "reached" are
 * the fragment's argument names, so the extras are passed on as its arguments.
 */
public class OfferDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_detail);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (savedInstanceState == null) {
            OfferDetailFragment fragment = new OfferDetailFragment();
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
