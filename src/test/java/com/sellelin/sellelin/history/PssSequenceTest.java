package com.sellelin.sellelin.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.sellelin.sellelin.AppTest;
import com.sellelin.sellelin.R;
import com.sellelin.sellelin.activities.DiscoverActivity;
import com.sellelin.sellelin.activities.PostSampleSequenceActivity;
import com.sellelin.sellelin.gson.GsonUtils;
import com.sellelin.sellelin.gson.authorities.UserAuthority;
import com.sellelin.sellelin.models.SellelinPostSampleSequence;
import com.sellelin.sellelin.models.SellelinScan;
import com.sellelin.sellelin.models.SellelinUser;
import com.sellelin.sellelin.network.RetrofitClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.List;

public class PssSequenceTest extends AppTest {

    /** The request the screen started once the server's sequence arrived. */
    static ShadowActivity.IntentForResult sequenceRequest(Activity screen) {
        waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        return shadowOf(screen).getNextStartedActivityForResult();
    }

    /** The sequence screen over the covered one, as a device delivers it: the extras went through a Parcel. */
    static ActivityController<PostSampleSequenceActivity> open(ActivityController<?> covered, Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        delivered.setExtrasClassLoader(PostSampleSequenceActivity.class.getClassLoader());
        return openOver(covered, PostSampleSequenceActivity.class, delivered);
    }

    /** Lets a second pass, then checks that the screen opened no History. */
    static void assertOpensNoHistory(Activity screen) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (Intent started; (started = shadowOf(screen).getNextStartedActivity()) != null; ) {
            assertFalse(String.valueOf(started.getComponent()).contains("HistoryActivity"));
        }
    }

    private static String title(PostSampleSequenceActivity pss) {
        return pss.getSupportActionBar().getTitle().toString();
    }

    @Test
    public void aScanBringsUpTheSequenceWhosePagesEachReachTheServer() throws Exception {
        SellelinUser user = signUp();
        scan(user, 1, 1);
        // A second sample right after: the first sequence still ends on its own scan.
        scan(user, 1, 2);
        ActivityController<DiscoverActivity> discover = Robolectric.buildActivity(DiscoverActivity.class).setup();
        ShadowActivity.IntentForResult request = sequenceRequest(discover.get());
        assertEquals(815, request.requestCode);
        SellelinPostSampleSequence sequence = request.intent.getParcelableExtra("post_sample_sequence");
        ActivityController<PostSampleSequenceActivity> screen = open(discover, request.intent);
        PostSampleSequenceActivity pss = screen.get();
        ViewPager pager = pss.findViewById(R.id.pager);

        // Feedback: a response sends the event with the sequence as reached, then the share page.
        assertEquals("Feedback", title(pss));
        assertEquals("How was your Sunrise Cold Brew?", ((TextView) pss.findViewById(R.id.feedback_tv_question)).getText().toString());
        RecyclerView responses = pss.findViewById(R.id.feedback_rv_responses);
        waitFor(() -> responses.findViewHolderForAdapterPosition(1) != null);
        responses.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("Share", title(pss));
        waitFor(() -> events(user, "feedback").size() == 1);
        JsonObject feedback = events(user, "feedback").get(0);
        assertEquals("101", feedback.get("selected").getAsString());
        assertEquals(sequence.getId(), feedback.get("reached").getAsString());
        assertEquals(sequence.getMobileScanId(), feedback.get("mobile_scan_id").getAsString());
        // The scans are fetched and cached, and the scan page is added last.
        waitFor(() -> pager.getAdapter().getCount() == 4);

        // Share: Facebook sends the event and opens the chooser; coming back moves on.
        pss.findViewById(R.id.share_option_facebook).performClick();
        Intent chooser = shadowOf(pss).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(pss).receiveResult(chooser, Activity.RESULT_OK, null);
        waitFor(() -> events(user, "share").size() == 1);
        assertEquals("Facebook", events(user, "share").get(0).get("social_network").getAsString());

        // Offer: the html page with its View event, then Skip.
        assertEquals("Offer", title(pss));
        assertEquals("https://offers.sellelin.example/21", shadowOf((WebView) pss.findViewById(R.id.web_view)).getLastLoadedUrl());
        waitFor(() -> events(user, "offer").size() == 1);
        assertEquals("View", events(user, "offer").get(0).get("action_taken").getAsString());
        shadowOf(pss).clickMenuItem(R.id.action_skip);
        waitFor(() -> events(user, "offer").size() == 2);

        // Scan detail: the scan's cards, its View event, then Skip finishes the sequence.
        assertEquals(3, pager.getCurrentItem());
        assertEquals("Sunrise Cold Brew", title(pss));
        waitFor(() -> events(user, "scan").size() == 1);
        assertEquals("PSS", events(user, "scan").get(0).get("reached").getAsString());
        RecyclerView cards = pss.findViewById(R.id.card_list);
        waitFor(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() > 0);
        shadowOf(pss).clickMenuItem(R.id.action_skip);
        assertTrue(pss.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pss).getResultCode());
        Intent result = shadowOf(pss).getResultIntent();
        assertTrue(result.getBooleanExtra("skip_deep_link_to_scan", false));

        // Handled: the server returns only the other one, and the scan already shown is not opened again.
        List<SellelinPostSampleSequence> left = RetrofitClient.clientBuilder(app).getPostSampleSequence(new UserAuthority(user)).execute().body();
        assertEquals(1, left.size());
        assertNotEquals(sequence.getId(), left.get(0).getId());
        closeOver(screen, discover, request.intent);
        assertOpensNoHistory(discover.get());
    }

    @Test
    public void aSequenceWithNoPageToShowFinishesCancelled() throws Exception {
        signUp();
        // Only html offers get a page; this sequence has a url_in_app offer and nothing else.
        String sequence = "{\"id\":\"1\",\"mobile_scan_id\":\"1\",\"offers\":[{\"id\":23,\"offer_type\":\"url_in_app\"}]}";
        Intent intent = new Intent(app, PostSampleSequenceActivity.class).putExtra("post_sample_sequence",
                GsonUtils.gsonHelper().fromJson(sequence, SellelinPostSampleSequence.class));

        PostSampleSequenceActivity pss = Robolectric.buildActivity(PostSampleSequenceActivity.class, intent).setup().get();
        assertTrue(pss.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pss).getResultCode());
    }

    @Test
    public void aScanWithoutATimeIsStillSampled() {
        SellelinScan scan = GsonUtils.gsonHelper().fromJson("{\"id\":1,\"title\":\"Sunrise Cold Brew\"}", SellelinScan.class);
        scan.setFormattedScanTime();
        assertEquals("Sampled ", scan.getScanTimeDescription());
    }
}
