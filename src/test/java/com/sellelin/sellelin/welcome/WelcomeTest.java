/*
 * Robolectric tests of the welcome screen's paths: registering, skipping onboarding, signing in
 * with a wrong and a right password, forgot password, and starting while already signed in.
 * welcome() fills the three fields of a fresh WelcomeActivity. Each test then clicks a button,
 * waits with waitFor for the network answer, and checks the next started activity, the stored
 * SellelinUser, an alert's message or the events in server.eventsJson(). Registering uses a random
 * email each run, so no run collides with an account made earlier.
 */
package com.sellelin.sellelin.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sellelin.sellelin.AppTest;
import com.sellelin.sellelin.R;
import com.sellelin.sellelin.activities.DiscoverActivity;
import com.sellelin.sellelin.activities.MembershipProgramDetailActivity;
import com.sellelin.sellelin.activities.WelcomeActivity;
import com.sellelin.sellelin.models.SellelinUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.UUID;

public class WelcomeTest extends AppTest {

    /**
     * An empty string leaves that field blank, as the sign-in and forgot-password tests do for the
     * zip and password.
     */
    private WelcomeActivity welcome(String email, String password, String zip) {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.email_edit_text)).setText(email);
        ((EditText) activity.findViewById(R.id.password_edit_text)).setText(password);
        ((EditText) activity.findViewById(R.id.zip_code_edit_text)).setText(zip);
        return activity;
    }

    /**
     * Waits until any alert dialog exists, then returns the text of the latest one's message view.
     */
    private static String alertMessage() {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void registeringShowsTheProgramsToJoinThenTheChosenProgramForOnboarding() {
        String email = "new-" + UUID.randomUUID() + "@example.com";
        WelcomeActivity activity = welcome(email, "secret12", "78701");
        activity.findViewById(R.id.register_button).performClick();

        ListView programs = activity.findViewById(R.id.membership_list_view);
        // The program list gets its adapter only after registration has answered, so this also
        // waits for the account to exist.
        waitFor(() -> programs.getAdapter() != null);
        assertEquals(email, SellelinUser.currentUser(app).getEmail());
        // Exactly two programs must be offered, and the logo check below counts to the same two.
        assertEquals(2, programs.getAdapter().getCount());
        // Each row shows its program's logo once the server's image has loaded.
        waitForFrames(() -> {
            int shown = 0;
            for (int i = 0; i < programs.getChildCount(); i++) {
                if (((ImageView) programs.getChildAt(i).findViewById(R.id.image_view)).getDrawable() != null) shown++;
            }
            return shown == 2;
        });

        // getView(0, null, programs) builds a fresh view for row 0 to hand to performItemClick,
        // with position 0 and id 0.
        programs.performItemClick(programs.getAdapter().getView(0, null, programs), 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(MembershipProgramDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getBooleanExtra("is_onboarding", false));
        // The Registration event is awaited, not asserted at once, because it may arrive after the
        // click has returned.
        waitFor(() -> server.eventsJson().contains("Registration"));
    }

    @Test
    public void skippingOnboardingGoesToDiscover() {
        WelcomeActivity activity = welcome("skip-" + UUID.randomUUID() + "@example.com", "secret12", "78701");
        activity.findViewById(R.id.register_button).performClick();
        waitFor(() -> ((ListView) activity.findViewById(R.id.membership_list_view)).getAdapter() != null);
        activity.findViewById(R.id.skip_button).performClick();
        assertEquals(DiscoverActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signingInOpensDiscoverAndAWrongPasswordShowsTheServersAlert() throws Exception {
        // signUp makes an account and clear drops the local user, so the screen starts signed out;
        // the right attempt below uses secret12, the password this test expects signUp to have
        // set.
        String email = signUp().getEmail();
        SellelinUser.clear(app);

        WelcomeActivity wrong = welcome(email, "not-the-password", "");
        wrong.findViewById(R.id.sign_in_button).performClick();
        // Only a non-empty message is required, not its wording, and the user must stay signed
        // out.
        assertFalse(alertMessage().isEmpty());
        assertFalse(SellelinUser.currentUser(app).isSignedIn());

        WelcomeActivity right = welcome(email, "secret12", "");
        right.findViewById(R.id.sign_in_button).performClick();
        waitFor(() -> SellelinUser.currentUser(app).isSignedIn());
        assertEquals(DiscoverActivity.class.getName(), shadowOf(right).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forgotPasswordShowsTheServersAnswer() throws Exception {
        String email = signUp().getEmail();
        SellelinUser.clear(app);
        welcome(email, "", "").findViewById(R.id.forgot_password_button).performClick();
        // The alert must mention the email that was entered.
        assertTrue(alertMessage().contains(email));
    }

    @Test
    public void aSignedInUserGoesStraightToDiscover() throws Exception {
        signUp();
        // No field is filled: the stored signed-in user alone sends the screen to Discover at
        // start-up, and the launch event is awaited afterwards.
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(DiscoverActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        waitFor(() -> server.eventsJson().contains("App: Launch"));
    }
}
