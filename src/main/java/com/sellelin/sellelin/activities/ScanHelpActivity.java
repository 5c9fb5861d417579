package com.sellelin.sellelin.activities;

import android.os.Bundle;

import com.sellelin.sellelin.R;

/**
 * The scan help screen, reached from the scan header and sellelin://scanhelp.
 */
public class ScanHelpActivity extends DetailActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_help);
        setTitle(R.string.title_scan_help);
    }
}
