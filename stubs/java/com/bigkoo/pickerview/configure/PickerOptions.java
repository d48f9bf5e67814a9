// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView, not served here): the
// options object of BasePickerView, with the one field the base view reads.
package com.bigkoo.pickerview.configure;

import android.view.ViewGroup;

public class PickerOptions {
    /** 选择器挂载的根 View；为空时用 Activity 的 decorView */
    public ViewGroup decorView;

    /** buildType picks the real library's own picker layouts, which this stand-in does not have. */
    public PickerOptions(int buildType) {
    }
}
