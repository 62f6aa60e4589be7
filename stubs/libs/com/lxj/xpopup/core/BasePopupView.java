// Stand-in for XPopup's BasePopupView (com.lxj.xpopup.core): a popup covering the activity's window, shown in a
// Dialog (in view mode: added to the activity's decor view); its content is built once before the first show, and
// taps on the shade around the content or the back key dismiss it as its PopupInfo allows.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lxj.xpopup.enums.PopupAnimation;

public class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo;
    private Dialog dialog;
    private boolean created;
    private boolean showing;

    public BasePopupView(Context context) {
        super(context);
        setFocusableInTouchMode(true);
        setOnClickListener(v -> {
            if (popupInfo.isDismissOnTouchOutside) dismiss();
        });
    }

    protected int getImplLayoutId() {
        return 0;
    }

    protected View createContent() {
        return LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
    }

    protected int getContentGravity() {
        return Gravity.NO_GRAVITY;
    }

    protected void onCreate() {
    }

    public BasePopupView show() {
        if (showing) return this;
        showing = true;
        if (!created) {
            created = true;
            View content = createContent();
            // Taps on the content are not taps outside it.
            content.setClickable(true);
            addView(content);
            ((LayoutParams) content.getLayoutParams()).gravity = getContentGravity();
            onCreate();
        }
        setBackgroundColor(popupInfo.hasShadowBg ? 0x7F000000 : Color.TRANSPARENT);
        if (popupInfo.isLightStatusBar) {
            setSystemUiVisibility(getSystemUiVisibility() | SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        if (popupInfo.isViewMode) {
            Context context = getContext();
            while (!(context instanceof Activity)) context = ((ContextWrapper) context).getBaseContext();
            ((ViewGroup) ((Activity) context).getWindow().getDecorView())
                    .addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            dialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar) {
                @Override
                public void onBackPressed() {
                    backPressed();
                }
            };
            // Only NoAnimation is acted on, by clearing the dialog's window animation; XPopup
            // itself runs its own shadow and content animations on show and dismiss, which this
            // stub never does.
            if (popupInfo.popupAnimation == PopupAnimation.NoAnimation) {
                dialog.getWindow().setWindowAnimations(0);
            }
            dialog.setContentView(this);
            dialog.show();
        }
        requestFocus();
        return this;
    }

    public void dismiss() {
        if (!showing) return;
        showing = false;
        ((ViewGroup) getParent()).removeView(this);
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (popupInfo.isDestroyOnDismiss) {
            removeAllViews();
            created = false;
        }
        // Only onDismiss is called on the callback here, while XPopup also reports creation,
        // showing and back presses through XPopupCallback.
        if (popupInfo.xPopupCallback != null) popupInfo.xPopupCallback.onDismiss(this);
    }

    private void backPressed() {
        if (popupInfo.isDismissOnBackPressed) dismiss();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) return super.onKeyUp(keyCode, event);
        backPressed();
        return true;
    }
}
