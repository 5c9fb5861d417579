/*
 * Opens the user's email app with the caller's subject and a body of app, device, account and
 * system details taken from SellelinUser, SellelinDevice and Build.
 */
package com.sellelin.sellelin.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.sellelin.sellelin.models.SellelinDevice;
import com.sellelin.sellelin.models.SellelinUser;

import java.util.Locale;

/*
* This class provides an intent to launch an email client on a device.
* */
public class SupportEmail {


    public void send (String subject, Context context)
    {

        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // The mailto: data with ACTION_SENDTO limits the choice to apps that handle email. If none
        // is installed, startActivity throws ActivityNotFoundException, which is not caught here.
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, generateEmailBody(context));
        context.startActivity(intent);

    }

    private String generateEmailBody(Context context) {
        // The details are appended one field per line, each built with String.format.
        SellelinUser user = SellelinUser.currentUser(context);

        String body = "";
        body += String.format("App Version: %s (%s)\n", "1.9.88", 88);
        body += String.format("Device ID: %s\n", user.getDeviceId());
        body += String.format("Device Model: %s\n", SellelinDevice.getDeviceName());
        body += String.format("Device Type: %s\n", SellelinDevice.getDeviceDensity(context));
        body += String.format("Email: %s\n", user.getEmail());
        body += String.format("", user.getFmi());
        body += String.format("System Version: %s (%s) \n", Build.VERSION.SDK_INT, Build.VERSION.RELEASE);
        body += String.format("System Locale: %s\n", Locale.getDefault().toString());

        return body;
    }
}
