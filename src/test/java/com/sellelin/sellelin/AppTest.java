package com.sellelin.sellelin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import com.sellelin.sellelin.gson.authorities.RegisterUserAuthority;
import com.sellelin.sellelin.models.SellelinUser;
import com.sellelin.sellelin.network.RetrofitClient;
import com.sellelin.stubserver.StubServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;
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

    /** Registers a new user through the app's own client and keeps it as the current user. */
    protected SellelinUser signUp() throws Exception {
        String email = "user-" + UUID.randomUUID() + "@example.com";
        SellelinUser user = RetrofitClient.clientBuilder(app)
                .registerUser(new RegisterUserAuthority(app, email, "secret12", "10001")).execute().body();
        user.save(app);
        return SellelinUser.currentUser(app);
    }
}
