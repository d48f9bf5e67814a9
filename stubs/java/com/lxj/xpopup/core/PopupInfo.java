// Stand-in for XPopup (com.lxj:xpopup, not served here): the options a Builder hands to its popup.
package com.lxj.xpopup.core;

public class PopupInfo {
    public Boolean isDismissOnBackPressed = true;
    public Boolean isDismissOnTouchOutside = true;
    public Boolean autoDismiss = true;
    public Boolean hasShadowBg = true;
    public Boolean autoOpenSoftInput = false;
    public boolean enableDrag = true;
    public boolean isDestroyOnDismiss = false;
    public int maxHeight;
}
