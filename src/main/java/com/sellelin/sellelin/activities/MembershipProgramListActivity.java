/*
 * Shows membership programs in a pull-to-refresh list with a fixed footer, and fetches them from
 * the server on every resume and on each pull. Each successful fetch goes through
 * updateMembershipPrograms, and then the adapter is reloaded from SellelinDataManager. Tapping a
 * row sends a "Click" event and then opens MembershipProgramDetailActivity with that program. When
 * the activity is launched with the deep-link flag, an extra fetch looks for the program whose id
 * matches the "id" extra and opens it in the same way.
 */
package com.sellelin.sellelin.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sellelin.sellelin.R;
import com.sellelin.sellelin.adapters.SellelinMembershipProgramAdapter;
import com.sellelin.sellelin.data.SellelinDataManager;
import com.sellelin.sellelin.gson.authorities.MembershipProgramEventAuthority;
import com.sellelin.sellelin.gson.authorities.UserAuthority;
import com.sellelin.sellelin.models.SellelinMembershipProgram;
import com.sellelin.sellelin.models.SellelinResponse;
import com.sellelin.sellelin.models.SellelinUser;
import com.sellelin.sellelin.network.RetrofitCallback;
import com.sellelin.sellelin.network.RetrofitClient;

import java.util.ArrayList;

/**
 * Drawer screen listing membership programs; the list is redrawn from SellelinDataManager after
 * each fetch.
 */
public class MembershipProgramListActivity extends BaseDrawerItemActivity {
    /**
     * Assigned by ButterKnife.bind in onCreate, and null before that call.
     */
    @BindView( R.id.swipe_refresh_layout ) SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Created once in onCreate; both fetch callbacks push fresh data into this same instance
     * instead of replacing it.
     */
    private SellelinMembershipProgramAdapter mMembershipProgramAdapter;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_membership_program_list );

        ButterKnife.bind( this );

        // A deep-link launch starts its own fetch, and onResume starts another one, so two
        // requests can be in flight together.
        boolean isDeepLink = getIntent().getBooleanExtra( "is_deep_link_flag", false );
        if ( isDeepLink ) {
            // If the extras carry no "id" string, null is passed on, and no program can match it
            // in getMembershipProgram.
            getMembershipProgram( getIntent().getExtras().getString( "id" ) );
        }

        // The adapter starts from the programs SellelinDataManager already holds, so the list can
        // show before the first fetch completes.
        mMembershipProgramAdapter = new SellelinMembershipProgramAdapter( this, SellelinDataManager.getMembershipPrograms() );

        mSwipeRefreshLayout.setOnRefreshListener( new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getMembershipPrograms();
            }
        } );

        final ListView listView = ( ListView ) findViewById( R.id.list_view );

        // The footer is inflated with the list as parent but not attached, so addFooterView below
        // can place it.
        View listViewFooter = getLayoutInflater().inflate( R.layout.view_list_view_footer, listView, false );
        TextView footerTextView = ( TextView ) listViewFooter.findViewById( R.id.footer_tv );
        footerTextView.setText( getString( R.string.text_footer_membership ) );
        // Passing false for isSelectable makes the footer unclickable, so onItemClick never
        // receives the footer's position.
        listView.addFooterView( listViewFooter, null, false );
        listView.setFooterDividersEnabled( false );

        listView.setAdapter( mMembershipProgramAdapter );

        listView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick( AdapterView<?> adapterView,
                                     View view,
                                     int position,
                                     long id ) {

                // The list has no header views, so the clicked position is also the adapter index.
                SellelinMembershipProgram membershipProgram = mMembershipProgramAdapter.getItem( position );

                // The click event is fire-and-forget through DefaultCallback, and opening the
                // detail screen does not wait for it.
                sendClickEventForMembershipProgram( membershipProgram );

                showMembershipDetail( membershipProgram );
            }
        } );
    }

    @Override
    public void onResume() {
        super.onResume();

        // This also runs when returning from the detail screen, so the list is refreshed after
        // each visit.
        getMembershipPrograms();

        sendSessionEvent( "View: Membership Programs" );
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Passing zero for both animations removes the transition when this screen is left.
        overridePendingTransition( 0, 0 );
    }

    @Override
    protected long getCurrentIdentifier() {
        return IDENTIFIER_MEMBERSHIP_PROGRAMS;
    }

    private void showMembershipDetail( SellelinMembershipProgram sellelinMembershipProgram ) {
        Intent intent = new Intent( this, MembershipProgramDetailActivity.class );
        // MembershipProgramDetailActivity reads the program back under the "membership_program"
        // key.
        intent.putExtra( "membership_program", sellelinMembershipProgram );
        startActivity( intent );
    }

    private void sendClickEventForMembershipProgram( SellelinMembershipProgram membershipProgram ) {

        // The numeric id becomes text through string concatenation; for example, id 42 is sent as
        // "42", together with the action "Click" and the source "Menu".
        MembershipProgramEventAuthority membershipProgramEventAuthority =
                new MembershipProgramEventAuthority( SellelinUser.currentUser( this ),
                                                     membershipProgram.getId() + "",
                                                     "Click",
                                                     "Menu" );

        RetrofitClient.clientBuilder( this ).sendMembershipProgramEvent( membershipProgramEventAuthority ).enqueue( new RetrofitCallback.DefaultCallback<>() );
    }

    /**
     * Serves both onResume and the swipe-refresh listener.
     */
    private void getMembershipPrograms() {
        UserAuthority userAuthority = new UserAuthority( SellelinUser.currentUser( this ) );

        RetrofitClient.clientBuilder( this ).getMembershipPrograms( userAuthority ).enqueue( new RetrofitCallback<ArrayList<SellelinMembershipProgram>>() {
            @Override
            public void success( ArrayList<SellelinMembershipProgram> sellelinMembershipPrograms ) {

                // The programs must be stored before the adapter reads SellelinDataManager on the
                // next line, or the list shows the old data.
                updateMembershipPrograms( sellelinMembershipPrograms );

                mMembershipProgramAdapter.updateMembershipPrograms( SellelinDataManager.getMembershipPrograms() );

                // The spinner is stopped on success and also on failure; a failure leaves the list
                // showing its previous data.
                mSwipeRefreshLayout.setRefreshing( false );
            }

            @Override
            public void failure( SellelinResponse sellelinResponse ) {

                mSwipeRefreshLayout.setRefreshing( false );
            }
        } );
    }

    /**
     * Performs the same fetch as getMembershipPrograms, then also opens the program whose id
     * matches the deep-link id.
     */
    private void getMembershipProgram( final String id ) {
        UserAuthority userAuthority = new UserAuthority( SellelinUser.currentUser( this ) );

        RetrofitClient.clientBuilder( this ).getMembershipPrograms( userAuthority ).enqueue( new RetrofitCallback<ArrayList<SellelinMembershipProgram>>() {
            @Override
            public void success( ArrayList<SellelinMembershipProgram> sellelinMembershipPrograms ) {

                updateMembershipPrograms( sellelinMembershipPrograms );

                mMembershipProgramAdapter.updateMembershipPrograms( SellelinDataManager.getMembershipPrograms() );

                mSwipeRefreshLayout.setRefreshing( false );

                // The search runs over SellelinDataManager after the update, not over the raw
                // response.
                for ( SellelinMembershipProgram sellelinMembershipProgram : SellelinDataManager.getMembershipPrograms() ) {
                    // The id is compared as text and without regard to case; for example, program
                    // id 7 matches "7". If nothing matches, no screen opens.
                    if ( ( sellelinMembershipProgram.getId() + "" ).equalsIgnoreCase( id ) ) {
                        sendClickEventForMembershipProgram( sellelinMembershipProgram );
                        showMembershipDetail( sellelinMembershipProgram );
                        // Only the first match is opened.
                        break;
                    }

                }
            }

            @Override
            public void failure( SellelinResponse sellelinResponse ) {

                mSwipeRefreshLayout.setRefreshing( false );
            }
        } );
    }
}
