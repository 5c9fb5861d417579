// Stand-in for MPAndroidChart's chart components (what PieChart.getDescription() and getLegend() return); the app turns them off.
package com.github.mikephil.charting.components;

public class ComponentBase {

    public void setEnabled(boolean enabled) {
    }
}
