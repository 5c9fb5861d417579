/*
 * Request body for a share, carrying the user's auth token, a share id, the message text, the
 * network name, and the type and id of what was shared, each under its @SerializedName key.
 */
package com.sellelin.sellelin.gson.authorities;

import com.sellelin.sellelin.models.SellelinUser;
import com.google.gson.annotations.SerializedName;

public class ShareEventAuthority {

    /**
     * The casing differs: "android" is lowercase while the other two are capitalized, and the
     * strings are sent exactly as given.
     */
    public static final String SOCIAL_NETWORK_FACEBOOK = "Facebook";
    public static final String SOCIAL_NETWORK_TWITTER = "Twitter";
    public static final String SOCIAL_NETWORK_ANDROID = "android";

    @SerializedName("auth_token")
    private String authToken;

    @SerializedName("mobile_share_id")
    private String shareId;

    @SerializedName("message")
    private String message;

    @SerializedName("social_network")
    private String socialNetwork;

    @SerializedName("shareable_type")
    private String shareableType;

    @SerializedName("shareable_id")
    private String shareableId;

    public ShareEventAuthority(SellelinUser user, String shareId, String message,
                               String socialNetwork, String shareableType, String shareableId) {
        this.authToken = user.getAuthToken();
        this.shareId = shareId;
        this.message = message;
        this.socialNetwork = socialNetwork;
        this.shareableType = shareableType;
        this.shareableId = shareableId;
    }

}
