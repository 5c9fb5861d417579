/*
 * Covers Discover's header. It loads the member's QR code, brightens a dim screen while the code
 * shows, and keeps the code on disk with its ETag. It also covers the help and sign-out actions,
 * and opening a post-sample sequence when Discover resumes. The tests compare what the screens
 * show with what a direct Retrofit call returns, and use withServer to seed changed data for a
 * single test.
 */
package com.sellelin.sellelin.discover;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonObject;
import com.sellelin.sellelin.R;
import com.sellelin.sellelin.activities.*;
import com.sellelin.sellelin.gson.authorities.UserAuthority;
import com.sellelin.sellelin.models.SellelinPostSampleSequence;
import com.sellelin.sellelin.models.SellelinUser;
import com.sellelin.sellelin.network.RetrofitClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL;

import java.io.File;
import java.nio.file.Files;

import okhttp3.ResponseBody;
import retrofit2.Response;

public class DiscoverHeaderTest extends DiscoverScreens {

    private static String qrShown(DiscoverActivity discover) {
        // Returns the data last loaded into the QR WebView with loadDataWithBaseURL, or null while
        // nothing has been loaded that way.
        LoadDataWithBaseURL shown = shadowOf((WebView) discover.findViewById(R.id.qr_web_view)).getLastLoadDataWithBaseURL();
        return shown == null ? null : shown.data;
    }

    @Test
    public void theQrCodeIsKeptWithItsETagAndShownFromTheFileOnTheNextStartOnABrightenedScreen() throws Exception {
        SellelinUser me = signUp();
        freshProcess();
        // The code is fetched directly first, so the test knows the exact SVG and ETag the app
        // should receive.
        Response<ResponseBody> qr = RetrofitClient.clientBuilder(app).getQRCode(new UserAuthority(me), "image/svg+xml", null).execute();
        String svg = qr.body().string();
        // A dim screen is raised to a quarter of full brightness while the code shows.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 10);

        DiscoverActivity discover = Robolectric.buildActivity(DiscoverActivity.class).setup().get();
        assertFalse("the ramp leaves the main thread interrupted", Thread.currentThread().isInterrupted());
        waitFor(() -> svg.equals(qrShown(discover)));
        // Window brightness runs from 0 to 1, so 64 of 255 is about 0.251, compared within 0.001.
        assertEquals(64 / 255f, discover.getWindow().getAttributes().screenBrightness, 0.001f);
        // The SVG is kept in the file qr_default in the app's files directory, byte for byte as
        // served.
        assertEquals(svg, new String(Files.readAllBytes(new File(app.getFilesDir(), "qr_default").toPath()), "UTF-8"));
        // The stored ETag has to equal the header of the response the direct fetch received.
        assertEquals(qr.headers().get("ETag"), app.getSharedPreferences("sellelin_data_prefs", 0).getString("qr_etag", null));

        // The next start shows the kept code even with the server out of reach.
        System.setProperty("sellelin.api.url", "http://127.0.0.1:9/");
        // The API is pointed at a local port where no server is expected, so the second Discover
        // can show the code only from the kept file.
        assertEquals(svg, qrShown(Robolectric.buildActivity(DiscoverActivity.class).setup().get()));
    }

    @Test
    public void helpOpensFromTheHeaderAndSignOutLeavesTheAppSignedOut() throws Exception {
        signUp();
        NearbySamplesActivity scan = Robolectric.buildActivity(NearbySamplesActivity.class).setup().get();
        // Clearing the queue first means the next assertion sees only the intent that the overlay
        // tap starts.
        shadowOf(app).clearNextStartedActivities();
        scan.findViewById(R.id.view_overlay).performClick();
        assertEquals(ScanHelpActivity.class.getName(), target(shadowOf(app).getNextStartedActivity()));

        Toolbar toolbar = Robolectric.buildActivity(DiscoverActivity.class).setup().get().findViewById(R.id.toolbar);
        shadowOf(app).clearNextStartedActivities();
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_help, 0));
        assertEquals(ScanHelpActivity.class.getName(), target(shadowOf(app).getNextStartedActivity()));

        // Sign out clears the signed-in state and the device id.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_sign_out, 0));
        assertFalse(SellelinUser.currentUser(app).isSignedIn());
        assertEquals("", SellelinUser.currentUser(app).getDeviceId());
        // Only the welcome screen is left, and it stays.
        Intent toWelcome = shadowOf(app).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), target(toWelcome));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, toWelcome.getFlags());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, toWelcome).setup().get();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNotNull(welcome.findViewById(R.id.sign_in_button));
    }

    @Test
    public void onResumeOnlyASequenceWithSomethingToShowOpens() throws Exception {
        // The seed gives the fourth product an empty post_sample_sequence object for this test's
        // server.
        withServer(seed -> seed.getAsJsonArray("products").get(3).getAsJsonObject().add("post_sample_sequence", new JsonObject()), () -> {
            // A waiting sequence without feedback, offer or share opens nothing.
            SellelinUser bare = signUp();
            scan(bare, 2, 4);
            Robolectric.buildActivity(DiscoverActivity.class).setup();
            // The view event shows that Discover has reached the server, and idling the looper
            // then runs anything it posted, so a null next activity means nothing was opened.
            waitFor(() -> events(bare, "session", "action_taken").contains("View: Discover"));
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(shadowOf(app).getNextStartedActivity());

            signUp();
            ActivityController<DiscoverActivity> discover = Robolectric.buildActivity(DiscoverActivity.class).setup();
            scan(SellelinUser.currentUser(app), 2, 1);
            // Leaving and returning runs onResume, which opens the waiting sequence.
            leaveAndReturn(discover);
            IntentForResult[] opened = new IntentForResult[1];
            // The intent is captured inside the condition through a one-element array, because a
            // lambda cannot assign a local variable.
            waitFor(() -> (opened[0] = shadowOf(discover.get()).getNextStartedActivityForResult()) != null);
            assertEquals(PostSampleSequenceActivity.class.getName(), target(opened[0].intent));
            assertEquals(815, opened[0].requestCode);
            SellelinPostSampleSequence sequence = opened[0].intent.getParcelableExtra("post_sample_sequence");
            assertEquals("How was your Sunrise Cold Brew?", sequence.getFeedback().getPrompt());
            return null;
        });
    }
}
