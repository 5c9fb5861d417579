/*
 * Request body naming a likeable item by type and id, both strings, with the auth token taken from
 * the user when the object is built.
 */
package com.sellelin.sellelin.gson.authorities;

import com.sellelin.sellelin.models.SellelinUser;
import com.google.gson.annotations.SerializedName;

public class LikeAuthority {

    @SerializedName("auth_token")
    private String authToken;

    @SerializedName("likeable_type")
    private String likeableType;

    @SerializedName("likeable_id")
    private String likeableId;

    public LikeAuthority(SellelinUser user, String likeableType, String likeableId) {
        this.authToken = user.getAuthToken();
        this.likeableType = likeableType;
        this.likeableId = likeableId;
    }
}
