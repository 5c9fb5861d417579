/*
 * Base activity that reapplies a screen brightness override on every resume and wraps its base
 * context with ViewPump. getPostSampleSequence asks the server for the current user's post-sample
 * sequences. If the first one has feedback, an offer or a share, it starts
 * PostSampleSequenceActivity for a result, using the request code from BaseDrawerItemActivity.
 * showHistory opens HistoryActivity after a short delay and can ask it to show one scan id.
 */
package com.sellelin.sellelin.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.sellelin.sellelin.gson.authorities.UserAuthority;
import com.sellelin.sellelin.models.SellelinPostSampleSequence;
import com.sellelin.sellelin.models.SellelinResponse;
import com.sellelin.sellelin.models.SellelinUser;
import com.sellelin.sellelin.network.RetrofitCallback;
import com.sellelin.sellelin.network.RetrofitClient;
import com.sellelin.sellelin.utils.ScreenBrightnessManager;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.List;

public class BaseActivity extends AppCompatActivity {

    /**
     * Subclasses override this with a ScreenBrightnessManager.BRIGHTNESS_OVERRIDE_ mode: NONE resets
     * the override, QUARTER selects quarter and HALF half brightness. Any other value leaves
     * brightness unchanged.
     */
    protected int getBrightnessOverrideMode() {
        return ScreenBrightnessManager.BRIGHTNESS_OVERRIDE_NONE;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on each resume, so the mode is applied again whenever the activity comes back to
        // the foreground.
        if (getBrightnessOverrideMode() == ScreenBrightnessManager.BRIGHTNESS_OVERRIDE_NONE) {
            ScreenBrightnessManager.resetCurrentBrightnessOverride();
        } else if (getBrightnessOverrideMode() == ScreenBrightnessManager.BRIGHTNESS_OVERRIDE_QUARTER) {
            ScreenBrightnessManager.adjustToQuarterScreenBrightness(this.getWindow());
        } else if (getBrightnessOverrideMode() == ScreenBrightnessManager.BRIGHTNESS_OVERRIDE_HALF) {
            ScreenBrightnessManager.adjustToHalfScreenBrightness(this.getWindow());
        }
    }

    public void getPostSampleSequence() {
        SellelinUser user = SellelinUser.currentUser(this);

        UserAuthority authority = new UserAuthority(user);
        RetrofitClient.clientBuilder(this).getPostSampleSequence(authority).enqueue(new RetrofitCallback<List<SellelinPostSampleSequence>>() {
            @Override
            public void success(List<SellelinPostSampleSequence> postSampleSequences) {
                // Only the first entry of a non-null, non-empty list is checked; an entry with
                // none of the three parts opens nothing.
                if (postSampleSequences != null && postSampleSequences.size() > 0) {
                    SellelinPostSampleSequence postSampleSequence = postSampleSequences.get(0);
                    if (postSampleSequence.getFeedback() != null
                            || postSampleSequence.getOffer() != null
                            || postSampleSequence.getShare() != null) {
                        showPostSampleSequence(postSampleSequence);
                    }
                }
            }

            // Failures are dropped, and nothing is shown to the user.
            @Override
            public void failure(SellelinResponse response) {

            }
        });
    }

    private void showPostSampleSequence(SellelinPostSampleSequence sequence) {
        Intent sequenceIntent = new Intent(this, PostSampleSequenceActivity.class);
        sequenceIntent.putExtra("post_sample_sequence", sequence);
        // The result comes back through onActivityResult with POST_SAMPLE_SEQUENCE_REQUEST_CODE.
        startActivityForResult(sequenceIntent, BaseDrawerItemActivity.POST_SAMPLE_SEQUENCE_REQUEST_CODE);
    }

    public void showHistory(String idToShow) {
        final Intent intent = new Intent(this, HistoryActivity.class);
        // If a HistoryActivity is already in the task, CLEAR_TOP finishes the activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A null id opens the history without the force_show_scan_id extra.
        if (idToShow != null) {
            intent.putExtra("force_show_scan_id", idToShow);
        }

        // Handler() uses the calling thread's looper, so this method must be called on a thread
        // that has one, such as the main thread; the start runs 200 ms later.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(intent);
                // Zero enter and exit animations turn off the transition for this switch.
                overridePendingTransition(0, 0);
            }
        }, 200);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so its interceptors take part in inflating this
        // activity's views.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
