/*
 * Holds a program's id, name, thumbnail URLs and activation text, filled by Gson from snake_case
 * JSON keys and passed between components as a Parcelable. writeToParcel and CREATOR must agree on
 * field order, and the nullable id is preceded by a presence flag so that null survives the round
 * trip.
 */
package com.sellelin.sellelin.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * The SellelinLocationProgram model describes a program with its name,
 * thumbnails and activation description.
 */
data class SellelinLocationProgram(
        @SerializedName("id") var id:                     Int?,
        @SerializedName("name") var name:                  String?,
        @SerializedName("thumbnail_url") var thumbnailUrl:        String?,
        @SerializedName("thumbnail_square_url") var thumbnailSquareUrl: String?,
        @SerializedName("activation_description") var activationDescription: String?) : Parcelable {

    override fun describeContents() = 0

    /**
     * Compares the same five properties the generated hashCode uses, so equal objects keep equal
     * hashes.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SellelinLocationProgram) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (thumbnailUrl != other.thumbnailUrl) return false
        if (thumbnailSquareUrl != other.thumbnailSquareUrl) return false
        if (activationDescription != other.activationDescription) return false

        return true
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A flag of 0 means null with no value after it; 1 is followed by the id itself, e.g. id 7
        // writes 1 then 7.
        if (id == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1);
            dest.writeInt(id!!)
        }

        dest.writeString(name)
        dest.writeString(thumbnailUrl)
        dest.writeString(thumbnailSquareUrl)
        dest.writeString(activationDescription)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SellelinLocationProgram> =
            object : Parcelable.Creator<SellelinLocationProgram> {
                override fun createFromParcel(parcel: Parcel): SellelinLocationProgram {
                    // The first readInt is the flag; only a nonzero flag makes a second int be
                    // read as the id, and the four strings are then read in write order.
                    return SellelinLocationProgram(if (parcel.readInt() === 0) null else parcel.readInt(),
                                           parcel.readString(), parcel.readString(),
                                           parcel.readString(), parcel.readString())
                }
                override fun newArray(size: Int): Array<SellelinLocationProgram?> {
                    return arrayOfNulls(size)
                }
            }

    }
}
