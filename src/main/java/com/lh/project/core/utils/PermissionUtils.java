/*
 * Wraps the XXPermissions library to check and request runtime permissions and to open the app's
 * page in system settings. requestAudio and the Permissions builder check first and only start a
 * request when something is missing. The library's OnPermissionCallback is translated into
 * PermissionCallback (a boolean result plus an optional denial hook) or PermissionCallback2
 * (granted or refused). Location requests choose their permission set by SDK level, adding
 * background location from Android Q.
 */
package com.lh.project.core.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionUtils {
    /**
     * Returns a new builder bound to this context; add names with permissions() and then call
     * request().
     */
    public static Permissions with(Context context) {
        return new Permissions(context);
    }

    public static Permissions with(Fragment fragment) {
        // Uses the fragment's host activity, which is null if the fragment is not attached yet.
        return new Permissions(fragment);
    }

    public static boolean checkPermissions(Activity activity, String... permissions) {
        return XXPermissions.isGranted(activity, permissions);
    }

    public static void startPermissionActivity(Context context) {
        XXPermissions.startPermissionActivity(context);
    }

    public static boolean hasVoicePermission(Activity activity) {
        return checkPermissions(activity, Permission.RECORD_AUDIO);
    }

    public static void requestAudio(Activity activity, final PermissionCallback callback) {
        // Already granted: reports true immediately, with no dialog.
        if (hasVoicePermission(activity)) {
            callback.onResult(true);
        } else {
            XXPermissions.with(activity).permission(Permission.RECORD_AUDIO).request(new OnPermissionCallback() {
                @Override
                public void onGranted(List<String> permissions, boolean all) {
                    // Passes the library's all flag through, so a partial grant reports false.
                    callback.onResult(all);
                }

                @Override
                public void onDenied(List<String> permissions, boolean never) {
                    // A denial only reaches onDenied, never onResult, so a caller that keeps the
                    // default no-op gets no callback at all.
                    callback.onDenied(never);
                }
            });
        }
    }


    public static void toPermissionSettingPage(Context context) {
        // NEW_TASK lets a non-activity context, such as the application context, start the
        // settings screen.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The package scheme with this app's name selects which app's details page opens.
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            intent.setData(uri);
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            // Older path: opens the legacy InstalledAppDetails component and passes the package
            // name as an extra.
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        context.startActivity(intent);
    }


    public static boolean hasLocationPermission(Fragment fragment, boolean isBackground) {
        // A detached fragment gives a null activity, which the overload below turns into false.
        return hasLocationPermission(fragment.getActivity(), isBackground);
    }

    @SuppressLint("NewApi")
    public static boolean hasLocationPermission(@Nullable Context context, boolean isBackground) {
        if (context != null) {
            // Background location is a separate permission only from Android Q. So below Q, or
            // when background access isn't asked for, fine and coarse are enough.
            if (!isBackground || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                return XXPermissions.isGranted(context, Permission.ACCESS_FINE_LOCATION, Permission.ACCESS_COARSE_LOCATION);
            } else {
                return XXPermissions.isGranted(context, Permission.ACCESS_FINE_LOCATION, Permission.ACCESS_COARSE_LOCATION, Permission.ACCESS_BACKGROUND_LOCATION);
            }
        } else {
            // A null context counts as not granted.
            return false;
        }
    }

    /**
     * The object must be an Activity or a Fragment; otherwise the method returns without calling
     * back. With isIgnoreBackground set, a refusal still counts as success when fine and coarse
     * are granted.
     */
    public static void requestLocation(Object object, final PermissionCallback2 callback, final boolean isIgnoreBackground) {
        final Context context;
        if (object instanceof Activity) {
            context = (Activity) object;
        } else {
            if (object instanceof Fragment) {
                context = ((Fragment) object).getContext();
            } else {
                context = null;
            }
        }
        XXPermissions permissions = newPermissions(object);
        // Neither an Activity nor a Fragment: returns quietly, and the callback is never invoked.
        if (permissions == null) {
            return;
        }
        final String[] pers;
        // Example: below Q the array is {coarse, fine}; on Q and above, background location is
        // added as index 2.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            pers = new String[]{Permission.ACCESS_COARSE_LOCATION, Permission.ACCESS_FINE_LOCATION};
        } else {
            pers = new String[]{Permission.ACCESS_COARSE_LOCATION, Permission.ACCESS_FINE_LOCATION, Permission.ACCESS_BACKGROUND_LOCATION};
        }
        requestStart(permissions, new PermissionCallback2() {
            @Override
            public void onGranted() {
                callback.onGranted();
            }

            @Override
            public void onRefused() {
                // 忽略后台定位时，只要前台定位权限已授予即视为通过
                boolean isGranted = false;
                if (isIgnoreBackground) {
                    // pers[0] and pers[1] are coarse and fine at every SDK level, so this checks
                    // only foreground access.
                    if (XXPermissions.isGranted(context, pers[0], pers[1])) {
                        isGranted = true;
                    }
                }


                // Example: on Q with isIgnoreBackground true, the user grants fine and coarse but
                // denies background. requestStart reports onRefused, the check above passes, and
                // the caller receives onGranted.
                if (context == null || !isGranted) {
                    callback.onRefused();
                } else {
                    callback.onGranted();
                }
            }
        }, pers);
    }

    /**
     * Chooses the library entry point for the caller's type; any other type gives null.
     */
    private static XXPermissions newPermissions(Object object) {
        if (object instanceof Activity) {
            return XXPermissions.with((Activity) object);
        }
        if (object instanceof Fragment) {
            return XXPermissions.with((Fragment) object);
        }
        return null;
    }

    /**
     * Only a full grant becomes onGranted; a partial grant and a denial both become onRefused.
     */
    private static void requestStart(XXPermissions permissions, PermissionCallback2 request, String[] pers) {
        permissions
                .permission(pers)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            request.onGranted();
                        } else {
                            request.onRefused();
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        request.onRefused();
                    }
                });
    }

    public interface PermissionCallback {
        void onResult(boolean result);

        /**
         * Default is a no-op; the never flag tells whether the library reports the denial as
         * permanent.
         */
        default void onDenied(boolean never) {

        }
    }

    /**
     * Two-outcome callback used by requestLocation; it carries no detail about which permissions
     * were refused.
     */
    public interface PermissionCallback2 {
        void onGranted();

        void onRefused();
    }

    public static class Permissions {
        /**
         * Collects names across permissions() calls in the order given, keeping duplicates.
         */
        private final List<String> params = new ArrayList<>();
        private final Context context;

        public Permissions(Context context) {
            this.context = context;
        }

        public Permissions(Fragment fragment) {
            context = fragment.getActivity();
        }

        public Permissions permissions(String... permissions) {
            params.addAll(Arrays.asList(permissions));
            return this;
        }

        public void request(final PermissionCallback permissionCallback) {
            // All collected permissions already granted: reports true at once, with no request.
            if (XXPermissions.isGranted(context, params)) {
                permissionCallback.onResult(true);
            } else {
                XXPermissions.with(context).permission(params).request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (context instanceof Activity) {
                            // Drops the result when the activity is finishing, so the caller
                            // receives no callback for a closing screen.
                            if (((Activity) context).isFinishing()) return;
                        }
                        permissionCallback.onResult(all);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        if (context instanceof Activity) {
                            if (((Activity) context).isFinishing()) return;
                        }
                        permissionCallback.onDenied(never);
                    }
                });
            }
        }
    }
}
