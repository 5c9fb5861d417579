/*
 * Small extension helpers shared across the app: logging, a network check, toasts, Glide image
 * loading, SharedPreferences reads and writes, View visibility switches, string trimming, null
 * checks, accessibility announcements and bitmap decoding. Each function stands alone, holds no
 * state, and only wraps one platform or library call. The SharedPreferences writers work on an
 * editor from getSharedPrefEditor, and each writer saves its value as soon as it is called. The
 * readers open the same private preferences file by name and fall back to a default when the key
 * is missing.
 */
package com.sellelin.sellelin.utils.kotlin.ext

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.util.Log
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.widget.ImageView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.target.Target
import com.sellelin.sellelin.R

/**
 * Bridge to check for nullability of any object.
 * */
fun Any?.isNull(f: () -> Unit) = if (this == null) f() else {
}

/**
 * Every message from this overload goes under one fixed tag, so all of them can be filtered
 * together.
 */
fun Any.logger(log: String) = Log.d("currenttesting", log)
fun Any.logger(key: String, log: String) = Log.d(key, log)

fun Context.isNetworkAvailable(): Boolean {
    val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val info = connectivityManager.activeNetworkInfo

    // Counts as online only when there is an active network and its detailed state is CONNECTED. A
    // network that is still connecting returns false.
    return if (info != null && info.detailedState == NetworkInfo.DetailedState.CONNECTED) {
        logger("networkconnection", "connected")
        true
    } else {
        logger("networkconnection", "network connection failed")
        false
    }
}

/**
 * Bridge to make a toast.
 * */
fun Context.toast(message: String) =
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()

/**
 * The placeholder drawable shows until the image arrives. The returned Glide target can be used to
 * cancel or clear the request.
 */
fun ImageView.load(url: Any): Target<GlideDrawable>? {
    return Glide.with(context)
        .load(url)
        .placeholder(R.drawable.ic_default_program_image)
        .into(this)
}

/**
 * Bridge methods to make use of SharedPreferences.
 * */
fun Context.getSharedPrefEditor(
    key: String
): SharedPreferences.Editor = getSharedPreferences(key, Context.MODE_PRIVATE).edit()

/**
 * The value is applied at once, not on a later commit. The same editor is returned, so infix calls
 * can be chained, and each call schedules its own asynchronous write.
 */
infix fun SharedPreferences.Editor.setString(values: Pair<String, String>): SharedPreferences.Editor {
    val editor = putString(values.first, values.second)
    apply()
    return editor
}

infix fun SharedPreferences.Editor.setInt(values: Pair<String, Int>): SharedPreferences.Editor {
    val editor = putInt(values.first, values.second)
    apply()
    return editor
}

infix fun SharedPreferences.Editor.setBoolean(values: Pair<String, Boolean>): SharedPreferences.Editor {
    val editor = putBoolean(values.first, values.second)
    apply()
    return editor
}

fun Context.getStringInSharedPref(
    keyOfSharedPreferences: String,
    keyOfValue: String
): String? {
    // Returns null when the key has never been written.
    return getSharedPreferences(keyOfSharedPreferences, Context.MODE_PRIVATE)
        .getString(keyOfValue, null)
}

fun Context.getBooleanInSharedPref(
    keyOfSharedPreferences: String,
    keyOfValue: String
): Boolean {
    // A key that was never written reads as false.
    return getSharedPreferences(keyOfSharedPreferences, Context.MODE_PRIVATE)
        .getBoolean(keyOfValue, false)
}

fun View.gone() {
    visibility = View.GONE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.visible() {
    visibility = View.VISIBLE
}

//Trims the text and appends an ellipsis if it is longer than maxLength

fun String.trimIfExceeds(maxLength: Int): String {
    // For example, "abcdef".trimIfExceeds(3) gives "abc…", which is four characters long. A string
    // of exactly maxLength is returned unchanged.
    if (this.length > maxLength) {
        return "${this.substring(0, maxLength)}…"
    }
    return this
}

//Checker methods
fun Any?.checkIfNotNull(): Boolean {
    return this != null
}

/**
 * Bridge method for sending an accessibility announcement.
 * */
fun AccessibilityManager.announce(context: Context, message: String, viewToAnnounce: View) {
    // When accessibility is turned off, nothing is sent at all.
    if (this.isEnabled) {
        val event = AccessibilityEvent.obtain()
        event.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
        // The event's class name is the manager's own runtime class, not the class of the view.
        event.className = javaClass.name
        event.packageName = context.packageName
        event.text.add(message)
        sendAccessibilityEvent(event)
        // Besides the dispatched event, the view also announces the message.
        viewToAnnounce.announceForAccessibility(message)
    }
}

/**
 * Bitmap utility method
 * */
fun ByteArray.loadBitmapFromArray(): Bitmap? {
    // BitmapFactory returns null when the bytes do not decode to an image.
    return BitmapFactory
        .decodeByteArray(this, 0, this.size)
}
