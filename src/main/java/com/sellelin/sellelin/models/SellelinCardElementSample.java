/*
 * Sample card element with feedback text, a sample count kept as text, an image URL and a nested
 * ScanFeedback object from JSON, plus the cardable id and type stamped during card preparation.
 * Its parcel layout puts id and type before the image URL and feedback. That order differs from
 * the field declarations but is the same in the constructor and in writeToParcel.
 */
package com.sellelin.sellelin.models;

import android.os.Parcel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SellelinCardElementSample extends SellelinCardElement {

    // Static

    private final static String TAG = "CardElementSample";

    public static final String ELEMENT_TYPE = "Sample";

    public static final Creator<SellelinCardElementSample> CREATOR = new Creator<SellelinCardElementSample>() {

        @Override
        public SellelinCardElementSample createFromParcel(Parcel source) {
            return new SellelinCardElementSample(source);
        }

        @Override
        public SellelinCardElementSample[] newArray(int size) {
            return new SellelinCardElementSample[size];
        }
    };

    // Members

    @SerializedName("text")
    @Expose
    private String feedbackText;

    /**
     * Kept as a String, so the count reaches callers exactly as sent, with "" when absent.
     */
    @SerializedName("sample_count")
    @Expose
    private String sampleCount;

    @SerializedName("feedback")
    @Expose
    private ScanFeedback feedback;

    @SerializedName("image_url")
    @Expose
    private String imageUrl;

    private int cardableId;

    private String cardableType;

    // Constructor

    protected SellelinCardElementSample(Parcel in) {
        // Reads text, count, id, type, image URL, then feedback. Moving any read breaks every
        // field after it.
        this.feedbackText = in.readString();
        this.sampleCount = in.readString();
        this.cardableId = in.readInt();
        this.cardableType = in.readString();
        this.imageUrl = in.readString();
        // readValue pairs with writeValue, which tags the kind of value it writes, so a null
        // feedback survives the round trip.
        this.feedback = (ScanFeedback) in.readValue(ScanFeedback.class.getClassLoader());
    }

    /**
     * Unlike the other getters here, returns null when no URL was set.
     */
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public boolean hasContent() {
        return true;
    }

    @Override
    public int getViewType() {
        return LAYOUT_CELL_SAMPLE;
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
     * May return null; no default object is created.
     */
    public ScanFeedback getFeedback() {
        return this.feedback;
    }

    public String getFeedbackText() {
        return this.feedbackText == null ? "" : this.feedbackText;
    }

    public String getSampleCount() {
        return this.sampleCount == null ? "" : this.sampleCount;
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
        dest.writeString(this.feedbackText);
        dest.writeString(this.sampleCount);
        dest.writeInt(this.cardableId);
        dest.writeString(this.cardableType);
        dest.writeString(this.imageUrl);
        dest.writeValue(this.feedback);
    }
}
