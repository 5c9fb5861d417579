/*
 * Request body for changing the email address, pairing the auth token read from the user at
 * construction with the new address.
 */
package com.sellelin.sellelin.gson.authorities;

import com.sellelin.sellelin.models.SellelinUser;
import com.google.gson.annotations.SerializedName;

public class UpdateEmailAuthority {

    @SerializedName("auth_token")
    private String authToken;

    @SerializedName("email")
    private String email;

    public UpdateEmailAuthority(SellelinUser user, String email) {
        this.authToken = user.getAuthToken();
        this.email = email;
    }

}
