package com.sellelin.sellelin.activities;

import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;

import com.sellelin.sellelin.R;
import com.sellelin.sellelin.fragments.MembershipProgramDetailFragment;

/**
 * Hosts MembershipProgramDetailFragment. The extras "membership_program" and "is_onboarding" are
 * the fragment's argument names, so the extras are passed on as its arguments.
 */
public class MembershipProgramDetailActivity extends BaseActivity {

    /**
     * The fragment finds this screen's toolbar by this id.
     */
    public static int currentToolbar = R.id.toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membership_program_detail);

        // Must come before the fragment's view exists: setSupportActionBar installs its own menu
        // click listener on the toolbar, which the fragment then replaces with its save/remove one.
        Toolbar toolbar = findViewById(currentToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (savedInstanceState == null) {
            MembershipProgramDetailFragment fragment = new MembershipProgramDetailFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The fragment never enables its own options menu; the items' clicks reach the fragment
        // through its toolbar listener.
        getMenuInflater().inflate(R.menu.menu_membership_detail, menu);
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
