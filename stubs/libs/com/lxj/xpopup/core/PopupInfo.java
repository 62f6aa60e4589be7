// Stand-in for XPopup's PopupInfo (com.lxj.xpopup.core): the options XPopup.Builder sets on a popup.
package com.lxj.xpopup.core;

import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.interfaces.XPopupCallback;

public class PopupInfo {
    public boolean hasShadowBg = true;
    public boolean isDismissOnTouchOutside = true;
    public boolean isDismissOnBackPressed = true;
    public boolean isDestroyOnDismiss;
    public boolean isLightStatusBar;
    public boolean isViewMode;
    public PopupAnimation popupAnimation;
    public XPopupCallback xPopupCallback;
}
