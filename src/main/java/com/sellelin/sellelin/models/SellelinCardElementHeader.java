/*
 * Header card element with a title and image URL mapped from JSON, plus a cardable id and type set
 * after parsing. Its getters turn missing text into empty strings, and hasContent relies on that.
 * The parcel constructor reads fields in the same order that writeToParcel writes them.
 */
package com.sellelin.sellelin.models;

import android.os.Parcel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SellelinCardElementHeader extends SellelinCardElement {

    // Static

    private static final String TAG = "CardElementHeader";

    public final static String ELEMENT_TYPE = "Header";

    public static final Creator<SellelinCardElementHeader> CREATOR = new Creator<SellelinCardElementHeader>() {
        @Override
        public SellelinCardElementHeader createFromParcel(Parcel source) {
            return new SellelinCardElementHeader(source);
        }

        @Override
        public SellelinCardElementHeader[] newArray(int size) {
            return new SellelinCardElementHeader[size];
        }
    };

    // Members

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("image_url")
    @Expose
    private String imageUrl;

    /**
     * Has no JSON annotation and is set through setCardableId.
     */
    private int cardableId;

    private String cardableType;

    // Constructor

    public SellelinCardElementHeader() {
    }

    /**
     * Reads title, image URL, cardable id, then cardable type. Any change to writeToParcel must
     * keep this order.
     */
    protected SellelinCardElementHeader(Parcel in) {
        this.title = in.readString();
        this.imageUrl = in.readString();
        this.cardableId = in.readInt();
        this.cardableType = in.readString();
    }

    @Override
    public boolean hasContent() {
        // Uses the getters, so null fields count as empty. Example: a null title and an image URL
        // of "" give false, and the card drops this header.
        return (getTitle().length() > 0) || (getImageUrl().length() > 0);
    }

    @Override
    public int getViewType() {
        return LAYOUT_CELL_HEADER;
    }

    @Override
    public String elementType() {
        return ELEMENT_TYPE;
    }

    @Override
    public String elementIdentifier() {
        // Headers send no identifier with their events.
        return null;
    }

    public String getTitle() {
        return this.title == null ? "" : this.title;
    }

    public String getImageUrl() {
        return this.imageUrl == null ? "" : this.imageUrl;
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
        dest.writeString(this.title);
        dest.writeString(this.imageUrl);
        dest.writeInt(this.cardableId);
        dest.writeString(this.cardableType);
    }
}
