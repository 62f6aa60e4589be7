// Stand-in for XPopup's XPopupCallback (com.lxj.xpopup.interfaces): hears a popup's life cycle.
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.BasePopupView;

public interface XPopupCallback {
    void onDismiss(BasePopupView popupView);
}
