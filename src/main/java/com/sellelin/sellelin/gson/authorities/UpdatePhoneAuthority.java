/*
 * Request body for changing the phone number, with the auth token read from the user when the
 * object is built.
 */
package com.sellelin.sellelin.gson.authorities;

import com.sellelin.sellelin.models.SellelinUser;
import com.google.gson.annotations.SerializedName;

public class UpdatePhoneAuthority {

    @SerializedName("auth_token")
    private String authToken;

    @SerializedName("phone")
    private String phone;

    public UpdatePhoneAuthority(SellelinUser user, String phone) {
        this.authToken = user.getAuthToken();
        this.phone = phone;
    }

}
