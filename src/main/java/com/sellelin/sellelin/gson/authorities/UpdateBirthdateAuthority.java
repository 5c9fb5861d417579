/*
 * Request body for changing the birth date: the user's auth token, read at construction, and the
 * new date string, passed through unchanged.
 */
package com.sellelin.sellelin.gson.authorities;

import com.sellelin.sellelin.models.SellelinUser;
import com.google.gson.annotations.SerializedName;

public class UpdateBirthdateAuthority {

    @SerializedName("auth_token")
    private String authToken;

    @SerializedName("birth_date")
    private String birthDate;

    public UpdateBirthdateAuthority(SellelinUser user, String birthDate) {
        this.authToken = user.getAuthToken();
        this.birthDate = birthDate;
    }

}
