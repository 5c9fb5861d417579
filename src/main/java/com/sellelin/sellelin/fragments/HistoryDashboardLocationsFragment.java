/*
 * Shows up to three locations from the history dashboard, each as a name-and-address row, below
 * the time since the first scan. newInstance stores the dashboard in the arguments, onCreate reads
 * it back, and onCreateView binds the views and fills them. Rows are filled from the first three
 * list entries in order, and rows with no matching entry are hidden.
 */
package com.sellelin.sellelin.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sellelin.sellelin.R;
import com.sellelin.sellelin.models.SellelinHistoryDashboard;

public class HistoryDashboardLocationsFragment extends Fragment {

    private static final String TAG = "HistoryDashboardLocationsFragment";

    @BindView(R.id.first_scan_text_view)
    TextView mFirstScanTextView;

    @BindView(R.id.top_location1_layout)
    View mTopLocation1Layout;

    @BindView(R.id.top_location2_layout)
    View mTopLocation2Layout;

    @BindView(R.id.top_location3_layout)
    View mTopLocation3Layout;

    @BindView(R.id.top_location1_name_text_view)
    TextView mTopLocation1NameTextView;

    @BindView(R.id.top_location2_name_text_view)
    TextView mTopLocation2NameTextView;

    @BindView(R.id.top_location3_name_text_view)
    TextView mTopLocation3NameTextView;

    @BindView(R.id.top_location1_address_text_view)
    TextView mTopLocation1AddressTextView;

    @BindView(R.id.top_location2_address_text_view)
    TextView mTopLocation2AddressTextView;

    @BindView(R.id.top_location3_address_text_view)
    TextView mTopLocation3AddressTextView;

    private static final String ARG_HISTORY_DASHBOARD = "history_dashboard";

    private SellelinHistoryDashboard mHistoryDashboard;

    /**
     * Creates the fragment with the dashboard in its arguments. onCreate reads it from there, so a
     * fragment made without this factory gets null from getArguments().
     */
    public static HistoryDashboardLocationsFragment newInstance(SellelinHistoryDashboard sellelinHistoryDashboard) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_HISTORY_DASHBOARD, sellelinHistoryDashboard);

        HistoryDashboardLocationsFragment fragment = new HistoryDashboardLocationsFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // This is read once here and used by onCreateView without a null check, so the argument
        // must be present.
        mHistoryDashboard = args.getParcelable(ARG_HISTORY_DASHBOARD);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_history_dashboard_locations, container, false);
        ButterKnife.bind(this, view);

        // The first-scan time fills the placeholder in the string resource.
        mFirstScanTextView.setText(getString(R.string.text_since_first_scan, mHistoryDashboard.getFirstScanTime()));

        // Slot n shows entry n-1 only if the list has at least n entries. For example, with two
        // locations, slot 3 is set GONE and takes no space, while slots 1 and 2 show entries 0 and
        // 1.
        if (mHistoryDashboard.getScansByLocation().size() > 2) {
            mTopLocation3NameTextView.setText(mHistoryDashboard.getScansByLocation().get(2).getLocationShortName());
            mTopLocation3AddressTextView.setText(mHistoryDashboard.getScansByLocation().get(2).getLocationAddress());
        } else {
            mTopLocation3Layout.setVisibility(View.GONE);
        }

        if (mHistoryDashboard.getScansByLocation().size() > 1) {
            mTopLocation2NameTextView.setText(mHistoryDashboard.getScansByLocation().get(1).getLocationShortName());
            mTopLocation2AddressTextView.setText(mHistoryDashboard.getScansByLocation().get(1).getLocationAddress());
        } else {
            mTopLocation2Layout.setVisibility(View.GONE);
        }

        // An empty list hides all three rows, leaving only the first-scan text.
        if (mHistoryDashboard.getScansByLocation().size() > 0) {
            mTopLocation1NameTextView.setText(mHistoryDashboard.getScansByLocation().get(0).getLocationShortName());
            mTopLocation1AddressTextView.setText(mHistoryDashboard.getScansByLocation().get(0).getLocationAddress());
        } else {
            mTopLocation1Layout.setVisibility(View.GONE);
        }

        return view;
    }

}
