/*
 * Holds a post-sample sequence from JSON via Gson, made up of an id, a scan id and three lists:
 * feedbacks, offers and shares. The sequence can travel through a Parcel. Each list is parcelled
 * as a presence byte followed by the list, in the fixed order feedbacks, offers, shares, and the
 * Parcel constructor must read them back in that same order. Callers reach only the first element
 * of each list, through getFeedback, getOffer and getShare.
 */
package com.sellelin.sellelin.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SellelinPostSampleSequence implements Parcelable {

    private static final String TAG = "PostSampleSequence";

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("mobile_scan_id")
    private String mobileScanId;

    @Expose
    @SerializedName("feedbacks")
    private List<SellelinFeedback> feedbacks;

    @Expose
    @SerializedName("offers")
    private List<SellelinOffer> offers;

    @Expose
    @SerializedName("shares")
    private List<SellelinShare> shares;

    /**
     * The three presence-byte blocks must stay in the same order as in writeToParcel. A list
     * written as null returns as null, and an empty list returns as empty.
     */
    protected SellelinPostSampleSequence(Parcel in) {
        id = in.readString();
        mobileScanId = in.readString();

        if (in.readByte() == 0x01) {
            feedbacks = new ArrayList<>();
            in.readList(feedbacks, SellelinFeedback.class.getClassLoader());
        } else {
            feedbacks = null;
        }

        if (in.readByte() == 0x01) {
            offers = new ArrayList<>();
            in.readList(offers, SellelinOffer.class.getClassLoader());
        } else {
            offers = null;
        }

        if (in.readByte() == 0x01) {
            shares = new ArrayList<>();
            in.readList(shares, SellelinShare.class.getClassLoader());
        } else {
            shares = null;
        }
    }

    /**
     * Leaves every field null, so each first-item getter returns null until Gson or the Parcel
     * constructor fills the fields.
     */
    public SellelinPostSampleSequence() {
    }

    /**
     * Get Sequence ID
     *
     * @return sequence id
     */
    public String getId() {
        return id;
    }

    /**
     * Get Scan ID
     *
     * @return scan id
     */
    public String getMobileScanId() {
        return mobileScanId;
    }

    /**
     * Returns the first entry, or null when the list is null or empty; later entries are not
     * exposed. For example, with two feedbacks only index 0 is returned. getOffer and getShare
     * work the same way.
     */
    public SellelinFeedback getFeedback() {
        if ((feedbacks != null) && (!feedbacks.isEmpty())) {
            return feedbacks.get(0);
        }

        return null;
    }

    public SellelinOffer getOffer() {
        if ((offers != null) && (!offers.isEmpty())) {
            return offers.get(0);
        }

        return null;
    }

    public SellelinShare getShare() {
        if ((shares != null) && (!shares.isEmpty())) {
            return shares.get(0);
        }

        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both ids may be null, since writeString records null and readString returns it.
        dest.writeString(id);
        dest.writeString(mobileScanId);

        if (feedbacks == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeList(feedbacks);
        }

        if (offers == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeList(offers);
        }

        if (shares == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeList(shares);
        }
    }

    public static final Parcelable.Creator<SellelinPostSampleSequence> CREATOR = new Parcelable.Creator<SellelinPostSampleSequence>() {
        @Override
        public SellelinPostSampleSequence createFromParcel(Parcel in) {
            return new SellelinPostSampleSequence(in);
        }

        @Override
        public SellelinPostSampleSequence[] newArray(int size) {
            return new SellelinPostSampleSequence[size];
        }
    };
}
