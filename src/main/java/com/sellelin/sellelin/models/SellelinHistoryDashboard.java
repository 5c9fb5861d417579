/*
 * Summarises a scan history for a dashboard: the first scan time, the total, counts per month, and
 * breakdowns by category and by location. Gson maps it from JSON and it is passed between
 * components as a Parcelable. The first scan time is stored as the server's timestamp text and is
 * turned into a display date only when read through getFirstScanTime. Two nested Parcelable
 * classes carry the per-category and per-location counts. The has* checks let callers skip empty
 * sections whether a list is null from JSON or empty after a parcel round trip.
 */
package com.sellelin.sellelin.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SellelinHistoryDashboard implements Parcelable
{

    /**
     * Parses the server text: date and time separated by a literal T, then milliseconds and a
     * numeric time zone offset such as +0100. The US locale makes digits and symbols parse the
     * same way on any device.
     */
    private static DateFormat serverDateFormat =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
    /**
     * Formats the parsed moment as a long US English date with a spelled-out month, the day and
     * the year, and no time. It uses the device's default time zone, so near midnight the day
     * shown can differ from the server's day.
     */
    private static DateFormat displayDateFormat = 
            DateFormat.getDateInstance(DateFormat.LONG, Locale.US);    
    
    @Expose
    @SerializedName("first_scan_time")
    private String firstScanTime;

    @Expose
    @SerializedName("total_scans")
    private Integer totalScans;

    /**
     * These lists stay null until JSON or a setter supplies them, so callers should test them with
     * the has* methods before use.
     */
    @Expose
    @SerializedName("scans_by_month")
    private List<Integer> scansByMonth = null;

    @Expose
    @SerializedName("scans_by_category")
    private List<SellelinDashboardScansByCategory> scansByCategory = null;

    @Expose
    @SerializedName("scans_by_location")
    private List<SellelinDashboardScansByLocation> scansByLocation = null;

    public SellelinHistoryDashboard() {
    }

    public SellelinHistoryDashboard(Parcel in) {
        firstScanTime = (String) in.readValue(String.class.getClassLoader());
        totalScans = (Integer) in.readValue(Integer.class.getClassLoader());
        // Each list is created empty before readList fills it. After unparcelling none of the
        // three lists is null, and a list that was written as null comes back empty.
        scansByMonth = new ArrayList<>();
        // Reads must follow the order of writeToParcel: time, total, months, categories,
        // locations.
        in.readList(scansByMonth, Integer.class.getClassLoader());
        scansByCategory = new ArrayList<>();
        in.readList(scansByCategory, SellelinDashboardScansByCategory.class.getClassLoader());
        scansByLocation = new ArrayList<>();
        in.readList(scansByLocation, SellelinDashboardScansByLocation.class.getClassLoader());
    }

    public String getFirstScanTime() {
        // Returns display text, not the stored value. Passing this result back into
        // setFirstScanTime would store text the server pattern cannot parse, and this getter would
        // then return "".
        return getFormattedFirstScanTime(firstScanTime);
    }

    public void setFirstScanTime(String firstScanTime) {
        this.firstScanTime = firstScanTime;
    }

    public Integer getTotalScans() {
        return totalScans;
    }

    public void setTotalScans(Integer totalScans) {
        this.totalScans = totalScans;
    }

    public List<Integer> getScansByMonth() {
        return scansByMonth;
    }

    public void setScansByMonth(List<Integer> scansByMonth) {
        this.scansByMonth = scansByMonth;
    }

    public List<SellelinDashboardScansByCategory> getScansByCategory() {
        return scansByCategory;
    }

    public void setScansByCategory(List<SellelinDashboardScansByCategory> scansByCategory) {
        this.scansByCategory = scansByCategory;
    }

    public List<SellelinDashboardScansByLocation> getScansByLocation() {
        return scansByLocation;
    }

    public void setScansByLocation(List<SellelinDashboardScansByLocation> scansByLocation) {
        this.scansByLocation = scansByLocation;
    }

    /**
     * Each check is false for both a null list and an empty one. A list holding a single zero
     * count still gives true.
     */
    public boolean hasScansByMonth() { return scansByMonth != null && scansByMonth.size() > 0; }
    public boolean hasScansByCategory() { return scansByCategory != null && scansByCategory.size() > 0; }
    public boolean hasScansByLocation() { return scansByLocation != null && scansByLocation.size() > 0; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The raw server text is parcelled, so formatting runs again on each getFirstScanTime call
        // after the round trip.
        dest.writeValue(firstScanTime);
        dest.writeValue(totalScans);
        dest.writeList(scansByMonth);
        dest.writeList(scansByCategory);
        dest.writeList(scansByLocation);
    }

    public static final Parcelable.Creator<SellelinHistoryDashboard> CREATOR = new Parcelable.Creator<SellelinHistoryDashboard>() {
        public SellelinHistoryDashboard createFromParcel(Parcel in) {
            return new SellelinHistoryDashboard(in);
        }

        public SellelinHistoryDashboard[] newArray(int size) {
            return (new SellelinHistoryDashboard[size]);
        }

    };

    /**
     * Scan count for one category. The Parcel constructor reads the name and then the count,
     * matching the order of writeToParcel.
     */
    public static class SellelinDashboardScansByCategory implements Parcelable
    {

        @Expose
        @SerializedName("category_name")
        private String categoryName;
        @Expose
        @SerializedName("scans")
        private Integer scans;

        protected SellelinDashboardScansByCategory(Parcel in) {
            categoryName = (String) in.readValue(String.class.getClassLoader());
            scans = (Integer) in.readValue(Integer.class.getClassLoader());
        }

        public SellelinDashboardScansByCategory() {
        }

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public Integer getScans() {
            return scans;
        }

        public void setScans(Integer scans) {
            this.scans = scans;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeValue(categoryName);
            dest.writeValue(scans);
        }

        /**
         * Rebuilds each category entry through the Parcel constructor, so the nested classes can
         * be restored by readList in the outer class.
         */
        public static final Parcelable.Creator<SellelinDashboardScansByCategory> CREATOR = new Parcelable.Creator<SellelinDashboardScansByCategory>() {
            public SellelinDashboardScansByCategory createFromParcel(Parcel in) {
                return new SellelinDashboardScansByCategory(in);
            }

            public SellelinDashboardScansByCategory[] newArray(int size) {
                return (new SellelinDashboardScansByCategory[size]);
            }

        };
    }

    /**
     * Scan count for one location, with its short name and address. It is parcelled in the order
     * short name, address, scans, and the Parcel constructor reads the same order.
     */
    public static class SellelinDashboardScansByLocation implements Parcelable
    {

        @Expose
        @SerializedName("location_short_name")
        private String locationShortName;
        @Expose
        @SerializedName("location_address")
        private String locationAddress;
        @Expose
        @SerializedName("scans")
        private Integer scans;

        protected SellelinDashboardScansByLocation(Parcel in) {
            locationShortName = (String) in.readValue(String.class.getClassLoader());
            locationAddress = (String) in.readValue(String.class.getClassLoader());
            scans = (Integer) in.readValue(Integer.class.getClassLoader());
        }

        public SellelinDashboardScansByLocation() {
        }

        public String getLocationShortName() {
            return locationShortName;
        }

        public void setLocationShortName(String locationShortName) {
            this.locationShortName = locationShortName;
        }

        public String getLocationAddress() {
            return locationAddress;
        }

        public void setLocationAddress(String locationAddress) {
            this.locationAddress = locationAddress;
        }

        public Integer getScans() {
            return scans;
        }

        public void setScans(Integer scans) {
            this.scans = scans;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeValue(locationShortName);
            dest.writeValue(locationAddress);
            dest.writeValue(scans);
        }

        public static final Parcelable.Creator<SellelinDashboardScansByLocation> CREATOR = new Parcelable.Creator<SellelinDashboardScansByLocation>() {
            public SellelinDashboardScansByLocation createFromParcel(Parcel in) {
                return new SellelinDashboardScansByLocation(in);
            }

            public SellelinDashboardScansByLocation[] newArray(int size) {
                return (new SellelinDashboardScansByLocation[size]);
            }

        };
    }


    /**
     * Null input and text that does not match the server pattern both give "", so callers get an
     * empty string instead of an exception. Example: a timestamp without the milliseconds part
     * fails at the expected '.' and yields "".
     */
    private String getFormattedFirstScanTime(String serverScanTime) {
        if (serverScanTime == null) {
            return "";
        }
        try {
            Date date = serverDateFormat.parse(serverScanTime);
            return displayDateFormat.format(date);
        } catch (ParseException e) {
            return "";
        }

    }
}
