/*
 * Decides whether an image request may start by checking that the Activity behind a Context is
 * neither finishing nor destroyed.
 */
package com.lh.project.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class ImageLoaderUtils {

    public static boolean assertValidRequest(Context context) {
        if (context instanceof Activity) {
            return !isDestroy((Activity) context);
        } else if (context instanceof ContextWrapper) {
            ContextWrapper contextWrapper = (ContextWrapper) context;
            if (contextWrapper.getBaseContext() instanceof Activity) {
                return !isDestroy((Activity) contextWrapper.getBaseContext());
            }
        }
        // The application context, a wrapper around a non-Activity, and null all count as valid,
        // and only one wrapper level is unwrapped.
        return true;
    }

    //判断是否被加载页面是否已经被销毁
    private static boolean isDestroy(Activity activity) {
        if (activity == null) {
            return true;
        } else {
            return activity.isFinishing() || activity.isDestroyed();
        }
    }
}
