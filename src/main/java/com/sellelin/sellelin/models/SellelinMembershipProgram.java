/*
 * Holds a membership program decoded by Gson from JSON and passes it between Android components as
 * a Parcel. @Expose and @SerializedName map each field to a snake_case key. writeToParcel and the
 * Parcel constructor must handle fields in the same order: id, the seven strings, then a presence
 * byte followed by the form field list. writeList and readList move each form field through that
 * nested type's own Parcelable code, which follows the same write-then-read-in-order pattern.
 * isUserMember decides membership from displayValue alone.
 */
package com.sellelin.sellelin.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SellelinMembershipProgram implements Parcelable {

    private static final String TAG = "MembershipProgramField";

    @Expose
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("retailer")
    private String retailer;

    @Expose
    @SerializedName("retailer_image_url")
    private String retailerImageUrl;

    @Expose
    @SerializedName("card_thumbnail_url")
    private String cardThumbnailUrl;

    @Expose
    @SerializedName("header_text")
    private String headerText;

    @Expose
    @SerializedName("footer_text")
    private String footerText;

    @Expose
    @SerializedName("display_value")
    private String displayValue;

    /**
     * Starts as null when the JSON has no form_fields key. The presence byte written in
     * writeToParcel keeps null and an empty list apart across a Parcel.
     */
    @Expose
    @SerializedName("form_fields")
    private List<SellelinMembershipFormField> formFields = null;

    /**
     * Reads fields in exactly the order writeToParcel writes them. Reordering one side without the
     * other shifts every later field, so for example name would come back in retailer.
     */
    protected SellelinMembershipProgram(Parcel in) {
        id = in.readInt();
        name = in.readString();
        retailer = in.readString();
        retailerImageUrl = in.readString();
        cardThumbnailUrl = in.readString();
        headerText = in.readString();
        footerText = in.readString();
        displayValue = in.readString();

        // A 0x01 byte means a list follows; any other byte leaves formFields null, so an empty
        // list comes back empty rather than null. readList is given the form field class loader so
        // it can rebuild those elements.
        if (in.readByte() == 0x01) {
            formFields = new ArrayList<>();
            in.readList(formFields, SellelinMembershipFormField.class.getClassLoader());
        } else {
            formFields = null;
        }
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRetailer() {
        return retailer;
    }

    public void setRetailer(String retailer) {
        this.retailer = retailer;
    }

    public String getRetailerImageUrl() {
        return retailerImageUrl;
    }

    public void setRetailerImageUrl(String retailerImageUrl) {
        this.retailerImageUrl = retailerImageUrl;
    }

    public String getCardThumbnailUrl() {
        return cardThumbnailUrl;
    }

    public void setCardThumbnailUrl(String cardThumbnailUrl) {
        this.cardThumbnailUrl = cardThumbnailUrl;
    }

    public String getHeaderText() {
        return headerText;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    public String getFooterText() {
        return footerText;
    }

    public void setFooterText(String footerText) {
        this.footerText = footerText;
    }

    public String getDisplayValue() {
        return displayValue;
    }

    public void setDisplayValue(String displayValue) {
        this.displayValue = displayValue;
    }

    public List<SellelinMembershipFormField> getFormFields() {
        return formFields;
    }

    public void setFormFields(List<SellelinMembershipFormField> formFields) {
        this.formFields = formFields;
    }

    /**
     * True only when displayValue has at least one character. For example, "1234" gives true,
     * while both null and "" give false.
     */
    public boolean isUserMember() {
        return displayValue != null && displayValue.length() > 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * id is unboxed for writeInt, so it must be non-null when this runs. The string fields may be
     * null because writeString records null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(retailer);
        dest.writeString(retailerImageUrl);
        dest.writeString(cardThumbnailUrl);
        dest.writeString(headerText);
        dest.writeString(footerText);
        dest.writeString(displayValue);

        // A null list is written as the single byte 0x00; a non-null list as 0x01 followed by
        // writeList. This matches the check in the constructor.
        if (formFields == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeList(formFields);
        }
    }

    /**
     * Android calls createFromParcel to rebuild a program through the protected constructor, and
     * newArray when it needs a typed array.
     */
    public static final Parcelable.Creator<SellelinMembershipProgram> CREATOR = new Parcelable.Creator<SellelinMembershipProgram>() {
        @Override
        public SellelinMembershipProgram createFromParcel(Parcel in) {
            return new SellelinMembershipProgram(in);
        }

        @Override
        public SellelinMembershipProgram[] newArray(int size) {
            return new SellelinMembershipProgram[size];
        }
    };

    /**
     * <b>SellelinMembershipFormField</b>
     */

    public static class SellelinMembershipFormField implements Parcelable {

        public final static String TYPE_TEXT = "text";
        public final static String TYPE_NUMBER = "number";
        public final static String TYPE_EMAIL = "email";
        public final static String TYPE_TEL = "tel";

        @Expose
        @SerializedName("id")
        private Integer id;

        @Expose
        @SerializedName("name")
        private String name;

        @Expose
        @SerializedName("type")
        private String type;

        @Expose
        @SerializedName("minimum_characters")
        private Integer minimumCharacters;

        @Expose
        @SerializedName("maximum_characters")
        private Integer maximumCharacters;

        @Expose
        @SerializedName("secure")
        private Boolean secure;

        @Expose
        @SerializedName("scannable")
        private Boolean scannable;

        @Expose
        @SerializedName("value")
        private String value;

        /**
         * Mirrors the nested writeToParcel order. A minimum written from null comes back as 0,
         * while maximumCharacters uses readValue so a null maximum stays null. Any nonzero byte
         * reads as true, so a flag written from null returns as false rather than null.
         */
        protected SellelinMembershipFormField(Parcel in) {
            id = in.readInt();
            name = in.readString();
            type = in.readString();
            minimumCharacters = in.readInt();
            maximumCharacters = (Integer) in.readValue(Integer.class.getClassLoader());
            secure = in.readByte() != 0x00;
            scannable = in.readByte() != 0x00;
            value = in.readString();
        }

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public Integer getMinimumCharacters() {
            return minimumCharacters;
        }

        public void setMinimumCharacters(Integer minimumCharacters) {
            this.minimumCharacters = minimumCharacters;
        }

        public Integer getMaximumCharacters() {
            return maximumCharacters;
        }

        public void setMaximumCharacters(Integer maximumCharacters) {
            this.maximumCharacters = maximumCharacters;
        }

        public Boolean getSecure() {
            return secure;
        }

        public void setSecure(Boolean secure) {
            this.secure = secure;
        }

        public Boolean getScannable() {
            return scannable;
        }

        public void setScannable(Boolean scannable) {
            this.scannable = scannable;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // id is unboxed for writeInt here too, so it must be non-null before parcelling.
            dest.writeInt(id);
            dest.writeString(name);
            dest.writeString(type);
            // A missing minimum is written as 0, whereas writeValue on the next line keeps a null
            // maximum.
            dest.writeInt(minimumCharacters != null ? minimumCharacters : 0);
            dest.writeValue(maximumCharacters);
            // A missing secure or scannable flag is written as false.
            dest.writeByte((byte) (Boolean.TRUE.equals(secure) ? 0x01 : 0x00));
            dest.writeByte((byte) (Boolean.TRUE.equals(scannable) ? 0x01 : 0x00));
            dest.writeString(value);
        }

        /**
         * Used when readList in the outer constructor rebuilds each element of formFields.
         */
        public static final Parcelable.Creator<SellelinMembershipFormField> CREATOR = new Parcelable.Creator<SellelinMembershipFormField>() {
            @Override
            public SellelinMembershipFormField createFromParcel(Parcel in) {
                return new SellelinMembershipFormField(in);
            }

            @Override
            public SellelinMembershipFormField[] newArray(int size) {
                return new SellelinMembershipFormField[size];
            }
        };
    }
}
