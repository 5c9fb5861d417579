/*
 * Builds a user agent string from the app name, a fixed version, the device model, the Android
 * release and the display density. Locale.US makes a density of 3.0 print as 3.00, never 3,00.
 */
package com.sellelin.sellelin.utils;

import android.content.Context;
import android.os.Build;

import com.sellelin.sellelin.R;

import java.util.Locale;

public class SellelinUserAgent {
    public static String userAgent(Context context) {
        return String.format(Locale.US, "%s/%s (%s; Android %s; Scale/%.2f)",
                context.getString(R.string.app_name),
                "1.9.88",
                Build.MODEL, Build.VERSION.RELEASE,
                context.getResources().getDisplayMetrics().density);
    }
}
