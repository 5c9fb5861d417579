package com.sellelin.sellelin.models;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonParseException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sellelin.sellelin.gson.GsonUtils;

/**
 * The user as the server sends it, kept as its JSON in the app's preferences. String getters
 * return "" in place of null.
 */
public class SellelinUser {

    private static final String SHARED_PREF_USER = "sellelin_user_prefs";
    private static final String PREFS_CURRENT_USER = "current_user";

    @Expose
    @SerializedName("auth_token")
    private String authToken;

    @Expose
    @SerializedName("fmi")
    private String fmi;

    @Expose
    @SerializedName("email")
    private String email;

    @Expose
    @SerializedName("first_name")
    private String firstName;

    @Expose
    @SerializedName("last_name")
    private String lastName;

    @Expose
    @SerializedName("zip_code")
    private String zipCode;

    @Expose
    @SerializedName("phone")
    private String phone;

    /**
     * yyyy-MM-dd, as UpdateBirthdateAuthority sends it.
     */
    @Expose
    @SerializedName("birth_date")
    private String birthDate;

    @Expose
    @SerializedName("device_id")
    private String deviceId;

    @Expose
    @SerializedName("advertising_id")
    private String advertisingId;

    @Expose
    @SerializedName("channel")
    private String urbanairshipChannel;

    /**
     * Never null: when nothing is stored, or the stored JSON cannot be read, this is a signed-out
     * user.
     */
    public static SellelinUser currentUser(Context context) {
        String json = preferences(context).getString(PREFS_CURRENT_USER, null);
        SellelinUser user = null;
        try {
            user = GsonUtils.gsonHelper().fromJson(json, SellelinUser.class);
        } catch (JsonParseException exception) {
            exception.printStackTrace();
        }
        return user != null ? user : new SellelinUser();
    }

    /**
     * Signs the user out. The device's ids (device_id, advertising_id) stay stored.
     */
    public static void clear(Context context) {
        SellelinUser stored = currentUser(context);
        SellelinUser user = new SellelinUser();
        user.deviceId = stored.deviceId;
        user.advertisingId = stored.advertisingId;
        preferences(context).edit().putString(PREFS_CURRENT_USER, GsonUtils.gsonHelper().toJson(user)).apply();
    }

    /**
     * Signs the user out and drops the stored device id with everything else.
     */
    public static void clearAndDeleteID(Context context) {
        preferences(context).edit().remove(PREFS_CURRENT_USER).apply();
    }

    /**
     * Stores this user as the current one. The ids kept on the device only (device_id,
     * advertising_id, channel) are carried over from the stored user when this copy, for example a
     * server response, lacks them.
     */
    public void save(Context context) {
        SellelinUser stored = currentUser(context);
        if (deviceId == null) deviceId = stored.deviceId;
        if (advertisingId == null) advertisingId = stored.advertisingId;
        if (urbanairshipChannel == null) urbanairshipChannel = stored.urbanairshipChannel;
        preferences(context).edit().putString(PREFS_CURRENT_USER, GsonUtils.gsonHelper().toJson(this)).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(SHARED_PREF_USER, Context.MODE_PRIVATE);
    }

    public boolean isSignedIn() {
        return authToken != null && !authToken.isEmpty();
    }

    public String getAuthToken() {
        return authToken != null ? authToken : "";
    }

    public String getFmi() {
        return fmi != null ? fmi : "";
    }

    public String getEmail() {
        return email != null ? email : "";
    }

    public String getFirstName() {
        return firstName != null ? firstName : "";
    }

    public String getLastName() {
        return lastName != null ? lastName : "";
    }

    /**
     * First and last name joined by a space, e.g. "Ada Lovelace"; just one of them when the other
     * is empty.
     */
    public String getFullName() {
        return (getFirstName() + " " + getLastName()).trim();
    }

    public String getZipCode() {
        return zipCode != null ? zipCode : "";
    }

    public String getPhone() {
        return phone != null ? phone : "";
    }

    public String getBirthDate() {
        return birthDate != null ? birthDate : "";
    }

    public String getDeviceId() {
        return deviceId != null ? deviceId : "";
    }

    public String getAdvertisingId() {
        return advertisingId != null ? advertisingId : "";
    }

    public void setAdvertisingId(String advertisingId) {
        this.advertisingId = advertisingId;
    }

    public void setUrbanairshipChannel(String urbanairshipChannel) {
        this.urbanairshipChannel = urbanairshipChannel;
    }
}
