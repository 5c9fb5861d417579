/*
 * Carries a video's cardable id, playback position, url and placeholder position as a Parcelable,
 * plus a bitmap that is kept only in memory. setPosition updates both positions together.
 */
package com.sellelin.sellelin.models

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable

/**
 * [Parcelable] representation for video data.
 */
data class VideoMetaData(val cardableId: Int,
                         var posInVideoMs: Long = 0L,
                         val url: String = "",
                         var placeholderPosition: Long = 1000000) : Parcelable {
    /**
     * Declared outside the constructor, so it is left out of data-class equality and copy, and
     * writeToParcel does not write it; it is null after unparceling.
     */
    var mBitmap: Bitmap? = null

    companion object {

        const val KEY_VIDEO_META_DATA = "KEY_VIDEO_META_DATA"
        const val KEY_VIDEO_POSITION = "VIDEO_PLAYER_POSITION"
        const val KEY_VIDEO_POSITION_RESULT: Int = 20

        @JvmField
        val CREATOR: Parcelable.Creator<VideoMetaData> = object : Parcelable.Creator<VideoMetaData> {
            override fun createFromParcel(parcel: Parcel): VideoMetaData {
                // Reads the id, the position, the url and the placeholder in write order; url is
                // non-null, so its !! holds for parcels written by writeToParcel.
                return VideoMetaData(parcel.readInt(), parcel.readLong(), parcel.readString()!!,
                        parcel.readLong())
            }

            override fun newArray(size: Int): Array<VideoMetaData?> {
                return arrayOfNulls(size)
            }
        }
    }

    fun setPosition(newPosition: Long) {
        posInVideoMs = newPosition
        // The placeholder is the new position times 1000; for example, 2500 gives 2500000.
        placeholderPosition = newPosition * 1000
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(cardableId)
        parcel.writeLong(posInVideoMs)
        parcel.writeString(url)
        parcel.writeLong(placeholderPosition)
    }


}
