/*
 * Exercises Discover's offer list: its split into new and already-seen offers, like counts and
 * footer, and pull-to-refresh. It also covers an offer's web page with its script bridge and
 * links, and deep links that open a chosen offer. Rows are compared as lists of their texts
 * through rows. The pull helper feeds real touch events to the SwipeRefreshLayout and then ends
 * its spinner animation by reflection.
 */
package com.sellelin.sellelin.discover;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.sellelin.sellelin.R;
import com.sellelin.sellelin.activities.*;
import com.sellelin.sellelin.gson.authorities.LikeAuthority;
import com.sellelin.sellelin.models.SellelinOffer;
import com.sellelin.sellelin.models.SellelinUser;
import com.sellelin.sellelin.network.RetrofitClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;

public class DiscoverOffersTest extends DiscoverScreens {

    /**
     * Text of the footer row, which ends the list even when there are no offers.
     */
    private static final String FOOTER = "Check back soon for new offers.";

    /**
     * A finger pulls the list down. The spinner then settles; Robolectric draws no frames, so the
     * end of its animation, which starts the refresh, is signalled here.
     */
    private static void pull(SwipeRefreshLayout swipe) throws Exception {
        // The gesture starts at y 20 and makes 30 moves in 40-pixel steps from 40 to 1200 before
        // lifting at 1200.
        swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 40; y <= 1200; y += 40) swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, y, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 1200, 0));
        // Both members are private, so they are reached by reflection, which ties the helper to
        // SwipeRefreshLayout's field name mCircleView.
        Field spinner = SwipeRefreshLayout.class.getDeclaredField("mCircleView");
        spinner.setAccessible(true);
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(spinner.get(swipe));
    }

    @Test
    public void offersAreSplitByTheIdsSeenBeforeAndAPullFetchesThemAgain() throws Exception {
        // signUp runs twice: the first user is kept to send a like below, and the screens run as
        // the second.
        SellelinUser other = signUp();
        signUp();
        freshProcess();
        // Offers 21 and 22 are marked read, so 23 and 24 appear under New and 21 and 22 under "In
        // case you missed it".
        app.getSharedPreferences("sellelin_offers_prefs", 0).edit()
                .putStringSet("read_offer_ids", new HashSet<>(Arrays.asList("21", "22"))).commit();

        DiscoverActivity discover = Robolectric.buildActivity(DiscoverActivity.class).setup().get();
        RecyclerView list = discover.findViewById(R.id.discover_offer_recycler_view);
        waitFor(() -> rows(list).contains("Glow rewards sign-up"));
        // Each seen offer is followed by its like count, 0 before any like, while new offers show
        // no count row.
        assertEquals(Arrays.asList("New", "Glow rewards sign-up", "Sparkle mocktail recipes", "In case you missed it",
                "$1 off Sunrise Cold Brew four-pack", "0", "Buy one, get one Crunch Oat Bar", "0", FOOTER), rows(list));
        // Shown offers count as seen from now on.
        assertEquals(new HashSet<>(Arrays.asList("21", "22", "23", "24")),
                app.getSharedPreferences("sellelin_offers_prefs", 0).getStringSet("read_offer_ids", null));

        // The other user likes offer 22, Buy one, get one Crunch Oat Bar, so after the pull its
        // count row at index 7 reads 1.
        RetrofitClient.clientBuilder(app).sendLike(new LikeAuthority(other, "MobileOffer", "22")).execute();
        SwipeRefreshLayout swipe = discover.findViewById(R.id.swipe_fragment);
        pull(swipe);
        waitFor(() -> !swipe.isRefreshing());
        assertEquals("1", rows(list).get(7));
    }

    @Test
    public void withNoOffersOnlyTheFooterShows() throws Exception {
        // The seed empties the offers array for this test's server.
        withServer(seed -> seed.add("offers", new JsonArray()), () -> {
            signUp();
            freshProcess();
            DiscoverActivity discover = Robolectric.buildActivity(DiscoverActivity.class).setup().get();
            SwipeRefreshLayout swipe = discover.findViewById(R.id.swipe_fragment);
            pull(swipe);
            // The pull has to start a refresh at once, which stops when the empty answer arrives.
            assertTrue(swipe.isRefreshing());
            waitFor(() -> !swipe.isRefreshing());
            // With no offers, neither section header shows, only the footer.
            assertEquals(Arrays.asList(FOOTER), rows(discover.findViewById(R.id.discover_offer_recycler_view)));
            return null;
        });
    }

    @Test
    public void anOfferOpensItsPageWhoseEventsAndLinksReachTheServerAndTheApp() throws Exception {
        SellelinUser me = signUp();
        ActivityController<DiscoverActivity> discover = Robolectric.buildActivity(DiscoverActivity.class).setup();
        RecyclerView list = discover.get().findViewById(R.id.discover_offer_recycler_view);
        waitFor(() -> rows(list).contains("Glow rewards sign-up"));
        shadowOf(app).clearNextStartedActivities();
        // Glow rewards sign-up opens its external address directly rather than an offer screen.
        tapOffer(list, "Glow rewards sign-up");
        assertEquals("https://glow.example/rewards", shadowOf(app).getNextStartedActivity().getDataString());

        tapOffer(list, "$1 off Sunrise Cold Brew four-pack");
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(OfferDetailActivity.class.getName(), target(detail));
        // The detail intent records where the offer was reached from, and the view event sent from
        // the page carries the same value.
        assertEquals("Offer List", detail.getStringExtra("reached"));
        ActivityController<OfferDetailActivity> pageScreen = openOver(discover, OfferDetailActivity.class, detail);
        OfferDetailActivity page = pageScreen.get();
        WebView view = page.findViewById(R.id.web_view);
        // The page loads the offer's web address, whose last segment is the offer id 21.
        assertEquals("https://offers.sellelin.example/21", shadowOf(view).getLastLoadedUrl());
        waitFor(() -> events(me, "offer", "mobile_offer_id", "action_taken", "reached").contains("21|View|Offer List"));

        // The page's bridge asks for a URL: it opens, and the page's action is reported.
        WebViewClient client = shadowOf(view).getWebViewClient();
        // The bridge URL carries a JSON payload in its query. shouldOverrideUrlLoading returns
        // true when the app handles the URL itself instead of letting the WebView load it.
        assertTrue(client.shouldOverrideUrlLoading(view, "jockey://event/openUrl?"
                + Uri.encode("{\"url\":\"https://sunrise.example/coupon\",\"action\":\"Redeem\"}")));
        assertEquals("https://sunrise.example/coupon", shadowOf(app).getNextStartedActivity().getDataString());
        waitFor(() -> events(me, "offer", "mobile_offer_id", "action_taken", "reached").contains("21|Redeem|Offer List"));

        // An app link goes to the deep-link screen.
        assertTrue(client.shouldOverrideUrlLoading(view, "sellelin://locations"));
        // The app link is started as a view intent that the package manager resolves to the
        // deep-link activity.
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(DeepLinkActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);

        // Back closes the page and Discover shows again.
        page.onBackPressed();
        assertTrue(page.isFinishing());
        closeOver(pageScreen, discover, null);
        // The list still holds its rows after the page closes.
        assertTrue(rows(list).contains("Glow rewards sign-up"));
    }

    @Test
    public void anOfferLinkOpensThatOffer() throws Exception {
        signUp();
        shadowOf(app).clearNextStartedActivities();
        // create() alone is enough for the deep-link screen to start Discover with the link's
        // target.
        Robolectric.buildActivity(DeepLinkActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("sellelin://offers/22"))).create();
        Intent toDiscover = shadowOf(app).getNextStartedActivity();
        assertEquals(DiscoverActivity.class.getName(), target(toDiscover));

        Robolectric.buildActivity(DiscoverActivity.class, toDiscover).setup();
        Intent[] opened = new Intent[1];
        // Discover starts the offer screen only after the offers arrive, so the started intent is
        // awaited.
        waitFor(() -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(OfferDetailActivity.class.getName(), target(opened[0]));
        // The whole offer is passed as a parcelable extra, and its id is 22.
        assertEquals(22, ((SellelinOffer) opened[0].getParcelableExtra("offer")).getId());

        // An id that is not a number matches no offer: the list shows and nothing opens.
        Robolectric.buildActivity(DeepLinkActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("sellelin://offers/latest"))).create();
        // Discover is built from the intent that the second link started.
        DiscoverActivity discover = Robolectric.buildActivity(DiscoverActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Discover asks for the offers again after 200 ms, with the link's id; a second passes for that answer.
        long end = System.currentTimeMillis() + 1000;
        // waitForFrames keeps the looper running until the wall clock passes the deadline, so the
        // delayed request and its answer are both handled.
        waitForFrames(() -> System.currentTimeMillis() > end);
        assertTrue(rows(discover.findViewById(R.id.discover_offer_recycler_view)).contains("Glow rewards sign-up"));
        // No offer screen is started for the non-numeric id.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
