package com.android.base.frame.title;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

/**
 * @Description: TitleBar点击事件监听
 */
public abstract interface OnMenuItemClickListener {
    /**
     * From showPopupMenu the popup is already dismissed. position is the clicked row in the
     * list.
     */
    void onItemClick(PopupWindow popupWindow, AdapterView<?> parent, View view, int position);
}
