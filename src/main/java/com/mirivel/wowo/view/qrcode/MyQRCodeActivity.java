/*
 * Shows the user's own add-friend QR code and, once camera permission is granted, runs a code
 * scanner on the same screen. Creation builds the QR image from ADD_FRIEND_HEAD plus the stored
 * user id, then asks for the camera permission. The scanner starts at once when the permission
 * request reports success, or later from onPermissionGranted. A scanned code with the add-friend
 * prefix opens the profile or add-friend screen for the id it carries, and any other text goes to
 * WebActivity. Every result finishes this screen except the already-a-friend case.
 */
package com.mirivel.wowo.view.qrcode;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.tencent.qcloud.timchat.model.FriendshipInfo;
import com.tencent.qcloud.timchat.ui.AddFriendActivity;
import com.tencent.qcloud.timchat.ui.ProfileActivity;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.mirivel.wowo.R;
import com.mirivel.wowo.libaray.easypermissions.EasyPermission;
import com.mirivel.wowo.ui.dialog.DialogFactory;
import com.mirivel.wowo.util.BitmapUtils;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.mirivel.wowo.view.base.LifeActivity;

import java.util.List;

public class MyQRCodeActivity extends LifeActivity implements View.OnClickListener, EasyPermission.PermissionCallback {
    private ImageView mMyQrIv;

    /**
     * Prefix shared by generated and scanned codes: our own code is this prefix plus the user id,
     * and scans are recognised by it.
     */
    public static final String ADD_FRIEND_HEAD = "https://m.qrfriend.example/?action=addfriend&uid=";

    /**
     * Request code tying the camera permission request to its callbacks; onPermissionGranted and
     * onPermissionDenied ignore any other code.
     */
    private static final int RC_CAMERA = 212;

    @Override
    protected boolean canSetWhileMode() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Full-screen mode is requested before super.onCreate and before the layout is set.
        setNoStatusBarAndFullScreen();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_mycode_animation);
        initView();
        autoReqPermissions();
    }


    /**
     * When EasyPermission.autoReqPermissions returns true, the scanner starts immediately;
     * otherwise it starts only later, from onPermissionGranted.
     */
    protected boolean autoReqPermissions() {
        if (EasyPermission.autoReqPermissions(this, RC_CAMERA, getString(R.string.do_permission_notify, getString(R.string.permission_use_camera)), new String[]{Manifest.permission.CAMERA})) {
            doPermissOpeartion();
            return true;
        }
        return false;
    }

    /**
     * replace() swaps any fragment already in camera_preview for a fresh CaptureFragment, so
     * repeated calls do not stack scanners; decode results arrive in analyzeCallback.
     */
    private void doPermissOpeartion() {
        CaptureFragment captureFragment = new CaptureFragment();
        captureFragment.setAnalyzeCallback(analyzeCallback);
        getSupportFragmentManager().beginTransaction().replace(R.id.camera_preview, captureFragment).commit();
        captureFragment.setCameraInitCallBack(new CaptureFragment.CameraInitCallBack() {
            @Override
            public void callBack(Exception e) {

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the system result to EasyPermission, which dispatches to onPermissionGranted or
        // onPermissionDenied.
        EasyPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            // For example, the prefix followed by "u42" gives userId "u42"; a code that is exactly
            // the prefix gives an empty id and only the toast.
            if (result.startsWith(ADD_FRIEND_HEAD)) {
                String userId = result.replace(ADD_FRIEND_HEAD, "");
                if (!TextUtils.isEmpty(userId)) {
                    if (FriendshipInfo.getInstance().isFriend(userId)) {
                        // Returning here skips finish(), so this screen stays under the profile;
                        // the other branches fall through to finish().
                        ProfileActivity.navToProfile(getContext(), userId);
                        return;
                    } else {
                        AddFriendActivity.toNative(getContext(), userId, null);
                    }

                } else {
                    Toast.makeText(getContext(), getString(R.string.tip_can_not_read_qr), Toast.LENGTH_LONG).show();
                }

            } else {
                WebActivity.toNative(getContext(), result, false);
            }
            finish();
        }

        @Override
        public void onAnalyzeFailed() {
            // A failed decode closes the screen without any message.
            finish();
        }
    };


    @Override
    public void onPermissionGranted(int requestCode, List<String> perms) {
        if (requestCode == RC_CAMERA) {
            doPermissOpeartion();
        }
    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {
        if (requestCode == RC_CAMERA) {
            // The dialog's confirm button both dismisses it and finishes, so denying the camera
            // ends this screen.
            DialogFactory.createSimpleDialog(this, getString(R.string.please_allow_permission, "使用相机"), dialog -> {
                dialog.dismiss();
                finish();
            }).setConfirmBtnText(getString(R.string.word_ok)).show();
        }
    }

    private void initView() {
        findViewById(R.id.cancel_tv).setOnClickListener(this);

        mMyQrIv = findViewById(R.id.my_qr_iv);

        createImage();
    }

    private void createImage() {
        String url = ADD_FRIEND_HEAD + UserUtils.getUserId(this);
        // A square of 104 dp, converted to pixels for the current display.
        int width = DisplayUtil.dip2px(this, 104);
        int height = DisplayUtil.dip2px(this, 104);
        Bitmap bitmap = BitmapUtils.createQRImage(url, width, height, 0);
        // If no bitmap is produced, the image view keeps whatever it showed before.
        if (bitmap != null) {
            mMyQrIv.setImageBitmap(bitmap);
        }
    }

    public static void toNative(Context context) {
        Intent intent = new Intent(context, MyQRCodeActivity.class);
        // With CLEAR_TOP plus SINGLE_TOP, an existing instance in the task is brought forward and
        // the activities above it are cleared, rather than a second copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // cancel_tv is the only view registered with this listener.
        if (id == R.id.cancel_tv) {
            finish();
        }
    }
}
