/*
 * Request body for changing the password: the auth token copied from the user at construction and
 * the new password string as given.
 */
package com.sellelin.sellelin.gson.authorities;

import com.sellelin.sellelin.models.SellelinUser;
import com.google.gson.annotations.SerializedName;

public class UpdatePasswordAuthority {

    @SerializedName("auth_token")
    private String authToken;

    @SerializedName("password")
    private String password;

    public UpdatePasswordAuthority(SellelinUser user, String password) {
        this.authToken = user.getAuthToken();
        this.password = password;
    }

}
