package com.sellelin.sellelin.locations;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sellelin.sellelin.AppTest;
import com.sellelin.sellelin.models.SellelinLocation;
import com.sellelin.sellelin.models.SellelinUser;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Positions, the passing of time and what shows, for the Locations and Scan tests. */
abstract class LocationsBase extends AppTest {

    /** Runs the main looper, with its clock, until the condition holds (camera animations take time). */
    static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    /** Lets a second of the clock pass on the main looper. */
    static void settle() {
        long end = System.currentTimeMillis() + 200;
        until(() -> System.currentTimeMillis() > end);
    }

    /** The phone's GPS and network location are on; with a position, it is the last known fix. */
    void position(Double latitude, Double longitude) {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        if (latitude == null) return;
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    void prompted() {
        app.getSharedPreferences("sellelin_user_prefs", 0).edit().putBoolean("PERMISSION_DIALOG_PROMPTED", true).apply();
    }

    /** The texts of the visible, non-empty TextViews under a view, in order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** The user's events of one kind that the server recorded: each one's action_taken, then its reached if any. */
    static List<String> actions(SellelinUser user, String kind) {
        List<String> out = new ArrayList<>();
        for (JsonObject body : events(user, kind)) {
            out.add(body.get("action_taken").getAsString() + (body.has("reached") ? " " + body.get("reached").getAsString() : ""));
        }
        return out;
    }

    static String detail(Intent intent) {
        SellelinLocation location = intent.getParcelableExtra("location");
        return intent.getComponent().getClassName().replaceAll(".*\\.", "") + " " + location.getShortName() + " " + intent.getStringExtra("reached");
    }
}
