/*
 * Sign-in request body whose email and password come from the caller, while advertising_id,
 * device_id and device_type come from SellelinDevice through the Context.
 */
package com.sellelin.sellelin.gson.authorities;

import android.content.Context;

import com.sellelin.sellelin.models.SellelinDevice;
import com.google.gson.annotations.SerializedName;

/**
 * The same device fields as registration, without zip_code. They are read from SellelinDevice at
 * construction.
 */
public class SignInUserAuthority {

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

    /**
     * The constructor always sets this to an empty string, so the key appears even with a Gson
     * that drops nulls.
     */
    @SerializedName("channel")
    public String channel;

    public SignInUserAuthority(Context context, String email, String password) {
        this.email = email;
        this.password = password;
        this.advertisingId = SellelinDevice.getAdvertisingID(context);
        this.deviceId = SellelinDevice.getAndroidId(context);
        // device_type is filled with the density value, as in registration.
        this.deviceType = SellelinDevice.getDeviceDensity(context);
        this.channel = "";
    }

}
