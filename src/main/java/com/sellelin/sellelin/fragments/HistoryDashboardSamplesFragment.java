/*
 * Displays scan history from a SellelinHistoryDashboard: the time since the first scan, a total
 * scan count and twelve monthly bars. newInstance stores the dashboard in the arguments bundle,
 * onCreate reads it back, and onCreateView binds the views with ButterKnife. Each month's count is
 * scaled against the busiest month, and barResIdForPercentage maps that ratio to a bar drawable.
 * Bar heights are therefore relative to the peak month, not absolute counts.
 */
package com.sellelin.sellelin.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sellelin.sellelin.R;
import com.sellelin.sellelin.models.SellelinHistoryDashboard;

import java.util.Collections;

public class HistoryDashboardSamplesFragment extends Fragment {
	
    private static final String TAG = "HistoryDashboardSamplesFragment";

    /**
     * Read from the arguments in onCreate. onCreateView runs later and depends on it.
     */
    private SellelinHistoryDashboard mHistoryDashboard;

    /**
     * Assigned by ButterKnife.bind in onCreateView. The fields are package-private so the binding
     * class can write them.
     */
    @BindView(R.id.first_scan_text_view)
    TextView mFirstScanTextView;
    @BindView(R.id.total_scans_text_view)
    TextView mTotalScansTextView;
    @BindView(R.id.bar1_image_view)
    ImageView mBar1ImageView;
    @BindView(R.id.bar2_image_view)
    ImageView mBar2ImageView;
    @BindView(R.id.bar3_image_view)
    ImageView mBar3ImageView;
    @BindView(R.id.bar4_image_view)
    ImageView mBar4ImageView;
    @BindView(R.id.bar5_image_view)
    ImageView mBar5ImageView;
    @BindView(R.id.bar6_image_view)
    ImageView mBar6ImageView;
    @BindView(R.id.bar7_image_view)
    ImageView mBar7ImageView;
    @BindView(R.id.bar8_image_view)
    ImageView mBar8ImageView;
    @BindView(R.id.bar9_image_view)
    ImageView mBar9ImageView;
    @BindView(R.id.bar10_image_view)
    ImageView mBar10ImageView;
    @BindView(R.id.bar11_image_view)
    ImageView mBar11ImageView;
    @BindView(R.id.bar12_image_view)
    ImageView mBar12ImageView;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param historyDashboard The history dashboard to display.
     * @return A new instance of fragment HistoryDashboardSamplesFragment.
     */
    public static HistoryDashboardSamplesFragment newInstance(SellelinHistoryDashboard historyDashboard) {
        HistoryDashboardSamplesFragment fragment = new HistoryDashboardSamplesFragment();

        Bundle args = new Bundle();
        // This key must match the one read in onCreate. Keeping the data in arguments lets it
        // survive the system recreating the fragment.
        args.putParcelable("history_dashboard", historyDashboard);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Android recreates fragments through this no-argument constructor, so data has to arrive
     * through arguments.
     */
    public HistoryDashboardSamplesFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when the fragment was built through newInstance.
        mHistoryDashboard = getArguments().getParcelable("history_dashboard");
    }

    // View creation
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_history_dashboard_samples, container, false);

        // Must run before any bound field is used below; until then the fields are null.
        ButterKnife.bind(this,view);

        mFirstScanTextView.setText(getString(R.string.text_since_first_scan, mHistoryDashboard.getFirstScanTime()));
        // Appending "" turns the count into a String, so the text overload of setText is used.
        mTotalScansTextView.setText(mHistoryDashboard.getTotalScans()+"");

        // The busiest month sets the scale. Collections.max throws on an empty list, and the reads
        // below use indexes 0 to 11, so the list needs at least twelve entries.
        float scansYearMax = Collections.max(mHistoryDashboard.getScansByMonth());
        // With no scans at all the maximum is 0. Skipping avoids a division by zero and leaves
        // every bar with the image set in the layout.
        if(scansYearMax > 0) {
            // Example: if the peak month has 8 scans and this month has 3, the ratio is 3/8 =
            // 0.375, which selects bar_25.
            mBar1ImageView.setImageResource(barResIdForPercentage(mHistoryDashboard.getScansByMonth().get(0).floatValue() / scansYearMax));
            mBar2ImageView.setImageResource(barResIdForPercentage(mHistoryDashboard.getScansByMonth().get(1).floatValue() / scansYearMax));
            mBar3ImageView.setImageResource(barResIdForPercentage(mHistoryDashboard.getScansByMonth().get(2).floatValue() / scansYearMax));
            mBar4ImageView.setImageResource(barResIdForPercentage(mHistoryDashboard.getScansByMonth().get(3).floatValue() / scansYearMax));
            mBar5ImageView.setImageResource(barResIdForPercentage(mHistoryDashboard.getScansByMonth().get(4).floatValue() / scansYearMax));
            mBar6ImageView.setImageResource(barResIdForPercentage(mHistoryDashboard.getScansByMonth().get(5).floatValue() / scansYearMax));
            mBar7ImageView.setImageResource(barResIdForPercentage(mHistoryDashboard.getScansByMonth().get(6).floatValue() / scansYearMax));
            mBar8ImageView.setImageResource(barResIdForPercentage(mHistoryDashboard.getScansByMonth().get(7).floatValue() / scansYearMax));
            mBar9ImageView.setImageResource(barResIdForPercentage(mHistoryDashboard.getScansByMonth().get(8).floatValue() / scansYearMax));
            mBar10ImageView.setImageResource(barResIdForPercentage(mHistoryDashboard.getScansByMonth().get(9).floatValue() / scansYearMax));
            mBar11ImageView.setImageResource(barResIdForPercentage(mHistoryDashboard.getScansByMonth().get(10).floatValue() / scansYearMax));
            mBar12ImageView.setImageResource(barResIdForPercentage(mHistoryDashboard.getScansByMonth().get(11).floatValue() / scansYearMax));
        }

        return view;
    }

    /**
     * Buckets a ratio into a drawable: 0 or less gives bar_inactive, up to 0.25 gives bar_0, up to
     * 0.5 gives bar_25, up to 0.75 gives bar_50, below 1 gives bar_75, and 1 or more gives
     * bar_100. Only months equal to the maximum reach 1.0, so the peak month always shows bar_100.
     */
    private int barResIdForPercentage(float percentage) {
        int resId;
        if(percentage <= 0) {
            resId = R.drawable.bar_inactive;
        } else if (percentage <= 0.25) {
            resId = R.drawable.bar_0;
        } else if (percentage <= 0.5) {
            resId = R.drawable.bar_25;
        } else if (percentage <= 0.75) {
            resId = R.drawable.bar_50;
        } else if (percentage < 1.0) {
            resId = R.drawable.bar_75;
        } else {
            resId = R.drawable.bar_100;
        }

        return resId;
    }
}
