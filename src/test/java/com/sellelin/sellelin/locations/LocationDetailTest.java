/*
 * Checks the location detail screen for one location fetched through the app's own Retrofit client
 * as the signed-up user. The screen gets the location and a "reached" value of "Scan", then its
 * card list is compared, in order, with the expected texts. Tapping the last two cards must start
 * a map directions view and a phone dialer. Each of the view, directions and call actions is
 * logged with the "Scan" suffix.
 */
package com.sellelin.sellelin.locations;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.sellelin.sellelin.R;
import com.sellelin.sellelin.activities.LocationDetailActivity;
import com.sellelin.sellelin.gson.authorities.UserAuthority;
import com.sellelin.sellelin.models.SellelinLocation;
import com.sellelin.sellelin.models.SellelinUser;
import com.sellelin.sellelin.network.RetrofitClient;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.HashSet;

public class LocationDetailTest extends LocationsBase {

    @Test
    public void detailShowsTheLocationAndSendsViewDirectionsAndCallWithItsReached() throws Exception {
        SellelinUser user = signUp();
        SellelinLocation location = RetrofitClient.clientBuilder(app).getLocation("4", new UserAuthority(user)).execute().body();
        Intent intent = new Intent(app, LocationDetailActivity.class).putExtra("location", location).putExtra("reached", "Scan");
        LocationDetailActivity activity = Robolectric.buildActivity(LocationDetailActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.card_list);
        // The list is filled after setup, so the test waits until the last card's phone text is
        // shown.
        until(() -> texts(list).contains("(512) 555-0199"));
        assertEquals("The Domain", activity.getTitle().toString());
        assertEquals(Arrays.asList("Glow Hand Cream", "Free travel-size hand cream", app.getString(R.string.text_programs_disclaimer),
                "Sellelin Kiosk at The Domain Pharmacy", "11410 Century Oaks Ter", "Austin, TX 78758", "(512) 555-0199"), texts(list));

        // The second-to-last card is the address, which opens directions to the location's
        // coordinates.
        list.getChildAt(list.getChildCount() - 2).performClick();
        Intent directions = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        assertEquals("http://maps.google.com/maps?daddr=30.4021,-97.7252", directions.getDataString());
        // The last card is the phone number, which opens the dialer with its digits only.
        list.getChildAt(list.getChildCount() - 1).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:5125550199", call.getDataString());

        // Waits for all three actions before comparing them, since they arrive one by one.
        until(() -> actions(user, "location").size() == 3);
        // The events are sent at once, so they may arrive in any order.
        assertEquals(new HashSet<>(Arrays.asList("View Scan", "Directions Scan", "Call Scan")), new HashSet<>(actions(user, "location")));
    }
}
