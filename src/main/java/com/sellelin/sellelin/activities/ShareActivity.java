package com.sellelin.sellelin.activities;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.sellelin.sellelin.R;
import com.sellelin.sellelin.fragments.ShareFragment;

/**
 * Hosts ShareFragment for sellelin://share. No share comes with the link, so the fragment falls
 * back to an empty one; an extra "share" would be passed on.
 */
public class ShareActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        setTitle(R.string.title_activity_share);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (savedInstanceState == null) {
            ShareFragment fragment = new ShareFragment();
            Bundle extras = getIntent().getExtras();
            fragment.setArguments(extras != null ? extras : new Bundle());
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
