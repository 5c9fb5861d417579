/*
 * Shared helpers for Robolectric tests of the Discover screen and its drawer. freshProcess empties
 * the static collections of SellelinDataManager and resets the brightness override, as a process
 * restart would. withServer swaps the inherited server, and the API URL property the app reads,
 * for a second StubServer built from an edited seed, and puts both back afterwards. holders
 * creates and binds one new view holder per adapter position. rows and tapOffer read or click
 * through those holders, so rows that are not laid out are included too.
 */
package com.sellelin.sellelin.discover;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sellelin.sellelin.AppTest;
import com.sellelin.sellelin.R;
import com.sellelin.sellelin.data.SellelinDataManager;
import com.sellelin.sellelin.models.SellelinUser;
import com.sellelin.sellelin.utils.ScreenBrightnessManager;
import com.sellelin.stubserver.StubServer;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.*;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/** What the Discover, drawer and QR-header tests share. Tall enough for the whole drawer. */
@Config(qualifiers = "w360dp-h1200dp")
abstract class DiscoverScreens extends AppTest {

    /** A new start of the app: what the last process kept in memory is gone. */
    static void freshProcess() throws Exception {
        // Only static fields whose type is a Collection are replaced; fields of other types keep
        // their values from the previous test.
        for (Field f : SellelinDataManager.class.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) && Collection.class.isAssignableFrom(f.getType())) {
                f.setAccessible(true);
                // The replacement must fit the declared type, so a field typed as a Set gets a
                // HashSet and any other collection gets an ArrayList.
                f.set(null, Set.class.isAssignableFrom(f.getType()) ? new HashSet<>() : new ArrayList<>());
            }
        }
        ScreenBrightnessManager.resetCurrentBrightnessOverride();
    }

    /** Runs body against a second stand-in server whose catalogue is seed.json changed by edit. */
    void withServer(Consumer<JsonObject> edit, Callable<?> body) throws Exception {
        // The seed is parsed again on each call, so edits made for one body never reach the next.
        JsonObject seed = new JsonParser().parse(Files.newBufferedReader(Paths.get("stubs/server/seed.json"))).getAsJsonObject();
        edit.accept(seed);
        // StubServer.start takes a file path, so the edited catalogue is written to a temporary
        // file first.
        Path file = Files.write(Files.createTempFile("seed", ".json"), seed.toString().getBytes(StandardCharsets.UTF_8));
        StubServer main = server;
        // Port 0 lets the system choose a free port, which baseUrl then reports; the property is
        // set after start for that reason.
        server = StubServer.start(0, file.toString());
        System.setProperty("sellelin.api.url", server.baseUrl());
        // The finally block stops the second server and restores both the field and the property
        // even if body throws.
        try {
            body.call();
        } finally {
            server.stop();
            server = main;
            System.setProperty("sellelin.api.url", main.baseUrl());
        }
    }

    /** The given body fields of the user's recorded events of one kind, joined by "|". */
    static List<String> events(SellelinUser user, String kind, String... fields) {
        // One string per recorded event, in the order events(user, kind) returns them; fields "a"
        // and "b" with values "x" and "y" give "x|y".
        List<String> out = new ArrayList<>();
        for (JsonObject body : events(user, kind)) {
            List<String> values = new ArrayList<>();
            for (String f : fields) values.add(body.get(f).getAsString());
            out.add(String.join("|", values));
        }
        return out;
    }

    /** Every row of the offers list, bound as the RecyclerView binds it. */
    static List<RecyclerView.ViewHolder> holders(RecyclerView list) {
        // The holders are new instances bound directly, not the ones the RecyclerView has
        // attached, so nothing depends on layout or scrolling.
        RecyclerView.Adapter a = list.getAdapter();
        List<RecyclerView.ViewHolder> out = new ArrayList<>();
        for (int i = 0; i < a.getItemCount(); i++) {
            RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(i));
            a.bindViewHolder(h, i);
            out.add(h);
        }
        return out;
    }

    /** The headers, offer titles, like counts and footer the list shows, in order. */
    static List<String> rows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (RecyclerView.ViewHolder h : holders(list)) {
            // Within a row the ids are read in this fixed order; views that are missing or not
            // VISIBLE add nothing.
            for (int id : new int[]{R.id.header_tv, R.id.offer_title_text_view, R.id.like_count_text_view, R.id.footer_tv}) {
                TextView t = h.itemView.findViewById(id);
                if (t != null && t.getVisibility() == View.VISIBLE) out.add(t.getText().toString());
            }
        }
        return out;
    }

    static void tapOffer(RecyclerView list, String title) {
        for (RecyclerView.ViewHolder h : holders(list)) {
            TextView t = h.itemView.findViewById(R.id.offer_title_text_view);
            // Every holder with a matching title is clicked, so duplicate titles are each tapped
            // once.
            if (t != null && t.getText().toString().equals(title)) h.itemView.performClick();
        }
    }

    static View drawerItem(Activity a, int label) {
        // Only attached children are searched, which is why the tall screen qualifier is needed
        // for the whole drawer to be laid out.
        RecyclerView list = a.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_name);
            if (name != null && name.getText().toString().equals(a.getString(label))) return list.getChildAt(i);
        }
        throw new AssertionError("no drawer item " + a.getString(label));
    }

    /** Taps the drawer item and returns the screen it starts. */
    Intent tapDrawerItem(Activity a, int label) {
        // Clearing earlier starts makes getNextStartedActivity return the Activity this tap
        // started, or null if it started none.
        shadowOf(app).clearNextStartedActivities();
        drawerItem(a, label).performClick();
        // Idling the main looper lets work that the click posted with a delay run before the
        // started intent is read.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        return shadowOf(app).getNextStartedActivity();
    }

    static String target(Intent i) {
        return i.getComponent().getClassName();
    }
}
