/*
 * Shows a placeholder screen with one button. The button's background is tinted white, and a tap
 * passes the hosting activity to NavUtilities.navigationLocationActivity.
 */
package com.sellelin.sellelin.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.sellelin.sellelin.R;
import com.sellelin.sellelin.utils.NavUtilities;

public class HistoryDashboardPlaceholderFragment extends Fragment {

    private static final String TAG = "HistoryDashboardPlaceholderFragment";

    private Button mFindASellelinButton;

    // View creation
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_history_dashboard_placeholder, container, false);

        mFindASellelinButton = view.findViewById(R.id.find_a_sellelin_button);
        // SRC_ATOP paints white over only the drawable's non-transparent pixels. The button keeps
        // its shape but takes the new colour.
        mFindASellelinButton.getBackground().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        mFindASellelinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host activity is read when the button is tapped, not when the view is
                // created.
                NavUtilities.navigationLocationActivity(getActivity());
            }
        });

        return view;
    }
}
