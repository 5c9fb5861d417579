package com.sellelin.sellelin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import com.bumptech.glide.Glide;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sellelin.sellelin.gson.authorities.RegisterUserAuthority;
import com.sellelin.sellelin.models.SellelinUser;
import com.sellelin.sellelin.network.RetrofitClient;
import com.sellelin.stubserver.StubServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Runs the app under Robolectric against the stand-in server, started once in this JVM. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static StubServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = StubServer.start(0, System.getProperty("sellelin.seed", "stubs/server/seed.json"));
        }
        System.setProperty("sellelin.api.url", server.baseUrl());
        app = RuntimeEnvironment.getApplication();
        // Each test is a new start of the app, so Glide, which lives as long as the process, starts anew too.
        Method glideTearDown = Glide.class.getDeclaredMethod("tearDown");
        glideTearDown.setAccessible(true);
        glideTearDown.invoke(null);
        // A device has an ANDROID_ID; Robolectric leaves it unset.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric-device");
    }

    /** Runs the main looper until the condition holds, as the server's answers arrive. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    /** waitFor that also lets frames pass, so lists lay out what the server sent. */
    public static void waitForFrames(BooleanSupplier condition) {
        waitFor(() -> {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }

    /** Opens a screen over another as the platform does: the covered one pauses, the new one comes up, then the covered one stops. */
    public static <T extends Activity> ActivityController<T> openOver(ActivityController<?> covered, Class<T> screen, Intent intent) {
        covered.pause();
        ActivityController<T> opened = Robolectric.buildActivity(screen, intent).setup();
        covered.stop().saveInstanceState(new Bundle());
        return opened;
    }

    /**
     * A finished screen goes as the platform takes it: it pauses, the one it covered comes back (with its result
     * when request is the intent it was started for), then it stops and is destroyed.
     */
    public static void closeOver(ActivityController<?> finished, ActivityController<?> covered, Intent request) {
        finished.pause();
        covered.restart();
        // A screen started for a result gets it before it resumes.
        if (request != null) {
            shadowOf(covered.get()).receiveResult(request, shadowOf(finished.get()).getResultCode(), shadowOf(finished.get()).getResultIntent());
        }
        covered.resume();
        finished.stop().destroy();
    }

    /** The user leaves the app from this screen and comes back to it. */
    public static void leaveAndReturn(ActivityController<?> screen) {
        screen.pause().stop().saveInstanceState(new Bundle());
        screen.restart().resume();
    }

    /** Registers a new user through the app's own client and keeps it as the current user. */
    protected SellelinUser signUp() throws Exception {
        String email = "user-" + UUID.randomUUID() + "@example.com";
        SellelinUser user = RetrofitClient.clientBuilder(app)
                .registerUser(new RegisterUserAuthority(app, email, "secret12", "10001")).execute().body();
        user.save(app);
        return SellelinUser.currentUser(app);
    }

    /** A sampling machine at the location reads the user's QR code and hands out the product. */
    protected static void scan(SellelinUser user, int locationId, int productId) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + "machine/scans").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(("{\"user_code\":\"" + user.getFmi() + "\",\"location_id\":" + locationId
                    + ",\"product_id\":" + productId + "}").getBytes(StandardCharsets.UTF_8));
        }
        if (http.getResponseCode() != 201) throw new AssertionError("scan refused: " + http.getResponseCode());
    }

    /** The bodies of the events of one kind that the server recorded for the user, in order. */
    protected static List<JsonObject> events(SellelinUser user, String kind) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : new JsonParser().parse(server.eventsJson()).getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("kind").getAsString().equals(kind) && o.get("user_code").getAsString().equals(user.getFmi())) {
                out.add(o.getAsJsonObject("body"));
            }
        }
        return out;
    }

    /** The same for the current user. */
    protected static List<JsonObject> events(String kind) {
        return events(SellelinUser.currentUser(RuntimeEnvironment.getApplication()), kind);
    }
}
