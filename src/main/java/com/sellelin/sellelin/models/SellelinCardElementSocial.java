/*
 * Social card element holding optional like and share objects from JSON, plus the cardable id and
 * type set during card preparation. It counts as having content when at least one of the two is
 * present, so SellelinCard.updateElements removes a social element that has neither.
 */
package com.sellelin.sellelin.models;

import android.os.Parcel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SellelinCardElementSocial extends SellelinCardElement {

    // Static

    private static final String TAG = "CardElementSocial";

    public static final String ELEMENT_TYPE = "Social";

    public static final Creator<SellelinCardElementSocial> CREATOR = new Creator<SellelinCardElementSocial>() {
        @Override
        public SellelinCardElementSocial createFromParcel(Parcel source) {
            return new SellelinCardElementSocial(source);
        }

        @Override
        public SellelinCardElementSocial[] newArray(int size) {
            return new SellelinCardElementSocial[size];
        }
    };

    // Members

    @SerializedName("like")
    @Expose
    private SellelinLike like;

    @SerializedName("share")
    @Expose
    private SellelinShare share;

    private int cardableId;

    private String cardableType;

    // Constructor

    public SellelinCardElementSocial() {
    }

    protected SellelinCardElementSocial(Parcel in) {
        // readValue, given each class's loader, restores like and share (null included) in the
        // order writeToParcel wrote them.
        this.like = (SellelinLike) in.readValue(SellelinLike.class.getClassLoader());
        this.share = (SellelinShare) in.readValue(SellelinShare.class.getClassLoader());
        this.cardableId = in.readInt();
        this.cardableType = in.readString();
    }

    @Override
    public boolean hasContent() {
        // Example: like present and share null gives true; both null gives false.
        return (like != null) || (share != null);
    }

    @Override
    public int getViewType() {
        return LAYOUT_CELL_SOCIAL;
    }

    @Override
    public String elementType() {
        return ELEMENT_TYPE;
    }

    @Override
    public String elementIdentifier() {
        return null;
    }

    /**
     * Returns null when the JSON had no like, so callers must check.
     */
    public SellelinLike getLike() {
        return this.like;
    }

    public SellelinShare getShare() {
        return this.share;
    }

    @Override
    public int getCardableId() {
        return cardableId;
    }

    @Override
    public void setCardableId(int cardableId) {
        this.cardableId = cardableId;
    }

    @Override
    public String getCardableType() {
        return cardableType;
    }

    @Override
    public void setCardableType(String cardableType) {
        this.cardableType = cardableType;
    }

    // Parcelable

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue accepts null for either object, so an element with only one of the two
        // parcels without special handling.
        dest.writeValue(this.like);
        dest.writeValue(this.share);
        dest.writeInt(this.cardableId);
        dest.writeString(this.cardableType);
    }
}
