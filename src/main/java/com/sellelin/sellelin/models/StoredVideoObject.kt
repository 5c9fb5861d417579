/*
 * Keeps a single VideoMetaData in process-wide state, which setMetaData replaces and clear drops.
 */
package com.sellelin.sellelin.models

import com.sellelin.sellelin.utils.kotlin.ext.checkIfNotNull

/**
 * Handles the storage of [VideoMetaData]
 */
object StoredVideoObject {

    var sVideoMetaData: VideoMetaData? = null

    fun clear() {
        sVideoMetaData = null
    }

    fun setMetaData(videoMetaData: VideoMetaData) {
        sVideoMetaData = videoMetaData
    }


    /**
     * Returns the stored entry only when its cardableId equals the argument and its bitmap passes
     * checkIfNotNull; otherwise returns null.
     */
    fun getMetaData(cardableId: Int): VideoMetaData? {
        if (cardableId == sVideoMetaData?.cardableId && sVideoMetaData?.mBitmap.checkIfNotNull()) {
            return sVideoMetaData
        }
        return null
    }

}
