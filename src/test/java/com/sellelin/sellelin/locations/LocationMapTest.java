package com.sellelin.sellelin.locations;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.sellelin.sellelin.AppTest;
import com.sellelin.sellelin.R;
import com.sellelin.sellelin.activities.LocationMapActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

public class LocationMapTest extends AppTest {

    @Test
    public void explore() throws Exception {
        signUp();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.2747); fix.setLongitude(-97.7404);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        LocationMapActivity a = Robolectric.buildActivity(LocationMapActivity.class).setup().get();
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        System.out.println("CAM " + map[0].getCameraPosition() + " " + map[0].getProjection().getVisibleRegion().latLngBounds);
        System.out.println("PINS " + pins(a) + " progress " + a.findViewById(R.id.progress_bar).getVisibility());
        System.out.println("EVENTS " + server.eventsJson());
    }

    static List<String> pins(LocationMapActivity a) {
        ViewGroup mapView = (ViewGroup) a.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < mapView.getChildCount(); i++) {
            View v = mapView.getChildAt(i);
            if (v.getClass() == View.class) out.add(String.valueOf(v.getContentDescription()));
        }
        return out;
    }
}
