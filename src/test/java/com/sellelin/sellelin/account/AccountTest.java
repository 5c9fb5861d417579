/*
 * Tests the account screens against the server that AppTest starts, with a fresh user from signUp
 * as the current user in each test. The row helper reads the account list, and open, field and
 * save drive the edit screen, which the edit helper chains together. The serverUser and signsIn
 * helpers ask the server directly through the app's client, so each test can check the server's
 * copy apart from the one stored on the device.
 */
package com.sellelin.sellelin.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.sellelin.sellelin.AppTest;
import com.sellelin.sellelin.R;
import com.sellelin.sellelin.activities.AccountActivity;
import com.sellelin.sellelin.activities.AccountDetailActivity;
import com.sellelin.sellelin.gson.authorities.SignInUserAuthority;
import com.sellelin.sellelin.gson.authorities.UserAuthority;
import com.sellelin.sellelin.models.SellelinUser;
import com.sellelin.sellelin.network.RetrofitClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Consumer;

public class AccountTest extends AppTest {

    /**
     * findViewHolderForAdapterPosition stays null until the scrolled row is laid out, so waitFor
     * runs the main looper until the holder exists, then returns the view with the given id from
     * that row.
     */
    private static TextView row(RecyclerView rows, int position, int id) {
        rows.scrollToPosition(position);
        waitFor(() -> rows.findViewHolderForAdapterPosition(position) != null);
        return rows.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** The editable field at index (1, or 3 for the second one) of the edit screen. */
    private static EditText field(Activity detail, int index) {
        ViewGroup group = detail.findViewById(R.id.viewgroup);
        // The cast relies on the first child of the field's textview_frame being its EditText.
        return (EditText) ((ViewGroup) group.getChildAt(index).findViewById(R.id.textview_frame)).getChildAt(0);
    }

    private static ActivityController<AccountDetailActivity> open(String option) {
        // The option is the row's label, as the account list sends it (for example "Zip Code"),
        // and setup() brings the screen up to resumed.
        return Robolectric.buildActivity(AccountDetailActivity.class,
                new Intent().putExtra("account_option", option)).setup();
    }

    /** Taps the toolbar's save item. */
    private static void save(Activity detail) {
        Toolbar toolbar = detail.findViewById(R.id.toolbar);
        // The save item exists only once the toolbar menu has been built, so this waits for it;
        // performIdentifierAction returns true when the item's action was handled.
        waitFor(() -> toolbar.getMenu().findItem(R.id.action_save) != null);
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_save, 0));
    }

    /** Opens the edit screen for option, fills it in, saves, and waits until it closes. */
    private static AccountDetailActivity edit(String option, Consumer<AccountDetailActivity> fill) {
        AccountDetailActivity detail = open(option).get();
        fill.accept(detail);
        save(detail);
        waitFor(detail::isFinishing);
        // The finished screen is returned so a caller can read the result it set, as the Email
        // case does.
        return detail;
    }

    private SellelinUser serverUser() throws Exception {
        // This fetches the user as the server holds it, using the stored user's token.
        return RetrofitClient.clientBuilder(app).getDetails(new UserAuthority(SellelinUser.currentUser(app))).execute().body();
    }

    private boolean signsIn(String email, String password) throws Exception {
        return RetrofitClient.clientBuilder(app).signInUser(new SignInUserAuthority(app, email, password)).execute().isSuccessful();
    }

    private static String alertMessage() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // This returns null until some alert has been shown, which lets callers wait on it.
        return alert == null ? null : shadowOf(alert).getMessage().toString();
    }

    @Test
    @Config(qualifiers = "w360dp-h1200dp") // every row on the screen at once
    public void accountScreenListsTheFieldsAndShowsAnEditOnReturn() throws Exception {
        SellelinUser user = signUp();
        ActivityController<AccountActivity> account = Robolectric.buildActivity(AccountActivity.class).setup();
        RecyclerView rows = account.get().findViewById(R.id.account_recycler_view);

        String[] labels = {"Name", "Email", "Password", "Zip Code", "Phone", "Birthday"};
        for (int i = 0; i < labels.length; i++) assertEquals(labels[i], row(rows, i, R.id.label).getText().toString());
        assertEquals(user.getEmail(), row(rows, 1, R.id.content).getText().toString());
        assertEquals("********", row(rows, 2, R.id.content).getText().toString());
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, row(rows, 2, R.id.content).getInputType());
        // Position 6 is the footer after the six labelled rows.
        assertTrue(row(rows, 6, R.id.footer_tv).getText().length() > 0);

        row(rows, 3, R.id.content).performClick();
        // Robolectric only records the started intent, so the test opens the screen itself with
        // openOver.
        Intent intent = shadowOf(account.get()).getNextStartedActivity();
        assertEquals(AccountDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Zip Code", intent.getStringExtra("account_option"));

        ActivityController<AccountDetailActivity> detail = openOver(account, AccountDetailActivity.class, intent);
        field(detail.get(), 1).setText("78701");
        save(detail.get());
        waitFor(detail.get()::isFinishing);
        // The request is null because the account screen did not start this one for a result.
        closeOver(detail, account, null);
        waitFor(() -> row(rows, 3, R.id.content).getText().toString().equals("78701"));
        // The rows were bound again in reused views: only Password is masked.
        for (int i = 0; i < labels.length; i++) {
            // TYPE_MASK_VARIATION isolates the variation bits, so only the password variation
            // counts as masked.
            boolean masked = (row(rows, i, R.id.content).getInputType() & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_PASSWORD;
            assertEquals(labels[i], i == 2, masked);
        }
        assertEquals(user.getEmail(), row(rows, 1, R.id.content).getText().toString());
    }

    @Test
    public void eachFieldIsSavedOnTheServerAndKept() throws Exception {
        SellelinUser user = signUp();
        // The padded " Ada " is expected to come back as "Ada Lovelace", with no extra spaces.
        edit("Name", d -> { field(d, 1).setText(" Ada "); field(d, 3).setText("Lovelace"); });
        // The user's fmi makes this address different for each new user.
        String email = "ada-" + user.getFmi().toLowerCase() + "@example.com";
        AccountDetailActivity emailScreen = edit("Email", d -> field(d, 1).setText(email));
        assertEquals(Activity.RESULT_OK, shadowOf(emailScreen).getResultCode());
        assertEquals(email, shadowOf(emailScreen).getResultIntent().getStringExtra("result"));
        edit("Password", d -> { field(d, 1).setText("n3w-pass"); field(d, 3).setText("n3w-pass"); });
        edit("Zip Code", d -> field(d, 1).setText("78701"));
        edit("Phone", d -> field(d, 1).setText("5125550100"));
        edit("Birthday", d -> {
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // DatePickerDialog months start at 0, so month 4 is May: the field shows 05/17/1990
            // and the stored value is 1990-05-17.
            picker.updateDate(1990, 4, 17);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> field(d, 1).getText().toString().equals("05/17/1990"));
        });

        SellelinUser onServer = serverUser(), kept = SellelinUser.currentUser(app);
        // Each value must match both on the server and in the copy saved on the device.
        for (SellelinUser u : new SellelinUser[]{onServer, kept}) {
            assertEquals("Ada Lovelace", u.getFullName());
            assertEquals(email, u.getEmail());
            assertEquals("78701", u.getZipCode());
            // The phone entered as ten digits comes back formatted as "(512) 555-0100".
            assertEquals("(512) 555-0100", u.getPhone());
            assertEquals("1990-05-17", u.getBirthDate());
        }
        // Signing in with the new password shows that the password change reached the server.
        assertTrue(signsIn(email, "n3w-pass"));
    }

    @Test
    public void refusedChangeKeepsTheOldValueAndShowsTheServersMessageThenARetrySaves() throws Exception {
        signUp();
        AccountDetailActivity detail = open("Zip Code").get();
        field(detail, 1).setText("787");
        save(detail);
        // The alert comes only after the server answers, hence the wait.
        waitFor(() -> alertMessage() != null);
        assertEquals("Please enter a 5-digit zip code.", alertMessage());
        assertFalse(detail.isFinishing());
        // 10001 is the zip code signUp registered, so the refused edit changed nothing in either
        // copy.
        assertEquals("10001", SellelinUser.currentUser(app).getZipCode());
        assertEquals("10001", serverUser().getZipCode());

        // The retry uses the same open screen, which must still save after a refusal.
        field(detail, 1).setText("78701");
        save(detail);
        waitFor(detail::isFinishing);
        assertEquals("78701", serverUser().getZipCode());
    }

    @Test
    public void mismatchedPasswordsShowTheirErrorAndSendNothing() throws Exception {
        SellelinUser user = signUp();
        AccountDetailActivity detail = open("Password").get();
        field(detail, 1).setText("n3w-pass");
        field(detail, 3).setText("n3w-pas");
        save(detail);
        // No wait is needed here: the mismatch alert is shown before any request is sent.
        assertEquals("Please make sure both fields are the same", alertMessage());
        assertFalse(detail.isFinishing());
        // The old password still works and the new one is refused, so nothing reached the server.
        assertTrue(signsIn(user.getEmail(), "secret12"));
        assertFalse(signsIn(user.getEmail(), "n3w-pass"));
    }
}
