/*
 * Holds a scan and its detail cards, decoded by Gson and parcelled between components. The text
 * getters return "" instead of null. setFormattedScanTime turns the server timestamp into "Sampled
 * " plus a short US date and time. applyCardableProperties passes that description into the offer
 * elements of each card. getDetailCards and writeToParcel both run applyCardableProperties first,
 * so cards that are read or parcelled carry the current description.
 */
package com.sellelin.sellelin.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SellelinScan implements Parcelable {

    private static final String TAG = "Scan";

    /**
     * Passed with the scan id to each card's updateElements.
     */
    private final static String CARDABLE_TYPE = "MobileScan";

    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("scan_time_description")
    private String scanTimeDescription;

    @Expose
    @SerializedName("scan_time")
    private String scanTime;

    @Expose
    @SerializedName("thumbnail_url")
    private String thumbnailUrl;

    @Expose
    @SerializedName("detail_cards")
    private List<SellelinCard> detailCards;

    /**
     * Expects timestamps with milliseconds and a numeric zone offset for the Z part. These
     * formatters are static, so every instance shares them.
     */
    private static DateFormat serverDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
    private static DateFormat displayDateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.US);

    protected SellelinScan(Parcel in) {
        id = in.readInt();
        title = in.readString();
        description = in.readString();
        scanTimeDescription = in.readString();
        scanTime = in.readString();
        thumbnailUrl = in.readString();

        if (in.readByte() == 0x01) {
            detailCards = new ArrayList<>();
            in.readList(detailCards, SellelinCard.class.getClassLoader());
        } else {
            detailCards = null;
        }
    }

    /**
     * Get Scan ID
     *
     * @return scan id
     */
    public int getId() {
        return id;
    }

    /**
     * Get Scan Title
     *
     * @return title
     */
    public String getTitle() {
        return title != null ? title : "";
    }

    /**
     * Get Scan Description
     *
     * @return description
     */
    public String getDescription() {
        return description != null ? description : "";
    }

    /**
     * Get Scan Time Description
     *
     * @return description
     */
    public String getScanTimeDescription() {
        return scanTimeDescription != null ? scanTimeDescription : "";
    }

    /**
     * Get Scan Time
     *
     * @return time
     */
    public String getScanTime() {
        return scanTime != null ? scanTime : "";
    }

    /**
     * Set the scan time description to "Sampled " followed by the scan time in short US date and time format
     */
    public void setFormattedScanTime() {
        // Overwrites any description from the server. An empty or unparsable scan time still
        // yields "Sampled " with nothing after it.
        scanTimeDescription = "Sampled " + getFormattedScanTime(getScanTime());
    }

    /**
     * Expects a non-null argument, which getScanTime guarantees by returning "". A ParseException
     * is logged and gives "", the same result as an empty input.
     */
    private String getFormattedScanTime(String scanTime) {
        try {
            if (scanTime.length() > 0) {
                Date date = serverDateFormat.parse(scanTime);
                return displayDateFormat.format(date);
            }
        } catch (ParseException e) {
            Log.e(TAG, "ParseException: " + e.getLocalizedMessage());
        }
        return "";
    }

    /**
     * Get Scan Thumbnail URL
     *
     * @return thumbnail url
     */
    public String getThumbnailUrl() {
        return thumbnailUrl != null ? thumbnailUrl : "";
    }


    /**
     * Get Detail Cards
     *
     * @return detail cards
     */
    public List<SellelinCard> getDetailCards() {
        // Updates the card elements before returning the live list, which may be null, so a
        // description set after decoding reaches the offers.
        applyCardableProperties();
        return detailCards;
    }

    /**
     * Does nothing when there are no cards. Calling it again rewrites the same values, so repeated
     * calls from the getter and writeToParcel do no harm.
     */
    public void applyCardableProperties() {

        if (detailCards == null) {
            return;
        }

        // Loop through each detail card
        for (SellelinCard card : detailCards) {

            card.updateElements(CARDABLE_TYPE, id, new SellelinCard.ElementUpdater() {
                @Override
                public void updateElement(SellelinCardElement element) {
                    // Only offer elements receive scanTimeDescription, as their expiration
                    // description; other element types are passed through unchanged.
                    if (element instanceof SellelinCardElementOffer) {
                        ((SellelinCardElementOffer) element).setExpirationDescription(scanTimeDescription);
                    }
                }
            });
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Applied before writing so the parcelled cards already hold the updated offers; the
        // Parcel constructor does not apply it again.
        applyCardableProperties();

        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(scanTimeDescription);
        dest.writeString(scanTime);
        dest.writeString(thumbnailUrl);

        // Same presence-byte scheme that the constructor reads: 0x00 for null, or 0x01 followed by
        // the list.
        if (detailCards == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeList(detailCards);
        }
    }

    public static final Parcelable.Creator<SellelinScan> CREATOR = new Parcelable.Creator<SellelinScan>() {
        @Override
        public SellelinScan createFromParcel(Parcel in) {
            return new SellelinScan(in);
        }

        @Override
        public SellelinScan[] newArray(int size) {
            return new SellelinScan[size];
        }
    };
}
