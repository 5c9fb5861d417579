// Stand-in for MPAndroidChart's chart components (what PieChart.getDescription() and getLegend() return): drawn only when enabled.
package com.github.mikephil.charting.components;

public class ComponentBase {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
