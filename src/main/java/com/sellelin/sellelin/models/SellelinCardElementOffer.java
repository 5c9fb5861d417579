/*
 * Offer card element with a title, description, expiration text and square thumbnail URL from
 * JSON, plus the cardable id and type that SellelinCard.updateElements sets. Its text getters
 * return "" for missing values. hasContent is always true, so an offer is never dropped. Of the
 * content fields, only the expiration text can be replaced after parsing, through its setter.
 * Parcel reads and writes follow one shared field order.
 */
package com.sellelin.sellelin.models;

import android.os.Parcel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SellelinCardElementOffer extends SellelinCardElement {

    // Static

    private static final String TAG = "CardElementOffer";

    public final static String ELEMENT_TYPE = "Offer";

    public static final Creator<SellelinCardElementOffer> CREATOR = new Creator<SellelinCardElementOffer>() {
        @Override
        public SellelinCardElementOffer createFromParcel(Parcel source) {
            return new SellelinCardElementOffer(source);
        }

        @Override
        public SellelinCardElementOffer[] newArray(int size) {
            return new SellelinCardElementOffer[size];
        }
    };

    // Members

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("description")
    @Expose
    private String description;

    @SerializedName("expiration_description")
    @Expose
    private String expirationDescription;

    /**
     * Filled from the "thumbnail_square_url" key, whose name differs from the field's.
     */
    @SerializedName("thumbnail_square_url")
    @Expose
    private String thumbnailUrl;

    private int cardableId;

    private String cardableType;

    // Constructor

    protected SellelinCardElementOffer(Parcel in) {
        // Reads title, description, expiration, thumbnail, id, then type, matching writeToParcel.
        this.title = in.readString();
        this.description = in.readString();
        this.expirationDescription = in.readString();
        this.thumbnailUrl = in.readString();
        this.cardableId = in.readInt();
        this.cardableType = in.readString();
    }

    public SellelinCardElementOffer() {
    }

    @Override
    public boolean hasContent() {
        return true;
    }

    @Override
    public int getViewType() {
        return LAYOUT_CELL_OFFER;
    }

    @Override
    public String elementType() {
        return ELEMENT_TYPE;
    }

    @Override
    public String elementIdentifier() {
        return null;
    }

    public String getTitle() {
        return this.title == null ? "" : this.title;
    }

    public String getDescription() {
        return this.description == null ? "" : this.description;
    }

    /**
     * Reflects any value given to setExpirationDescription; passing null there makes this return
     * "".
     */
    public String getExpirationDescription() {
        return this.expirationDescription == null ? "" : this.expirationDescription;
    }

    /**
     * Overwrites the parsed value without a null check.
     */
    public void setExpirationDescription(String expiration) {
        this.expirationDescription = expiration;
    }

    public String getThumbnailUrl() {
        return this.thumbnailUrl == null ? "" : this.thumbnailUrl;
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
        // Strings may be null here. writeString accepts null, and the reader gets null back.
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.expirationDescription);
        dest.writeString(this.thumbnailUrl);
        dest.writeInt(this.cardableId);
        dest.writeString(this.cardableType);
    }
}
