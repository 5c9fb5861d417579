/*
 * Request body for viewing a scan: the auth token copied from the user at construction, and the
 * scan id, action and reached strings from the caller.
 */
package com.sellelin.sellelin.gson.authorities;

import com.sellelin.sellelin.models.SellelinUser;
import com.google.gson.annotations.SerializedName;

public class ScanEventAuthority {

    /**
     * These are offered values only; the constructor does not check reached or actionTaken against
     * them.
     */
    public static final String REACHED_HISTORY = "History";
    public static final String REACHED_PSS = "PSS";

    public static final String ACTION_VIEW = "View";

    @SerializedName("auth_token")
    private String authToken;

    @SerializedName("mobile_scan_id")
    private String scanId;

    @SerializedName("action_taken")
    private String actionTaken;

    @SerializedName("reached")
    private String reached;

    public ScanEventAuthority(SellelinUser user, String scanId, String actionTaken, String reached) {
        this.authToken = user.getAuthToken();
        this.scanId = scanId;
        this.actionTaken = actionTaken;
        this.reached = reached;
    }

}
