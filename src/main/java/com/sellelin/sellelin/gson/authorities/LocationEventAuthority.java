/*
 * Request body for an action on a location, carrying the user's auth token, the location id, the
 * action taken and how the location was reached, all as strings under their @SerializedName keys.
 */
package com.sellelin.sellelin.gson.authorities;

import com.sellelin.sellelin.models.SellelinUser;
import com.google.gson.annotations.SerializedName;

public class LocationEventAuthority {

    /**
     * The constructor accepts any reached and actionTaken strings; nothing here checks them
     * against these constants.
     */
    public static final String REACHED_SEARCH = "Search";
    public static final String REACHED_SCAN = "Scan";
    public static final String REACHED_MY_LOCATION = "My Location";
    public static final String REACHED_OTHER = "Other";

    public static final String ACTION_CALL = "Call";
    public static final String ACTION_DIRECTIONS = "Directions";
    public static final String ACTION_VIEW = "View";

    @SerializedName("auth_token")
    private String authToken;

    @SerializedName("location_id")
    private String locationId;

    @SerializedName("action_taken")
    private String actionTaken;

    @SerializedName("reached")
    private String reached;

    public LocationEventAuthority(SellelinUser user, String locationId, String actionTaken, String reached) {
        this.authToken = user.getAuthToken();
        this.locationId = locationId;
        this.actionTaken = actionTaken;
        this.reached = reached;
    }

}
