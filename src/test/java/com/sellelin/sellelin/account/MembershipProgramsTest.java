package com.sellelin.sellelin.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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

    private ActivityController<MembershipProgramListActivity> list;

    /** Opens the list from the drawer and waits for the fetched programs. */
    private ListView openList() {
        list = Robolectric.buildActivity(MembershipProgramListActivity.class).setup();
        ListView listView = list.get().findViewById(R.id.list_view);
        waitFor(() -> listView.getAdapter().getCount() == 3);
        return listView;
    }

    /** Taps the row at position and returns the intent the list starts. */
    private Intent tap(ListView listView, int position) {
        listView.performItemClick(listView.getAdapter().getView(position, null, listView), position, position);
        return shadowOf(list.get()).getNextStartedActivity();
    }

    private MembershipProgramDetailActivity openDetail(Intent intent) {
        return Robolectric.buildActivity(MembershipProgramDetailActivity.class, intent).setup().get();
    }

    private static EditText field(Activity detail, int index) {
        LinearLayout fields = detail.findViewById(R.id.form_fields);
        return fields.getChildAt(index).findViewById(R.id.edit_text);
    }

    private static void menu(Activity detail, int id) {
        Toolbar toolbar = detail.findViewById(MembershipProgramDetailActivity.currentToolbar);
        waitFor(() -> toolbar.getMenu().findItem(id) != null);
        assertTrue(toolbar.getMenu().performIdentifierAction(id, 0));
    }

    private List<SellelinMembershipProgram> serverPrograms() throws Exception {
        return RetrofitClient.clientBuilder(app).getMembershipPrograms(new UserAuthority(SellelinUser.currentUser(app))).execute().body();
    }

    private static String alertMessage() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        return alert == null ? null : shadowOf(alert).getMessage().toString();
    }

    @Test
    public void listShowsProgramsWithFormsAndOpensTheTappedOne() throws Exception {
        signUp();
        ListView listView = openList();

        // Two programs with form fields (Pharmacy Perks has none), then the footer.
        assertEquals(2, SellelinDataManager.getMembershipPrograms().size());
        assertEquals("Lone Star Rewards", ((TextView) listView.getAdapter().getView(0, null, listView).findViewById(R.id.name)).getText().toString());
        assertEquals(app.getString(R.string.text_footer_membership),
                ((TextView) listView.getAdapter().getView(2, null, listView).findViewById(R.id.footer_tv)).getText().toString());
        waitFor(() -> server.eventsJson().contains("View: Membership Programs"));

        Intent intent = tap(listView, 1);
        assertEquals(MembershipProgramDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Fresh Club", ((SellelinMembershipProgram) intent.getParcelableExtra("membership_program")).getName());
        waitFor(() -> server.eventsJson().contains("\"membership_program_id\":\"32\",\"action_taken\":\"Click\",\"reached\":\"Menu\""));
    }
}
