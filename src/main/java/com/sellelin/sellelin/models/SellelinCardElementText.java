/*
 * Card element carrying one JSON field, html_text, alongside the cardable id and type set when its
 * card is prepared. hasContent always keeps it, and its parcel form is the text followed by id and
 * type.
 */
package com.sellelin.sellelin.models;

import android.os.Parcel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * HTML text card element.
 */
public class SellelinCardElementText extends SellelinCardElement {

    // Static

    private static final String TAG = "CardElementText";

    public static final String ELEMENT_TYPE = "Text";

    public static final Creator<SellelinCardElementText> CREATOR = new Creator<SellelinCardElementText>() {

        @Override
        public SellelinCardElementText createFromParcel(Parcel source) {
            return new SellelinCardElementText(source);
        }

        @Override
        public SellelinCardElementText[] newArray(int size) {
            return new SellelinCardElementText[size];
        }
    };

    // Members

    @SerializedName("html_text")
    @Expose
    private String htmlText;

    private int cardableId;

    private String cardableType;

    // Constructor

    protected SellelinCardElementText(Parcel in) {
        // Same order as writeToParcel: text, id, type.
        this.htmlText = in.readString();
        this.cardableId = in.readInt();
        this.cardableType = in.readString();
    }

    public SellelinCardElementText() {
    }

    @Override
    public boolean hasContent() {
        // True even for empty text, so an element with no html_text still stays on the card.
        return true;
    }

    @Override
    public int getViewType() {
        return LAYOUT_CELL_TEXT;
    }

    @Override
    public String elementType() {
        return ELEMENT_TYPE;
    }

    @Override
    public String elementIdentifier() {
        // Events for this element carry a null identifier.
        return null;
    }

    /**
     * Returns the raw markup, or "" when absent; no HTML parsing happens here.
     */
    public String getHtmlText() {
        return this.htmlText == null ? "" : this.htmlText;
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
        // A null htmlText is written as null and read back as null, not "".
        dest.writeString(this.htmlText);
        dest.writeInt(this.cardableId);
        dest.writeString(this.cardableType);
    }
}
