package com.sellelin.sellelin.activities;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.sellelin.sellelin.R;

/**
 * Base for the screens opened from another screen: the layout's toolbar becomes the action bar,
 * and its Up arrow closes the screen.
 */
public class DetailActivity extends BaseActivity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Adds the fragment to R.id.container on first creation. The starters' extras carry the
     * fragment's argument names, so they are passed on as its arguments.
     */
    protected void showFragment(Bundle savedInstanceState, Fragment fragment) {
        if (savedInstanceState == null) {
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
