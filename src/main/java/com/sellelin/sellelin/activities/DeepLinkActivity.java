/*
 * Entry point for incoming deep links. A signed-in user's link is routed by DeepLinkDelegate over
 * SellelinDeepLinkModuleRegistry; anyone else goes to the welcome screen. The activity finishes
 * itself in every case.
 */
package com.sellelin.sellelin.activities;

import android.os.Bundle;

import com.sellelin.sellelin.models.SellelinUser;
import com.sellelin.sellelin.utils.SellelinDeepLinkModuleRegistry;
import com.sellelin.sellelin.utils.NavUtilities;

@SuppressWarnings("unchecked")
public class DeepLinkActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SellelinUser user = SellelinUser.currentUser(this);

        if (user.isSignedIn()) {
            try {
                DeepLinkDelegate deepLinkDelegate = new DeepLinkDelegate(new SellelinDeepLinkModuleRegistry());
                deepLinkDelegate.dispatchFrom(this);
            } catch (NoClassDefFoundError error) {
                error.printStackTrace();
            }
        } else {
            NavUtilities.navigationWelcomeActivityClearUser(this, false);
        }

        finish();
    }
}
