package com.sellelin.sellelin.activities;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.sellelin.sellelin.R;

/**
 * The scan help screen, reached from the scan header and sellelin://scanhelp.
 */
public class ScanHelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_help);
        setTitle(R.string.title_scan_help);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
