/*
 * Models a card element holding a title and an optional subtitle. It is filled from JSON through
 * the Gson-annotated fields and passed between Android components as a Parcelable. The cardable id
 * and type are set later through setters and travel with the other fields when parcelled, so
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.sellelin.sellelin.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SellelinCardElementTitleSubtitle extends SellelinCardElement {

    public static final String ELEMENT_TYPE = "TitleSubtitle";
    private static final String TAG = "CardElementTitleSubti";

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("subtitle")
    private String subtitle;

    /**
     * These have no JSON mapping and are kept only through the setters and the parcel round trip.
     */
    private int cardableId;
    private String cardableType;

    /**
     * Reads title, subtitle, cardableId and cardableType in exactly the order writeToParcel writes
     * them, so a change to one side must be mirrored on the other.
     */
    protected SellelinCardElementTitleSubtitle(Parcel in) {
        title = in.readString();
        subtitle = in.readString();
        cardableId = in.readInt();
        cardableType = in.readString();
    }

    public static final Parcelable.Creator<SellelinCardElementTitleSubtitle> CREATOR = new Parcelable.Creator<SellelinCardElementTitleSubtitle>() {
        @Override
        public SellelinCardElementTitleSubtitle createFromParcel(Parcel in) {
            return new SellelinCardElementTitleSubtitle(in);
        }

        @Override
        public SellelinCardElementTitleSubtitle[] newArray(int size) {
            return new SellelinCardElementTitleSubtitle[size];
        }
    };

    public SellelinCardElementTitleSubtitle() {
    }

    public String getTitle() {
        // Null becomes "", so callers can show or measure the title without a null check.
        // getSubtitle below has no such guard and can return null.
        return title == null ? "" : title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    @Override
    public String elementType() {
        return ELEMENT_TYPE;
    }

    @Override
    public int getViewType() {
        // Fixed view type for this element. It is kept apart from the Url element's.
        return LAYOUT_CELL_TITLE_SUBTITLE;
    }

    @Override
    public String elementIdentifier() {
        // Gives no identifier, unlike the Url element, which uses its target URL.
        return null;
    }

    @Override
    public boolean hasContent() {
        // Reports content even when the title and subtitle are both empty.
        return true;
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
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeInt(cardableId);
        dest.writeString(cardableType);
    }
}
