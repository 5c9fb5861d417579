/*
 * Models an offer that Gson builds from JSON keys, and makes it Parcelable so it can move between
 * Android components. The creator reads the fields in exactly the order writeToParcel writes them,
 * ending with the nested card. getCard passes the fixed cardable type and this offer's id to the
 * card's updateElements before returning the card, so every read of the card goes through that
 * step first.
 */
package com.sellelin.sellelin.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * [Parcelable] that represents a Sellelin [SellelinOffer].
 */
data class SellelinOffer(@SerializedName("id") var id: Int,
                        @SerializedName("title") var title: String?,
                        @SerializedName("description") var description: String?,
                        @SerializedName("thumbnail_square_url") var thumbnailUrl: String?,
                        @SerializedName("expiration_description") var expirationDescription: String?,
                        @SerializedName("expiration_date") var expirationDate: String?,
                        @SerializedName("offer_type") private var offerType: String?,
                        @SerializedName("offer_url")var offerUrl: String?,
                        @SerializedName("remote_url")var remoteUrl: String?,
                        @SerializedName("master_card") private var card: SellelinCard?) : Parcelable {

    companion object {
        private const val TAG = "Offer"

        /**
         * Cardable type handed to the card each time getCard is called.
         */
        private const val CARDABLE_TYPE = "MobileOffer"

        @JvmField
        val CREATOR: Parcelable.Creator<SellelinOffer> = object : Parcelable.Creator<SellelinOffer> {
            // Field order must match writeToParcel exactly, or values land in the wrong fields;
            // the nested card is read with this class's class loader.
            override fun createFromParcel(parcel: Parcel): SellelinOffer = SellelinOffer(
                    id = parcel.readInt(),
                    title = parcel.readString(),
                    description = parcel.readString(),
                    thumbnailUrl = parcel.readString(),
                    expirationDescription = parcel.readString(),
                    expirationDate = parcel.readString(),
                    offerType = parcel.readString(),
                    offerUrl = parcel.readString(),
                    remoteUrl = parcel.readString(),
                    card = parcel.readParcelable(SellelinOffer::class.java.classLoader))

            override fun newArray(size: Int): Array<SellelinOffer?> = arrayOfNulls(size)
        }
    }

    /**
     * Falls back to "html" when offerType is null, so callers always get a non-null string.
     */
    fun getOfferType(): String {
        return offerType ?: "html"
    }

    /**
     * Returns the card after tagging it with this offer's cardable type and id.
     */
    fun getCard(): SellelinCard? {
        applyCardableProperties()
        return card
    }

    private fun applyCardableProperties() {
        // Does nothing when there is no card; the third argument is always passed as null.
        card?.updateElements(CARDABLE_TYPE, id, null)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(thumbnailUrl)
        parcel.writeString(expirationDescription)
        parcel.writeString(expirationDate)
        parcel.writeString(offerType)
        parcel.writeString(offerUrl)
        parcel.writeString(remoteUrl)
        // Written last, matching the creator's final read of the card; the caller's flags are
        // passed on.
        parcel.writeParcelable(card, flags)
    }
}
