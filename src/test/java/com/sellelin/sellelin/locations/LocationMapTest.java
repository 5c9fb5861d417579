/*
 * Checks the location map screen: which location pins appear for the user's position, a camera
 * move, a searched place or a deep link, and which detail screen a pin's info window opens. Pins
 * are found as plain View children of the map fragment's view and matched to seed locations by the
 * short names their content descriptions contain. Each test opens the screen through open, which
 * keeps its controller in mapScreen for covering it with the detail screen. Permission is asked
 * once, and its answer decides how the map looks for locations. A shadow geocoder answers place
 * searches with one known place.
 */
package com.sellelin.sellelin.locations;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.sellelin.sellelin.R;
import com.sellelin.sellelin.activities.DeepLinkActivity;
import com.sellelin.sellelin.activities.LocationDetailActivity;
import com.sellelin.sellelin.activities.LocationMapActivity;
import com.sellelin.sellelin.models.SellelinUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class LocationMapTest extends LocationsBase {

    static final List<String> SHORT_NAMES = Arrays.asList("South Congress", "Downtown", "Mueller", "The Domain", "Round Rock", "Riverwalk");
    /**
     * The only permission the screen is expected to request, in the form requestPermissions takes
     * and returns.
     */
    static final String[] FINE = {Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Replaced by each call to open, so it always holds the most recently opened map screen.
     */
    ActivityController<LocationMapActivity> mapScreen;

    LocationMapActivity open(Intent intent) {
        mapScreen = Robolectric.buildActivity(LocationMapActivity.class, intent).setup();
        settle();
        return mapScreen.get();
    }

    static ViewGroup mapView(LocationMapActivity activity) {
        return (ViewGroup) activity.getSupportFragmentManager().findFragmentById(R.id.map).getView();
    }

    static GoogleMap map(LocationMapActivity activity) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // The map is handed over in a callback, so the one-element array carries it out of the
        // lambda and the wait blocks until it is set.
        until(() -> map[0] != null);
        return map[0];
    }

    /** The pins on the map, by the seed's short names their titles hold, in order. */
    static List<String> pins(LocationMapActivity activity) {
        List<String> out = new ArrayList<>();
        for (View pin : pinViews(activity)) {
            // Each short name a pin's description contains is added, so a pin matching two names
            // counts twice; sorting makes the list independent of pin order.
            for (String name : SHORT_NAMES) if (pin.getContentDescription().toString().contains(name)) out.add(name);
        }
        Collections.sort(out);
        return out;
    }

    static List<View> pinViews(LocationMapActivity activity) {
        List<View> out = new ArrayList<>();
        ViewGroup map = mapView(activity);
        // Only children whose class is exactly View are taken as pins; subclasses, such as the
        // map's other views, are skipped.
        for (int i = 0; i < map.getChildCount(); i++) if (map.getChildAt(i).getClass() == View.class) out.add(map.getChildAt(i));
        return out;
    }

    /** Taps the newest pin whose title holds the name, then its info window; returns the window's texts. */
    static List<String> openPin(LocationMapActivity activity, String name) {
        View tapped = null;
        // The last matching pin in child order is kept, and a name that matches no pin makes the
        // click below throw.
        for (View pin : pinViews(activity)) if (pin.getContentDescription().toString().contains(name)) tapped = pin;
        tapped.performClick();
        // The info window the tap opens is taken to be the map view's last child.
        View window = mapView(activity).getChildAt(mapView(activity).getChildCount() - 1);
        window.performClick();
        return texts(window);
    }

    boolean quiet(LocationMapActivity activity) {
        // The progress bar is gone once loading ends, so waits combine this with the expected pins
        // to avoid reading a list that is still changing.
        return activity.findViewById(R.id.progress_bar).getVisibility() == View.GONE;
    }

    @Test
    public void firstRunAsksOnceThenShowsTheLocationsAroundTheUser() throws Exception {
        SellelinUser user = signUp();
        position(30.2747, -97.7404); // the Capitol, Austin
        LocationMapActivity activity = open(null);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(FINE, asked.requestedPermissions);
        // The request also records in user preferences that the prompt was shown, which stops
        // later openings from asking again.
        assertTrue(app.getSharedPreferences("sellelin_user_prefs", 0).getBoolean("PERMISSION_DIALOG_PROMPTED", false));
        shadowOf(app).grantPermissions(FINE);
        activity.onRequestPermissionsResult(asked.requestCode, FINE, new int[]{PackageManager.PERMISSION_GRANTED});

        List<String> inRange = Arrays.asList("Downtown", "South Congress");
        // The expected list is in sorted order, matching what pins returns.
        until(() -> pins(activity).equals(inRange) && quiet(activity));
        settle();
        // Settling and checking again makes sure no late refresh changes the pins once they first
        // match.
        assertEquals(inRange, pins(activity));
        assertTrue(actions(user, "session").contains("View: Locations"));

        assertEquals(Arrays.asList("Downtown", "500 W 2nd St"), openPin(activity, "Downtown"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // A pin opened from the user's own position is reported as reached from "My Location".
        assertEquals("LocationDetailActivity Downtown My Location", detail(opened));

        // The detail covers the map, and its Up goes back to the map.
        ActivityController<LocationDetailActivity> detail = openOver(mapScreen, LocationDetailActivity.class, opened);
        assertTrue(shadowOf(detail.get()).clickMenuItem(android.R.id.home));
        assertTrue(detail.get().isFinishing());
        closeOver(detail, mapScreen, null);
        settle();
        // Back on the map, the same two pins must still be shown.
        assertEquals(inRange, pins(activity));
    }

    @Test
    public void cameraMovesSearchTheirAreaWithoutPermissionOrWithoutAFix() throws Exception {
        signUp();
        position(null, null);
        LocationMapActivity denied = open(null);
        ShadowActivity.PermissionsRequest asked = shadowOf(denied).getLastRequestedPermission();
        // Denying the request, then opening the screen again, must not bring a second prompt,
        // because the first one was recorded.
        denied.onRequestPermissionsResult(asked.requestCode, FINE, new int[]{PackageManager.PERMISSION_DENIED});
        LocationMapActivity activity = open(null);
        assertNull(shadowOf(activity).getLastRequestedPermission()); // asked only once

        List<String> aroundRoundRock = Arrays.asList("Round Rock", "The Domain");
        // Zoom 11 around these coordinates must bring up exactly the two northern locations, and a
        // pin opened this way is reported as reached from "Other".
        map(activity).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(30.5083, -97.6789), 11));
        until(() -> pins(activity).equals(aroundRoundRock) && quiet(activity));
        openPin(activity, "Round Rock");
        assertEquals("LocationDetailActivity Round Rock Other", detail(shadowOf(activity).getNextStartedActivity()));

        shadowOf(app).grantPermissions(FINE);
        // With permission granted but no position set, a camera move must still search the area it
        // shows.
        LocationMapActivity noFix = open(null);
        map(noFix).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(30.5083, -97.6789), 11));
        until(() -> pins(noFix).equals(aroundRoundRock) && quiet(noFix));
    }

    /**
     * The platform geocoder knows one place; Robolectric's own shadow does not answer getFromLocationName(name, max).
     * It asks the network, so it refuses the main thread, which it would freeze.
     */
    @Implements(Geocoder.class)
    public static class OnePlaceGeocoder {
        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            // Geocoding is expected off the main thread, so a call from it fails here.
            if (Looper.myLooper() == Looper.getMainLooper()) throw new AssertionError("geocoding on the main thread");
            Address place = new Address(Locale.US);
            place.setAddressLine(0, "Round Rock, TX, USA");
            place.setLatitude(30.5083);
            place.setLongitude(-97.6789);
            // The query matches when the address line contains it, ignoring case: "Round Rock"
            // returns the place, while "Atlantis" returns an empty list, which must bring the
            // not-found dialog.
            return place.getAddressLine(0).toLowerCase().contains(name.toLowerCase()) ? Arrays.asList(place) : new ArrayList<>();
        }
    }

    @Test
    @Config(shadows = OnePlaceGeocoder.class)
    public void searchMovesToThePlaceAndLegalNoticesOpen() throws Exception {
        signUp();
        prompted();
        LocationMapActivity activity = open(null);
        SearchView search = (SearchView) ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();

        // Each search waits for the suggestions of what was typed.
        search.setQuery("Atlantis", true);
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(app.getString(R.string.text_location_not_found_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        search.setQuery("Round Rock", true);
        // The searched place's pin, titled with its address, and the locations' pins around it.
        until(() -> pinViews(activity).size() > 1 && quiet(activity));
        settle();
        // The searched place's pin comes first among the children, and it is described by its
        // address line.
        assertEquals("Round Rock, TX, USA", pinViews(activity).get(0).getContentDescription());
        // "Round Rock" appears twice because both the searched place and the seed location contain
        // that name.
        assertEquals(Arrays.asList("Round Rock", "Round Rock"), pins(activity));
        openPin(activity, "Round Rock"); // the location's pin, not the searched place's
        // A pin opened after a search is reported as reached from "Search".
        assertEquals("LocationDetailActivity Round Rock Search", detail(shadowOf(activity).getNextStartedActivity()));

        shadowOf(activity).clickMenuItem(R.id.action_legal_notices);
        Intent notices = shadowOf(activity).getNextStartedActivity();
        assertEquals(app.getString(R.string.link_google_legal_notice), notices.getDataString());
    }

    @Test
    public void deepLinkShowsTheLocationThenItsDetail() throws Exception {
        signUp();
        prompted();
        DeepLinkActivity link = Robolectric.buildActivity(DeepLinkActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("sellelin://locations/3"))).setup().get();
        LocationMapActivity activity = open(shadowOf(link).getNextStartedActivity());
        // The screen starts the detail by itself; peek waits for it without taking it off the
        // queue, so it can still be read below.
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The link's id must narrow the map to that one location.
        assertEquals(Arrays.asList("Mueller"), pins(activity));
        assertEquals("LocationDetailActivity Mueller Search", detail(shadowOf(activity).getNextStartedActivity()));
    }
}
