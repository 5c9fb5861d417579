/*
 * Shows server-provided locations as markers on a map and lets the user search for a place by
 * name. When the map is ready, marker, camera and info-window listeners are installed. Each camera
 * move that is not skipped turns the visible region into a center and a radius and fetches
 * locations, with or without a point to measure distance from. updateLocations then reconciles the
 * markers with the result and, while a search or my-location jump is pending, zooms out step by
 * step until a marker shows. Typed text becomes geocoder suggestions, and submitting geocodes the
 * chosen text and drops a violet marker. A deep-link id instead loads one location and opens its
 * detail screen.
 */
package com.sellelin.sellelin.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.cursoradapter.widget.CursorAdapter;

import com.sellelin.sellelin.R;
import com.sellelin.sellelin.gson.authorities.UserAuthority;
import com.sellelin.sellelin.models.SellelinLocation;
import com.sellelin.sellelin.models.SellelinResponse;
import com.sellelin.sellelin.models.SellelinUser;
import com.sellelin.sellelin.network.RetrofitCallback;
import com.sellelin.sellelin.network.RetrofitClient;
import com.sellelin.sellelin.utils.InfoWindowAdapter;
import com.sellelin.sellelin.utils.NavUtilities;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.maps.android.SphericalUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Receives the map through onMapReady, which can only run after onCreate has requested it. It also
 * receives permission results, which EasyPermissions routes back to setUpMyLocations through the
 * request code.
 */
public class LocationMapActivity extends BaseDrawerItemActivity implements OnMapReadyCallback, EasyPermissions.PermissionCallbacks {

    private static final String TAG = "LocationMapActivity";

    // Request codes for Permissions
    private static final int REQUEST_ACCESS_FINE_LOCATION = 0;
    /**
     * Hue passed to defaultMarker for server locations, so they look different from the searched
     * place, which uses HUE_VIOLET.
     */
    private static final float HUE_SELLELIN_ORANGE         = 19.285713F;
    /**
     * Zoom used when jumping to the device location or to a deep-linked location.
     */
    private static final float ZOOM_LEVEL_MY_LOCATION     = 15.0F;
    /**
     * Zoom used when jumping to a geocoded search result.
     */
    private static final float ZOOM_LEVEL_SEARCH          = 12.0F;
    /**
     * Floor for the zoom-out hunt: once the camera is at or below this zoom while zooming out, the
     * hunt stops even if no marker is visible.
     */
    private static final float ZOOM_LEVEL_MAX             = 6.0F;
    /**
     * Zoom delta for each hunt step, for example 12 → 10 → 8 → 6. At 6 the floor check ends the
     * hunt.
     */
    private static final float SCALE_ZOOM_OUT             = -2.0F;
    /**
     * Pixel padding around the bounds in centerLocationsOnScreen, so edge markers are not drawn
     * against the screen border.
     */
    private static final int   PADDING                    = 100;
    /**
     * Cursor columns for the suggestions. CursorAdapter requires the _id column, and the text
     * column is what the rows and the submit code read.
     */
    private static final String[] COLUMNS = {BaseColumns._ID,SearchManager.SUGGEST_COLUMN_TEXT_1};

    /**
     * Stays null until onMapReady runs. onQueryTextChange checks it before offering suggestions.
     */
    private GoogleMap mMap;
    /**
     * Geocoder for suggestions, in the default locale. SearchLocationTask builds its own with
     * Locale.US.
     */
    private Geocoder mGeocoder;

    /**
     * Marker for the last geocoded search, or null. It is removed when a new search lands, when
     * the my-location button is used, or when the first location fix arrives.
     */
    private Marker mSearchedMarker;
    /**
     * Created only when the search menu is set up, which needs Play services. Both the suggestion
     * and submit handlers read it.
     */
    private SuggestionsAdapter mSuggestionsAdapter;

    /**
     * Kept index-aligned with mMarkers. Each marker's snippet holds its location's index in this
     * list.
     */
    private List<SellelinLocation> mLocations = new ArrayList<>();
    /**
     * Only the server-location markers, never mSearchedMarker. Info-window clicks are acted on
     * only for markers in this list.
     */
    private List<Marker>          mMarkers   = new ArrayList<>();

    /**
     * One-shot skip for the next camera change. It starts true so the first camera settle does not
     * fetch, and a marker click sets it so centering on that marker does not refetch and rebuild
     * markers.
     */
    private boolean mIgnoreCameraChange         = true;
    /**
     * Set after a search or a my-location jump. The next result set then checks visibility and
     * either fits the markers on screen or zooms out.
     */
    private boolean mZoomUntilLocationVisible   = false;
    /**
     * True once the current hunt has taken at least one zoom step. The ZOOM_LEVEL_MAX floor is
     * only checked after that first step.
     */
    private boolean mIsZoomingOut               = false;
    /**
     * Set by a suggestion click so the submit handler keeps the clicked text instead of replacing
     * it with the first suggestion.
     */
    private boolean mSuggestionClicked          = false;
    /**
     * Once true, the camera-change and my-location-change listeners are not installed, so the
     * deep-linked view is not overridden by fetches.
     */
    private boolean mFromDeepLink               = false;
    /**
     * When true, distances are measured from the device's last known location. A search sets it
     * false so distances are measured from the searched place.
     */
    private boolean mEnableDistanceFromCurrentLocation = false;

    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_map);

        // reportShortcutUsed only exists from API 25. The "locations" id must match the declared
        // shortcut for usage ranking to count.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
            shortcutManager.reportShortcutUsed("locations");
        }

        // Assign the progressBar
        mProgressBar = findViewById(R.id.progress_bar);

        // The map arrives later through onMapReady. Until then mMap is null.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        mGeocoder = new Geocoder(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs a view event every time the screen comes to the foreground, not only on creation.
        sendSessionEvent("View: Locations");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        setUpOptionsMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_legal_notices) {
            String url = getResources().getString(R.string.link_google_legal_notice);
            NavUtilities.navigationURL(this, url);
            return true;

        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void setUpOptionsMenu(Menu menu) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        // Without Play services the menu is not inflated, so there is no search box and
        // mSuggestionsAdapter stays null.
        if (googleApiAvailability.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {

            getMenuInflater().inflate(R.menu.menu_location_map, menu);

            MenuItem menuItem = menu.findItem(R.id.action_search);
            // MenuItemCompat keeps the support SearchView action view working on older API levels.
            final SearchView searchView = (SearchView) MenuItemCompat.getActionView(menuItem);

            if (searchView != null) {

                searchView.setQueryHint(getString(R.string.text_location_search_query));

                // Starts with a null cursor, so the list is empty until the first geocoder lookup.
                mSuggestionsAdapter = new SuggestionsAdapter(this, null);
                searchView.setSuggestionsAdapter(mSuggestionsAdapter);

                searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
                    @Override
                    public boolean onSuggestionClick(int position) {
                        // The flag must be set before setQuery, because setQuery(query, true)
                        // submits at once and calls onQueryTextSubmit.
                        mSuggestionClicked = true;
                        Cursor cursor = (Cursor) mSuggestionsAdapter.getItem(position);
                        // Reads the full address line stored in the suggestion row.
                        String query = cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1));
                        searchView.setQuery(query, true);
                        return true;
                    }

                    @Override
                    public boolean onSuggestionSelect(int position) {
                        // Returning false leaves keyboard and focus selection to SearchView's
                        // default handling.
                        return false;
                    }
                });
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(final String typedQuery) {
                        // The suggestion lookups for what was typed go first on the same executor,
                        // so the choice below waits for them and sees the whole text's suggestions.
                        AsyncTask.execute(new Runnable() {
                            @Override
                            public void run() {
                                // The adapter and views are only touched on the main thread, so
                                // the decision is posted back there.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        String query = typedQuery;
                                        // With no suggestions, the typed text is taken as not
                                        // found and the search is not run.
                                        if (mSuggestionsAdapter.getCount() > 0) {
                                            if (!mSuggestionClicked) {
                                                // Without a picked suggestion, the top geocoder
                                                // match replaces the typed text. Passing false to
                                                // setQuery avoids submitting a second time.
                                                Cursor cursor = (Cursor) mSuggestionsAdapter.getItem(0);
                                                query = cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1));
                                                searchView.setQuery(query, false);
                                            }
                                            // A pick counts for this search only; the next typed query is
                                            // replaced again.
                                            mSuggestionClicked = false;
                                            mProgressBar.setVisibility(View.VISIBLE);
                                            // Geocodes the chosen text in the background. The
                                            // progress bar shown just before is hidden in
                                            // onPostExecute.
                                            new SearchLocationTask(query).execute();
                                            // Clears the dropdown so stale suggestions do not stay
                                            // visible over the map.
                                            mSuggestionsAdapter.swapCursor(null);
                                        } else {
                                            displayInvalidSearchAlert();
                                        }
                                    }
                                });
                            }
                        });
                        // False lets SearchView run its default submit handling after this one.
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(final String query) {
                        // Suggestions start at two characters and are capped at five geocoder
                        // matches. The lookup blocks on the network, so it runs off the main thread,
                        // one query after another, and the list changes on the main thread. If the
                        // lookup throws IOException, the previous suggestions stay in place.
                        if (query.length() >= 2 && mGeocoder != null && mMap != null) {
                            AsyncTask.execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // May return an empty list, which gives an empty cursor
                                        // and clears the dropdown.
                                        List<Address> addresses = mGeocoder.getFromLocationName(query, 5);
                                        final MatrixCursor matrixCursor = new MatrixCursor(COLUMNS);
                                        for (int i = 0; i < addresses.size(); i++) {
                                            // Uses the row position as _id and the first address
                                            // line as the text.
                                            matrixCursor.addRow(new String[]{i + "", addresses.get(i).getAddressLine(0)});
                                        }
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // changeCursor closes the previous cursor, unlike
                                                // swapCursor in the submit path.
                                                mSuggestionsAdapter.changeCursor(matrixCursor);
                                            }
                                        });
                                    } catch (IOException ignored) {
                                    }
                                }
                            });
                        }
                        // True marks the text change as handled.
                        return true;
                    }
                });
            }
        }
    }

    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     * This is where we can add markers or lines, add listeners or move the camera.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Returning false keeps the default behavior of centering on the marker and opening its
        // info window. The flag stops that camera move from refetching.
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                mIgnoreCameraChange = true;
                return false;
            }
        });

        // The info window content comes from InfoWindowAdapter, which is given this activity.
        InfoWindowAdapter adapter = new InfoWindowAdapter(this);
        mMap.setInfoWindowAdapter(adapter);

        //Set view by Deep link

        if(getIntent().getBooleanExtra("is_deep_link_flag", false) || mFromDeepLink) {
            String locationId = getIntent().getExtras().getString("id");
           if(locationId != null){
               // Set before getLocation so the camera and my-location listeners below, and in
               // setUpMyLocations, are skipped.
               mFromDeepLink = true;
               getLocation(locationId);
           }
        }

        if(!mFromDeepLink) {
            mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {
                    // Consumes the one-shot skip and fetches nothing for this move.
                    if (mIgnoreCameraChange) {
                        mIgnoreCameraChange = false;

                    } else {
                        VisibleRegion region = mMap.getProjection().getVisibleRegion();
                        LatLng center = region.latLngBounds.getCenter();
                        // Radius in meters from the center to the northeast corner, so a circle of
                        // this radius covers the whole visible rectangle.
                        double distanceFromCenterToCorner = SphericalUtil.computeDistanceBetween(region.latLngBounds.getCenter(), region.latLngBounds.northeast);

                        // With permission, the fetch also sends a point to measure distance from,
                        // either the last known location or the searched place.
                        if (EasyPermissions.hasPermissions(LocationMapActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                            setupLocationsWithDistance(center.latitude, center.longitude, distanceFromCenterToCorner);

                        } else if (mSearchedMarker != null && !mEnableDistanceFromCurrentLocation) {
                            LatLng searchLocation = mSearchedMarker.getPosition();
                            setupLocationsWithDistance(searchLocation.latitude, searchLocation.longitude, distanceFromCenterToCorner);

                        } else {
                            // Otherwise the fetch uses no distance point, only the camera center
                            // and radius.
                            getLocations(center.latitude, center.longitude, distanceFromCenterToCorner);
                        }
                    }
                }
            });
        }

        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // Info windows of other markers, such as the searched-place marker, open nothing.
                if (mMarkers.contains(marker)) {
                    showDetail(marker);
                }
            }
        });
        // Runs after all listeners are installed, because it reads mFromDeepLink and uses mMap.
        setUpMyLocations();
    }

    /**
     * After the permission is granted, EasyPermissions calls this method again with request code
     * 0, and the granted branch then runs.
     */
    @AfterPermissionGranted(REQUEST_ACCESS_FINE_LOCATION)
    private void setUpMyLocations() {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            mEnableDistanceFromCurrentLocation = true;
            // Needs the fine-location permission checked just above.
            mMap.setMyLocationEnabled(true);
            mMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                @Override
                public boolean onMyLocationButtonClick() {
                    // With no GPS or network provider on, the user is shown a link to settings.
                    // Returning false still lets the map try its default centering.
                    if (!isAnyLocationProviderAvailable()) {
                        displayLocationServicesAlert();
                        return false;
                    }

                    // Only when a fix exists: the search marker is dropped and a hunt is armed for
                    // the fetch that the recentering triggers.
                    if (mMap.isMyLocationEnabled() && mMap.getMyLocation() != null) {
                        if (mSearchedMarker != null) {
                            mSearchedMarker.remove();
                            mSearchedMarker = null;
                        }
                        mZoomUntilLocationVisible = true;
                    }
                    return false;
                }
            });

            if(!mFromDeepLink){
                mMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
                    @Override
                    public void onMyLocationChange(Location location) {
                        if (location != null) {
                            mEnableDistanceFromCurrentLocation = true;
                            // Clears any pending skip so the camera change from this animation
                            // triggers a fetch.
                            mIgnoreCameraChange = false;
                            LatLng myLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myLatLng, ZOOM_LEVEL_MY_LOCATION), new GoogleMap.CancelableCallback() {
                                @Override
                                public void onFinish() {
                                    if (mSearchedMarker != null) {
                                        mSearchedMarker.remove();
                                        mSearchedMarker = null;
                                    }
                                    // Set in onFinish, after the zoom-15 animation. If the
                                    // animation is cancelled, no hunt is armed.
                                    mZoomUntilLocationVisible = true;
                                }

                                @Override
                                public void onCancel() { }

                            });
                            mMap.setOnMyLocationChangeListener(null);
                        }
                    }
                });
            }


        } else if (!getSharedPreferences("sellelin_user_prefs", MODE_PRIVATE).getBoolean("PERMISSION_DIALOG_PROMPTED", false)) {
            getSharedPreferences("sellelin_user_prefs", MODE_PRIVATE).edit().putBoolean("PERMISSION_DIALOG_PROMPTED", true).apply();
            EasyPermissions.requestPermissions(this, getString(R.string.permission_rationale_location), REQUEST_ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    private boolean isAnyLocationProviderAvailable() {
        LocationManager locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        // True when the GPS or network provider is enabled. Other providers are not considered.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    private void displayInvalidSearchAlert() {
        // isFinishing prevents a dialog from being built for an activity that is already closing.
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.text_location_not_found_title));
            builder.setMessage(getString(R.string.text_location_not_found_message));
            builder.setPositiveButton(getString(R.string.text_ok), null);
            builder.create().show();
        }
    }

    private void displayLocationServicesAlert() {
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.text_location_services_disabled_title));
            builder.setMessage(getString(R.string.text_location_services_disabled_message));
            builder.setNegativeButton(getString(R.string.text_cancel), null);
            builder.setPositiveButton(getString(R.string.text_settings), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Opens the system location settings screen. Nothing here rechecks the
                    // providers on return.
                    Intent viewIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    LocationMapActivity.this.startActivity(viewIntent);
                }
            });
            builder.create().show();
        }
    }

    /**
     * Picks the origin for distances. In current-location mode, or with no searched place, the
     * last known location is used, and the lookup falls back to a plain fetch on null or failure.
     * Otherwise the searched place is both the query center and the origin, and the latitude and
     * longitude arguments are ignored.
     */
    private void setupLocationsWithDistance(final double latitude, final double longitude, final double searchRadius) {
        // Shown here, and hidden by whichever request callback finally runs.
        mProgressBar.setVisibility(View.VISIBLE);
        if (mEnableDistanceFromCurrentLocation || mSearchedMarker == null || mSearchedMarker.getPosition() == null) {
            FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(this);
            client.getLastLocation()
                    .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            if (location != null) {
                                getLocationsWithDistance(latitude, longitude, location.getLatitude(), location.getLongitude(), searchRadius);
                            } else {
                                getLocations(latitude, longitude, searchRadius);
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    getLocations(latitude, longitude, searchRadius);
                }
            });

        } else {
            double searchLatitude = mSearchedMarker.getPosition().latitude;
            double searchLongitude = mSearchedMarker.getPosition().longitude;
            getLocationsWithDistance(searchLatitude, searchLongitude, searchLatitude, searchLongitude, searchRadius);
        }
    }

    /**
     * The first pair is the query center and the second pair is the point distances are measured
     * from. On success or failure, the progress bar is hidden after the result is handled.
     */
    private void getLocationsWithDistance(double lastSearchLatitude, double lastSearchLongitude, double latitude, double longitude, double radius) {
        UserAuthority authority = new UserAuthority(SellelinUser.currentUser(this));
        RetrofitClient.clientBuilder(this).getLocations(authority, lastSearchLatitude, lastSearchLongitude, latitude, longitude, radius).enqueue(new RetrofitCallback<List<SellelinLocation>>() {
            @Override
            public void success(List<SellelinLocation> locations ) {
                updateLocations(locations);
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void failure(SellelinResponse response){
                response.displayAlert(LocationMapActivity.this);
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fetches locations within radius meters of the center, with no distance point. A failure
     * shows the server's alert.
     */
    private void getLocations(double latitude, double longitude, double radius) {
        mProgressBar.setVisibility(View.VISIBLE);

        UserAuthority authority = new UserAuthority(SellelinUser.currentUser(this));
        RetrofitClient.clientBuilder(this).getLocations(authority, latitude, longitude, radius).enqueue(new RetrofitCallback<List<SellelinLocation>>() {
            @Override
            public void success(List<SellelinLocation> locations ) {

                updateLocations(locations);
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void failure(SellelinResponse response){
                response.displayAlert(LocationMapActivity.this);
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Loads a single location by id for the deep-link path and hands it to updateLocation.
     */
    private void getLocation(String locationID) {
        mProgressBar.setVisibility(View.VISIBLE);

        UserAuthority authority = new UserAuthority(SellelinUser.currentUser(this));
        RetrofitClient.clientBuilder(this).getLocation(locationID, authority).enqueue(new RetrofitCallback<SellelinLocation>() {
            @Override
            public void success(SellelinLocation foundLocation) {
                mProgressBar.setVisibility(View.GONE);
                //Show the result
                updateLocation(foundLocation);

            }

            @Override
            public void failure(SellelinResponse response) {
                response.displayAlert(LocationMapActivity.this);
                mProgressBar.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Reconciles markers with a new result list instead of clearing the map. A marker whose
     * position exactly equals a new location is kept and retitled, and any other location gets a
     * new marker. Old markers left unmatched are removed. Example: old markers at A and B, result
     * [B, C]: B is kept with snippet "0", C is added with "1", and A is removed.
     */
    protected void updateLocations(List<SellelinLocation> foundLocations) {
        // Copied because mMarkers is replaced below and the old markers are still needed for
        // matching and removal.
        List<Marker> oldMarkers = new ArrayList<>(mMarkers);

        mLocations = new ArrayList<>();
        mMarkers   = new ArrayList<>();

        for (int i=0; i < foundLocations.size(); i++) {
            SellelinLocation location = foundLocations.get(i);
            mLocations.add(location);

            boolean markerUpdated = false;

            for (Marker marker : oldMarkers) {
                // Compares coordinates as exact doubles, so a location moved by any amount gets a
                // new marker.
                if ((location.getLatitude().doubleValue() == marker.getPosition().latitude) && (location.getLongitude().doubleValue() == marker.getPosition().longitude)) {
                    marker.setTitle(location.getName());
                    mMarkers.add(marker);
                    markerUpdated = true;
                    // The snippet is rewritten to the new index, because the same place can sit at
                    // a different position in each result.
                    marker.setSnippet(Integer.toString(i));
                    break;
                }
            }
            if (!markerUpdated) {
                Marker newMarker =
                        mMap.addMarker(new MarkerOptions()
                        .position(new LatLng(
                                location.getLatitude(),
                                location.getLongitude()))
                                .title(location.getName())
                                .snippet(Integer.toString(i))
                                .icon(BitmapDescriptorFactory.defaultMarker(HUE_SELLELIN_ORANGE))
                        );
                mMarkers.add(newMarker);
            }
        }
        // Removed after the loop, so markers reused from the old list are never removed.
        for (Marker marker : oldMarkers) {
            if (!mMarkers.contains(marker)) {
                marker.remove();
            }
        }
        // Hunt for a visible location. If any marker is on screen, the camera fits the markers and
        // the hunt ends. Otherwise it zooms out by 2, and the resulting camera change fetches
        // again and comes back here. The hunt ends once zoom is at or below 6 after at least one
        // step.
        if (mZoomUntilLocationVisible) {
            if (isAnyLocationOnScreen()) {
                centerLocationsOnScreen();
                mZoomUntilLocationVisible = false;
                mIsZoomingOut             = false;
            } else {
                if (mIsZoomingOut && mMap.getCameraPosition().zoom <= ZOOM_LEVEL_MAX) {
                    mZoomUntilLocationVisible = false;
                    mIsZoomingOut = false;
                } else {
                    mIsZoomingOut = true;
                    mMap.animateCamera(CameraUpdateFactory.zoomBy(SCALE_ZOOM_OUT));
                }
            }
        }
    }

    /**
     * Maps a marker snippet back to its location. The snippet must be a decimal index into
     * mLocations.
     */
    public SellelinLocation findLocationFromPosition(String snippet){
        return mLocations.get(Integer.parseInt(snippet));
    }

    /**
     * Deep-link display: adds one marker with snippet "0" and centers on it instantly. It then
     * animates the zoom to 15 over 3700 ms and opens the detail screen when the animation
     * finishes. A cancelled animation opens nothing.
     */
    protected void updateLocation(final SellelinLocation foundLocation) {
        mMarkers = new ArrayList<>();
        mLocations.add(foundLocation);

        Marker newMarker =
                mMap.addMarker(new MarkerOptions()
                        .position(new LatLng(
                                foundLocation.getLatitude(),
                                foundLocation.getLongitude()))
                        .title(foundLocation.getName())
                        .snippet("0")
                        .icon(BitmapDescriptorFactory.defaultMarker(HUE_SELLELIN_ORANGE))
                );
        mMarkers.add(newMarker);

        // The instant move comes first so the following zoom-only animation is centered on the
        // location.
        mMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(foundLocation.getLatitude(), foundLocation.getLongitude())));

        //move to the location
        mMap.animateCamera(CameraUpdateFactory.zoomTo(ZOOM_LEVEL_MY_LOCATION), 3700, new GoogleMap.CancelableCallback() {
            @Override
            public void onFinish() {
                Intent intent = new Intent(LocationMapActivity.this, LocationDetailActivity.class);
                intent.putExtra("location", foundLocation);
                intent.putExtra("reached", "Search");
                startActivity(intent);
            }

            @Override
            public void onCancel() { }
        });

        // Same hunt as in updateLocations, except that the step here is zoomIn rather than the
        // 2-level zoom-out.
        if (mZoomUntilLocationVisible) {
            if (isAnyLocationOnScreen()) {
                centerLocationsOnScreen();
                mZoomUntilLocationVisible = false;
                mIsZoomingOut             = false;
            } else {
                if (mIsZoomingOut && mMap.getCameraPosition().zoom <= ZOOM_LEVEL_MAX) {
                    mZoomUntilLocationVisible = false;
                    mIsZoomingOut = false;
                } else {
                    mIsZoomingOut = true;
                    mMap.animateCamera(CameraUpdateFactory.zoomIn());
                }
            }
        }
    }

    /**
     * Returns on the first marker inside the visible bounds. With no markers it returns false.
     */
    private boolean isAnyLocationOnScreen() {
        LatLngBounds bounds = mMap.getProjection().getVisibleRegion().latLngBounds;

        for (Marker marker : mMarkers) {
            if (bounds.contains(marker.getPosition())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fits all location markers, plus the searched place or else the device location, in one
     * padded camera move. It is only called after isAnyLocationOnScreen returned true, so the
     * builder always has at least one point and build() does not throw.
     */
    private void centerLocationsOnScreen() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        for (Marker marker : mMarkers) {
            builder.include(marker.getPosition());
        }

        if (mSearchedMarker != null) {
            builder.include(mSearchedMarker.getPosition());

        } else if (mMap.isMyLocationEnabled() && mMap.getMyLocation() != null) {
            LatLng myLatLng = new LatLng(mMap.getMyLocation().getLatitude(), mMap.getMyLocation().getLongitude());
            builder.include(myLatLng);
        }
        LatLngBounds bounds = builder.build();
        mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, PADDING));
    }

    private void showDetail(Marker marker) {
        // Relies on mMarkers and mLocations sharing indices.
        int locationIndex = mMarkers.indexOf(marker);
        // Label passed to the detail screen: "Search" if a searched place is shown, else "My
        // Location" if a fix exists, else "Other".
        String reached = "Other";
        if (mSearchedMarker != null) {
            reached = "Search";

        } else if (mMap.isMyLocationEnabled() && mMap.getMyLocation() != null) {
            reached = "My Location";
        }

        Intent intent = new Intent(this, LocationDetailActivity.class);
        intent.putExtra("location", mLocations.get(locationIndex));
        intent.putExtra("reached", reached);
        startActivity(intent);
    }

    // Permission Implementation
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the result to EasyPermissions, which reruns the @AfterPermissionGranted method on
        // a grant.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) { }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }

    @Override
    protected long getCurrentIdentifier() {
        // Tells the drawer base class which drawer item this screen represents.
        return IDENTIFIER_LOCATIONS;
    }

    /**
     * Geocodes the submitted text off the main thread and keeps only the first match. It returns
     * null when there is no match or on IOException, and a null result only hides the progress
     * bar.
     */
    private class SearchLocationTask extends AsyncTask<Void, Void, Address> {
        private final String mLocationName;

        SearchLocationTask(String locationName) {
            this.mLocationName = locationName;
        }

        @Override
        protected Address doInBackground(Void... voids) {
            try {
                // Uses a separate Locale.US geocoder rather than the suggestion geocoder in the
                // default locale.
                final Geocoder geocoder = new Geocoder(LocationMapActivity.this, Locale.US);
                final List<Address> foundLocations = geocoder.getFromLocationName(mLocationName, 1);
                if (foundLocations.size() > 0) {
                    return foundLocations.get(0);
                }
            } catch (IOException e) {
                Log.e(TAG, "geocoder.getFromLocationName: " + e.getLocalizedMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Address foundLocation) {
            mProgressBar.setVisibility(View.GONE);

            if (foundLocation != null) {
                LatLng latLng = new LatLng(foundLocation.getLatitude(), foundLocation.getLongitude());
                // Only one searched-place marker is kept at a time.
                if (mSearchedMarker != null) {
                    mSearchedMarker.remove();
                    mSearchedMarker = null;
                }
                // Set before the camera move, so the fetch that the move triggers runs the hunt.
                mZoomUntilLocationVisible = true;
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, ZOOM_LEVEL_SEARCH));
                mSearchedMarker = mMap.addMarker(new MarkerOptions()
                        .position(latLng)
                        .title(foundLocation.getAddressLine(0))
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_VIOLET))
                );
                // From now on, distance fetches measure from the searched place, until a location
                // fix or the my-location button changes it.
                mEnableDistanceFromCurrentLocation = false;
            }
        }
    }

    /**
     * Fills the search dropdown from the MatrixCursor built in onQueryTextChange, one text row per
     * geocoder match.
     */
    private class SuggestionsAdapter extends CursorAdapter {

        public SuggestionsAdapter(Context context, Cursor cursor) {
            super(context, cursor, 0);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // The row layout's root must be a TextView, because bindView casts the row to
            // TextView.
            return LayoutInflater.from(context).inflate(R.layout.simple_list_item_1_light, parent, false);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            TextView textView = (TextView) view;
            // Shows the address line stored in the suggestion text column.
            textView.setText(cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        }
    }
}
