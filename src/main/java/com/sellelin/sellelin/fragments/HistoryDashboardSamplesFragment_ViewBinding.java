/*
 * Connects HistoryDashboardSamplesFragment's two text views and twelve bar image views to the
 * views in its inflated layout. The constructor looks up each id in the root view and writes it
 * into the fragment. unbind clears the same fields and detaches the fragment, and it may be called
 * only once per binding.
 */
package com.sellelin.sellelin.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sellelin.sellelin.R;

public class HistoryDashboardSamplesFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. A null value marks a binding that has already been
   * cleared.
   */
  private HistoryDashboardSamplesFragment target;

  public HistoryDashboardSamplesFragment_ViewBinding(HistoryDashboardSamplesFragment target,
      View source) {
    this.target = target;

    // Each lookup throws with the quoted field name if the id is absent from source or the view is
    // not of the requested class. A layout missing any of the fourteen views fails here, not later
    // when the fragment reads the field.
    target.mFirstScanTextView = Utils.findRequiredViewAsType(source, R.id.first_scan_text_view, "field 'mFirstScanTextView'", TextView.class);
    target.mTotalScansTextView = Utils.findRequiredViewAsType(source, R.id.total_scans_text_view, "field 'mTotalScansTextView'", TextView.class);
    target.mBar1ImageView = Utils.findRequiredViewAsType(source, R.id.bar1_image_view, "field 'mBar1ImageView'", ImageView.class);
    target.mBar2ImageView = Utils.findRequiredViewAsType(source, R.id.bar2_image_view, "field 'mBar2ImageView'", ImageView.class);
    target.mBar3ImageView = Utils.findRequiredViewAsType(source, R.id.bar3_image_view, "field 'mBar3ImageView'", ImageView.class);
    target.mBar4ImageView = Utils.findRequiredViewAsType(source, R.id.bar4_image_view, "field 'mBar4ImageView'", ImageView.class);
    target.mBar5ImageView = Utils.findRequiredViewAsType(source, R.id.bar5_image_view, "field 'mBar5ImageView'", ImageView.class);
    target.mBar6ImageView = Utils.findRequiredViewAsType(source, R.id.bar6_image_view, "field 'mBar6ImageView'", ImageView.class);
    target.mBar7ImageView = Utils.findRequiredViewAsType(source, R.id.bar7_image_view, "field 'mBar7ImageView'", ImageView.class);
    target.mBar8ImageView = Utils.findRequiredViewAsType(source, R.id.bar8_image_view, "field 'mBar8ImageView'", ImageView.class);
    target.mBar9ImageView = Utils.findRequiredViewAsType(source, R.id.bar9_image_view, "field 'mBar9ImageView'", ImageView.class);
    target.mBar10ImageView = Utils.findRequiredViewAsType(source, R.id.bar10_image_view, "field 'mBar10ImageView'", ImageView.class);
    target.mBar11ImageView = Utils.findRequiredViewAsType(source, R.id.bar11_image_view, "field 'mBar11ImageView'", ImageView.class);
    target.mBar12ImageView = Utils.findRequiredViewAsType(source, R.id.bar12_image_view, "field 'mBar12ImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    HistoryDashboardSamplesFragment target = this.target;
    // A second unbind throws here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from holding a discarded view tree. onCreateView binds
    // fresh views whenever it runs again.
    target.mFirstScanTextView = null;
    target.mTotalScansTextView = null;
    target.mBar1ImageView = null;
    target.mBar2ImageView = null;
    target.mBar3ImageView = null;
    target.mBar4ImageView = null;
    target.mBar5ImageView = null;
    target.mBar6ImageView = null;
    target.mBar7ImageView = null;
    target.mBar8ImageView = null;
    target.mBar9ImageView = null;
    target.mBar10ImageView = null;
    target.mBar11ImageView = null;
    target.mBar12ImageView = null;
  }
}
