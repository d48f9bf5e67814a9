// Stand-in for XPopup (com.lxj:xpopup, not served here): the list popups' item callback.
package com.lxj.xpopup.interfaces;

public interface OnSelectListener {
    void onSelect(int position, String text);
}
