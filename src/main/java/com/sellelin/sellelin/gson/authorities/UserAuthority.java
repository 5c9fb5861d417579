/*
 * A map that starts with a single auth_token entry, so Gson writes it as a one-key JSON object.
 */
package com.sellelin.sellelin.gson.authorities;

import com.sellelin.sellelin.models.SellelinUser;

import java.util.HashMap;

public class UserAuthority extends HashMap<String, String>{

    public UserAuthority(final SellelinUser user){
        // The HashMap copy constructor copies this temporary anonymous map into the new instance,
        // and the temporary map is then dropped.
        super(new HashMap<String, String>(){
            {
                put("auth_token", user.getAuthToken());
            }
        });
    }

}
