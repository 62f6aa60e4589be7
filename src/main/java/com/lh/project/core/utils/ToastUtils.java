/*
 * Shows centered toasts with a custom layout, keeping one static Toast so each new message cancels
 * the previous one first. Both methods share that field and get the context from ContextManager.
 * Any exception while building or showing the toast is caught and printed, not thrown.
 */
package com.lh.project.core.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lh.project.core.R;

public class ToastUtils {
    /**
     * The last toast shown; it is cancelled and replaced on every call.
     */
    private static Toast toast;

    /**
     * 显示短时间的Toast
     */
    public static void show(String text) {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        try {
            Context context = getContext();
            toast = new Toast(context);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            // The toast_xml layout must contain a TextView with id text; if it doesn't, tv is null
            // and the catch block absorbs the failure.
            View view = View.inflate(context, R.layout.toast_xml, null);
            toast.setView(view);
            TextView tv = view.findViewById(R.id.text);
            tv.setText(text);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示长时间的Toast
     */
    public static void showLong(String text) {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        try {
            Context context = getContext();
            toast = new Toast(context);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            View view = View.inflate(context, R.layout.toast_xml, null);
            toast.setView(view);
            TextView tv = view.findViewById(R.id.text);
            tv.setText(text);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static Context getContext() {
        return ContextManager.INSTANCE.getContext();
    }

}
