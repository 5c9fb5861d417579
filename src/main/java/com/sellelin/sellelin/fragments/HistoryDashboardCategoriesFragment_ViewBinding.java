/*
 * Binds the categories fragment's first-scan text, donut chart and five category rows to views
 * found by id in the inflated layout. Each category row is a container plus its label. unbind sets
 * all twelve references back to null. The chart and the labels are checked for their type. The row
 * containers are kept as plain Views, which is all the fragment needs because it only changes
 * their visibility. Any id missing from the layout makes construction throw, so the layout must
 * define all twelve.
 */
package com.sellelin.sellelin.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sellelin.sellelin.R;
import com.github.mikephil.charting.charts.PieChart;

public class HistoryDashboardCategoriesFragment_ViewBinding implements Unbinder {
  private HistoryDashboardCategoriesFragment target;

  public HistoryDashboardCategoriesFragment_ViewBinding(HistoryDashboardCategoriesFragment target,
      View source) {
    this.target = target;

    target.mFirstScanTextView = Utils.findRequiredViewAsType(source, R.id.first_scan_text_view, "field 'mFirstScanTextView'", TextView.class);
    target.mDonutChartView = Utils.findRequiredViewAsType(source, R.id.donut_chart_view, "field 'mDonutChartView'", PieChart.class);
    // findRequiredView checks only that the id exists and applies no cast, which matches the
    // View-typed fields.
    target.mCategory1Layout = Utils.findRequiredView(source, R.id.category1_layout, "field 'mCategory1Layout'");
    target.mCategory2Layout = Utils.findRequiredView(source, R.id.category2_layout, "field 'mCategory2Layout'");
    target.mCategory3Layout = Utils.findRequiredView(source, R.id.category3_layout, "field 'mCategory3Layout'");
    target.mCategory4Layout = Utils.findRequiredView(source, R.id.category4_layout, "field 'mCategory4Layout'");
    target.mCategory5Layout = Utils.findRequiredView(source, R.id.category5_layout, "field 'mCategory5Layout'");
    target.mCategory1TextView = Utils.findRequiredViewAsType(source, R.id.category1_text_view, "field 'mCategory1TextView'", TextView.class);
    target.mCategory2TextView = Utils.findRequiredViewAsType(source, R.id.category2_text_view, "field 'mCategory2TextView'", TextView.class);
    target.mCategory3TextView = Utils.findRequiredViewAsType(source, R.id.category3_text_view, "field 'mCategory3TextView'", TextView.class);
    target.mCategory4TextView = Utils.findRequiredViewAsType(source, R.id.category4_text_view, "field 'mCategory4TextView'", TextView.class);
    target.mCategory5TextView = Utils.findRequiredViewAsType(source, R.id.category5_text_view, "field 'mCategory5TextView'", TextView.class);
  }

  @Override
  public void unbind() {
    HistoryDashboardCategoriesFragment target = this.target;
    // A second unbind finds a null target and throws, so the fields below are released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFirstScanTextView = null;
    target.mDonutChartView = null;
    target.mCategory1Layout = null;
    target.mCategory2Layout = null;
    target.mCategory3Layout = null;
    target.mCategory4Layout = null;
    target.mCategory5Layout = null;
    target.mCategory1TextView = null;
    target.mCategory2TextView = null;
    target.mCategory3TextView = null;
    target.mCategory4TextView = null;
    target.mCategory5TextView = null;
  }
}
