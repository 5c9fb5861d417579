/*
 * Shows the user's scan history: a dashboard pager and a list of scans read from the content
 * provider. onCreate fills the list from the cached rows at once, then asks the server for the
 * dashboard and the scans. When the scans arrive, they are written to the cache and the list is
 * moved onto a fresh cursor. After that call ends, with success or failure, a scan named by the
 * launching intent is looked up in the cache and opened. Opening a scan pushes a detail fragment
 * on the back stack, and a back stack listener hides mHistoryContent while any entry is there.
 */
package com.sellelin.sellelin.activities;

import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sellelin.sellelin.R;
import com.sellelin.sellelin.adapters.SellelinCursorScanAdapter;
import com.sellelin.sellelin.data.SellelinProvider;
import com.sellelin.sellelin.fragments.HistoryDashboardCategoriesFragment;
import com.sellelin.sellelin.fragments.HistoryDashboardLocationsFragment;
import com.sellelin.sellelin.fragments.HistoryDashboardPlaceholderFragment;
import com.sellelin.sellelin.fragments.HistoryDashboardSamplesFragment;
import com.sellelin.sellelin.fragments.ScanDetailFragment;
import com.sellelin.sellelin.gson.GsonUtils;
import com.sellelin.sellelin.gson.authorities.ScanEventAuthority;
import com.sellelin.sellelin.gson.authorities.SessionEventAuthority;
import com.sellelin.sellelin.gson.authorities.UserAuthority;
import com.sellelin.sellelin.interfaces.ItemClickListener;
import com.sellelin.sellelin.models.SellelinHistoryDashboard;
import com.sellelin.sellelin.models.SellelinResponse;
import com.sellelin.sellelin.models.SellelinScan;
import com.sellelin.sellelin.models.SellelinUser;
import com.sellelin.sellelin.network.RetrofitCallback;
import com.sellelin.sellelin.network.RetrofitClient;

import java.util.Arrays;
import java.util.List;

/**
 * Drawer screen with the scan dashboard (a pager of three pages, or the placeholder when there are
 * no scans) above the cached scan list. A tapped scan, or the one named by the "force_show_scan_id"
 * extra or a deep link's "id", is shown in ScanDetailFragment over the list; back returns to it.
 */
public class HistoryActivity extends BaseDrawerItemActivity {

    /**
     * Has no adapter until the dashboard call succeeds, so it stays empty when that call fails.
     */
    private ViewPager mDashboardPager;
    /**
     * Hidden while a scan detail is on the back stack, shown again once the stack is empty.
     */
    private View mHistoryContent;
    private SellelinCursorScanAdapter mScanAdapter;
    /**
     * The cursor the adapter currently reads. This activity owns it: getScans closes each replaced
     * cursor and onDestroy closes the last one.
     */
    private Cursor mCursor;
    /**
     * Id of a scan to open once the server's scan list has been handled. showForcedScan clears it
     * on first use, so it opens at most once.
     */
    private String mForcedScanId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        setTitle(R.string.title_activity_history);

        // ShortcutManager exists only from API 25 (N_MR1), so older devices skip the usage report.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            getSystemService(ShortcutManager.class).reportShortcutUsed(DEEPLINK_HISTORY);
        }

        // The explicit extra wins; "id" is read only when "force_show_scan_id" is absent.
        mForcedScanId = getIntent().getStringExtra("force_show_scan_id");
        if (mForcedScanId == null) {
            mForcedScanId = getIntent().getStringExtra("id");
        }

        mDashboardPager = findViewById(R.id.history_dashboard_pager);
        mHistoryContent = findViewById(R.id.history_content);

        // Null projection, selection and sort return every cached scan, so the list shows stored
        // data before the network answers.
        mCursor = getContentResolver().query(SellelinProvider.SellelinProviderDataContract.CONTENT_URI, null, null, null, null);
        mScanAdapter = new SellelinCursorScanAdapter(this, mCursor, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                showScan(mScanAdapter.getItem(position));
            }
        });
        RecyclerView recyclerView = findViewById(R.id.history_recycler_view);
        recyclerView.setAdapter(mScanAdapter);

        // The list shows again once the scan detail is popped off the back stack.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                updateContentVisibility();
            }
        });
        // Run once directly because the listener fires only on changes, and after a recreation the
        // restored back stack may already hold a detail.
        updateContentVisibility();

        // The two requests run side by side and their callbacks can arrive in either order;
        // neither depends on the other.
        getHistoryDashboard();
        getScans();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sent on every resume, so coming back to this screen counts as another view.
        sendSessionEvent(SessionEventAuthority.ACTION_VIEW_HISTORY);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Zero for both animations turns off the transition of the screen change that pauses this
        // one.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCursor != null) {
            mCursor.close();
        }
    }

    @Override
    protected long getCurrentIdentifier() {
        return IDENTIFIER_HISTORY;
    }

    private void updateContentVisibility() {
        // showScan adds each back stack entry, so a count of zero means no scan detail covers the
        // list.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            mHistoryContent.setVisibility(View.VISIBLE);
            setTitle(R.string.title_activity_history);
        } else {
            mHistoryContent.setVisibility(View.GONE);
        }
    }

    private void getHistoryDashboard() {
        RetrofitClient.clientBuilder(this)
                .getHistoryDashboard(new UserAuthority(SellelinUser.currentUser(this)))
                .enqueue(new RetrofitCallback<SellelinHistoryDashboard>() {
                    @Override
                    public void success(SellelinHistoryDashboard dashboard) {
                        showDashboard(dashboard);
                    }

                    // A failed dashboard call is ignored; the pager keeps whatever adapter it had.
                    @Override
                    public void failure(SellelinResponse response) {
                    }
                });
    }

    /**
     * For example, a total of 0 or null, or no monthly counts, gives the single placeholder page;
     * a total of 7 with monthly counts gives the samples, categories and locations pages, in that
     * order.
     */
    private void showDashboard(SellelinHistoryDashboard dashboard) {
        final List<Fragment> pages;
        // The samples page needs the monthly counts, so without scans only the placeholder shows.
        if (dashboard == null || !dashboard.hasScansByMonth()
                || dashboard.getTotalScans() == null || dashboard.getTotalScans() == 0) {
            pages = Arrays.<Fragment>asList(new HistoryDashboardPlaceholderFragment());
        } else {
            pages = Arrays.<Fragment>asList(
                    HistoryDashboardSamplesFragment.newInstance(dashboard),
                    HistoryDashboardCategoriesFragment.newInstance(dashboard),
                    HistoryDashboardLocationsFragment.newInstance(dashboard));
        }
        // The pages are built once above and getItem hands back those same instances by position.
        mDashboardPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }
        });
    }

    private void getScans() {
        RetrofitClient.clientBuilder(this)
                .getScans(new UserAuthority(SellelinUser.currentUser(this)))
                .enqueue(new RetrofitCallback<List<SellelinScan>>() {
                    @Override
                    public void success(List<SellelinScan> scans) {
                        // The answer can come after the activity is destroyed; querying the
                        // resolver or touching the adapter then would act on a finished screen.
                        if (isDestroyed()) {
                            return;
                        }
                        // Writes the fetched scans into the provider first, so the query just
                        // below sees them.
                        PostSampleSequenceActivity.ScanTransitionHelper.cacheScans(HistoryActivity.this, scans);
                        // The old cursor is closed only after the adapter holds the new one, so
                        // the list never reads a closed cursor.
                        Cursor oldCursor = mCursor;
                        mCursor = getContentResolver().query(SellelinProvider.SellelinProviderDataContract.CONTENT_URI, null, null, null, null);
                        mScanAdapter.setCursor(mCursor);
                        if (oldCursor != null) {
                            oldCursor.close();
                        }
                        showForcedScan();
                    }

                    @Override
                    public void failure(SellelinResponse response) {
                        // The forced scan is still looked up on failure, so it can open from scans
                        // cached earlier.
                        showForcedScan();
                    }
                });
    }

    private void showForcedScan() {
        if (mForcedScanId == null) {
            return;
        }
        Cursor cursor = SellelinProvider.retrieveScansCursor(this, mForcedScanId);
        // Cleared before the result is checked, so a scan that is not found is not looked up again
        // either.
        mForcedScanId = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // The cached row keeps the scan as JSON, turned back into a SellelinScan with the
                // shared Gson helper.
                String json = cursor.getString(cursor.getColumnIndex(SellelinProvider.SellelinProviderDataContract.COLUMN_JSON_SELLELIN_SCAN));
                showScan(GsonUtils.gsonHelper().fromJson(json, SellelinScan.class));
            }
            cursor.close();
        }
    }

    private void showScan(SellelinScan scan) {
        // A callback arriving after the screen was left must not commit a fragment.
        if (scan == null || getSupportFragmentManager().isStateSaved()) {
            return;
        }
        Bundle args = new Bundle();
        // The "reached" argument tags the detail as opened from history for its events.
        args.putParcelable(ScanDetailFragment.ARG_SCAN, scan);
        args.putString(ScanDetailFragment.ARG_REACHED, ScanEventAuthority.REACHED_HISTORY);
        ScanDetailFragment fragment = new ScanDetailFragment();
        fragment.setArguments(args);
        // replace drops any detail already shown in the container, and addToBackStack lets back
        // return to the list.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.scan_detail_container, fragment)
                .addToBackStack(null)
                .commit();
    }
}
