/*
 * Models a link card element with a target URL, a title, an image and its size, and a button
 * label, read from JSON and passed between components as a Parcelable. The string getters turn
 * null into "", which lets hasContent test lengths directly. The parcel round trip also keeps the
 * cardable id and type that JSON does not carry.
 */
package com.sellelin.sellelin.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SellelinCardElementUrl extends SellelinCardElement {

    public static final String ELEMENT_TYPE = "Url";
    private static final String TAG = "CardElementUrl";

    @Expose
    @SerializedName("target_url")
    private String targetUrl;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("image_url")
    private String imageUrl;

    /**
     * These are primitive ints, so when the JSON leaves a size out it stays 0.
     */
    @Expose
    @SerializedName("image_width")
    private int imageWidth;

    @Expose
    @SerializedName("image_height")
    private int imageHeight;

    @Expose
    @SerializedName("button_title")
    private String buttonTitle;

    /**
     * These have no JSON mapping and are set only through the setters or read back from a parcel.
     */
    private int cardableId;
    private String cardableType;

    @Override
    public String elementIdentifier() {
        // Returns the raw field, so this can be null where getTargetUrl would give "".
        return targetUrl;
    }

    @Override
    public boolean hasContent() {
        // True when any of the title, image URL or button title is non-empty; a target URL alone
        // does not count. Example: with a null title, an empty image URL and the button title
        // "Go", the lengths are 0, 0 and 2, so the result is true.
        return getTitle().length() > 0 || getImageUrl().length() > 0 || getButtonTitle().length() > 0;
    }

    /**
     * Reads all eight values in the same order writeToParcel writes them. If the strings and ints
     * do not line up, every later field is misread.
     */
    protected SellelinCardElementUrl(Parcel in) {
        targetUrl = in.readString();
        title = in.readString();
        imageUrl = in.readString();
        imageWidth = in.readInt();
        imageHeight = in.readInt();
        buttonTitle = in.readString();
        cardableId = in.readInt();
        cardableType = in.readString();
    }

    public static final Parcelable.Creator<SellelinCardElementUrl> CREATOR = new Parcelable.Creator<SellelinCardElementUrl>() {
        @Override
        public SellelinCardElementUrl createFromParcel(Parcel in) {
            return new SellelinCardElementUrl(in);
        }

        @Override
        public SellelinCardElementUrl[] newArray(int size) {
            return new SellelinCardElementUrl[size];
        }
    };

    public String getTargetUrl() {
        return targetUrl == null ? "" : targetUrl;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getImageUrl() {
        return imageUrl == null ? "" : imageUrl;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public String getButtonTitle() {
        return buttonTitle == null ? "" : buttonTitle;
    }

    @Override
    public String elementType() {
        return ELEMENT_TYPE;
    }

    @Override
    public int getViewType() {
        // Fixed view type for this element. It is kept apart from the TitleSubtitle element's.
        return LAYOUT_CELL_URL;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(targetUrl);
        dest.writeString(title);
        dest.writeString(imageUrl);
        dest.writeInt(imageWidth);
        dest.writeInt(imageHeight);
        dest.writeString(buttonTitle);
        dest.writeInt(cardableId);
        dest.writeString(cardableType);
    }
}
