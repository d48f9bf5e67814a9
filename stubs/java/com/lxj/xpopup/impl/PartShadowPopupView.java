// Stand-in for XPopup (com.lxj:xpopup, not served here): a BasePopupView whose content sits at the
// top of the screen.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BasePopupView;

public class PartShadowPopupView extends BasePopupView {
    public PartShadowPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        ((FrameLayout.LayoutParams) getChildAt(0).getLayoutParams()).gravity = Gravity.TOP;
    }
}
