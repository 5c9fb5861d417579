/*
 * Robolectric tests of the History screen and of the scan cache behind it. They sign a user up,
 * record scans with the inherited helpers, and check screens, server events and provider rows. The
 * covered cases are reaching History from the end of a post-sample sequence, the dashboard pager
 * with the scan list, changing one cached row through its own Uri, the placeholder when there are
 * no scans, and a cell for every card element type. shownScan waits for the detail fragment and
 * reads its scan argument. texts flattens a cell's visible text so that assertions can match plain
 * strings.
 */
package com.sellelin.sellelin.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sellelin.sellelin.AppTest;
import com.sellelin.sellelin.R;
import com.sellelin.sellelin.activities.DiscoverActivity;
import com.sellelin.sellelin.activities.HistoryActivity;
import com.sellelin.sellelin.activities.LocationMapActivity;
import com.sellelin.sellelin.activities.PostSampleSequenceActivity;
import com.sellelin.sellelin.data.SellelinProvider.SellelinProviderDataContract;
import com.sellelin.sellelin.fragments.HistoryDashboardPlaceholderFragment;
import com.sellelin.sellelin.fragments.ScanDetailFragment;
import com.sellelin.sellelin.gson.authorities.UserAuthority;
import com.sellelin.sellelin.models.SellelinScan;
import com.sellelin.sellelin.models.SellelinUser;
import com.sellelin.sellelin.network.RetrofitClient;
import com.sellelin.sellelin.viewholders.VideoCardCellViewHolder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class HistoryTest extends AppTest {

    private static HistoryActivity history(Intent intent) {
        // setup drives the Activity through create, start and resume, so its views exist when this
        // returns.
        return Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
    }

    /** The scan that History shows over its list, once it is shown. */
    private static SellelinScan shownScan(HistoryActivity history) {
        // The detail fragment is added only after later work finishes, so reading it straight away
        // could return null; the scan comes from its ARG_SCAN argument.
        waitFor(() -> history.getSupportFragmentManager().findFragmentById(R.id.scan_detail_container) != null);
        Fragment detail = history.getSupportFragmentManager().findFragmentById(R.id.scan_detail_container);
        return detail.getArguments().getParcelable(ScanDetailFragment.ARG_SCAN);
    }

    /** What a cell shows as text: its visible TextViews and the HTML its WebViews loaded. */
    private static String texts(View view) {
        // A hidden view contributes nothing, and neither do its children; each text piece ends in
        // "|", so two TextViews showing "A" and "B" give "A|B|" in depth-first child order.
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        if (view instanceof WebView) return shadowOf((WebView) view).getLastLoadDataWithBaseURL().data + "|";
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    @Test
    public void backLeavesTheSequenceAndItsEndOpensHistoryOnItsScan() throws Exception {
        SellelinUser user = signUp();
        scan(user, 1, 3); // Glow Hand Cream's sequence has a share page and no scan page
        ActivityController<DiscoverActivity> discover = Robolectric.buildActivity(DiscoverActivity.class).setup();
        ShadowActivity.IntentForResult request = PssSequenceTest.sequenceRequest(discover.get());
        ActivityController<PostSampleSequenceActivity> pss = PssSequenceTest.open(discover, request.intent);

        // Back leaves the sequence for Discover, which opens no History.
        pss.get().onBackPressed();
        // Back alone finishes the sequence with RESULT_CANCELED; closeOver then hands that result
        // to Discover, which must not start History.
        assertTrue(pss.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pss.get()).getResultCode());
        closeOver(pss, discover, request.intent);
        PssSequenceTest.assertOpensNoHistory(discover.get());

        // The sequence, still waiting, shows again; skipping its last page ends it, and History opens on its scan.
        request = PssSequenceTest.sequenceRequest(discover.get());
        pss = PssSequenceTest.open(discover, request.intent);
        // Skipping the last page ends the sequence with RESULT_OK, which is what later makes
        // Discover start History.
        shadowOf(pss.get()).clickMenuItem(R.id.action_skip);
        assertEquals(Activity.RESULT_OK, shadowOf(pss.get()).getResultCode());
        closeOver(pss, discover, request.intent);
        // The 200 ms of idle time lets Discover's handling of the result start History before the
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        Intent opened = shadowOf(discover.get()).getNextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), opened.getComponent().getClassName());
        // The id comes from the server's scan list and is turned into a String because the extra
        // is read as a String.
        String scanId = RetrofitClient.clientBuilder(app).getScans(new UserAuthority(user)).execute().body().get(0).getId() + "";
        assertEquals(scanId, opened.getStringExtra("force_show_scan_id"));
        // Opening History with that intent and reading the shown scan proves that History shows
        // the forced scan, not just that it receives the extra.
        assertEquals("Glow Hand Cream", shownScan(openOver(discover, HistoryActivity.class, opened).get()).getTitle());
    }

    @Test
    public void historyShowsTheDashboardAndTheScanListWhoseScansOpen() throws Exception {
        SellelinUser user = signUp();
        scan(user, 1, 1);
        HistoryActivity history = history(new Intent(app, HistoryActivity.class));

        ViewPager dashboard = history.findViewById(R.id.history_dashboard_pager);
        waitFor(() -> dashboard.getAdapter() != null);
        // With one scan the dashboard has three pages; with none the placeholder test expects just
        // one.
        assertEquals(3, dashboard.getAdapter().getCount());
        waitFor(() -> history.findViewById(R.id.total_scans_text_view) != null);
        assertEquals("1", ((TextView) history.findViewById(R.id.total_scans_text_view)).getText().toString());
        assertEquals("Beverages", ((TextView) history.findViewById(R.id.category1_text_view)).getText().toString());
        // The third page is built only once it is selected, so its view is waited for after
        // setCurrentItem.
        dashboard.setCurrentItem(2);
        waitFor(() -> history.findViewById(R.id.top_location1_name_text_view) != null);
        assertEquals("South Congress", ((TextView) history.findViewById(R.id.top_location1_name_text_view)).getText().toString());

        RecyclerView list = history.findViewById(R.id.history_recycler_view);
        // One scan gives three adapter items; the test reads position 1 as the scan and position 2
        // as the footer, and waits until position 2 is laid out.
        waitFor(() -> list.getAdapter().getItemCount() == 3 && list.findViewHolderForAdapterPosition(2) != null);
        assertTrue(texts(list.findViewHolderForAdapterPosition(1).itemView).contains("Sunrise Cold Brew"));
        assertEquals(history.getString(R.string.text_footer_history) + "|", texts(list.findViewHolderForAdapterPosition(2).itemView));

        // Tapping the scan opens its detail, and the scan event then records History as where it
        // was reached.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("Sunrise Cold Brew", shownScan(history).getTitle());
        waitFor(() -> events(user, "scan").size() == 1);
        assertEquals("History", events(user, "scan").get(0).get("reached").getAsString());
        // The session events are matched through their string form, so "View: History" may appear
        // in any of them.
        waitFor(() -> events(user, "session").toString().contains("View: History"));
    }

    /** The rows of the scan cache that History keeps, as scan ids. */
    private Set<String> cachedScanIds() {
        // The TreeSet sorts the ids and drops duplicates; try-with-resources closes the cursor
        // even when an assertion fails.
        Set<String> ids = new TreeSet<>();
        try (Cursor rows = app.getContentResolver().query(SellelinProviderDataContract.CONTENT_URI, null, null, null, null)) {
            while (rows.moveToNext()) ids.add(rows.getString(SellelinProviderDataContract.COLUMN_PROVIDER_SCAN_ID));
        }
        return ids;
    }

    @Test
    public void aCachedScanRowIsChangedAndDeletedThroughItsOwnUriAlone() throws Exception {
        SellelinUser user = signUp();
        scan(user, 1, 1);
        scan(user, 2, 4);
        history(new Intent(app, HistoryActivity.class));
        // Opening History fills the cache, and with two scans two rows are expected before a row
        // Uri is built from the first one.
        waitFor(() -> cachedScanIds().size() == 2);
        Uri row;
        try (Cursor rows = app.getContentResolver().query(SellelinProviderDataContract.CONTENT_URI, null, null, null, null)) {
            rows.moveToFirst();
            row = SellelinProviderDataContract.buildUri(rows.getLong(SellelinProviderDataContract.COLUMN_PROVIDER_DB_ID));
        }
        ContentValues renamed = new ContentValues();
        // The new scan id "0" is the value looked for after the update and must be gone after the
        // delete.
        renamed.put(SellelinProviderDataContract.COLUMN_SCAN_ID, "0");
        // update and delete both return the number of rows affected, so 1 with a null selection
        // shows that the row Uri alone selects one row.
        assertEquals(1, app.getContentResolver().update(row, renamed, null, null));
        assertTrue(cachedScanIds().contains("0"));
        assertEquals(1, app.getContentResolver().delete(row, null, null));
        // Deleting one of the two rows leaves exactly one.
        assertEquals(1, cachedScanIds().size());
        assertFalse(cachedScanIds().contains("0"));
    }

    @Test
    public void withNoScansThePlaceholderFindsASellelinOnTheMap() throws Exception {
        signUp();
        HistoryActivity history = history(new Intent(app, HistoryActivity.class));
        ViewPager dashboard = history.findViewById(R.id.history_dashboard_pager);
        waitFor(() -> history.findViewById(R.id.find_a_sellelin_button) != null);
        // With no scans the pager has a single page, and it is the placeholder fragment.
        assertEquals(1, dashboard.getAdapter().getCount());
        assertTrue(((FragmentStatePagerAdapter) dashboard.getAdapter()).getItem(0)
                instanceof HistoryDashboardPlaceholderFragment);

        history.findViewById(R.id.find_a_sellelin_button).performClick();
        assertEquals(LocationMapActivity.class.getName(),
                shadowOf(history).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachCardElementTypeOfAScanShowsInItsCell() throws Exception {
        SellelinUser user = signUp();
        scan(user, 1, 1);
        String scanId = RetrofitClient.clientBuilder(app).getScans(new UserAuthority(user)).execute().body().get(0).getId() + "";
        // The "id" extra names the scan to open, and shownScan blocks until its detail is shown,
        // so card_list exists.
        HistoryActivity history = history(new Intent(app, HistoryActivity.class).putExtra("id", scanId));
        shownScan(history);

        RecyclerView cards = history.findViewById(R.id.card_list);
        // The unchecked cast lets createViewHolder and bindViewHolder be called with the plain
        // ViewHolder type.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) cards.getAdapter();
        Map<String, String> shown = new TreeMap<>();
        // A one-element array lets the waitFor lambda read a holder that is assigned inside the
        // loop.
        VideoCardCellViewHolder[] video = new VideoCardCellViewHolder[1];
        for (int i = 0; i < adapter.getItemCount(); i++) {
            int type = adapter.getItemViewType(i);
            // Positions whose view type is below 101 are skipped and are neither created nor
            // recorded.
            if (type < 101) continue;
            RecyclerView.ViewHolder holder = adapter.createViewHolder(cards, type);
            adapter.bindViewHolder(holder, i);
            // The key drops the common suffix, so VideoCardCellViewHolder becomes "Video"; in the
            // TreeMap a later cell of the same type replaces an earlier one.
            shown.put(holder.getClass().getSimpleName().replace("CardCellViewHolder", ""), texts(holder.itemView));
            if (holder instanceof VideoCardCellViewHolder) video[0] = (VideoCardCellViewHolder) holder;
        }
        // Bound before any layout, as a list prefetches it, the video cell still shows its placeholder image.
        waitFor(() -> video[0].getVideoView().getDrawable() != null);
        // Set equality ignores order, so this passes exactly when each of the ten types, and no
        // other, was bound.
        assertEquals(Set.of("Header", "Image", "Offer", "Product", "Sample", "Social", "Text", "TitleSubtitle", "Url", "Video"),
                shown.keySet());
        assertTrue(shown.get("Product").contains("Slow steeped for 20 hours"));
        // Counts are the server's, over every user: the sample count and the likes.
        assertTrue(shown.get("Sample").matches("\\d+\\|"));
        assertTrue(shown.get("Offer").matches("\\$1 off your next four-pack\\|.*Show this at checkout\\.\\|Sampled .+"));
        assertTrue(shown.get("Social").matches("\\d+\\|.+"));
        assertTrue(shown.get("Text").contains("single-origin"));
        assertTrue(shown.get("TitleSubtitle").contains("How it is made|From bean to can|"));
        assertTrue(shown.get("Url").contains("Find it near you|STORE FINDER|"));
    }
}
