/*
 * Base for signed-in screens that share a navigation drawer. onCreate checks the session and
 * publishes launcher shortcuts. A subclass's call to setContentView then builds the toolbar and
 * drawer and starts background fetches of offers, membership programs and updated content. Fetch
 * results go into SellelinDataManager and then rebuild the drawer, whose Discover badge shows the
 * unseen offer count. Subclasses name their own drawer item through getCurrentIdentifier; drawer
 * clicks start the matching screen after a short delay, and a finished post-sample sequence can
 * reopen History on its scan.
 */
package com.sellelin.sellelin.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.Toolbar;

import com.sellelin.sellelin.R;
import com.sellelin.sellelin.data.SellelinDataManager;
import com.sellelin.sellelin.gson.authorities.SessionEventAuthority;
import com.sellelin.sellelin.gson.authorities.UserAuthority;
import com.sellelin.sellelin.models.SellelinMembershipProgram;
import com.sellelin.sellelin.models.SellelinOffer;
import com.sellelin.sellelin.models.SellelinPostSampleSequence;
import com.sellelin.sellelin.models.SellelinResponse;
import com.sellelin.sellelin.models.SellelinUser;
import com.sellelin.sellelin.models.StoredVideoObject;
import com.sellelin.sellelin.network.RetrofitCallback;
import com.sellelin.sellelin.network.RetrofitClient;
import com.sellelin.sellelin.utils.NavUtilities;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.holder.StringHolder;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressWarnings("FieldCanBeLocal,unused")
public class BaseDrawerItemActivity extends BaseActivity {

    private final static String TAG = BaseDrawerItemActivity.class.getSimpleName();

    /**
     * Drawer item identifiers must stay unique, because clicks are dispatched and the selection is
     * restored by these values, not by list position. IDENTIFIER_DEFAULT matches no item, so a
     * screen that keeps it has nothing highlighted and every item navigates.
     */
    protected static final int IDENTIFIER_DEFAULT = -1;
    protected static final int IDENTIFIER_DISCOVER = 0;
    protected static final int IDENTIFIER_HISTORY = 1;
    protected static final int IDENTIFIER_LOCATIONS = 2;
    protected static final int IDENTIFIER_MEMBERSHIP_PROGRAMS = 3;
    protected static final int IDENTIFIER_ACCOUNT = 4;
    protected static final int IDENTIFIER_SCAN = 5;

    protected static final int IDENTIFIER_CONTACT_US = 6;
    protected static final int IDENTIFIER_TERMS = 7;
    protected static final int IDENTIFIER_PRIVACY = 8;

    protected static final String DEEPLINK_DISCOVER = "discover";
    protected static final String DEEPLINK_HISTORY = "history";
    protected static final String DEEPLINK_LOCATIONS = "locations";
    protected static final String DEEPLINK_SCAN = "scan";

    /**
     * onActivityResult only reacts to results that come back with this request code.
     */
    public final static int POST_SAMPLE_SEQUENCE_REQUEST_CODE = 815;

    private Toolbar mToolbar;
    /**
     * Null until a subclass calls setContentView, which is why onResume and onBackPressed check it
     * first.
     */
    private Drawer mDrawer;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a signed-in user, the stored user is cleared and shortcut setup is skipped. The
        // return only leaves this method, so a subclass's onCreate still runs the rest of its own
        // code.
        SellelinUser user = SellelinUser.currentUser(this);
        if (!user.isSignedIn()) {
            SellelinUser.clear(this);
            return;
        }

        // Any video metadata held by the StoredVideoObject singleton is cleared each time a
        // signed-in drawer screen is created.
        if (StoredVideoObject.INSTANCE.getSVideoMetaData() != null) {
            StoredVideoObject.INSTANCE.clear();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            final ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
            ShortcutInfo discover = new ShortcutInfo.Builder(this, DEEPLINK_DISCOVER)
                    .setShortLabel(getString(R.string.title_activity_discover))
                    .setLongLabel(getString(R.string.title_activity_discover))
                    .setIcon(Icon.createWithResource(this, R.drawable.ic_discover))
                    .setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("sellelin://" + DEEPLINK_DISCOVER)))
                    .build();
            ShortcutInfo history = new ShortcutInfo.Builder(this, DEEPLINK_HISTORY)
                    .setShortLabel(getString(R.string.title_activity_history))
                    .setLongLabel(getString(R.string.title_activity_history))
                    .setIcon(Icon.createWithResource(this, R.drawable.ic_history))
                    .setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("sellelin://" + DEEPLINK_HISTORY)))
                    .build();
            // Locations is the only shortcut whose short label uses a separate, shorter string.
            ShortcutInfo locations = new ShortcutInfo.Builder(this, DEEPLINK_LOCATIONS)
                    .setShortLabel(getString(R.string.title_activity_locations_short))
                    .setLongLabel(getString(R.string.title_activity_locations))
                    .setIcon(Icon.createWithResource(this, R.drawable.ic_locations))
                    .setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("sellelin://" + DEEPLINK_LOCATIONS)))
                    .build();
            ShortcutInfo scan = new ShortcutInfo.Builder(this, DEEPLINK_SCAN)
                    .setShortLabel(getString(R.string.title_activity_scan))
                    .setLongLabel(getString(R.string.title_activity_scan))
                    .setIcon(Icon.createWithResource(this, R.drawable.ic_scan))
                    .setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("sellelin://" + DEEPLINK_SCAN)))
                    .build();
            shortcutManager.setDynamicShortcuts(Arrays.asList(discover, history, locations, scan));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The drawer is rebuilt on every resume, so its highlight and badge reflect data that
        // changed while the screen was hidden.
        if (mDrawer != null) {
            updateDrawerContent();
            getPostSampleSequence();
        }
    }

    /**
     * Once the sequence ends (RESULT_OK), History opens on its scan, unless the sequence already
     * showed it. Back and Up (RESULT_CANCELED) only leave the sequence.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ARG_SKIP_DEEP_LINK defaults to false when the extra is absent, so History opens unless
        // the sequence set it. A null data intent is ignored even with RESULT_OK.
        if (requestCode == POST_SAMPLE_SEQUENCE_REQUEST_CODE && resultCode == RESULT_OK && data != null
                && !data.getBooleanExtra(PostSampleSequenceActivity.ARG_SKIP_DEEP_LINK, false)) {
            SellelinPostSampleSequence sequence = data.getParcelableExtra(PostSampleSequenceActivity.ARG_POST_SAMPLE_SEQUENCE);
            showHistory(sequence.getMobileScanId());
        }
    }

    /**
     * Subclasses get the toolbar and drawer only by going through this method. The toolbar is
     * looked up first because setupDrawer passes getToolbar() to the builder. The fetches start
     * after the drawer exists because their results call updateDrawerContent.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        setupToolbar();
        setupDrawer();
        getOffers();
        getMembershipPrograms();
        getUpdatedContent();
    }

    /**
     * A layout without R.id.toolbar leaves mToolbar null, sets no support action bar, and the
     * drawer is then built with a null toolbar.
     */
    private void setupToolbar() {
        mToolbar = findViewById(R.id.toolbar);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
        }
    }

    /**
     * Builds a fresh list on each call, since updateDrawerContent hands it to setItems every time.
     * Display order differs from identifier order: Scan (5) appears third, ahead of Locations (2),
     * and the secondary items follow a divider.
     */
    private ArrayList<IDrawerItem> getDrawerItems() {
        ArrayList<IDrawerItem> items = new ArrayList<>();

        items.add(new PrimaryDrawerItem().withIdentifier(IDENTIFIER_DISCOVER)
                .withName(R.string.title_activity_discover)
                .withIcon(GoogleMaterial.Icon.gmd_home)
                .withIconColorRes(R.color.cardview_dark_background));
        items.add(new PrimaryDrawerItem().withIdentifier(IDENTIFIER_HISTORY)
                .withName(R.string.title_activity_history)
                .withIcon(GoogleMaterial.Icon.gmd_star)
                .withIconColorRes(R.color.cardview_dark_background));
        items.add(new PrimaryDrawerItem().withIdentifier(IDENTIFIER_SCAN)
                .withName(R.string.title_scan_help)
                .withIcon(getResources().getDrawable(R.drawable.ic_scan_drawer))
                .withIconColorRes(R.color.cardview_dark_background));
        items.add(new PrimaryDrawerItem().withIdentifier(IDENTIFIER_LOCATIONS)
                .withName(R.string.title_activity_locations)
                .withIcon(GoogleMaterial.Icon.gmd_place)
                .withIconColorRes(R.color.cardview_dark_background));
        items.add(new PrimaryDrawerItem().withIdentifier(IDENTIFIER_ACCOUNT)
                .withName(R.string.title_my_account)
                .withIcon(GoogleMaterial.Icon.gmd_account_circle)
                .withIconColorRes(R.color.cardview_dark_background));

        items.add(new PrimaryDrawerItem().withIdentifier(IDENTIFIER_MEMBERSHIP_PROGRAMS)
                .withName(R.string.title_activity_membership_programs)
                .withIcon(GoogleMaterial.Icon.gmd_payment)
                .withIconColorRes(R.color.cardview_dark_background));

        items.add(new DividerDrawerItem());
        items.add(new SecondaryDrawerItem().withIdentifier(IDENTIFIER_CONTACT_US)
                .withName(R.string.action_contact_us));
        items.add(new SecondaryDrawerItem().withIdentifier(IDENTIFIER_TERMS)
                .withName(R.string.title_activity_terms));
        items.add(new SecondaryDrawerItem().withIdentifier(IDENTIFIER_PRIVACY)
                .withName(R.string.title_activity_privacy));

        return items;
    }

    private void setupDrawer() {
        mDrawer = new DrawerBuilder()
                .withActivity(this)
                .withToolbar(getToolbar())
                .withHeader(R.layout.view_global_menu_header)
                .withDrawerItems(getDrawerItems())
                .withOnDrawerListener(new Drawer.OnDrawerListener() {
                    @Override
                    public void onDrawerOpened(View drawerView) {
                        // Opening the drawer hides any soft keyboard shown for that window.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(drawerView.getWindowToken(), 0);
                    }

                    @Override
                    public void onDrawerClosed(View drawerView) {

                    }

                    @Override
                    public void onDrawerSlide(View drawerView, float slideOffset) {

                    }
                })
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                        // A null item, or the item of the screen already shown, does nothing.
                        // Returning false here and at the end lets the drawer library carry on
                        // with its usual click handling. An identifier with no case below falls
                        // through and does nothing.
                        if (drawerItem == null || drawerItem.getIdentifier() == getCurrentIdentifier()) {
                            return false;
                        }

                        // getIdentifier returns a long; the int cast fits because every identifier
                        // here lies between 0 and 8.
                        switch ((int) drawerItem.getIdentifier()) {
                            case IDENTIFIER_DISCOVER:
                                showDiscover();
                                break;
                            case IDENTIFIER_HISTORY:
                                // Passes null as the scan id, whereas onActivityResult passes the
                                // finished sequence's scan id.
                                showHistory(null);
                                break;
                            case IDENTIFIER_LOCATIONS:
                                showLocations();
                                break;
                            case IDENTIFIER_MEMBERSHIP_PROGRAMS:
                                showMembershipPrograms();
                                break;
                            case IDENTIFIER_ACCOUNT:
                                showAccount();
                                break;
                            case IDENTIFIER_SCAN:
                                showScan();
                                break;
                            case IDENTIFIER_TERMS:
                                showTerms();
                                break;
                            case IDENTIFIER_PRIVACY:
                                showPrivacy();
                                break;
                            case IDENTIFIER_CONTACT_US:
                                // Contact Us calls NavUtilities at once with the account support
                                // subject line, without the 200 ms delay the other items use.
                                NavUtilities.navigationSupportEmail(
                                        BaseDrawerItemActivity.this,
                                        getString(R.string.support_subject_line_account)
                                );
                                break;
                        }
                        return false;
                    }
                })
                .build();
    }

    /**
     * Subclasses override this with their own IDENTIFIER_ constant. It drives both the highlighted
     * item and the no-op check in the click listener.
     */
    protected long getCurrentIdentifier() {
        return IDENTIFIER_DEFAULT;
    }

    /**
     * mDrawer is used without a null check, so this must only run after setupDrawer. setSelection
     * gets false so that restoring the highlight does not fire the click listener and navigate.
     * Badge example: 3 unseen offers show "3"; 0 sets an empty string instead of "0".
     */
    protected void updateDrawerContent() {
        mDrawer.setItems(getDrawerItems());
        mDrawer.setSelection(getCurrentIdentifier(), false);

        if (SellelinDataManager.getUnseenOfferCount() > 0) {
            mDrawer.updateBadge(IDENTIFIER_DISCOVER, new StringHolder(SellelinDataManager.getUnseenOfferCount() + ""));
        } else {
            mDrawer.updateBadge(IDENTIFIER_DISCOVER, new StringHolder(""));
        }
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and only leaves the screen when the drawer is shut or
        // absent.
        if (mDrawer != null && mDrawer.isDrawerOpen()) {
            mDrawer.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * NEW_TASK with CLEAR_TASK makes Discover the root of a fresh task and finishes the rest. Like
     * the other show methods, the start is posted to a Handler on the current looper and runs 200
     * ms later, and overridePendingTransition(0, 0) turns off the switch animation.
     */
    private void showDiscover() {
        final Intent intent = new Intent(this, DiscoverActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        }, 200);
    }

    private void showPrivacy() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                NavUtilities.navigationPrivacyActivity(BaseDrawerItemActivity.this);
                overridePendingTransition(0, 0);
            }
        }, 200);
    }

    private void showTerms() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                NavUtilities.navigationTermsActivity(BaseDrawerItemActivity.this);
                overridePendingTransition(0, 0);
            }
        }, 200);
    }

    /**
     * With CLEAR_TOP, if this activity is already in the back stack, everything above it is
     * finished; otherwise it starts as usual.
     */
    private void showLocations() {
        final Intent intent = new Intent(this, LocationMapActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        }, 200);
    }

    private void showMembershipPrograms() {
        final Intent intent = new Intent(this, MembershipProgramListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        }, 200);
    }

    private void showAccount() {
        final Intent intent = new Intent(this, AccountActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        }, 200);
    }

    /**
     * Scan sets no flags, so each click pushes another NearbySamplesActivity.
     */
    private void showScan() {
        final Intent intent = new Intent(this, NearbySamplesActivity.class);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        }, 200);
    }

    /**
     * Failures are ignored. DiscoverActivity's private getOffers does not replace this one, so
     * this fetch runs from setContentView on that screen as well.
     */
    private void getOffers() {
        RetrofitClient.clientBuilder(this)
                .getOffers(new UserAuthority(SellelinUser.currentUser(this)))
                .enqueue(new RetrofitCallback<List<SellelinOffer>>() {
                    @Override
                    public void success(List<SellelinOffer> response) {
                        updateOffers(response);
                    }

                    @Override
                    public void failure(SellelinResponse response) {
                    }
                });
    }

    /**
     * Seen ids are loaded before the new offers are stored, and the drawer is rebuilt last, so the
     * badge reads the unseen count after both steps.
     */
    public void updateOffers(List<SellelinOffer> offers) {
        SellelinDataManager.loadSeenOffersIds(this);
        SellelinDataManager.setOffers(offers);
        updateDrawerContent();
    }

    private void getMembershipPrograms() {
        RetrofitClient.clientBuilder(this)
                .getMembershipPrograms(new UserAuthority(SellelinUser.currentUser(this)))
                .enqueue(new RetrofitCallback<ArrayList<SellelinMembershipProgram>>() {
                    @Override
                    public void success(ArrayList<SellelinMembershipProgram> response) {
                        updateMembershipPrograms(response);
                    }

                    @Override
                    public void failure(SellelinResponse response) {
                    }
                });
    }

    /**
     * Keeps only programs whose form field list is not empty; for three programs where one has
     * none, two are stored. Each program's getFormFields is dereferenced, so it is expected to be
     * non-null. The list passed in is emptied afterwards.
     */
    public void updateMembershipPrograms(List<SellelinMembershipProgram> membershipPrograms) {
        List<SellelinMembershipProgram> validPrograms = new ArrayList<>();
        for (SellelinMembershipProgram program : membershipPrograms) {
            if (!program.getFormFields().isEmpty()) {
                validPrograms.add(program);
            }
        }
        membershipPrograms.clear();
        SellelinDataManager.setMembershipPrograms(validPrograms);
        updateDrawerContent();
    }

    private void getUpdatedContent() {
        SellelinDataManager.fetchUpdatedContent(this);
    }

    /**
     * Package-private so subclasses in this package can log screen views, as DiscoverActivity
     * does. The request is queued with a default callback and its result is not used here.
     */
    void sendSessionEvent(String eventName) {
        SessionEventAuthority sessionEventAuthority = new SessionEventAuthority(SellelinUser.currentUser(this), eventName);
        RetrofitClient.clientBuilder(this).sendSessionEvent(sessionEventAuthority).enqueue(new RetrofitCallback.DefaultCallback<>());
    }


}
