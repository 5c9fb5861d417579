package com.sellelin.sellelin.links;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spannable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.sellelin.sellelin.AppTest;
import com.sellelin.sellelin.R;
import com.sellelin.sellelin.activities.*;
import com.sellelin.sellelin.fragments.ShareFragment;
import com.sellelin.sellelin.models.SellelinUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

// Tall enough for the whole drawer and the account list with its footer.
@Config(qualifiers = "w360dp-h1200dp")
public class LinkTest extends AppTest {

    /** Starts DeepLinkActivity with a VIEW intent for the link and returns the screen it starts. */
    private Intent dispatch(Intent link) {
        // Clearing the queue first means the started activity read below can only come from this
        // DeepLinkActivity, not from an earlier screen.
        shadowOf(app).clearNextStartedActivities();
        // Only create() runs, so DeepLinkActivity must route and finish inside onCreate; the
        // assert checks that it finished.
        Activity a = Robolectric.buildActivity(DeepLinkActivity.class, link).create().get();
        assertTrue(a.isFinishing());
        // Returns null when DeepLinkActivity started nothing, which is what the unknown-link
        // checks rely on.
        return shadowOf(app).getNextStartedActivity();
    }

    private Intent dispatch(String uri) {
        return dispatch(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    private static String target(Intent i) {
        // Throws if the intent is null, so it is only used where a screen is expected to open.
        return i.getComponent().getClassName();
    }

    /** The registry's 17 links: each host alone, and with an id where it takes one. */
    private static final Object[][] LINKS = {
            {"account", AccountActivity.class, false}, {"discover", DiscoverActivity.class, true},
            {"history", HistoryActivity.class, true}, {"locations", LocationMapActivity.class, true},
            {"membership_programs", MembershipProgramListActivity.class, true}, {"offers", DiscoverActivity.class, true},
            {"scanhelp", ScanHelpActivity.class, false}, {"scan", NearbySamplesActivity.class, false},
            {"scans", HistoryActivity.class, true}, {"share", ShareActivity.class, false},
            {"terms", TermsPrivacyActivity.class, false}};

    @Test
    public void eachRegistryLinkOpensItsScreenWithItsId() throws Exception {
        signUp();
        int n = 0;
        for (Object[] link : LINKS) {
            // Hosts flagged true are tried bare and with id "5", and the others only bare: 11
            // hosts, 6 of them taking an id, gives the 17 links counted below.
            for (String id : (Boolean) link[2] ? new String[]{null, "5"} : new String[]{null}) {
                Intent started = dispatch("sellelin://" + link[0] + (id == null ? "" : "/" + id));
                // The message names the link, for example "discover/null" for the bare host or
                // "discover/5" with its id.
                assertEquals(link[0] + "/" + id, ((Class<?>) link[1]).getName(), target(started));
                // A bare link must carry no id extra at all, since the expected value here is
                // null.
                assertEquals(id, started.getStringExtra("id"));
                assertTrue(started.getBooleanExtra("is_deep_link_flag", false));
                n++;
            }
        }
        // Guards the loop itself, so a table edit that changes the number of links is caught.
        assertEquals(17, n);
        // Not in the registry: nothing opens.
        assertNull(dispatch("sellelin://nowhere"));
        // A known host with an extra path segment must also be refused, not opened with a partial
        // id.
        assertNull(dispatch("sellelin://discover/5/more"));
    }

    @Test
    public void signedOutUserLandsOnWelcome() {
        assertEquals(WelcomeActivity.class.getName(), target(dispatch("sellelin://history/3")));
    }

    @Test
    public void shortcutsOpenTheirScreensThroughTheirLinks() throws Exception {
        signUp();
        // Setting up DiscoverActivity is what makes the four dynamic shortcuts exist for the
        // checks below.
        Robolectric.buildActivity(DiscoverActivity.class).setup();
        List<ShortcutInfo> shortcuts = app.getSystemService(ShortcutManager.class).getDynamicShortcuts();
        Map<String, Class<?>> expected = new HashMap<>();
        expected.put("discover", DiscoverActivity.class);
        expected.put("history", HistoryActivity.class);
        expected.put("locations", LocationMapActivity.class);
        expected.put("scan", NearbySamplesActivity.class);
        assertEquals(4, shortcuts.size());
        for (ShortcutInfo s : shortcuts) {
            // The launcher hands the link to the app's sellelin:// filter.
            assertEquals(DeepLinkActivity.class.getName(),
                    app.getPackageManager().resolveActivity(s.getIntent(), 0).activityInfo.name);
            // Each shortcut's intent then goes through DeepLinkActivity exactly as the launcher
            // would send it, and must reach the screen mapped to its id.
            assertEquals(s.getId(), expected.get(s.getId()).getName(), target(dispatch(s.getIntent())));
        }
    }

    /** Opens the drawer and taps the item with this text. */
    private void clickDrawerItem(Activity activity, String text) {
        ((DrawerLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).openDrawer(GravityCompat.START, false);
        // Idling lets the opened drawer lay out its items, so the text search below can find them.
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText also matches text that only contains the query, so the exact match
        // keeps a longer title from being picked.
        View item = found.stream().filter(v -> ((TextView) v).getText().toString().equals(text)).findFirst().get();
        while (!item.isClickable()) item = (View) item.getParent();
        shadowOf(app).clearNextStartedActivities();
        item.performClick();
        // Advancing the main looper by 200 ms also runs work the click posted with a delay, such
        // as an activity start after the drawer closes.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    }

    /** Taps the given text inside a FooterTextview, where its layout places it. */
    private void tapText(TextView tv, String text) {
        // The tap lands on the middle character of the text: if "Privacy Policy" starts at offset
        // 20, x is taken at offset 27.
        int start = tv.getText().toString().indexOf(text);
        Layout layout = tv.getLayout();
        int line = layout.getLineForOffset(start);
        float x = layout.getPrimaryHorizontal(start + text.length() / 2);
        float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        long now = SystemClock.uptimeMillis();
        // Layout coordinates exclude the view's padding, so the total padding is added to hit the
        // text where it is drawn.
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP,
                x + tv.getTotalPaddingLeft(), y + tv.getTotalPaddingTop(), 0);
        // Only an up event is sent, so the text's movement method must act on ACTION_UP, and must
        // report the touch as handled.
        assertTrue(tv.getMovementMethod().onTouchEvent(tv, (Spannable) tv.getText(), up));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text measuring, to find the links in the footer
    public void termsAndPrivacyOpenFromDrawerFooterAndLink() throws Exception {
        signUp();
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // The footer is drawn after the account list has loaded, so the test waits for it before
        // tapping anything.
        waitForFrames(() -> account.findViewById(R.id.footer_tv) != null);

        clickDrawerItem(account, app.getString(R.string.title_activity_terms));
        Intent terms = shadowOf(app).getNextStartedActivity();
        assertEquals(TermsPrivacyActivity.class.getName(), target(terms));
        // Terms and privacy share one screen; the EXTRA_PRIVACY extra, false for terms and true
        // for privacy, picks the page.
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
        assertFalse(fromFooter.getBooleanExtra(TermsPrivacyActivity.EXTRA_PRIVACY, false));

        // Building the screen from the drawer's privacy intent checks that the extra sets both the
        // title and the page the web view loads.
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
        // A tap on the overlay and the help menu item must each open the help screen, and the link
        // is checked after them.
        discover.findViewById(R.id.view_overlay).performClick();
        assertEquals(ScanHelpActivity.class.getName(), target(shadowOf(app).getNextStartedActivity()));
        assertTrue(shadowOf(discover).clickMenuItem(R.id.action_help));
        assertEquals(ScanHelpActivity.class.getName(), target(shadowOf(app).getNextStartedActivity()));
        ScanHelpActivity screen = Robolectric.buildActivity(ScanHelpActivity.class, dispatch("sellelin://scanhelp")).setup().get();
        assertEquals(app.getString(R.string.title_scan_help), screen.getTitle().toString());
        TextView help = screen.findViewById(R.id.scan_help_text);
        assertEquals(View.VISIBLE, help.getVisibility());
        assertEquals(app.getString(R.string.text_scan_help), help.getText().toString());
    }

    @Test
    public void shareLinkSharesTheAppWithoutSkip() throws Exception {
        signUp();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, dispatch("sellelin://share")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(share.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ShareFragment);
        Toolbar toolbar = share.findViewById(R.id.toolbar);
        // Opened from the link, the share screen has no skip item in its toolbar.
        assertNull(toolbar.getMenu().findItem(R.id.action_skip));
        // The link carries no share, so the screen shares the app.
        assertEquals(app.getString(R.string.share_app_display_text),
                ((TextView) share.findViewById(R.id.share_tv_sharabletext)).getText().toString());

        shadowOf(app).clearNextStartedActivities();
        share.findViewById(R.id.share_option_general).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(app.getString(R.string.share_app_text),
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        // Waits until exactly one share event arrives, then checks that the general option reports
        // the social network as "android".
        waitFor(() -> events("share").size() == 1);
        assertEquals("android", events("share").get(0).get("social_network").getAsString());
        // Back from the chooser closes the screen outside the post-sample sequence.
        shadowOf(share).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        // A cancelled result from the chooser must finish the screen.
        assertTrue(share.isFinishing());
    }
}
