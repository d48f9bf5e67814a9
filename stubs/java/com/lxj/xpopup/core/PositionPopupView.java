// Stand-in for XPopup (com.lxj:xpopup, not served here): a BasePopupView whose content sits at the
// top left of the screen.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public class PositionPopupView extends BasePopupView {
    public PositionPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        ((FrameLayout.LayoutParams) getChildAt(0).getLayoutParams()).gravity = Gravity.TOP|Gravity.START;
    }
}
