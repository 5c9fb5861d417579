package com.sellelin.sellelin.links;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spannable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sellelin.sellelin.AppTest;
import com.sellelin.sellelin.R;
import com.sellelin.sellelin.activities.*;
import com.sellelin.sellelin.fragments.ShareFragment;
import com.sellelin.sellelin.models.SellelinUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LinkTest extends AppTest {

    /** Starts DeepLinkActivity with a VIEW intent for the link and returns the screen it starts. */
    private Intent dispatch(Intent link) {
        shadowOf(app).clearNextStartedActivities();
        Activity a = Robolectric.buildActivity(DeepLinkActivity.class, link).create().get();
        assertTrue(a.isFinishing());
        return shadowOf(app).getNextStartedActivity();
    }

    private Intent dispatch(String uri) {
        return dispatch(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    private static String target(Intent i) {
        return i.getComponent().getClassName();
    }

    @Test
    public void eachRegistryLinkOpensItsScreenWithItsId() throws Exception {
        signUp();
        Map<String, Class<?>> links = new HashMap<>();
        links.put("account", AccountActivity.class);
        links.put("discover", DiscoverActivity.class);
        links.put("history", HistoryActivity.class);
        links.put("locations", LocationMapActivity.class);
        links.put("membership_programs", MembershipProgramListActivity.class);
        links.put("offers", DiscoverActivity.class);
        links.put("scanhelp", ScanHelpActivity.class);
        links.put("scan", NearbySamplesActivity.class);
        links.put("scans", HistoryActivity.class);
        links.put("share", ShareActivity.class);
        links.put("terms", TermsPrivacyActivity.class);
        String[] withId = {"discover", "history", "locations", "membership_programs", "offers", "scans"};
        int n = 0;
        for (Map.Entry<String, Class<?>> e : links.entrySet()) {
            Intent started = dispatch("sellelin://" + e.getKey());
            assertEquals(e.getKey(), e.getValue().getName(), target(started));
            assertTrue(started.getBooleanExtra("is_deep_link_flag", false));
            assertNull(started.getStringExtra("id"));
            n++;
        }
        for (String host : withId) {
            Intent started = dispatch("sellelin://" + host + "/5");
            assertEquals(host, links.get(host).getName(), target(started));
            assertEquals("5", started.getStringExtra("id"));
            assertTrue(started.getBooleanExtra("is_deep_link_flag", false));
            n++;
        }
        assertEquals(17, n);
        // Not in the registry: nothing opens.
        assertNull(dispatch("sellelin://nowhere"));
        assertNull(dispatch("sellelin://discover/5/more"));
    }

    @Test
    public void signedOutUserLandsOnWelcome() {
        Intent started = dispatch("sellelin://history/3");
        assertEquals(WelcomeActivity.class.getName(), target(started));
    }

    @Test
    public void shortcutsOpenTheirScreensThroughTheirLinks() throws Exception {
        signUp();
        Robolectric.buildActivity(DiscoverActivity.class).setup();
        List<ShortcutInfo> shortcuts = app.getSystemService(ShortcutManager.class).getDynamicShortcuts();
        Map<String, Class<?>> expected = new HashMap<>();
        expected.put("discover", DiscoverActivity.class);
        expected.put("history", HistoryActivity.class);
        expected.put("locations", LocationMapActivity.class);
        expected.put("scan", NearbySamplesActivity.class);
        assertEquals(4, shortcuts.size());
        for (ShortcutInfo s : shortcuts) {
            Intent link = s.getIntent();
            // The launcher hands the link to the app's sellelin:// filter.
            assertEquals(DeepLinkActivity.class.getName(),
                    app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
            assertEquals(s.getId(), expected.get(s.getId()).getName(), target(dispatch(link)));
        }
    }

    private void clickDrawerItem(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View item = found.get(0);
        while (!item.isClickable()) item = (View) item.getParent();
        shadowOf(app).clearNextStartedActivities();
        item.performClick();
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Taps the middle of the given text inside a FooterTextview. */
    private void tapText(TextView tv, String text) {
        int off = tv.getText().toString().indexOf(text) + text.length() / 2;
        Layout layout = tv.getLayout();
        int line = layout.getLineForOffset(off);
        float x = layout.getPrimaryHorizontal(off) + tv.getTotalPaddingLeft();
        float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + tv.getTotalPaddingTop();
        long now = SystemClock.uptimeMillis();
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0);
        assertTrue(tv.getMovementMethod().onTouchEvent(tv, (Spannable) tv.getText(), up));
    }

    @Test
    public void termsAndPrivacyOpenFromDrawerFooterAndLink() throws Exception {
        signUp();
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();

        clickDrawerItem(account, app.getString(R.string.title_activity_terms));
        Intent terms = shadowOf(app).getNextStartedActivity();
        assertEquals(TermsPrivacyActivity.class.getName(), target(terms));
        assertFalse(terms.getBooleanExtra(TermsPrivacyActivity.EXTRA_PRIVACY, false));
        clickDrawerItem(account, app.getString(R.string.title_activity_privacy));
        Intent privacy = shadowOf(app).getNextStartedActivity();
        assertTrue(privacy.getBooleanExtra(TermsPrivacyActivity.EXTRA_PRIVACY, false));

        // The account list's footer holds the https forms of both links.
        TextView footer = account.findViewById(R.id.footer_tv);
        shadowOf(app).clearNextStartedActivities();
        tapText(footer, "Privacy Policy");
        assertTrue(shadowOf(app).getNextStartedActivity().getBooleanExtra(TermsPrivacyActivity.EXTRA_PRIVACY, false));
        tapText(footer, "Terms of Use");
        Intent fromFooter = shadowOf(app).getNextStartedActivity();
        assertEquals(TermsPrivacyActivity.class.getName(), target(fromFooter));
        assertFalse(fromFooter.getBooleanExtra(TermsPrivacyActivity.EXTRA_PRIVACY, true));

        TermsPrivacyActivity page = Robolectric.buildActivity(TermsPrivacyActivity.class, privacy).setup().get();
        assertEquals(app.getString(R.string.title_activity_privacy), page.getTitle().toString());
        assertEquals(app.getString(R.string.link_privacy),
                shadowOf((android.webkit.WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        TermsPrivacyActivity linked = Robolectric.buildActivity(TermsPrivacyActivity.class, dispatch("sellelin://terms")).setup().get();
        assertEquals(app.getString(R.string.link_terms),
                shadowOf((android.webkit.WebView) linked.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void scanHelpOpensFromOverlayMenuAndLink() throws Exception {
        signUp();
        DiscoverActivity discover = Robolectric.buildActivity(DiscoverActivity.class).setup().get();
        shadowOf(app).clearNextStartedActivities();
        discover.findViewById(R.id.view_overlay).performClick();
        assertEquals(ScanHelpActivity.class.getName(), target(shadowOf(app).getNextStartedActivity()));
        assertTrue(shadowOf(discover).clickMenuItem(R.id.action_help));
        Intent help = shadowOf(app).getNextStartedActivity();
        assertEquals(ScanHelpActivity.class.getName(), target(help));
        ScanHelpActivity screen = Robolectric.buildActivity(ScanHelpActivity.class, dispatch("sellelin://scanhelp")).setup().get();
        assertEquals(app.getString(R.string.title_scan_help), screen.getTitle().toString());
    }

    @Test
    public void shareLinkShowsShareWithoutSkip() throws Exception {
        signUp();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, dispatch("sellelin://share")).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(share.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ShareFragment);
        Toolbar toolbar = share.findViewById(R.id.toolbar);
        assertNull(toolbar.getMenu().findItem(R.id.action_skip));

        shadowOf(app).clearNextStartedActivities();
        share.findViewById(R.id.share_option_general).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        waitFor(() -> events("share").size() == 1);
        assertEquals("android", events("share").get(0).get("social_network").getAsString());
        // Back from the chooser closes the screen outside the post-sample sequence.
        shadowOf(share).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertTrue(share.isFinishing());
    }

    /** Bodies of the events of one kind that the server recorded for the current user. */
    static List<JsonObject> events(String kind) {
        String code = SellelinUser.currentUser(RuntimeEnvironment.getApplication()).getFmi();
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : new JsonParser().parse(server.eventsJson()).getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("kind").getAsString().equals(kind) && o.get("user_code").getAsString().equals(code)) out.add(o.getAsJsonObject("body"));
        }
        return out;
    }
}
