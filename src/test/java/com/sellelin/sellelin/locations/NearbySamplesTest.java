/*
 * Robolectric tests of the nearby-locations screen. Each test signs up, sets the location
 * permission and the phone's last known position with the LocationsBase helpers, and opens
 * NearbySamplesActivity through open(). It then waits with until() for the list's visible texts to
 * change before asserting. The three tests cover a full list and a tap that starts the detail
 * screen; the first-run permission request followed by the rationale path; and the no-network,
 * nothing-nearby and failed-request footers.
 */
package com.sellelin.sellelin.locations;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sellelin.sellelin.R;
import com.sellelin.sellelin.activities.NearbySamplesActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/**
 * With a 1200dp-tall screen the list has room to lay out all five rows, and texts() and the click
 * loop see only the rows the RecyclerView has attached.
 */
@Config(qualifiers = "h1200dp")
public class NearbySamplesTest extends LocationsBase {

    /**
     * setup() creates, starts and resumes the activity, then settle() runs the main looper so
     * callbacks posted during start-up get their turn before a test reads the screen.
     */
    NearbySamplesActivity open() {
        NearbySamplesActivity activity = Robolectric.buildActivity(NearbySamplesActivity.class).setup().get();
        settle();
        return activity;
    }

    /**
     * Only the list's texts are returned, in layout order; a hidden row or an empty TextView adds
     * nothing.
     */
    static List<String> shown(NearbySamplesActivity activity) {
        return texts(activity.findViewById(R.id.offer_list));
    }

    @Test
    public void scanListsTheLocationsWithin50MilesAndOpensOneFromScan() throws Exception {
        signUp();
        prompted();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        position(30.2747, -97.7404); // the Capitol, Austin; San Antonio's Riverwalk is 74 miles away
        NearbySamplesActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.offer_list);
        // Round Rock is the last row expected, so waiting for it waits for the whole list before
        // the exact comparison.
        until(() -> shown(activity).contains("Round Rock"));
        // The header comes first, then four texts for each location (name, distance, address,
        // offer), ordered nearest first.
        assertEquals(Arrays.asList("Nearby locations",
                "Downtown", "0.8 mi", "500 W 2nd St, Austin, TX 78701", "Free can of cold brew",
                "South Congress", "1.8 mi", "1400 S Congress Ave, Austin, TX 78704", "Free can of cold brew",
                "Mueller", "2.8 mi", "1801 E 51st St, Austin, TX 78723", "Free oat bar",
                "The Domain", "8.9 mi", "11410 Century Oaks Ter, Austin, TX 78758", "Free travel-size hand cream",
                "Round Rock", "16.6 mi", "117 N Mays St, Round Rock, TX 78664", "Free can of cold brew"), shown(activity));

        // Clicks the row whose texts include South Congress; only children the RecyclerView has
        // laid out are visited.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains("South Congress")) list.getChildAt(i).performClick();
        }
        // detail() gives the started class's simple name, the location's short name and the
        // reached extra, here Scan.
        assertEquals("LocationDetailActivity South Congress Scan", detail(shadowOf(activity).getNextStartedActivity()));
    }

    @Test
    public void firstRunAsksOnceAndLoadsThenPermissionNeededWithRationale() throws Exception {
        signUp();
        position(null, null); // no fix yet
        NearbySamplesActivity activity = open();
        // prompted() was not called, so opening the screen requests fine location, and the stored
        // flag is checked right after.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, asked.requestedPermissions);
        assertTrue(app.getSharedPreferences("sellelin_user_prefs", 0).getBoolean("PERMISSION_DIALOG_PROMPTED", false));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Robolectric does not answer a permission request by itself, so the grant is delivered by
        // hand.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        until(() -> activity.findViewById(R.id.shimmer_text) != null); // loading while the position is awaited

        // Second run: the permission is denied, a rationale is wanted and the flag is already set,
        // so opening requests nothing and the permission-needed text shows instead.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        NearbySamplesActivity again = open();
        assertNull(shadowOf(again).getLastRequestedPermission());
        until(() -> shown(again).contains(app.getString(R.string.text_nearby_permission_needed)));
        // The enable button opens a dialog holding the rationale text; its positive button
        // (button1) then makes the request.
        again.findViewById(R.id.enable_locations).performClick();
        until(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(app.getString(R.string.permission_rationale_location),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        until(() -> shadowOf(again).getLastRequestedPermission() != null);
    }

    @Test
    public void noNetworkAndNoLocationsNearby() throws Exception {
        signUp();
        prompted();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        position(32.7767, -96.7970); // Dallas, 180 miles from Austin
        // The active network is saved before it is cleared to null, so the second open can restore
        // it.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        NearbySamplesActivity offline = open();
        until(() -> shown(offline).contains(app.getString(R.string.text_nearby_connection_error)));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // With the network back, the Dallas fix is more than 50 miles from every location, so the
        // nothing-nearby text shows.
        NearbySamplesActivity online = open();
        until(() -> shown(online).contains(app.getString(R.string.text_nearby_no_locations)));

        // A request that fails ends the loading too, and the footer asks for a pull to try again.
        System.setProperty("sellelin.api.url", "http://127.0.0.1:9/");
        // This open uses the sellelin.api.url set just above; the expected result is the same
        // connection-error footer as with no network.
        NearbySamplesActivity unreachable = open();
        until(() -> shown(unreachable).contains(app.getString(R.string.text_nearby_connection_error)));
    }
}
