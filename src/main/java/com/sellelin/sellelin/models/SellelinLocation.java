package com.sellelin.sellelin.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A place where samples are found. String getters return "" in place of null, but latitude,
 * longitude and distance can be null.
 */
public class SellelinLocation implements Parcelable {

    @Expose
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("short_name")
    private String shortName;

    @Expose
    @SerializedName("phone")
    private String phone;

    @Expose
    @SerializedName("address")
    private String address;

    @Expose
    @SerializedName("city")
    private String city;

    @Expose
    @SerializedName("state")
    private String state;

    @Expose
    @SerializedName("zip")
    private String zip;

    @Expose
    @SerializedName("latitude")
    private Double latitude;

    @Expose
    @SerializedName("longitude")
    private Double longitude;

    /**
     * Miles from the from_latitude/from_longitude of the request. Absent when the request had
     * none.
     */
    @Expose
    @SerializedName("distance")
    private Double distance;

    @Expose
    @SerializedName("programs")
    private ArrayList<SellelinLocationProgram> programs = new ArrayList<>();

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name != null ? name : "";
    }

    public String getShortName() {
        return shortName != null ? shortName : "";
    }

    public String getPhone() {
        return phone != null ? phone : "";
    }

    public String getAddress() {
        return address != null ? address : "";
    }

    public String getCity() {
        return city != null ? city : "";
    }

    public String getState() {
        return state != null ? state : "";
    }

    public String getZip() {
        return zip != null ? zip : "";
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    /**
     * Never null, so callers can take its size directly.
     */
    public List<SellelinLocationProgram> getPrograms() {
        return programs != null ? programs : new ArrayList<SellelinLocationProgram>();
    }

    /**
     * The first program, or null when the location has none.
     */
    public SellelinLocationProgram getFeaturedProgram() {
        return getPrograms().isEmpty() ? null : getPrograms().get(0);
    }

    /**
     * The distance in miles with one decimal, e.g. "2.4"; "" when there is no distance.
     */
    public String getFormattedDistance() {
        return distance != null ? String.format(Locale.US, "%.1f", distance) : "";
    }

    /**
     * For example "12 Main St, Springfield, IL 62701".
     */
    public String fullAddress() {
        return getAddress() + ", " + getCity() + ", " + getState() + " " + getZip();
    }

    /**
     * What a screen reader says for a nearby cell: name, address, distance and the featured
     * program's activation text when there is one.
     */
    public String talkbackContentDescription() {
        String description = getShortName() + ", " + fullAddress() + ", " + getFormattedDistance() + " miles";
        SellelinLocationProgram program = getFeaturedProgram();
        if (program != null && program.getActivationDescription() != null) {
            description += ", " + program.getActivationDescription();
        }
        return description;
    }

    /**
     * Parcelable
     */

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeValue carries nulls, so every field survives a round trip. The order must match
     * createFromParcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(name);
        dest.writeValue(shortName);
        dest.writeValue(phone);
        dest.writeValue(address);
        dest.writeValue(city);
        dest.writeValue(state);
        dest.writeValue(zip);
        dest.writeValue(latitude);
        dest.writeValue(longitude);
        dest.writeValue(distance);
        dest.writeList(getPrograms());
    }

    public static final Parcelable.Creator<SellelinLocation> CREATOR = new Parcelable.Creator<SellelinLocation>() {
        @Override
        public SellelinLocation createFromParcel(Parcel in) {
            SellelinLocation instance = new SellelinLocation();
            instance.id = (Integer) in.readValue(Integer.class.getClassLoader());
            instance.name = (String) in.readValue(String.class.getClassLoader());
            instance.shortName = (String) in.readValue(String.class.getClassLoader());
            instance.phone = (String) in.readValue(String.class.getClassLoader());
            instance.address = (String) in.readValue(String.class.getClassLoader());
            instance.city = (String) in.readValue(String.class.getClassLoader());
            instance.state = (String) in.readValue(String.class.getClassLoader());
            instance.zip = (String) in.readValue(String.class.getClassLoader());
            instance.latitude = (Double) in.readValue(Double.class.getClassLoader());
            instance.longitude = (Double) in.readValue(Double.class.getClassLoader());
            instance.distance = (Double) in.readValue(Double.class.getClassLoader());
            // Appends into the list from the field initializer.
            in.readList(instance.programs, SellelinLocationProgram.class.getClassLoader());
            return instance;
        }

        @Override
        public SellelinLocation[] newArray(int size) {
            return new SellelinLocation[size];
        }
    };
}
