/*
 * Registration request body that combines the caller's email, password and zip code with
 * advertising and device identifiers, read from SellelinDevice through the given Context when the
 * object is built.
 */
package com.sellelin.sellelin.gson.authorities;

import android.content.Context;

import com.sellelin.sellelin.models.SellelinDevice;
import com.google.gson.annotations.SerializedName;

public class RegisterUserAuthority {

    /**
     * The fields are public, so callers can change them between construction and serialization.
     */
    @SerializedName("email")
    public String email;

    @SerializedName("password")
    public String password;

    @SerializedName("advertising_id")
    public String advertisingId;

    @SerializedName("device_id")
    public String deviceId;

    @SerializedName("device_type")
    public String deviceType;

    @SerializedName("zip_code")
    public String zipCode;

    @SerializedName("channel")
    public String channel;

    public RegisterUserAuthority(Context context, String email, String password, String zipCode) {
        this.email = email;
        this.password = password;
        this.advertisingId = SellelinDevice.getAdvertisingID(context);
        this.deviceId = SellelinDevice.getAndroidId(context);
        // device_type carries the density value from SellelinDevice.
        this.deviceType = SellelinDevice.getDeviceDensity(context);
        this.zipCode = zipCode;
        // Set to an empty string rather than null, so a Gson that omits nulls still writes the
        // channel key.
        this.channel = "";
    }

}
