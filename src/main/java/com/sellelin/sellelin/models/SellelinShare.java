/*
 * Holds share content decoded by Gson: text variants, an image URL and image dimensions, plus the
 * shareable id and type. It can be moved through a Parcel. Every field is written with writeValue
 * and read back by CREATOR with readValue in the same order, so null Integer and String fields
 * survive the trip. The string getters return "" for null; the Integer getters return null as
 * stored.
 */
package com.sellelin.sellelin.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SellelinShare implements Parcelable {

    @Expose
    @SerializedName("shareable_id")
    private Integer shareableId;

    @Expose
    @SerializedName("shareable_type")
    private String shareableType;

    @Expose
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("text")
    private String text;

    @Expose
    @SerializedName("display_text")
    private String displayText;

    @Expose
    @SerializedName("facebook_text")
    private String facebookText;

    @Expose
    @SerializedName("twitter_text")
    private String twitterText;

    @Expose
    @SerializedName("image_url")
    private String imageUrl;

    @Expose
    @SerializedName("image_width")
    private Integer imageWidth;

    @Expose
    @SerializedName("image_height")
    private Integer imageHeight;

    public Integer getShareableId() {
        return shareableId;
    }

    public void setShareableId(Integer shareableId) {
        this.shareableId = shareableId;
    }

    public String getShareableType() {
        // Like the other string getters, this gives "" in place of null, so callers can use the
        // result without a null check.
        return shareableType != null ? shareableType : "";
    }

    public void setShareableType(String shareableType) {
        this.shareableType = shareableType;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getText() {
        return text != null ? text : "";
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDisplayText() {
        return displayText != null ? displayText : "";
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public String getFacebookText() {
        return facebookText != null ? facebookText : "";
    }

    public void setFacebookText(String facebookText) {
        this.facebookText = facebookText;
    }

    public String getTwitterText() {
        return twitterText != null ? twitterText : "";
    }

    public void setTwitterText(String twitterText) {
        this.twitterText = twitterText;
    }

    public String getImageUrl() {
        return imageUrl != null ? imageUrl : "";
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Integer getImageWidth() {
        // No default is applied; width and height stay null when the JSON omits them.
        return imageWidth;
    }

    public void setImageWidth(Integer imageWidth) {
        this.imageWidth = imageWidth;
    }

    public Integer getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(Integer imageHeight) {
        this.imageHeight = imageHeight;
    }

    /**
     * Parcelable
     */

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each value with its type, and CREATOR reads them back by position. A new
        // field must be added at the same place in both methods.
        dest.writeValue(shareableId);
        dest.writeValue(shareableType);
        dest.writeValue(id);
        dest.writeValue(text);
        dest.writeValue(displayText);
        dest.writeValue(facebookText);
        dest.writeValue(twitterText);
        dest.writeValue(imageUrl);
        dest.writeValue(imageWidth);
        dest.writeValue(imageHeight);
    }

    public static final Parcelable.Creator<SellelinShare> CREATOR = new Parcelable.Creator<SellelinShare>() {
        @Override
        public SellelinShare createFromParcel(Parcel in) {
            // Builds the share through the implicit no-argument constructor and assigns the
            // private fields directly, skipping the setters. The anonymous class can do this
            // because it is nested in SellelinShare.
            SellelinShare instance = new SellelinShare();
            instance.shareableId = (Integer) in.readValue(Integer.class.getClassLoader());
            instance.shareableType = (String) in.readValue(String.class.getClassLoader());
            instance.id = (Integer) in.readValue(Integer.class.getClassLoader());
            instance.text = (String) in.readValue(String.class.getClassLoader());
            instance.displayText = (String) in.readValue(String.class.getClassLoader());
            instance.facebookText = (String) in.readValue(String.class.getClassLoader());
            instance.twitterText = (String) in.readValue(String.class.getClassLoader());
            instance.imageUrl = (String) in.readValue(Object.class.getClassLoader());
            instance.imageWidth = (Integer) in.readValue(Integer.class.getClassLoader());
            instance.imageHeight = (Integer) in.readValue(Integer.class.getClassLoader());
            return instance;
        }

        @Override
        public SellelinShare[] newArray(int size) {
            return new SellelinShare[size];
        }
    };
}
