package com.mirivel.wowo.libaray.easypermissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.mirivel.wowo.ui.dialog.BaseStyleDialog;
import com.mirivel.wowo.ui.dialog.DialogFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permission requests for an Activity or a support Fragment. The caller forwards its
 * onRequestPermissionsResult here, and the result comes back through PermissionCallback:
 * onPermissionGranted when every permission was granted, otherwise onPermissionDenied with the
 * denied ones.
 */
public class EasyPermission {

    public interface PermissionCallback {
        void onPermissionGranted(int requestCode, List<String> perms);

        void onPermissionDenied(int requestCode, List<String> perms);
    }

    private final Object mObject;
    private int mRequestCode;
    private String[] mPermissions = new String[0];
    private String mRationale;

    private EasyPermission(Object object) {
        mObject = object;
    }

    /**
     * Starts a request built step by step, finished by request().
     */
    public static EasyPermission with(Activity activity) {
        return new EasyPermission(activity);
    }

    /**
     * The code the result is reported with; a later call replaces an earlier one.
     */
    public EasyPermission addRequestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    public EasyPermission permissions(String... permissions) {
        mPermissions = permissions;
        return this;
    }

    public EasyPermission rationale(String rationale) {
        mRationale = rationale;
        return this;
    }

    public void request() {
        autoReqPermissions(mObject, mRequestCode, mRationale, mPermissions);
    }

    public static boolean checkPermissions(Context context, String... permissions) {
        return hasPermissions(context, permissions);
    }

    /**
     * True when every permission is granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean autoReqPermissions(Object object, String permission, int requestCode, String rationale) {
        return autoReqPermissions(object, requestCode, rationale, permission);
    }

    /**
     * Returns true when the permissions are already granted. Otherwise asks for them and returns
     * false; the answer arrives through PermissionCallback. When the system says an explanation is
     * due, the rationale is shown first and cancelling it counts as a denial.
     */
    public static boolean autoReqPermissions(final Object object, final int requestCode, String rationale, final String... permissions) {
        final Activity activity = getActivity(object);
        if (activity == null) {
            return false;
        }
        if (hasPermissions(activity, permissions)) {
            return true;
        }
        boolean explain = false;
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                explain = true;
                break;
            }
        }
        if (explain && rationale != null && !activity.isFinishing()) {
            DialogFactory.createSimpleConfirmDialog(activity, rationale, new DialogFactory.OnConfirmEvent() {
                @Override
                public void confirm(BaseStyleDialog dialog) {
                    dialog.dismiss();
                    executeRequest(object, requestCode, permissions);
                }

                @Override
                public void cancel(BaseStyleDialog dialog) {
                    dialog.dismiss();
                    if (object instanceof PermissionCallback) {
                        ((PermissionCallback) object).onPermissionDenied(requestCode, Arrays.asList(permissions));
                    }
                }
            }).show();
        } else {
            executeRequest(object, requestCode, permissions);
        }
        return false;
    }

    private static void executeRequest(Object object, int requestCode, String[] permissions) {
        if (object instanceof Fragment) {
            ((Fragment) object).requestPermissions(permissions, requestCode);
        } else if (object instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) object, permissions, requestCode);
        }
    }

    private static Activity getActivity(Object object) {
        if (object instanceof Activity) {
            return (Activity) object;
        }
        if (object instanceof Fragment) {
            return ((Fragment) object).getActivity();
        }
        return null;
    }

    /**
     * Reports the system's answer to the object, which must be a PermissionCallback.
     */
    public static void onRequestPermissionsResult(Object object, int requestCode, String[] permissions, int[] grantResults) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        if (!(object instanceof PermissionCallback)) {
            return;
        }
        PermissionCallback callback = (PermissionCallback) object;
        // A request cancelled by the system comes back with no permissions; that is no grant.
        if (denied.isEmpty() && !granted.isEmpty()) {
            callback.onPermissionGranted(requestCode, granted);
        } else {
            callback.onPermissionDenied(requestCode, denied);
        }
    }

    /**
     * When one of the denied permissions may no longer be asked for (the user chose not to be
     * asked again), shows the message with a button to the app's settings page and returns true.
     */
    public static boolean checkDeniedPermissionsNeverAskAgain(Object object, String message, int positiveRes, int negativeRes, List<String> deniedPerms) {
        final Activity activity = getActivity(object);
        if (activity == null || deniedPerms == null) {
            return false;
        }
        boolean neverAsk = false;
        for (String permission : deniedPerms) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                neverAsk = true;
                break;
            }
        }
        if (!neverAsk || activity.isFinishing()) {
            return false;
        }
        DialogFactory.createSimpleConfirmDialog(activity, message, new DialogFactory.OnConfirmEvent() {
            @Override
            public void confirm(BaseStyleDialog dialog) {
                dialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(intent);
            }

            @Override
            public void cancel(BaseStyleDialog dialog) {
                dialog.dismiss();
            }
        }).setConfirmBtnText(activity.getString(positiveRes))
                .setCancelBtnText(activity.getString(negativeRes))
                .show();
        return true;
    }
}
