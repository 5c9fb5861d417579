/*
 * Image card element holding an image URL, width and height from JSON, plus the cardable id and
 * type stamped later. It is always treated as having content, so SellelinCard.updateElements keeps
 * it even when the URL is missing. Parceling writes and reads URL, width, height, id and type in
 * that fixed order.
 */
package com.sellelin.sellelin.models;

import android.os.Parcel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SellelinCardElementImage extends SellelinCardElement {

    // Static

    private static final String TAG = "CardElementImage";

    public final static String ELEMENT_TYPE = "Image";

    public static final Creator<SellelinCardElementImage> CREATOR = new Creator<SellelinCardElementImage>() {
        @Override
        public SellelinCardElementImage createFromParcel(Parcel source) {
            return new SellelinCardElementImage(source);
        }

        @Override
        public SellelinCardElementImage[] newArray(int size) {
            return new SellelinCardElementImage[size];
        }
    };

    // Members

    @SerializedName("image_url")
    @Expose
    private String imageUrl;

    /**
     * Stays 0 when the JSON omits it, as any unset int field does.
     */
    @SerializedName("image_width")
    @Expose
    private int imageWidth;

    @SerializedName("image_height")
    @Expose
    private int imageHeight;

    private int cardableId;

    private String cardableType;

    // Constructor

    public SellelinCardElementImage() {
    }

    /**
     * Must read in exactly the order writeToParcel writes. Swapping the two int reads would
     * silently swap width and height.
     */
    protected SellelinCardElementImage(Parcel in) {
        this.imageUrl = in.readString();
        this.imageWidth = in.readInt();
        this.imageHeight = in.readInt();
        this.cardableId = in.readInt();
        this.cardableType = in.readString();
    }

    @Override
    public boolean hasContent() {
        // Returns true without checking the URL, unlike the header's check.
        return true;
    }

    @Override
    public int getViewType() {
        return LAYOUT_CELL_IMAGE;
    }

    @Override
    public String elementType() {
        return ELEMENT_TYPE;
    }

    @Override
    public String elementIdentifier() {
        // No identifier, so events report null for it.
        return null;
    }

    /**
     * Returns "" instead of null when the JSON had no URL.
     */
    public String getImageUrl() {
        return this.imageUrl == null ? "" : this.imageUrl;
    }

    public int getImageWidth() {
        return this.imageWidth;
    }

    public int getImageHeight() {
        return this.imageHeight;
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
        dest.writeString(this.imageUrl);
        dest.writeInt(this.imageWidth);
        dest.writeInt(this.imageHeight);
        dest.writeInt(this.cardableId);
        dest.writeString(this.cardableType);
    }
}
