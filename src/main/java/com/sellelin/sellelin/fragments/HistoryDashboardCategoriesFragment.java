/*
 * Shows scan counts by category as a donut chart, with up to five labelled rows beneath it and the
 * time since the first scan. The dashboard model is passed through newInstance as a parcelable
 * argument, and onCreate reads it back before onCreateView binds and fills the views. Each
 * category's count becomes a slice sized by its percentage of the total, shaded white at falling
 * opacity. Row labels take the category names in list order, and rows past the end of the list are
 * hidden.
 */
package com.sellelin.sellelin.fragments;

import android.graphics.Color;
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
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.List;

public class HistoryDashboardCategoriesFragment extends Fragment {

    private static final String TAG = "HistoryDashboardCategoriesFragment";

    @BindView(R.id.first_scan_text_view)
    TextView mFirstScanTextView;

    @BindView(R.id.donut_chart_view)
    PieChart mDonutChartView;

    @BindView(R.id.category1_layout)
    View mCategory1Layout;

    @BindView(R.id.category2_layout)
    View mCategory2Layout;

    @BindView(R.id.category3_layout)
    View mCategory3Layout;

    @BindView(R.id.category4_layout)
    View mCategory4Layout;

    @BindView(R.id.category5_layout)
    View mCategory5Layout;

    @BindView(R.id.category1_text_view)
    TextView mCategory1TextView;

    @BindView(R.id.category2_text_view)
    TextView mCategory2TextView;

    @BindView(R.id.category3_text_view)
    TextView mCategory3TextView;

    @BindView(R.id.category4_text_view)
    TextView mCategory4TextView;

    @BindView(R.id.category5_text_view)
    TextView mCategory5TextView;

    private static final String ARG_HISTORY_DASHBOARD = "history_dashboard";

    private SellelinHistoryDashboard mHistoryDashboard;

    /**
     * Use this factory to create the fragment, because onCreate expects the dashboard in the
     * arguments bundle under ARG_HISTORY_DASHBOARD.
     */
    public static HistoryDashboardCategoriesFragment newInstance(SellelinHistoryDashboard sellelinHistoryDashboard) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_HISTORY_DASHBOARD, sellelinHistoryDashboard);

        HistoryDashboardCategoriesFragment fragment = new HistoryDashboardCategoriesFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        mHistoryDashboard = args.getParcelable(ARG_HISTORY_DASHBOARD);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_history_dashboard_categories, container, false);
        ButterKnife.bind(this, view);

        // The first-scan time fills the placeholder in the string resource.
        mFirstScanTextView.setText(getString(R.string.text_since_first_scan, mHistoryDashboard.getFirstScanTime()));

        List<Integer> scansByCategoryInfo = new ArrayList<>();
        // This running total of all scans is the divisor for every slice.
        float sum = 0;
        for (int i = 0; i < mHistoryDashboard.getScansByCategory().size(); i++) {
            int scans = mHistoryDashboard.getScansByCategory().get(i).getScans();
            scansByCategoryInfo.add(scans);
            sum += scans;
        }

        List<PieEntry> entries = new ArrayList<>();
        for (int i = 0; i < scansByCategoryInfo.size(); i++) {
            // Each slice is its share of the total as a percentage. For example, counts of 30, 10
            // and 10 give 60, 20 and 20.
            entries.add(new PieEntry(((float) scansByCategoryInfo.get(i) / sum) * 100f));
        }
        PieDataSet set = new PieDataSet(entries, "");
        set.setSliceSpace(1f);
        // Five shades of white at full, 80%, 60%, 40% and 20% opacity, taken from each colour's
        // alpha byte.
        set.setColors(Color.parseColor("#FFFFFF"),
                Color.parseColor("#CCFFFFFF"),
                Color.parseColor("#99FFFFFF"),
                Color.parseColor("#66FFFFFF"),
                Color.parseColor("#33FFFFFF"));
        // Transparent value text hides the percentage labels drawn on the slices.
        set.setValueTextColor(Color.TRANSPARENT);
        PieData data = new PieData(set);
        mDonutChartView.setData(data);
        // A transparent hole at 60% of the radius turns the pie into a donut. The transparent ring
        // is set to zero size so it does not show.
        mDonutChartView.setDrawHoleEnabled(true);
        mDonutChartView.setHoleColor(Color.TRANSPARENT);
        mDonutChartView.setHoleRadius(60f);
        mDonutChartView.setTransparentCircleRadius(0f);
        mDonutChartView.getDescription().setEnabled(false);
        mDonutChartView.getLegend().setEnabled(false);
        // Rotation and tap highlighting are turned off, so the chart is static.
        mDonutChartView.setRotationEnabled(false);
        mDonutChartView.setHighlightPerTapEnabled(false);
        // invalidate redraws the chart with the new data and settings.
        mDonutChartView.invalidate();

        // Rows are filled from the first five categories in order. A row whose index is past the
        // end of the list is set GONE, so it takes no space. Each check is independent, so
        // checking the fifth row first does not change the result.
        if (mHistoryDashboard.getScansByCategory().size() > 4) {
            mCategory5TextView.setText(mHistoryDashboard.getScansByCategory().get(4).getCategoryName());
        } else {
            mCategory5Layout.setVisibility(View.GONE);
        }
        if (mHistoryDashboard.getScansByCategory().size() > 3) {
            mCategory4TextView.setText(mHistoryDashboard.getScansByCategory().get(3).getCategoryName());
        } else {
            mCategory4Layout.setVisibility(View.GONE);
        }
        if (mHistoryDashboard.getScansByCategory().size() > 2) {
            mCategory3TextView.setText(mHistoryDashboard.getScansByCategory().get(2).getCategoryName());
        } else {
            mCategory3Layout.setVisibility(View.GONE);
        }
        if (mHistoryDashboard.getScansByCategory().size() > 1) {
            mCategory2TextView.setText(mHistoryDashboard.getScansByCategory().get(1).getCategoryName());
        } else {
            mCategory2Layout.setVisibility(View.GONE);
        }
        if (mHistoryDashboard.getScansByCategory().size() > 0) {
            mCategory1TextView.setText(mHistoryDashboard.getScansByCategory().get(0).getCategoryName());
        } else {
            mCategory1Layout.setVisibility(View.GONE);
        }

        return view;
    }

}
