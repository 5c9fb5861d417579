package com.sellelin.sellelin.activities;

import android.os.Bundle;

import com.sellelin.sellelin.R;
import com.sellelin.sellelin.fragments.OfferDetailFragment;

/**
 * Hosts OfferDetailFragment outside the post-sample sequence, with the extras "offer" and
 * "reached".
 */
public class OfferDetailActivity extends DetailActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_detail);
        showFragment(savedInstanceState, new OfferDetailFragment());
    }
}
