package com.sellelin.sellelin.models

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * The SellelinCardElementVideo model is a video card element deserialized from JSON.
 */
data class SellelinCardElementVideo(
        @SerializedName("video_url") val videoUrl: String,
        @SerializedName("video_width") val videoWidth: Int,
        @SerializedName("video_height") val videoHeight: Int,
        @SerializedName("placeholder_image_url") val placeholderImageUrl: String?) : SellelinCardElement() {

    private var cardableId: Int = 0
    private var cardableType: String? = null
    override fun getCardableId() = cardableId
    override fun setCardableId(id: Int) { cardableId = id }
    override fun getCardableType() = cardableType
    override fun setCardableType(type: String?) { cardableType = type }

    override fun describeContents() = 0

    override fun elementIdentifier() = videoUrl
    override fun elementType()       = ELEMENT_TYPE
    override fun getViewType()       = LAYOUT_CELL_VIDEO
    override fun hasContent()        = true

    var mBitmap: Bitmap? = null

    /**
     * The four constructor fields are written in constructor order, then cardableId and
     * cardableType. mBitmap is not written, so a parcelled copy comes back with a null bitmap.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(videoUrl)
        parcel.writeInt(videoWidth)
        parcel.writeInt(videoHeight)
        parcel.writeString(placeholderImageUrl)
        parcel.writeInt(cardableId)
        parcel.writeString(cardableType)
    }

    companion object {
        private val TAG = "CardElementVideo"

        @JvmField
        val CREATOR: Parcelable.Creator<SellelinCardElementVideo> =
                object : Parcelable.Creator<SellelinCardElementVideo> {
                    override fun createFromParcel(parcel: Parcel): SellelinCardElementVideo {
                        // Arguments are evaluated left to right, so the reads follow
                        // writeToParcel's order: url, width, height, placeholder, then the cardable.
                        return SellelinCardElementVideo(parcel.readString(), parcel.readInt(),
                                parcel.readInt(), parcel.readString()).apply {
                            setCardableId(parcel.readInt())
                            setCardableType(parcel.readString())
                        }
                    }
                    override fun newArray(size: Int): Array<SellelinCardElementVideo?> {
                        return arrayOfNulls(size)
                    }
                }

        const val ELEMENT_TYPE  = "Video"
    }
}
