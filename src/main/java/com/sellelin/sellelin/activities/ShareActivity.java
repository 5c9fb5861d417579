package com.sellelin.sellelin.activities;

import android.os.Bundle;

import com.sellelin.sellelin.R;
import com.sellelin.sellelin.fragments.ShareFragment;
import com.sellelin.sellelin.models.SellelinShare;

/**
 * Hosts ShareFragment for sellelin://share. An extra "share" is passed on; a link without one
 * shares the app itself, since no call of the server gives a share outside the post-sample
 * sequence.
 */
public class ShareActivity extends DetailActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        setTitle(R.string.title_activity_share);
        if (!getIntent().hasExtra(ShareFragment.ARG_SHARE)) {
            getIntent().putExtra(ShareFragment.ARG_SHARE, appShare());
        }
        showFragment(savedInstanceState, new ShareFragment());
    }

    private SellelinShare appShare() {
        SellelinShare share = new SellelinShare();
        share.setDisplayText(getString(R.string.share_app_display_text));
        share.setText(getString(R.string.share_app_text));
        share.setFacebookText(getString(R.string.share_app_facebook_text));
        share.setTwitterText(getString(R.string.share_app_twitter_text));
        return share;
    }
}
