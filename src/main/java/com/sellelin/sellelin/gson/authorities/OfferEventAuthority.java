/*
 * Request body for an offer event, with the user's auth token copied at construction.
 */
package com.sellelin.sellelin.gson.authorities;

import com.sellelin.sellelin.models.SellelinUser;
import com.google.gson.annotations.SerializedName;

public class OfferEventAuthority {

    /**
     * The constructor takes any strings for the action and reached values, not only these.
     */
    public static final String REACHED_OFFER_LIST = "Offer List";

    public static final String ACTION_VIEW = "View";
    public static final String ACTION_SKIP = "Skip";

    @SerializedName("auth_token")
    private String authToken;

    /**
     * This is held as an int, so Gson writes a JSON number here, and an offer id cannot be sent as
     * null.
     */
    @SerializedName("mobile_offer_id")
    private int offerId;

    @SerializedName("action_taken")
    private String actionTaken;

    @SerializedName("reached")
    private String reached;

    public OfferEventAuthority(SellelinUser user, int offerId, String actionTaken, String reached) {
        this.authToken = user.getAuthToken();
        this.offerId = offerId;
        this.actionTaken = actionTaken;
        this.reached = reached;
    }

}
