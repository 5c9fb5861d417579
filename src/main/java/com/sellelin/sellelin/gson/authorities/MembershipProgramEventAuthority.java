/*
 * Request body for an action on a membership program: the auth token read from the user at
 * construction, plus the program id, action and reached strings supplied by the caller.
 */
package com.sellelin.sellelin.gson.authorities;

import com.sellelin.sellelin.models.SellelinUser;
import com.google.gson.annotations.SerializedName;

public class MembershipProgramEventAuthority {

    /**
     * These are plain strings; the constructor stores whatever it is given and does not compare it
     * to them.
     */
    public static final String ACTION_CLICK = "Click";
    public static final String ACTION_SKIP = "Skip";

    public static final String REACHED_MENU = "Menu";
    public static final String REACHED_REGISTRATION = "Registration";

    public static final String ID_SKIP = "0";

    @SerializedName("auth_token")
    private String authToken;

    @SerializedName("membership_program_id")
    private String membershipProgramId;

    @SerializedName("action_taken")
    private String actionTaken;

    @SerializedName("reached")
    private String reached;

    public MembershipProgramEventAuthority(SellelinUser user, String membershipProgramId,
                                           String actionTaken, String reached) {
        this.authToken = user.getAuthToken();
        this.membershipProgramId = membershipProgramId;
        this.actionTaken = actionTaken;
        this.reached = reached;
    }

}
