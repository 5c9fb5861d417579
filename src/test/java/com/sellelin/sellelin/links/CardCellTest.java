/*
 * Robolectric tests of individual card cells: like and unlike on a scan's social cell, the share
 * buttons of a Discover offer, the URL cell, and the video cell with its player screen. openScan
 * signs up a user, records a scan, opens History, taps the scan row and returns the detail's card
 * list once it has children. The fields user and history are set by openScan, and scanOnServer and
 * the video test depend on them. holder searches only attached children, which is why the screen
 * is made tall enough for every card to be laid out. Outcomes are checked on screen, in the events
 * the server records and through RetrofitClient calls.
 */
package com.sellelin.sellelin.links;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.gson.JsonObject;
import com.sellelin.sellelin.AppTest;
import com.sellelin.sellelin.R;
import com.sellelin.sellelin.activities.DiscoverActivity;
import com.sellelin.sellelin.activities.HistoryActivity;
import com.sellelin.sellelin.activities.VideoHandlerActivity;
import com.sellelin.sellelin.fragments.ScanDetailFragment;
import com.sellelin.sellelin.gson.authorities.UserAuthority;
import com.sellelin.sellelin.models.SellelinCardElement;
import com.sellelin.sellelin.models.SellelinCardElementSocial;
import com.sellelin.sellelin.models.SellelinCardElementVideo;
import com.sellelin.sellelin.models.SellelinScan;
import com.sellelin.sellelin.models.SellelinUser;
import com.sellelin.sellelin.models.StoredVideoObject;
import com.sellelin.sellelin.network.RetrofitClient;
import com.sellelin.sellelin.viewholders.OfferCardCellViewHolder;
import com.sellelin.sellelin.viewholders.SocialCardCellViewHolder;
import com.sellelin.sellelin.viewholders.UrlCardCellViewHolder;
import com.sellelin.sellelin.viewholders.VideoCardCellViewHolder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.util.List;
import java.util.concurrent.TimeUnit;

// Tall enough for every card of a scan to be laid out at once.
@Config(qualifiers = "w360dp-h4000dp")
public class CardCellTest extends AppTest {

    /**
     * Set by openScan; scanOnServer and likeCountOnServer use it, so they work only after
     * openScan.
     */
    private SellelinUser user;
    private ActivityController<HistoryActivity> history;

    @SuppressWarnings("unchecked")
    private static <T extends RecyclerView.ViewHolder> T holder(RecyclerView list, Class<T> type) {
        // Returns the first attached child whose holder is of the given class, or null when none
        // is laid out.
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder h = list.getChildViewHolder(list.getChildAt(i));
            if (type.isInstance(h)) return (T) h;
        }
        return null;
    }

    /** A machine scans the product for a new user, who opens History and taps the scan. */
    private RecyclerView openScan(int locationId, int productId) throws Exception {
        user = signUp();
        scan(user, locationId, productId);
        history = Robolectric.buildActivity(HistoryActivity.class).setup();
        RecyclerView scans = history.get().findViewById(R.id.history_recycler_view);
        // The scan's row in History's list is an OfferCardCellViewHolder; frames are run until it
        // is attached.
        waitForFrames(() -> holder(scans, OfferCardCellViewHolder.class) != null);
        holder(scans, OfferCardCellViewHolder.class).itemView.performClick();
        // instanceof is false for null, so this waits until the detail container holds a
        // ScanDetailFragment.
        waitFor(() -> history.get().getSupportFragmentManager().findFragmentById(R.id.scan_detail_container) instanceof ScanDetailFragment);
        RecyclerView cards = history.get().findViewById(R.id.card_list);
        waitForFrames(() -> cards.getChildCount() > 0);
        return cards;
    }

    private SellelinScan scanOnServer() {
        // The checked IOException is rethrown as an AssertionError, so callers, including lambdas
        // passed to waitFor, need not handle it.
        try {
            return RetrofitClient.clientBuilder(app).getScans(new UserAuthority(user)).execute().body().get(0);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The like count that the server gives the scan's social cell (first card, last element). */
    private int likeCountOnServer() {
        List<SellelinCardElement> first = scanOnServer().getDetailCards().get(0).getElements();
        // This takes the server's first scan, its first detail card and that card's last element,
        // which must be the social element for the cast to succeed.
        return ((SellelinCardElementSocial) first.get(first.size() - 1)).getLike().getLikeCount();
    }

    @Test
    public void likeAndUnlikeChangeTheCountHereAndOnTheServer() throws Exception {
        RecyclerView cards = openScan(1, 1);
        SocialCardCellViewHolder social = holder(cards, SocialCardCellViewHolder.class);
        TextView count = social.itemView.findViewById(R.id.like_count_text_view);
        // A new scan starts at 0 likes; each click changes the shown count at once, while the
        // server's count is polled until it matches.
        assertEquals("0", count.getText().toString());
        social.itemView.findViewById(R.id.like_button).performClick();
        assertEquals("1", count.getText().toString());
        waitFor(() -> likeCountOnServer() == 1);
        social.itemView.findViewById(R.id.like_button).performClick();
        assertEquals("0", count.getText().toString());
        waitFor(() -> likeCountOnServer() == 0);
    }

    @Test
    public void offerShareButtonsOpenTheChooserWithTheirTexts() throws Exception {
        signUp();
        DiscoverActivity discover = Robolectric.buildActivity(DiscoverActivity.class).setup().get();
        RecyclerView offers = discover.findViewById(R.id.discover_offer_recycler_view);
        waitForFrames(() -> holder(offers, SocialCardCellViewHolder.class) != null);
        View cell = holder(offers, SocialCardCellViewHolder.class).itemView;
        // The three arrays are read by the same index: button i must share text i and record
        // network i.
        int[] buttons = {R.id.facebook_button, R.id.twitter_button, R.id.share_button};
        String[] texts = {"$1 off Sunrise Cold Brew", "$1 off #coldbrew via @sellelin", "$1 off Sunrise Cold Brew"};
        String[] networks = {"Facebook", "Twitter", "android"};
        for (int i = 0; i < 3; i++) {
            // Clearing earlier starts makes getNextStartedActivity return the chooser that this
            // click opened.
            shadowOf(app).clearNextStartedActivities();
            cell.findViewById(buttons[i]).performClick();
            Intent chooser = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The chooser wraps the send intent in EXTRA_INTENT, and that inner intent carries the
            // shared text.
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(texts[i], send.getStringExtra(Intent.EXTRA_TEXT));
            // A copy that the lambda can capture: after the click with index i, i + 1 share events
            // are expected.
            int sent = i + 1;
            waitFor(() -> events("share").size() == sent);
            JsonObject share = events("share").get(i);
            assertEquals(networks[i], share.get("social_network").getAsString());
            assertEquals("MobileOffer", share.get("shareable_type").getAsString());
            assertEquals("21", share.get("shareable_id").getAsString());
        }
    }

    @Test
    public void urlCellSendsClickAndOpensTheLink() throws Exception {
        RecyclerView cards = openScan(1, 1);
        // Clearing first means the intent read next is the one started by tapping the URL cell.
        shadowOf(app).clearNextStartedActivities();
        holder(cards, UrlCardCellViewHolder.class).itemView.performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://sunrise.example/find", open.getDataString());
        waitFor(() -> events("card_element").size() == 1);
        JsonObject click = events("card_element").get(0);
        assertEquals("Click", click.get("action_taken").getAsString());
        assertEquals("Url", click.get("element_type").getAsString());
        assertEquals("MobileScan", click.get("cardable_type").getAsString());
        assertEquals(scanOnServer().getId(), click.get("cardable_id").getAsInt());
    }

    @Test
    public void videoCellShowsItsFramePlaysAndKeepsThePosition() throws Exception {
        String url = "https://media.sellelin.example/products/4/pour.mp4";
        // The shadow retriever is given a 16×9 frame at one second for the video URL and a 5000 ms
        // duration, so the cell has a frame to show.
        ShadowMediaMetadataRetriever.addFrame(url, 1000000, Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888));
        ShadowMediaMetadataRetriever.addMetadata(url, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        RecyclerView cards = openScan(2, 4);
        VideoCardCellViewHolder video = holder(cards, VideoCardCellViewHolder.class);
        waitFor(() -> video.getVideoView().getDrawable() != null);
        // Once the frame is shown, the play marker is visible and the spinner is hidden.
        assertEquals(View.VISIBLE, video.itemView.findViewById(R.id.play_ready).getVisibility());
        assertEquals(View.INVISIBLE, video.itemView.findViewById(R.id.loading_spinner).getVisibility());

        video.getVideoView().performClick();
        // The tap starts VideoHandlerActivity for a result from History, and its intent is read
        // from History's shadow.
        Intent started = shadowOf(history.get()).getNextStartedActivityForResult().intent;
        assertEquals(VideoHandlerActivity.class.getName(), started.getComponent().getClassName());
        // On a device the intent crosses to the system as a parcel.
        Parcel parcel = Parcel.obtain();
        started.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        // The extras class loader must be set so that the parcelled model extras can be read back.
        delivered.setExtrasClassLoader(getClass().getClassLoader());
        ActivityController<VideoHandlerActivity> controller = openOver(history, VideoHandlerActivity.class, delivered);
        int scanId = scanOnServer().getId();
        waitFor(() -> events("card_element").size() == 1);
        JsonObject play = events("card_element").get(0);
        assertEquals("Play", play.get("action_taken").getAsString());
        assertEquals("MobileScan", play.get("cardable_type").getAsString());
        assertEquals(scanId, play.get("cardable_id").getAsInt());
        // Leaving the app released the player; on return it plays again from where it was.
        long playedBefore = ((SimpleExoPlayerView) controller.get().findViewById(R.id.exoplayer)).getPlayer().getCurrentPosition();
        leaveAndReturn(controller);
        waitFor(() -> events("card_element").size() == 2);
        assertEquals("Play", events("card_element").get(1).get("action_taken").getAsString());

        // Advancing the main looper two seconds moves the playback position on by 2000 ms.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Something that only pauses the screen, such as a dialog, lets it play on from where it was.
        controller.pause().resume();
        // Pausing and resuming adds a third card_element event; its action is not checked.
        waitFor(() -> events("card_element").size() == 3);
        VideoHandlerActivity player = controller.get();
        // Back sends a Pause event and finishes the screen; StoredVideoObject then holds the scan
        // as cardable id and the position reached.
        player.onBackPressed();
        waitFor(() -> events("card_element").size() == 4);
        assertEquals("Pause", events("card_element").get(3).get("action_taken").getAsString());
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(player.isFinishing());
        assertEquals(scanId, StoredVideoObject.INSTANCE.getSVideoMetaData().getCardableId());
        assertEquals(playedBefore + 2000, StoredVideoObject.INSTANCE.getSVideoMetaData().getPosInVideoMs());
        closeOver(controller, history, started);

        // A cell bound to another video before the first one's frame is out shows the frame of the one it shows now.
        String first = "https://media.sellelin.example/products/9/first.mp4";
        ShadowMediaMetadataRetriever.addFrame(first, 1000000, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        SellelinCardElementVideo firstVideo = new SellelinCardElementVideo(first, 16, 9, null);
        // keptVideo has the same URL and cardable id as the stored metadata, whose bitmap is set
        // to kept, so the cell is expected to end on kept.
        SellelinCardElementVideo keptVideo = new SellelinCardElementVideo(url, 16, 9, null);
        keptVideo.setCardableId(scanId);
        Bitmap kept = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        StoredVideoObject.INSTANCE.getSVideoMetaData().setMBitmap(kept);
        VideoCardCellViewHolder cell = new VideoCardCellViewHolder(cards);
        // The first bind starts a frame fetch for the other URL, and the second bind replaces it
        // before that fetch can finish.
        cell.updateForElement(firstVideo);
        cell.updateForElement(keptVideo);
        long end = System.currentTimeMillis() + 300;
        // The wait lasts until the first video's frame has arrived and at least 300 ms have
        // passed, giving a late result time to overwrite the drawable.
        waitFor(() -> firstVideo.getMBitmap() != null && System.currentTimeMillis() > end);
        // assertSame checks that the drawable holds that very bitmap, not merely an equal one.
        assertSame(kept, ((BitmapDrawable) cell.getVideoView().getDrawable()).getBitmap());
    }
}
