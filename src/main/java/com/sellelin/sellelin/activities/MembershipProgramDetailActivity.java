package com.sellelin.sellelin.activities;

import android.os.Bundle;
import android.view.Menu;

import com.sellelin.sellelin.R;
import com.sellelin.sellelin.fragments.MembershipProgramDetailFragment;

/**
 * Hosts MembershipProgramDetailFragment with the extras "membership_program" and "is_onboarding".
 */
public class MembershipProgramDetailActivity extends DetailActivity {

    /**
     * The fragment finds this screen's toolbar by this id.
     */
    public static int toolbarId = R.id.toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView sets the toolbar as action bar before the fragment's view exists:
        // setSupportActionBar installs its own menu click listener on the toolbar, which the
        // fragment then replaces with its save/remove one.
        setContentView(R.layout.activity_membership_program_detail);
        showFragment(savedInstanceState, new MembershipProgramDetailFragment());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The fragment never enables its own options menu; the items' clicks reach the fragment
        // through its toolbar listener.
        getMenuInflater().inflate(R.menu.menu_membership_detail, menu);
        return true;
    }
}
