/*
 * Home drawer screen: a scan header fragment above a list of offers split into newer and older
 * groups, both read from SellelinDataManager. Offers are fetched on creation and on
 * pull-to-refresh. For a deep link carrying an id, offers are fetched and the matching offer is
 * then opened. Each successful fetch stores the list through updateOffers before the adapter is
 * refilled, and tapping an offer opens either a URL or OfferDetailActivity.
 */
package com.sellelin.sellelin.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ShortcutManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sellelin.sellelin.R;
import com.sellelin.sellelin.adapters.SellelinOfferAdapter;
import com.sellelin.sellelin.data.SellelinDataManager;
import com.sellelin.sellelin.fragments.ScanHeaderFragment;
import com.sellelin.sellelin.gson.authorities.UserAuthority;
import com.sellelin.sellelin.interfaces.ItemClickListener;
import com.sellelin.sellelin.models.SellelinDevice;
import com.sellelin.sellelin.models.SellelinOffer;
import com.sellelin.sellelin.models.SellelinResponse;
import com.sellelin.sellelin.models.SellelinUser;
import com.sellelin.sellelin.network.RetrofitCallback;
import com.sellelin.sellelin.network.RetrofitClient;
import com.sellelin.sellelin.utils.NavUtilities;
import com.sellelin.sellelin.utils.ScreenBrightnessManager;

import java.util.List;

@SuppressWarnings({"FieldCanBeLocal", "unused"})
public class DiscoverActivity extends BaseDrawerItemActivity {

    private final static String TAG = DiscoverActivity.class.getSimpleName();

    @BindView(R.id.discover_offer_recycler_view)
    RecyclerView mOffersRecyclerView;

    private ScanHeaderFragment mScanHeaderFragment;
    private SellelinOfferAdapter mOfferAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    public static final int SCAN_TO_DISCOVER_PSS = 50;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before ButterKnife.bind, which looks up views in the layout. The base
        // override also builds the drawer and starts its own fetches here.
        setContentView(R.layout.activity_discover);
        setTitle(R.string.title_activity_discover);

        ButterKnife.bind(this);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        SellelinDevice.updateAdvertisingClient(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
            // Uses the same id as the Discover shortcut published in the base onCreate.
            shortcutManager.reportShortcutUsed(DEEPLINK_DISCOVER);
        }

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        //setup scan fragment
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            mScanHeaderFragment = new ScanHeaderFragment();
            transaction.replace(R.id.scan_header, mScanHeaderFragment);
            transaction.commit();
        }

        //setup swipe refresh
        mSwipeRefreshLayout = findViewById(R.id.swipe_fragment);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mScanHeaderFragment != null) {
                    mScanHeaderFragment.updateQRCode();
                }
                getOffers();
            }
        });

        //setup offers recycler view
        mOffersRecyclerView.setHasFixedSize(true);

        mOfferAdapter = new SellelinOfferAdapter(
                this,
                SellelinDataManager.getNewerOffers(),
                SellelinDataManager.getOlderOffers(),
                new ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                        SellelinOffer offer = mOfferAdapter.getItem(position);
                        // Taps on offers without a non-empty offer URL do nothing.
                        if (offer != null && offer.getOfferUrl() != null && offer.getOfferUrl().length() > 0) {
                            showOfferDetail(offer);
                        }
                    }
                });
        mOffersRecyclerView.setAdapter(mOfferAdapter);

        // Runs 200 ms later on the current looper. When is_deep_link_flag is true the extras
        // bundle must exist, so getExtras is non-null there. An id extra loads offers and then
        // opens that offer; otherwise a plain fetch runs. The session event is sent after
        // whichever fetch was queued.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //if deep link, show offer directly
                Intent intent = getIntent();
                boolean isDeeplinked = intent.getBooleanExtra("is_deep_link_flag",false);
                if (isDeeplinked) {
                    Bundle extras = intent.getExtras();
                    String intentDataId = extras.getString("id");
                    if (intentDataId != null) {
                        getOffers(intentDataId);
                    }
                    else {
                        getOffers();
                    }
                }
                else {
                    getOffers();
                }
                sendSessionEvent("View: Discover");
            }
        }, 200);
    }

    @Override
    public void onResume() {
        super.onResume();
        // super.onResume rebuilds the drawer first; this then redraws the list from the adapter's
        // current data.
        mOfferAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Turns off the transition animation when this screen pauses.
        overridePendingTransition(0, 0);
    }

    @Override
    protected int getBrightnessOverrideMode() {
        return ScreenBrightnessManager.BRIGHTNESS_OVERRIDE_QUARTER;
    }

    @Override
    protected long getCurrentIdentifier() {
        // Highlights Discover in the drawer and makes its item a no-op on this screen.
        return IDENTIFIER_DISCOVER;
    }

    // Private, so it hides the base class's getOffers rather than overriding it. It adds the
    // adapter refresh and stops the swipe spinner on both outcomes.
    private void getOffers() {
        RetrofitClient.clientBuilder(this)
                .getOffers(new UserAuthority(SellelinUser.currentUser(this)))
                .enqueue(new RetrofitCallback<List<SellelinOffer>>() {
                    @Override
                    public void success(List<SellelinOffer> response) {
                        // updateOffers stores the offers first, because the adapter is then
                        // refilled from the data manager's newer and older lists.
                        updateOffers(response);
                        mOfferAdapter.updateOffers(SellelinDataManager.getNewerOffers(), SellelinDataManager.getOlderOffers());
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void failure(SellelinResponse response) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    // loads all offers, then opens the one matching the given id
    private void getOffers(final String id) {
        // The id is compared as text with each offer's id, so an id that is not a number matches
        // none. The first match that has an offer URL is opened. With no match, only the list is
        // updated.
        RetrofitClient.clientBuilder(this)
                .getOffers(new UserAuthority(SellelinUser.currentUser(this)))
                .enqueue(new RetrofitCallback<List<SellelinOffer>>() {
                    @Override
                    public void success(List<SellelinOffer> response) {
                        updateOffers(response);
                        mOfferAdapter.updateOffers(SellelinDataManager.getNewerOffers(), SellelinDataManager.getOlderOffers());
                        mSwipeRefreshLayout.setRefreshing(false);

                        for (SellelinOffer offer: response) {
                            if (id != null && !id.isEmpty()) {
                                if (id.equals(String.valueOf(offer.getId()))) {
                                    if (offer.getOfferUrl() != null && offer.getOfferUrl().length() > 0) {
                                        showOfferDetail(offer);
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void failure(SellelinResponse response) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    private void showOfferDetail(SellelinOffer offer) {

        // Offer types url_in_app and url_external open getRemoteUrl through NavUtilities. Every
        // other type starts OfferDetailActivity with the offer and a reached label of "Offer
        // List".
        if (offer.getOfferType().equals("url_in_app") || offer.getOfferType().equals("url_external")) {
            NavUtilities.navigationURL(DiscoverActivity.this, offer.getRemoteUrl());
        }
        else {
            Intent intent = new Intent(DiscoverActivity.this, OfferDetailActivity.class);
            intent.putExtra("offer", offer);
            intent.putExtra("reached", "Offer List");
            startActivity(intent);
        }
    }

}
