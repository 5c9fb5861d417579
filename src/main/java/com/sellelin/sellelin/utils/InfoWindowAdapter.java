package com.sellelin.sellelin.utils;

import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.sellelin.sellelin.R;
import com.sellelin.sellelin.activities.LocationMapActivity;
import com.sellelin.sellelin.models.SellelinLocation;

/**
 * Info window of a map marker: a location's short name and address. The searched-place marker has
 * no snippet, so it shows only its title (the address searched for).
 */
public class InfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    private final LocationMapActivity mActivity;

    public InfoWindowAdapter(LocationMapActivity activity) {
        mActivity = activity;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // null keeps the default frame around getInfoContents.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        View view = mActivity.getLayoutInflater().inflate(R.layout.view_info_window, null);
        TextView titleTextView = view.findViewById(R.id.info_title_text_view);
        TextView addressTextView = view.findViewById(R.id.info_address_text_view);

        if (marker.getSnippet() == null) {
            titleTextView.setText(marker.getTitle());
            addressTextView.setVisibility(View.GONE);
        } else {
            SellelinLocation location = mActivity.findLocationFromPosition(marker.getSnippet());
            titleTextView.setText(location.getShortName());
            addressTextView.setText(location.getAddress());
        }
        return view;
    }
}
