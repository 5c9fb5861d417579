/*
 * Product card element carrying a name, description and image URL from JSON, plus the cardable id
 * and type set during card preparation. Its getters return "" for missing strings, and hasContent
 * always returns true. The parcel constructor mirrors writeToParcel field by field.
 */
package com.sellelin.sellelin.models;

import android.os.Parcel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SellelinCardElementProduct extends SellelinCardElement {

    // Static

    private static final String TAG = "CardElementProduct";

    public static final String ELEMENT_TYPE = "Product";

    public static final Creator<SellelinCardElementProduct> CREATOR = new Creator<SellelinCardElementProduct>() {

        @Override
        public SellelinCardElementProduct createFromParcel(Parcel source) {
            return new SellelinCardElementProduct(source);
        }

        @Override
        public SellelinCardElementProduct[] newArray(int size) {
            return new SellelinCardElementProduct[size];
        }
    };

    // Members

    @SerializedName("name")
    @Expose
    private String name;

    /**
     * The JSON key "description" maps to this field, which getProductDescription reads.
     */
    @SerializedName("description")
    @Expose
    private String productDescription;

    @SerializedName("image_url")
    @Expose
    private String imageUrl;

    /**
     * Not annotated for JSON; set through setCardableId.
     */
    private int cardableId;

    private String cardableType;

    // Constructor

    protected SellelinCardElementProduct(Parcel in) {
        // Reads name, description, image URL, id and type: the same five fields in the same order
        // as writeToParcel.
        this.name = in.readString();
        this.productDescription = in.readString();
        this.imageUrl = in.readString();
        this.cardableId = in.readInt();
        this.cardableType = in.readString();
    }

    public SellelinCardElementProduct() {
    }

    @Override
    public boolean hasContent() {
        // Keeps the product even when name, description and image are all empty.
        return true;
    }

    @Override
    public int getViewType() {
        return LAYOUT_CELL_PRODUCT;
    }

    @Override
    public String elementType() {
        return ELEMENT_TYPE;
    }

    @Override
    public String elementIdentifier() {
        // Events for this element type carry a null identifier.
        return null;
    }

    public String getName() {
        return this.name == null ? "" : this.name;
    }

    public String getProductDescription() {
        return this.productDescription == null ? "" : this.productDescription;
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
        // Any added field must be written and read at the same position in both methods.
        dest.writeString(this.name);
        dest.writeString(this.productDescription);
        dest.writeString(this.imageUrl);
        dest.writeInt(this.cardableId);
        dest.writeString(this.cardableType);
    }
}
