/*
 * Request body for changing the zip code, with the auth token read from the user when the object
 * is built.
 */
package com.sellelin.sellelin.gson.authorities;

import com.sellelin.sellelin.models.SellelinUser;
import com.google.gson.annotations.SerializedName;

public class UpdateZipcodeAuthority {

    @SerializedName("auth_token")
    private String authToken;

    @SerializedName("zip_code")
    private String zipCode;

    public UpdateZipcodeAuthority(SellelinUser user, String zipCode) {
        this.authToken = user.getAuthToken();
        this.zipCode = zipCode;
    }

}
