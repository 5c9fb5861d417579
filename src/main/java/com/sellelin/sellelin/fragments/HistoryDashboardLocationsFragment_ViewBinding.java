/*
 * Connects the view fields of HistoryDashboardLocationsFragment to views in an inflated layout,
 * and later releases them. The constructor looks up each id in the given root view and writes the
 * result straight into the fragment's fields, so those fields must be visible to this class.
 * Construct one binding per inflated view and call unbind on it once.
 */
package com.sellelin.sellelin.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sellelin.sellelin.R;

public class HistoryDashboardLocationsFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. It is null after unbind, which is how a repeated unbind is detected.
   */
  private HistoryDashboardLocationsFragment target;

  public HistoryDashboardLocationsFragment_ViewBinding(HistoryDashboardLocationsFragment target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the quoted field if the id is missing from
    // source or the view is not of the given class. A layout lacking any of these ten views
    // therefore fails at bind time.
    target.mFirstScanTextView = Utils.findRequiredViewAsType(source, R.id.first_scan_text_view, "field 'mFirstScanTextView'", TextView.class);
    target.mTopLocation1Layout = Utils.findRequiredView(source, R.id.top_location1_layout, "field 'mTopLocation1Layout'");
    target.mTopLocation2Layout = Utils.findRequiredView(source, R.id.top_location2_layout, "field 'mTopLocation2Layout'");
    target.mTopLocation3Layout = Utils.findRequiredView(source, R.id.top_location3_layout, "field 'mTopLocation3Layout'");
    target.mTopLocation1NameTextView = Utils.findRequiredViewAsType(source, R.id.top_location1_name_text_view, "field 'mTopLocation1NameTextView'", TextView.class);
    target.mTopLocation2NameTextView = Utils.findRequiredViewAsType(source, R.id.top_location2_name_text_view, "field 'mTopLocation2NameTextView'", TextView.class);
    target.mTopLocation3NameTextView = Utils.findRequiredViewAsType(source, R.id.top_location3_name_text_view, "field 'mTopLocation3NameTextView'", TextView.class);
    target.mTopLocation1AddressTextView = Utils.findRequiredViewAsType(source, R.id.top_location1_address_text_view, "field 'mTopLocation1AddressTextView'", TextView.class);
    target.mTopLocation2AddressTextView = Utils.findRequiredViewAsType(source, R.id.top_location2_address_text_view, "field 'mTopLocation2AddressTextView'", TextView.class);
    target.mTopLocation3AddressTextView = Utils.findRequiredViewAsType(source, R.id.top_location3_address_text_view, "field 'mTopLocation3AddressTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    HistoryDashboardLocationsFragment target = this.target;
    // target is cleared before the fields, so a second call fails here instead of repeating the
    // work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the old view tree be released while the fragment object lives
    // on.
    target.mFirstScanTextView = null;
    target.mTopLocation1Layout = null;
    target.mTopLocation2Layout = null;
    target.mTopLocation3Layout = null;
    target.mTopLocation1NameTextView = null;
    target.mTopLocation2NameTextView = null;
    target.mTopLocation3NameTextView = null;
    target.mTopLocation1AddressTextView = null;
    target.mTopLocation2AddressTextView = null;
    target.mTopLocation3AddressTextView = null;
  }
}
