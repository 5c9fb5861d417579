/*
 * Holds a feedback text and emoji that Gson fills from JSON, and makes them Parcelable so they can
 * move between Android components. The two strings are written and read back in the same order.
 */
package com.sellelin.sellelin.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * Representation of [ScanFeedback] received from Sellelin.
 */
class ScanFeedback(@SerializedName("text") val feedbackText: String,
                   @SerializedName("emoji") val feedbackEmoji: String) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(feedbackText)
        parcel.writeString(feedbackEmoji)
    }

    companion object CREATOR : Parcelable.Creator<ScanFeedback> {
        override fun createFromParcel(parcel: Parcel): ScanFeedback {
            // Reads the text first and then the emoji, matching writeToParcel; the !! throws if
            // either string comes back null.
            return ScanFeedback(parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<ScanFeedback?> {
            return arrayOfNulls(size)
        }
    }


}
