package com.sellelin.sellelin.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sellelin.sellelin.R;
import com.sellelin.sellelin.activities.PostSampleSequenceActivity;
import com.sellelin.sellelin.adapters.SellelinCardAdapter;
import com.sellelin.sellelin.gson.authorities.ScanEventAuthority;
import com.sellelin.sellelin.models.SellelinScan;
import com.sellelin.sellelin.models.SellelinUser;
import com.sellelin.sellelin.network.RetrofitCallback;
import com.sellelin.sellelin.network.RetrofitClient;

/**
 * Shows a scan's detail cards and reports a "View" scan event each time the fragment starts. The
 * arguments must hold a SellelinScan under ARG_SCAN.
 */
public class ScanDetailFragment extends Fragment {

    public static final String ARG_SCAN = "scan";
    public static final String ARG_REACHED = "reached";
    private static final String TAG = "ScanDetailFragment";

    @BindView(R.id.card_list) RecyclerView mCardsRecyclerView;

    private SellelinScan mScan;
    private String mReached;

    public ScanDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ARG_REACHED may be absent, in which case null is passed on unchanged to the view event.
        mScan = getArguments().getParcelable(ARG_SCAN);
        mReached = getArguments().getString(ARG_REACHED);

        // A null or empty title leaves the activity's current title as it was.
        if (mScan.getTitle() != null && !mScan.getTitle().isEmpty()) {
            getActivity().setTitle(mScan.getTitle());
        }

        // Needed for the navigation bar to work in the PostSampleSequenceActivity
        if (getActivity() instanceof PostSampleSequenceActivity) {
            setHasOptionsMenu(true);
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // If the navigation bar is up, set a skip button
        inflater.inflate(R.menu.menu_offer_detail, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Skip this page by calling next page
            case R.id.action_skip:
                // The skip item only exists when onCreate enabled the menu, which happens only
                // under PostSampleSequenceActivity.
                PostSampleSequenceActivity postSampleSequenceActivity = (PostSampleSequenceActivity) getActivity();
                postSampleSequenceActivity.nextPage();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_scan_detail, container, false);
        ButterKnife.bind(this, view);

        // The list's own size must not depend on its contents for this flag to hold.
        mCardsRecyclerView.setHasFixedSize(true);
        mCardsRecyclerView.setAdapter(new SellelinCardAdapter(getActivity(), mScan.getDetailCards(),
                null));

        return view;
    }

    @Override
    public void onStart() {
        // onStart runs on every return to the started state, so one view event is sent per start,
        // not once per fragment.
        super.onStart();
        // Redraws the cells on return, e.g. a video cell with the frame its player kept.
        mCardsRecyclerView.getAdapter().notifyDataSetChanged();

        // send scan view event
        sendScanViewEvent();
    }

    private void sendScanViewEvent() {
        // Concatenation turns the id into text, e.g. 42 becomes "42". The request is queued
        // asynchronously and the caller does not wait for it.
        String scanId = "" + mScan.getId();
        ScanEventAuthority scanEventAuthority = new ScanEventAuthority(SellelinUser.currentUser(getActivity()),
                scanId, "View", mReached);
        RetrofitClient.clientBuilder(getActivity()).sendScanEvent(scanEventAuthority)
                .enqueue(new RetrofitCallback.DefaultCallback<>());
    }
}
