/*
 * Checks the navigation drawer shared by the app's main screens. It verifies that every item
 * starts its screen, that a screen's own item is selected and does nothing, and that the Discover
 * item's badge counts unseen offers. It also checks that opening drawer screens fills the shared
 * data cache and reports views to the server. Screens are stacked with openOver and closeOver so
 * that Discover is paused and resumed as it would be on a device. Drawer items are tapped through
 * tapDrawerItem, which returns the started intent, or null when nothing started.
 */
package com.sellelin.sellelin.discover;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.sellelin.sellelin.R;
import com.sellelin.sellelin.activities.*;
import com.sellelin.sellelin.data.SellelinDataManager;
import com.sellelin.sellelin.models.SellelinMembershipProgram;
import com.sellelin.sellelin.models.SellelinUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.*;
import java.util.concurrent.TimeUnit;

public class DiscoverDrawerTest extends DiscoverScreens {

    @Test
    public void everyItemOpensItsScreenAndEachDrawerScreenMarksItsOwn() throws Exception {
        SellelinUser me = signUp();
        ActivityController<DiscoverActivity> discover = Robolectric.buildActivity(DiscoverActivity.class).setup();
        // A LinkedHashMap keeps insertion order, so items are tapped in the order listed. Terms
        // and Privacy share one activity and differ only in the privacy extra.
        Map<Integer, Class<? extends Activity>> screens = new LinkedHashMap<>();
        screens.put(R.string.title_activity_history, HistoryActivity.class);
        screens.put(R.string.title_scan_help, NearbySamplesActivity.class);
        screens.put(R.string.title_activity_locations, LocationMapActivity.class);
        screens.put(R.string.title_my_account, AccountActivity.class);
        screens.put(R.string.title_activity_membership_programs, MembershipProgramListActivity.class);
        screens.put(R.string.title_activity_terms, TermsPrivacyActivity.class);
        screens.put(R.string.title_activity_privacy, TermsPrivacyActivity.class);
        for (Map.Entry<Integer, Class<? extends Activity>> item : screens.entrySet()) {
            Intent opened = tapDrawerItem(discover.get(), item.getKey());
            assertEquals(item.getValue().getName(), target(opened));
            // Only the Privacy item sets the privacy extra; for every other item the default of
            // false is expected.
            assertEquals(item.getKey() == R.string.title_activity_privacy, opened.getBooleanExtra(TermsPrivacyActivity.EXTRA_PRIVACY, false));
            // The screen covers Discover, and Back brings Discover back.
            ActivityController<? extends Activity> screen = openOver(discover, item.getValue(), opened);
            if (item.getValue() != NearbySamplesActivity.class) { // Scan shows its list's own header instead
                assertEquals(app.getString(item.getKey()), ((Toolbar) screen.get().findViewById(R.id.toolbar)).getTitle().toString());
            }
            // Back has to finish the screen, and closeOver then brings Discover back to the
            // foreground before the next item is tapped.
            screen.get().onBackPressed();
            assertTrue(screen.get().isFinishing());
            closeOver(screen, discover, null);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the refreshed drawer is laid out
        }
        // Terms and Privacy are left out of the second loop, which builds each remaining screen on
        // its own and checks its drawer.
        screens.remove(R.string.title_activity_terms);
        screens.remove(R.string.title_activity_privacy);

        // Contact us starts a mailto intent with no address, and its body carries the account's
        // email and the test device id.
        Intent mail = tapDrawerItem(discover.get(), R.string.action_contact_us);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertEquals(app.getString(R.string.support_subject_line_account), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains("Email: " + me.getEmail()) && body.contains("Device ID: robolectric-device"));

        // On every drawer screen its own item is selected and does nothing, and Discover leads home.
        screens.put(R.string.title_activity_discover, DiscoverActivity.class);
        for (Map.Entry<Integer, Class<? extends Activity>> item : screens.entrySet()) {
            // Each screen is built on its own rather than over Discover, so the selected item
            // reflects that screen alone.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(item.getValue()).setup();
            Activity screen = controller.get();
            // Idling the main looper lets work posted during setup run before the drawer is
            // checked.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            assertTrue(item.getValue().getSimpleName(), drawerItem(screen, item.getKey()).isSelected());
            // Tapping the screen's own item starts nothing.
            assertNull(tapDrawerItem(screen, item.getKey()));
            if (item.getValue() != DiscoverActivity.class) {
                Intent home = tapDrawerItem(screen, R.string.title_activity_discover);
                assertEquals(DiscoverActivity.class.getName(), target(home));
                // The flags are compared exactly, so any extra flag on the home intent fails the
                // test.
                assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
                // Discover clears the task, which ends this screen.
                controller.pause().stop().destroy();
            }
        }
    }

    /**
     * Returns the Discover item's badge text, or an empty string while the badge container is
     * hidden, so a hidden badge and an empty count compare the same.
     */
    private static String badge(Activity screen) {
        View item = drawerItem(screen, R.string.title_activity_discover);
        return item.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_badge_container).getVisibility() != View.VISIBLE ? ""
                : ((TextView) item.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_badge)).getText().toString();
    }

    @Test
    public void theDiscoverBadgeCountsUnseenOffersAndIsEmptyOnceSeen() throws Exception {
        signUp();
        freshProcess();
        // There are four offers, 21 to 24, as the offers test shows; with 21 already read the
        // badge should read 3.
        app.getSharedPreferences("sellelin_offers_prefs", 0).edit().putStringSet("read_offer_ids", Collections.singleton("21")).commit();
        ActivityController<AccountActivity> account = Robolectric.buildActivity(AccountActivity.class).setup();
        waitFor(() -> "3".equals(badge(account.get())));

        // Discover opens over Account, so that when Account comes back it refreshes its badge
        // after Discover has marked the shown offers as read.
        ActivityController<DiscoverActivity> discover = openOver(account, DiscoverActivity.class, null);
        RecyclerView list = discover.get().findViewById(R.id.discover_offer_recycler_view);
        waitFor(() -> rows(list).contains("Glow rewards sign-up"));
        discover.get().finish();
        closeOver(discover, account, null);
        // Once all offers have been shown on Discover, the badge is empty.
        waitFor(() -> "".equals(badge(account.get())));
    }

    @Test
    public void drawerScreensPrefetchWhatOthersNeedAndReportTheirViews() throws Exception {
        SellelinUser me = signUp();
        freshProcess();
        // Only Discover is opened here, yet the programs and the scanner header text below reach
        // the cache, so Discover fetches them for other screens.
        Robolectric.buildActivity(DiscoverActivity.class).setup();
        waitFor(() -> !SellelinDataManager.getMembershipPrograms().isEmpty());
        List<Integer> programs = new ArrayList<>();
        for (SellelinMembershipProgram p : SellelinDataManager.getMembershipPrograms()) programs.add(p.getId());
        // The programs arrive in server order with ids 31 and 32; 32 is the program clicked in the
        // membership tests.
        assertEquals(Arrays.asList(31, 32), programs);
        waitFor(() -> "Scan your card".equals(SellelinDataManager.getContentForKey("barcode_scanner_header_text", app)));

        Robolectric.buildActivity(MembershipProgramListActivity.class).setup();
        Robolectric.buildActivity(LocationMapActivity.class).setup();
        // Each screen's view is reported as a session event; containsAll ignores order, so the
        // reports may arrive in any order.
        waitFor(() -> events(me, "session", "action_taken").containsAll(
                Arrays.asList("View: Discover", "View: Membership Programs", "View: Locations")));
    }
}
