/*
 * Reports device facts as strings through static members that Java can call: the advertising ID
 * stored on the current SellelinUser, the secure Android ID, a density bucket name, and a display
 * name built from manufacturer and model. getAdvertisingID only reads the stored value, so it
 * shows whatever updateAdvertisingClient last saved from Play services on a background thread.
 */
package com.sellelin.sellelin.models

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.util.DisplayMetrics

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException

import java.io.IOException
import java.util.concurrent.Future

import org.jetbrains.anko.doAsync

/**
 * The SellelinDevice utility class could be used to get certain device specific information
 * e.g. advertising ID etc.
 */
class SellelinDevice {
    companion object {
        @JvmStatic
        fun getAdvertisingID(context: Context): String =
                SellelinUser.currentUser(context).getAdvertisingId()

        @JvmStatic
        fun getAndroidId(context: Context): String {
            return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        }

        @JvmStatic
        fun getDeviceDensity(context: Context): String {
            val displayMetrics = context.getResources().getDisplayMetrics()
            val density = displayMetrics.densityDpi
            // Each listed constant maps to its bucket name; any other density falls to the else
            // branch, e.g. 420 yields "android-420".
            when (density) {
                DisplayMetrics.DENSITY_LOW -> return "ldpi"
                DisplayMetrics.DENSITY_MEDIUM -> return "mdpi"
                DisplayMetrics.DENSITY_HIGH -> return "hdpi"
                DisplayMetrics.DENSITY_XHIGH -> return "xhdpi"
                DisplayMetrics.DENSITY_400 -> return "400dpi"
                DisplayMetrics.DENSITY_XXHIGH -> return "xxhdpi"
                DisplayMetrics.DENSITY_560 -> return "560dpi"
                DisplayMetrics.DENSITY_XXXHIGH -> return "xxxhdpi"
                else -> return "android-" + density
            }
        }

        @JvmStatic
        val deviceName: String
            get() {
                val manufacturer = android.os.Build.MANUFACTURER
                val model = android.os.Build.MODEL
                // Avoids printing the maker twice: manufacturer "Acme" with model "Acme X1" gives
                // "Acme X1", while model "X1" gives "Acme X1" by prefixing it; the prefix test is
                // case-sensitive.
                return if (model.startsWith(manufacturer)) {
                    model.capitalize()
                } else {
                    manufacturer.capitalize() + " " + model
                }
            }

        @JvmStatic
        fun updateAdvertisingClient(context: Context): Future<Unit> {
            // The Play services lookup blocks and may not run on the main thread, so it runs in
            // doAsync; the returned Future lets a caller wait for it to finish.
            return doAsync {

                // The four caught exceptions are ignored and leave the stored user unchanged;
                // other exceptions are not caught here.
                try {
                    val user = SellelinUser.currentUser(context)
                    val info = AdvertisingIdClient.getAdvertisingIdInfo(context)
                    val id   = info.id

                    // The user is saved only when the ID has changed, and the stored Urban Airship
                    // channel is cleared to an empty string before the new ID is stored.
                    if (id != user.getAdvertisingId()) {
                        user.setUrbanairshipChannel("")
                        user.setAdvertisingId(id)
                        user.save(context)
                    }
                } catch (exception: GooglePlayServicesNotAvailableException) {
                } catch (exception: IOException) {
                } catch (exception: IllegalStateException) {
                } catch (exception: GooglePlayServicesRepairableException) {
                }
            }
        }
    }
}
