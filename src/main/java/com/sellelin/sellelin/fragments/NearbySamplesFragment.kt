/*
 * Shows server-provided locations near the device, choosing what the list displays from a state
 * that getState builds out of a stored "prompted" flag, the location permission, the GPS and
 * network providers and connectivity. Every fetch recomputes that state: only the loading state
 * reads the last known location and sends it with a radius to the server, while the others are
 * pushed straight into NearbyAdapter. The permission path stores the prompted flag before asking.
 * A grant sets the loading state and fetches again. Swipe-to-refresh repeats the fetch.
 */
package com.sellelin.sellelin.fragments

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.sellelin.sellelin.R
import com.sellelin.sellelin.adapters.NearbyAdapter
import com.sellelin.sellelin.gson.authorities.UserAuthority
import com.sellelin.sellelin.models.SellelinLocation
import com.sellelin.sellelin.models.SellelinResponse
import com.sellelin.sellelin.models.SellelinUser
import com.sellelin.sellelin.network.RetrofitClient
import com.sellelin.sellelin.network.RetrofitCallback
import com.sellelin.sellelin.utils.kotlin.ext.getBooleanInSharedPref
import com.sellelin.sellelin.utils.kotlin.ext.getSharedPrefEditor
import com.sellelin.sellelin.utils.kotlin.ext.isNetworkAvailable
import com.sellelin.sellelin.utils.kotlin.ext.setBoolean
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnSuccessListener
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

@Suppress("OVERRIDE_DEPRECATION")
//This fragment is used to display a nearby sample of items given the current location.
class NearbySamplesFragment : Fragment(), EasyPermissions.PermissionCallbacks {

    /**
     * Assigned only in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    /**
     * Must be assigned before fetchDataForAdapter runs, because every branch and callback of the
     * fetch writes to it.
     */
    private lateinit var nearbyAdapter: NearbyAdapter

    companion object {
        /**
         * Key stored in the "sellelin_user_prefs" preferences; it becomes true once the permission
         * request has been started, and getState reads it to tell the prompt state from the
         * others.
         */
        const val PERMISSION_DIALOG_PROMPTED = "PERMISSION_DIALOG_PROMPTED"
        const val REQUEST_ACCESS_FINE_LOCATION = 0
        // 50 miles in meters
        const val LOCATION_RADIUS = 80467.2
    }
    //inflating the fragment layout in the UI & setting the required listeners
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_nearby_samples, container, false)

        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout)

        nearbyAdapter = NearbyAdapter(this).apply {
            shouldShowFooters(true)
            shouldShowHeadersForEmptySections(true)
            // The initial state comes from the same getState check the fetch uses; activity!!
            // throws if the fragment is not attached.
            changeState(getState(activity!!))
            notifyDataSetChanged()
        }


        // Fetch data from server
        fetchDataForAdapter()

        view.findViewById<RecyclerView>(R.id.offer_list).apply {
            adapter = nearbyAdapter
        }

        //Setting the swipe to refresh listener so user can get more data.
        mSwipeRefreshLayout.setOnRefreshListener {
            mSwipeRefreshLayout.isRefreshing = true

            fetchDataForAdapter()

            // Nothing in the network callbacks clears the spinner, so this timer hides it after
            // 10000 ms whatever the request's outcome.
            Handler().postDelayed({
                if (mSwipeRefreshLayout.isRefreshing) mSwipeRefreshLayout.isRefreshing = false
            }, 10000)
        }

        return view
    }

    /**
     * The annotation lets EasyPermissions call this method again after request code 0 is granted.
     */
    @AfterPermissionGranted(REQUEST_ACCESS_FINE_LOCATION)
    private fun fetchDataForAdapter() {
        // The state is recomputed from preferences, permission, providers and connectivity on each
        // call, not taken from the adapter's current state.
        when (getState(activity!!)) {
            // No network connection
            NearbyAdapter.STATE_NO_NETWORK -> nearbyAdapter.changeState(NearbyAdapter.STATE_NO_NETWORK)
            // Location unavailable
            NearbyAdapter.STATE_NO_PERMISSION -> nearbyAdapter.changeState(NearbyAdapter.STATE_NO_PERMISSION)
            // Permission dialog not yet shown
            NearbyAdapter.STATE_PERMISSION_PROMPT -> {
                //We need to know if the user has been prompted for location permission already BEFORE
                //we ask for it - then we can determine if it was granted/denied.
                activity!!.getSharedPrefEditor("sellelin_user_prefs").setBoolean(
                    PERMISSION_DIALOG_PROMPTED to true,
                )

                // Runs after the flag is saved, so the next getState call no longer returns the
                // prompt state, whether the user grants or denies.
                requestLocationPermission()
            }
            // Location and network available
            NearbyAdapter.STATE_LOADING -> {
                LocationServices.getFusedLocationProviderClient(activity!!)
                    .lastLocation.addOnSuccessListener(
                        activity!!,
                        object : OnSuccessListener<Location> {
                            // The location is null when no cached fix exists; then no request is
                            // sent and the adapter keeps its current state.
                            override fun onSuccess(location: Location?) {
                                location?.let {
                                    fetchLocationsForAdapter(
                                        activity!!, nearbyAdapter, it
                                    )
                                }
                            }
                        }
                    )
            }
            else -> nearbyAdapter.changeState(NearbyAdapter.STATE_NO_PERMISSION)
        }
    }

    private fun fetchLocationsForAdapter(
        context: Context, nearbyAdapter: NearbyAdapter, location: Location
    ) {

        // The same latitude and longitude are passed twice, followed by the radius in meters: 50
        // miles × 1609.344 = 80467.2.
        RetrofitClient.clientBuilder(context).getLocations(
            UserAuthority(SellelinUser.currentUser(context)),
            location.latitude,
            location.longitude,
            location.latitude,
            location.longitude,
            LOCATION_RADIUS
        ).enqueue(object : RetrofitCallback<List<SellelinLocation>>() {
            override fun success(data: List<SellelinLocation>?) {
                if (data.isNullOrEmpty()) {
                    // A null or empty list is shown as no locations found.
                    nearbyAdapter.setData(data.orEmpty(), NearbyAdapter.STATE_NO_NEARBY_LOCATIONS)
                } else {
                    // Reached only with a non-empty list, so the adapter shows rows in its good
                    // state.
                    nearbyAdapter.setData(data, NearbyAdapter.STATE_GOOD)
                }
            }

            override fun failure(sellelinResponse: SellelinResponse?) {
                // A failed request ends the loading state; the footer asks for a pull to try again.
                nearbyAdapter.changeState(NearbyAdapter.STATE_NO_NETWORK)
            }
        })
    }

    fun requestLocationPermission() {
        EasyPermissions.requestPermissions(
            this,
            getString(R.string.permission_rationale_location),
            REQUEST_ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
    }

    //handling the result of the sate of the permission.
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        EasyPermissions.onRequestPermissionsResult(
            requestCode, permissions, grantResults, this
        )
    }

    /**
     * Any denial, for any request code, shows the no-permission state.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        nearbyAdapter.changeState(NearbyAdapter.STATE_NO_PERMISSION)
    }

    /**
     * The loading state is shown first, then fetchDataForAdapter recomputes the state and, if
     * location and network are ready, reads the location.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        nearbyAdapter.changeState(NearbyAdapter.STATE_LOADING)
        fetchDataForAdapter()
    }

}

//Creating and checking for the different states of the permissions.

fun isLocationServicesEnabled(context: Context): Boolean {
    // Without fine location permission this returns false at once, without checking the providers.
    return if (EasyPermissions.hasPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
        (context.getSystemService(Context.LOCATION_SERVICE) as LocationManager).let {
            // Both the GPS and the network providers must be on; if either is off, getState
            // reports the no-permission state.
            it.isProviderEnabled(LocationManager.GPS_PROVIDER) && it.isProviderEnabled(
                LocationManager.NETWORK_PROVIDER
            )
        }
    } else false

}

// 5: not yet prompted, 1: all good, 2: no internet, 3: no location
fun getState(context: Context): Int {
    // Checks run in order: prompted flag, then location, then network. For example, with the flag
    // set, permission granted and both providers on but offline, the result is STATE_NO_NETWORK.
    return if (context.getBooleanInSharedPref("sellelin_user_prefs", NearbySamplesFragment.PERMISSION_DIALOG_PROMPTED)) {
        if (isLocationServicesEnabled(context)) {
            if (context.isNetworkAvailable()) NearbyAdapter.STATE_LOADING else NearbyAdapter.STATE_NO_NETWORK
        } else {
            NearbyAdapter.STATE_NO_PERMISSION
        }
    } else {
        NearbyAdapter.STATE_PERMISSION_PROMPT
    }
}
