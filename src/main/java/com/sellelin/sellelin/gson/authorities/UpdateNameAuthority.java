/*
 * Request body for changing a user's name: Gson writes the user's auth token and both names under
 * the snake_case keys given by the annotations.
 */
package com.sellelin.sellelin.gson.authorities;

import com.sellelin.sellelin.models.SellelinUser;
import com.google.gson.annotations.SerializedName;

public class UpdateNameAuthority {

    @SerializedName("auth_token")
    private String authToken;

    @SerializedName("first_name")
    private String firstName;

    @SerializedName("last_name")
    private String lastName;

    /**
     * Both names are sent as given; the caller trims them.
     */
    public UpdateNameAuthority(SellelinUser user, String firstName, String lastName) {
        // The token is read from the user once, when the body is built.
        this.authToken = user.getAuthToken();
        this.firstName = firstName;
        this.lastName = lastName;
    }

}
