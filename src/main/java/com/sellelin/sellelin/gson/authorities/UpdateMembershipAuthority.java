/*
 * Request body that sends the auth token with a map of form field names to values.
 */
package com.sellelin.sellelin.gson.authorities;

import com.sellelin.sellelin.models.SellelinUser;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class UpdateMembershipAuthority {

    @SerializedName("auth_token")
    private String authToken;

    @SerializedName("form_fields")
    private Map<String, String> formFields;

    public UpdateMembershipAuthority(SellelinUser user, Map<String, String> formFields) {
        this.authToken = user.getAuthToken();
        // The map is stored by reference, so Gson writes the entries as they stand at
        // serialization, as a JSON object under form_fields.
        this.formFields = formFields;
    }

}
