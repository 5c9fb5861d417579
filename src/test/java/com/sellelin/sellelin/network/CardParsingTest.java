/*
 * Tests of how the app reads and writes server JSON through RetrofitClient and GsonUtils. The
 * first reads a signed-up user's scan back and round-trips every card element through the Gson
 * helper, checking that the ten element types each come back as their own subclass. The second
 * checks that a refused request reaches RetrofitCallback.failure as the server's SellelinResponse,
 * and that a response without buttons still gets an OK button when shown.
 */
package com.sellelin.sellelin.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.sellelin.sellelin.AppTest;
import com.sellelin.sellelin.activities.WelcomeActivity;
import com.sellelin.sellelin.gson.GsonUtils;
import com.sellelin.sellelin.gson.authorities.UserAuthority;
import com.sellelin.sellelin.models.SellelinCard;
import com.sellelin.sellelin.models.SellelinCardElement;
import com.sellelin.sellelin.models.SellelinResponse;
import com.sellelin.sellelin.models.SellelinScan;
import com.sellelin.sellelin.models.SellelinUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class CardParsingTest extends AppTest {

    @Test
    public void everyCardElementTypeOfAScanIsReadAndWrittenBack() throws Exception {
        SellelinUser user = signUp();
        scan(user, 1, 1);

        List<SellelinScan> scans = RetrofitClient.clientBuilder(app).getScans(new UserAuthority(user)).execute().body();
        Set<String> types = new TreeSet<>();
        for (SellelinCard card : scans.get(0).getDetailCards()) {
            for (SellelinCardElement element : card.getElements()) {
                // Strips the SellelinCardElement part of the class name, so
                // SellelinCardElementHeader gives Header; the TreeSet keeps the names sorted and
                // without repeats.
                types.add(element.getClass().getSimpleName().replace("SellelinCardElement", ""));
                // The serializer nests the fields under "properties"; they read back as the same type.
                String json = GsonUtils.gsonHelper().toJson(element, SellelinCardElement.class);
                // Only the subclass is compared after the round trip, not the field values.
                assertEquals(element.getClass(), GsonUtils.gsonHelper().fromJson(json, SellelinCardElement.class).getClass());
            }
        }
        // The set must match exactly, so any type missing from the scan's cards, or an extra one,
        // fails here.
        assertEquals(new TreeSet<>(List.of("Header", "Image", "Offer", "Product", "Sample", "Social", "Text",
                "TitleSubtitle", "Url", "Video")), types);

        // A card sent without its elements is shown with none.
        SellelinScan bare = GsonUtils.gsonHelper().fromJson("{\"id\":7,\"detail_cards\":[{}]}", SellelinScan.class);
        assertTrue(bare.getDetailCards().get(0).getElements().isEmpty());
    }

    @Test
    public void aRefusalReachesTheCallbackAsTheServersResponse() {
        final List<SellelinResponse> failures = new ArrayList<>();
        // Nothing in this test signs up, so the request goes out for whatever currentUser returns,
        // and success is treated as a failure.
        RetrofitClient.clientBuilder(app).getOffers(new UserAuthority(SellelinUser.currentUser(app)))
                .enqueue(new RetrofitCallback<List<com.sellelin.sellelin.models.SellelinOffer>>() {
                    @Override
                    public void success(List<com.sellelin.sellelin.models.SellelinOffer> data) {
                        throw new AssertionError("a signed-out user got offers");
                    }

                    @Override
                    public void failure(SellelinResponse errorResponse) {
                        failures.add(errorResponse);
                    }
                });
        // waitFor blocks until the callback has run; the failure must carry a message not
        // beginning with Oops and at least one button.
        waitFor(() -> !failures.isEmpty());
        assertFalse(failures.get(0).getMessage().startsWith("Oops"));
        assertTrue(failures.get(0).getButtons().size() > 0);

        // A refusal sent without buttons still shows, with an OK button.
        SellelinResponse noButtons = GsonUtils.gsonHelper().fromJson(
                "{\"response\":{\"title\":\"Closed\",\"message\":\"Try again later.\"}}", SellelinResponse.class);
        // displayAlert needs an activity, so a freshly set-up WelcomeActivity is used.
        noButtons.displayAlert(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Try again later.", shadowOf(alert).getMessage().toString());
        assertEquals("OK", alert.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }
}
