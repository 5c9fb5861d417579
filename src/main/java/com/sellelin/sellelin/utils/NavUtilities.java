package com.sellelin.sellelin.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Menu;

import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.sellelin.sellelin.R;
import com.sellelin.sellelin.activities.DiscoverActivity;
import com.sellelin.sellelin.activities.LocationMapActivity;
import com.sellelin.sellelin.activities.ScanHelpActivity;
import com.sellelin.sellelin.activities.TermsPrivacyActivity;
import com.sellelin.sellelin.activities.WelcomeActivity;
import com.sellelin.sellelin.models.SellelinUser;

/**
 * Opens the app's screens and outside intents from activities, fragments and views.
 */
public class NavUtilities {

    public static void navigationSupportEmail(Context context, String subject) {
        new SupportEmail().send(subject, context);
    }

    public static void navigationTermsActivity(Context context) {
        start(context, new Intent(context, TermsPrivacyActivity.class));
    }

    public static void navigationPrivacyActivity(Context context) {
        start(context, new Intent(context, TermsPrivacyActivity.class)
                .putExtra(TermsPrivacyActivity.EXTRA_PRIVACY, true));
    }

    /**
     * Signs the user out (deleteID also drops the stored id) and leaves only the welcome screen in
     * the task.
     */
    public static void navigationWelcomeActivityClearUser(Activity activity, boolean deleteID) {
        if (deleteID) {
            SellelinUser.clearAndDeleteID(activity);
        } else {
            SellelinUser.clear(activity);
        }
        activity.startActivity(new Intent(activity, WelcomeActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    /**
     * clearTask makes Discover the only screen in the task, as the drawer's Discover item does.
     */
    public static void navigationDiscoverActivity(Activity activity, boolean clearTask) {
        Intent intent = new Intent(activity, DiscoverActivity.class);
        if (clearTask) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        activity.startActivity(intent);
    }

    public static void navigationScanHelpActivity(Activity activity) {
        activity.startActivity(new Intent(activity, ScanHelpActivity.class));
    }

    public static void navigationLocationActivity(Activity activity) {
        activity.startActivity(new Intent(activity, LocationMapActivity.class));
    }

    public static void navigationURL(Context context, String url) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * sellelin:// links reach DeepLinkActivity through its manifest intent filter.
     */
    public static void navigationURI(Activity activity, Uri uri) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public static Intent navigationSendText(Context context, String text) {
        return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
    }

    public static Intent navigationSendFacebookText(Context context, String text) {
        return navigationSendText(context, text);
    }

    public static Intent navigationSendTwitterText(Context context, String text) {
        return navigationSendText(context, text);
    }

    public static void menuWithSaveIcon(Activity activity, Menu menu) {
        menu.findItem(R.id.action_save).setIcon(
                new IconicsDrawable(activity, GoogleMaterial.Icon.gmd_check).color(Color.WHITE).sizeDp(24));
    }

    // A context that is not an activity (e.g. from a view) needs a new task to start a screen.
    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
