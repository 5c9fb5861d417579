/*
 * Request body for a session event that pairs the user's auth token with one action string,
 * written under "action_taken"; the constructor accepts any string for it.
 */
package com.sellelin.sellelin.gson.authorities;

import com.sellelin.sellelin.models.SellelinUser;
import com.google.gson.annotations.SerializedName;

public class SessionEventAuthority {

    public static final String ACTION_APP_LAUNCH = "App: Launch";
    public static final String ACTION_VIEW_DISCOVER = "View: Discover";
    public static final String ACTION_VIEW_HISTORY = "View: History";
    public static final String ACTION_VIEW_LOCATIONS = "View: Locations";
    public static final String ACTION_VIEW_MEMBERSHIP_PROGRAMS = "View: Membership Programs";

    @SerializedName("auth_token")
    private String authToken;

    @SerializedName("action_taken")
    private String actionTaken;

    /**
     * The token is read once here, so an object built before the token changes still sends the old
     * one; the user must not be null.
     */
    public SessionEventAuthority(SellelinUser user, String actionTaken) {
        this.authToken = user.getAuthToken();
        this.actionTaken = actionTaken;
    }

}
