/*
 * Request body for an action on a card element, with each field written by Gson under its
 * @SerializedName key. The auth token is copied from the user at construction, so a later change
 * to the user's token is not reflected.
 */
package com.sellelin.sellelin.gson.authorities;

import com.sellelin.sellelin.models.SellelinUser;
import com.google.gson.annotations.SerializedName;

public class CardElementEventAuthority {

    /**
     * The constructor takes any actionTaken string; nothing here checks it against these values.
     */
    public static final String ACTION_CLICK = "Click";
    public static final String ACTION_PLAY = "Play";
    public static final String ACTION_PAUSE = "Pause";

    @SerializedName("auth_token")
    private String authToken;

    /**
     * This is an int, so it goes out as a JSON number while the other values are strings.
     */
    @SerializedName("cardable_id")
    private int cardableId;

    @SerializedName("cardable_type")
    private String cardableType;

    @SerializedName("element_type")
    private String elementType;

    @SerializedName("element_identifier")
    private String elementIdentifier;

    @SerializedName("action_taken")
    private String actionTaken;

    public CardElementEventAuthority(SellelinUser user, int cardableId, String cardableType,
                                     String elementType, String elementIdentifier, String actionTaken) {
        this.authToken = user.getAuthToken();
        this.cardableId = cardableId;
        this.cardableType = cardableType;
        this.elementType = elementType;
        this.elementIdentifier = elementIdentifier;
        this.actionTaken = actionTaken;
    }

}
