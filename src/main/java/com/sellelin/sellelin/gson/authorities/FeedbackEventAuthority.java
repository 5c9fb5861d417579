/*
 * Request body for a feedback event: the user's auth token, read at construction, plus four
 * caller-supplied strings, each written under its @SerializedName key.
 */
package com.sellelin.sellelin.gson.authorities;

import com.sellelin.sellelin.models.SellelinUser;
import com.google.gson.annotations.SerializedName;

public class FeedbackEventAuthority {

    @SerializedName("auth_token")
    private String authToken;

    @SerializedName("mobile_feedback_id")
    private String feedbackId;

    @SerializedName("selected")
    private String selected;

    @SerializedName("reached")
    private String reached;

    @SerializedName("mobile_scan_id")
    private String mobileScanId;

    /**
     * The user must not be null, since its token is read here; with a default Gson, a null string
     * argument leaves that key out.
     */
    public FeedbackEventAuthority(SellelinUser user, String feedbackId, String selected,
                                  String reached, String mobileScanId) {
        this.authToken = user.getAuthToken();
        this.feedbackId = feedbackId;
        this.selected = selected;
        this.reached = reached;
        this.mobileScanId = mobileScanId;
    }
}
