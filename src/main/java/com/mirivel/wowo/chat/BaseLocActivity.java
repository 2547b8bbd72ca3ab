/*
 * Asks for phone-state, location and storage permissions under the single request code
 * PermissionCode.ACCESS_COARSE_LOCATION, and runs the subclass's initPermissionOperation once they
 * are held. Subclasses call autoReqPermissions, and the activity passes itself to EasyPermission
 * as the PermissionCallback. The system result is forwarded from onRequestPermissionsResult, and
 * the outcome arrives in onPermissionGranted or onPermissionDenied.
 */
package com.mirivel.wowo.chat;

import android.Manifest;
import android.app.Dialog;
import android.os.Bundle;

import com.mirivel.wowo.R;
import com.mirivel.wowo.libaray.easypermissions.EasyPermission;
import com.mirivel.wowo.libaray.easypermissions.PermissionCode;
import com.mirivel.wowo.ui.dialog.DialogFactory;
import com.mirivel.wowo.view.base.LifeActivity;

import java.util.List;

public abstract class BaseLocActivity extends LifeActivity implements EasyPermission.PermissionCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setWhileMode();
        super.onCreate(savedInstanceState);
    }

    protected boolean autoReqPermissions() {
        // The request code must match the checks in onPermissionGranted and onPermissionDenied. On
        // true the setup runs at once; otherwise it runs later from onPermissionGranted.
        if (EasyPermission.autoReqPermissions(this, PermissionCode.ACCESS_COARSE_LOCATION,
                getString(R.string.do_permission_notify, getString(R.string.permission_location)), // 权限通知
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            initPermissionOperation();
            return true;
        } else {
            // False means the permissions were not all held yet, so the caller gets no setup now.
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the system result to EasyPermission with this activity as its callback, so the
        // outcome reaches onPermissionGranted or onPermissionDenied.
        EasyPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    //抽象接口，如果权限申请成功，做一些操作
    protected abstract void initPermissionOperation();

    @Override
    public void onPermissionGranted(int requestCode, List<String> perms) {
        // Results for any other request code are ignored, so setup only follows the location
        // request made in autoReqPermissions.
        if (requestCode == PermissionCode.ACCESS_COARSE_LOCATION) {
            initPermissionOperation();
        }
    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {
        if (requestCode == PermissionCode.ACCESS_COARSE_LOCATION) {
            // The dialog's only action dismisses it, so nothing is re-requested and
            // initPermissionOperation stays unrun after a denial.
            DialogFactory.createSimpleDialog(this, getString(R.string.please_allow_permission, getString(R.string.tip_get_loc_permission)),
                    Dialog::dismiss).setConfirmBtnText(getString(R.string.confirm)).show();
        }
    }
}
