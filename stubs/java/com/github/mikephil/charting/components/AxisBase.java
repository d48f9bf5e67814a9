// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served here): an axis, with or
// without grid lines.
package com.github.mikephil.charting.components;

public abstract class AxisBase extends ComponentBase {
    private boolean drawGridLines = true;

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }
}
