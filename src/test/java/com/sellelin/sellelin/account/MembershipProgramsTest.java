/*
 * Drives the membership-program screens end to end under Robolectric, from signing up through
 * editing and removing a program. A test opens the list activity, taps a row to get the intent the
 * list would start, and builds the detail activity from that intent on top of the list. The list
 * controller is kept in a field so that openDetail and backToList can stack the detail over it and
 * return to it. That field must be set, by openList or directly, before tap, openDetail or
 * backToList is called. Form fields are found by their position in the detail's form container,
 * and menu actions go through the toolbar. Results are checked against the screens, the data
 * manager's cache, the events recorded by the server and a fresh fetch from the server.
 */
package com.sellelin.sellelin.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.sellelin.sellelin.AppTest;
import com.sellelin.sellelin.R;
import com.sellelin.sellelin.activities.DeepLinkActivity;
import com.sellelin.sellelin.activities.DiscoverActivity;
import com.sellelin.sellelin.activities.MembershipProgramDetailActivity;
import com.sellelin.sellelin.activities.MembershipProgramListActivity;
import com.sellelin.sellelin.data.SellelinDataManager;
import com.sellelin.sellelin.gson.authorities.UserAuthority;
import com.sellelin.sellelin.models.SellelinMembershipProgram;
import com.sellelin.sellelin.models.SellelinUser;
import com.sellelin.sellelin.network.RetrofitClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

public class MembershipProgramsTest extends AppTest {

    /**
     * Controller of the list that is currently open; tap reads started intents from it, and
     * openDetail and backToList stack the detail over it and bring it back.
     */
    private ActivityController<MembershipProgramListActivity> list;

    /** Opens the list from the drawer and waits for the fetched programs. */
    private ListView openList() {
        list = Robolectric.buildActivity(MembershipProgramListActivity.class).setup();
        ListView listView = list.get().findViewById(R.id.list_view);
        // In the first test the three rows are two programs plus the footer, so the count reaches
        // 3 only after the fetch has filled the adapter.
        waitFor(() -> listView.getAdapter().getCount() == 3);
        return listView;
    }

    /** Taps the row at position and returns the intent the list starts. */
    private Intent tap(ListView listView, int position) {
        // performItemClick takes a view, a position and an id. The row's position is passed as
        // both the position and the id, and the view is built fresh from the adapter rather than
        // taken from the laid-out list.
        listView.performItemClick(listView.getAdapter().getView(position, null, listView), position, position);
        // getNextStartedActivity removes the intent from Robolectric's queue, so tapping the same
        // row twice yields two separate intents, which the first test relies on.
        return shadowOf(list.get()).getNextStartedActivity();
    }

    /**
     * Controller of the detail opened last; backToList waits on it and then closes it over the
     * list.
     */
    private ActivityController<MembershipProgramDetailActivity> detailScreen;

    /** Opens the program's detail over the list. */
    private MembershipProgramDetailActivity openDetail(Intent intent) {
        detailScreen = openOver(list, MembershipProgramDetailActivity.class, intent);
        return detailScreen.get();
    }

    /** The detail closed itself: the list comes back and fetches again. */
    private void backToList() {
        // Waits until the detail has finished itself, as it does after a successful save or
        // removal, before control goes back to the list.
        waitFor(detailScreen.get()::isFinishing);
        closeOver(detailScreen, list, null);
    }

    /**
     * Returns the EditText inside the index-th row of the detail's form container; index 0 is the
     * first form field of the program.
     */
    private static EditText field(Activity detail, int index) {
        LinearLayout fields = detail.findViewById(R.id.form_fields);
        return fields.getChildAt(index).findViewById(R.id.edit_text);
    }

    /**
     * The item may not be in the menu yet when the screen opens, so it is awaited first;
     * performIdentifierAction returns false when nothing handled the id, which fails the
     * assertion.
     */
    private static void menu(Activity detail, int id) {
        Toolbar toolbar = detail.findViewById(MembershipProgramDetailActivity.toolbarId);
        waitFor(() -> toolbar.getMenu().findItem(id) != null);
        assertTrue(toolbar.getMenu().performIdentifierAction(id, 0));
    }

    private List<SellelinMembershipProgram> serverPrograms() throws Exception {
        // Fetches the programs directly from the server as the signed-in user, without going
        // through the app's cache, so tests can check what the server stored.
        return RetrofitClient.clientBuilder(app).getMembershipPrograms(new UserAuthority(SellelinUser.currentUser(app))).execute().body();
    }

    private static String alertMessage() {
        // Returns the message of the most recent AlertDialog, or null while none has been shown.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        return alert == null ? null : shadowOf(alert).getMessage().toString();
    }

    @Test
    public void listShowsProgramsWithFormsAndOpensTheTappedOne() throws Exception {
        signUp();
        ListView listView = openList();

        // Two programs with form fields (Pharmacy Perks has none), then the footer.
        assertEquals(2, SellelinDataManager.getMembershipPrograms().size());
        // Rows follow the cached program order, so row 0 is the first program and row 2 is the
        // footer after both programs.
        assertEquals("Lone Star Rewards", ((TextView) listView.getAdapter().getView(0, null, listView).findViewById(R.id.name)).getText().toString());
        assertEquals(app.getString(R.string.text_footer_membership),
                ((TextView) listView.getAdapter().getView(2, null, listView).findViewById(R.id.footer_tv)).getText().toString());
        // Opening the list reports a view event to the server, and the report is awaited because
        // it does not arrive at once.
        waitFor(() -> server.eventsJson().contains("View: Membership Programs"));

        // Row 1 is the second program, Fresh Club; the click event awaited below shows that its id
        // is 32.
        Intent intent = tap(listView, 1);
        assertEquals(MembershipProgramDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Fresh Club", ((SellelinMembershipProgram) intent.getParcelableExtra("membership_program")).getName());
        // The tap reports a click event that carries the program id, the action and where the
        // program was reached from, matched here as exact JSON text.
        waitFor(() -> server.eventsJson().contains("\"membership_program_id\":\"32\",\"action_taken\":\"Click\",\"reached\":\"Menu\""));

        // On a device the program reaches its screen as a parcel, also with a field sent without its minimum and flags.
        SellelinMembershipProgram.SellelinMembershipFormField email = SellelinDataManager.getMembershipPrograms().get(1).getFormFields().get(0);
        // Clearing the minimum and all three flags means the parcel carries null values, which the
        // detail screen has to read back.
        email.setMinimumCharacters(null);
        email.setSecure(null);
        email.setScannable(null);
        // Writing the intent to a Parcel and reading it back mirrors how an intent crosses
        // processes, so the program extra is rebuilt through its Parcelable code rather than
        // handed over as the same object.
        Parcel parcel = Parcel.obtain();
        tap(listView, 1).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        // The extras need the test's class loader to unparcel the app's program class.
        delivered.setExtrasClassLoader(getClass().getClassLoader());
        Activity detail = openDetail(delivered);
        // Even with its minimum and flags cleared, the first field still gets the email input
        // type.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, field(detail, 0).getInputType());
    }

    @Test
    public void programWithAScannedCardIsSavedListedAndRemoved() throws Exception {
        signUp();
        ListView listView = openList();
        // The scanner dialog's title comes from fetched content, so that content is awaited before
        // the scan button is pressed.
        waitFor(() -> SellelinDataManager.getContentForKey("barcode_scanner_header_text", app) != null);
        Activity detail = openDetail(tap(listView, 0));
        // The input types follow the first program's form: field 1 uses the phone keyboard and
        // field 2 is a masked number.
        assertEquals(InputType.TYPE_CLASS_PHONE, field(detail, 1).getInputType());
        assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD, field(detail, 2).getInputType());

        ((LinearLayout) detail.findViewById(R.id.form_fields)).getChildAt(0).findViewById(R.id.scan_button).performClick();
        // The scan button opens an AlertDialog whose content view is an EditText, so a number can
        // be typed in place of a scan.
        AlertDialog scanner = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Scan your card", shadowOf(scanner).getTitle().toString());
        assertEquals("Type the number instead", ((EditText) shadowOf(scanner).getView()).getHint().toString());
        ((EditText) shadowOf(scanner).getView()).setText("600012345678");
        // Confirming the dialog copies its text into the first field.
        scanner.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !scanner.isShowing());
        assertEquals("600012345678", field(detail, 0).getText().toString());
        field(detail, 1).setText("5125550100");
        field(detail, 2).setText("1234");
        // With all three fields filled the save succeeds and the detail finishes, which backToList
        // waits for.
        menu(detail, R.id.action_save);
        backToList();

        // The list's next fetch shows the saved card number.
        waitFor(() -> "600012345678".equals(((TextView) listView.getAdapter().getView(0, null, listView).findViewById(R.id.description)).getText().toString()));
        // The server reports the secure field's value as asterisks rather than the 1234 that was
        // typed.
        assertEquals("****", serverPrograms().get(0).getFormFields().get(2).getValue());

        // The same row is opened again to remove the saved card; afterwards the server's display
        // value for the program is empty.
        Activity again = openDetail(tap(listView, 0));
        menu(again, R.id.action_remove_account);
        backToList();
        assertEquals("", serverPrograms().get(0).getDisplayValue());
    }

    @Test
    public void deepLinkOpensThatProgram() throws Exception {
        signUp();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("sellelin://membership_programs/32"));
        DeepLinkActivity router = Robolectric.buildActivity(DeepLinkActivity.class, link).setup().get();
        Intent toList = shadowOf(router).getNextStartedActivity();
        assertEquals(MembershipProgramListActivity.class.getName(), toList.getComponent().getClassName());

        list = Robolectric.buildActivity(MembershipProgramListActivity.class, toList).setup();
        waitFor(() -> shadowOf(list.get()).peekNextStartedActivity() != null);
        Intent toDetail = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(MembershipProgramDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        assertEquals(32, (int) ((SellelinMembershipProgram) toDetail.getParcelableExtra("membership_program")).getId());
    }

    @Test
    public void tooShortAndUntouchedMaskedValuesShowTheirErrorsAndSendNothing() throws Exception {
        signUp();
        ListView listView = openList();
        Activity first = openDetail(tap(listView, 0));
        field(first, 0).setText("600012345678");
        // Formatting characters do not count toward the length rule. "(512) 555-01" is 12
        // characters but only 8 digits, so it fails the minimum of 10 that the error names.
        field(first, 1).setText("(512) 555-01");
        field(first, 2).setText("1234");
        menu(first, R.id.action_save);
        assertEquals(app.getString(R.string.error_field_length, 10), field(first, 1).getError().toString());
        // Only the short field gets an error, because the 12-digit card number meets its minimum
        // of 12.
        assertNull(field(first, 0).getError());
        // A refused save keeps the screen open and sends nothing, so the server's display value is
        // still empty.
        assertFalse(first.isFinishing());
        assertEquals("", serverPrograms().get(0).getDisplayValue());

        // "(512) 555-0100" has 10 digits, so the same field passes and the save goes through.
        field(first, 1).setText("(512) 555-0100");
        menu(first, R.id.action_save);
        backToList();

        // Waits until the refreshed cache shows the saved card number before the program is opened
        // again.
        waitFor(() -> "600012345678".equals(SellelinDataManager.getMembershipPrograms().get(0).getDisplayValue()));
        Activity second = openDetail(tap(listView, 0));
        // A saved secure value comes back masked as four asterisks, not as the stored digits.
        assertEquals("****", field(second, 2).getText().toString());
        // "6000" has 4 of the 12 required characters, and the untouched masked field has to be
        // typed again, so both errors show at the same time.
        field(second, 0).setText("6000");
        menu(second, R.id.action_save);
        assertEquals(app.getString(R.string.error_field_length, 12), field(second, 0).getError().toString());
        assertEquals(app.getString(R.string.error_field_secure_reenter), field(second, 2).getError().toString());
        assertFalse(second.isFinishing());
        // Neither error sends anything, so the server still holds the card number from the first
        // save.
        assertEquals("600012345678", serverPrograms().get(0).getDisplayValue());
    }

    @Test
    public void removingAProgramNotJoinedShowsTheServersAlertAndStays() throws Exception {
        signUp();
        // Removing the second program without having saved it makes the server reply with an alert
        // that names the program.
        Activity detail = openDetail(tap(openList(), 1));
        menu(detail, R.id.action_remove_account);
        waitFor(() -> alertMessage() != null);
        // The message is also passed as the assertion text, so a failure shows what the server
        // said.
        assertTrue(alertMessage(), alertMessage().contains("Fresh Club"));
        assertFalse(detail.isFinishing());
        // After the refusal the screen stays open and its form is still visible.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.form).getVisibility());
    }

    @Test
    public void contactUsMailsSupportAndAnOnboardingSaveGoesOnToDiscover() throws Exception {
        signUp();
        // With the onboarding extra, a successful save starts Discover from the detail.
        Intent intent = tap(openList(), 1).putExtra("is_onboarding", true);
        Activity detail = openDetail(intent);
        // Contact us starts a SENDTO intent whose subject names the retailer of the second
        // program.
        detail.findViewById(R.id.contact_us_button).performClick();
        Intent mail = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(app.getString(R.string.support_subject_line_retailer, "Downtown Fresh Foods"), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // Filling this single field is enough for the second program's form to save.
        field(detail, 0).setText("me@fresh.example");
        menu(detail, R.id.action_save);
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals(DiscoverActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertEquals("me@fresh.example", serverPrograms().get(1).getDisplayValue());
    }
}
