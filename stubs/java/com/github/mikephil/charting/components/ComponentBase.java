// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served here): a part of a chart
// (axis, description, legend) that can be switched off.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
