/*
 * Grid picker screen that reads its options from intent extras and asks for storage permission
 * before showing photos. Once permission is held, doPermission adds a PhotoPickerFragment and
 * hooks its adapter's check listener. The listener enforces maxCount and updates the title bar
 * count. The confirm button returns the selected paths and the fragment's isCondense() flag. In
 * avatar mode the confirm button is hidden, and the path returned from ClipImageActivity comes
 * back through onActivityResult instead. A camera permission grant is forwarded to the fragment's
 * openCamera.
 */
package com.mirivel.wowo.libaray.photopicker;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mirivel.wowo.R;
import com.mirivel.wowo.libaray.clipview.ClipImageActivity;
import com.mirivel.wowo.libaray.easypermissions.EasyPermission;
import com.mirivel.wowo.libaray.easypermissions.PermissionCode;
import com.mirivel.wowo.libaray.photopicker.entity.Photo;
import com.mirivel.wowo.libaray.photopicker.event.OnItemCheckListener;
import com.mirivel.wowo.libaray.photopicker.fragment.PhotoPickerFragment;
import com.mirivel.wowo.libaray.photopicker.widget.Titlebar;
import com.mirivel.wowo.ui.dialog.BaseStyleDialog;
import com.mirivel.wowo.ui.dialog.DialogFactory;
import com.mirivel.wowo.util.FileUtils;
import com.mirivel.wowo.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class PhotoPickerActivity extends PhotoActivity implements EasyPermission.PermissionCallback {

    /**
     * Stays null until doPermission runs after storage permission is granted.
     */
    public PhotoPickerFragment pickerFragment;
    private boolean mShowCamera;
    private boolean mShowGif;
    private boolean mPreviewEnabled;
    private int maxCount = PhotoPicker.DEFAULT_MAX_COUNT;
    private ArrayList<String> originalPhotos;
    private int columnNumber = PhotoPicker.DEFAULT_COLUMN_NUMBER;
    private Titlebar titlebar;
    private boolean isAvatarMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setWhileMode();
        super.onCreate(savedInstanceState);
        mShowCamera = getIntent().getBooleanExtra(PhotoPicker.EXTRA_SHOW_CAMERA, true);
        // GIFs are off by default when the extra is missing, although the builder's own default is
        // true.
        mShowGif = getIntent().getBooleanExtra(PhotoPicker.EXTRA_SHOW_GIF, false);
        mPreviewEnabled = getIntent().getBooleanExtra(PhotoPicker.EXTRA_PREVIEW_ENABLED, true);
        isAvatarMode = getIntent().getBooleanExtra(PhotoPicker.EXTRA_AVATAR_MODE, false);
        setContentView(R.layout.__picker_activity_photo_picker);
        titlebar = (Titlebar) findViewById(R.id.titlebar);
        titlebar.init(this);
        if (isAvatarMode) {
            // INVISIBLE rather than GONE, so the title bar layout keeps the button's space.
            titlebar.getRightClickTv().setVisibility(View.INVISIBLE);
        }
        maxCount = getIntent().getIntExtra(PhotoPicker.EXTRA_MAX_COUNT, PhotoPicker.DEFAULT_MAX_COUNT);
        columnNumber = getIntent().getIntExtra(PhotoPicker.EXTRA_GRID_COLUMN, PhotoPicker.DEFAULT_COLUMN_NUMBER);
        // May be null if the caller sent no original photos; it is passed on to the fragment
        // unchanged.
        originalPhotos = getIntent().getStringArrayListExtra(PhotoPicker.EXTRA_ORIGINAL_PHOTOS);
        titlebar.getRightClickTv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //通过pickerFragment的getPhotoGridAdapter的返回值获取相应的数据
                ArrayList<String> selectedPhotos = pickerFragment.getPhotoGridAdapter().getSelectedPhotoPaths();
                // With no selection the screen stays open and only shows a toast.
                if (selectedPhotos != null && selectedPhotos.size() > 0) {
                    exitForResult(selectedPhotos);
                } else {
                    ToastUtil.refreshToast(PhotoPickerActivity.this, R.string.tip_no_select_image);
                }
            }
        });
        titlebar.getIvLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow finishes without setResult, so the caller receives
                // RESULT_CANCELED.
                finish();
            }
        });
        // READ_EXTERNAL_STORAGE is the request code matched in onPermissionGranted and
        // onPermissionDenied. When permission is already held, the grid loads here. Otherwise it
        // loads from the grant callback.
        if (EasyPermission.autoReqPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE
                , PermissionCode.READ_EXTERNAL_STORAGE, getString(R.string.do_permission_notify, "存储"))) {
            this.doPermission(mShowCamera, mShowGif, mPreviewEnabled);
        }
    }

    public int getMaxCount() {
        return maxCount;
    }

    private void doPermission(boolean showCamera, boolean showGif, boolean previewEnabled) {
        // The lookup by tag "tag" reuses a fragment kept across recreation instead of adding a
        // second one.
        pickerFragment = (PhotoPickerFragment)
                getSupportFragmentManager().findFragmentByTag("tag");
        if (pickerFragment == null) {
            pickerFragment = PhotoPickerFragment
                    .newInstance(isAvatarMode, showCamera, showGif, previewEnabled, columnNumber, maxCount, originalPhotos);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, pickerFragment, "tag")
                    .commit();
            // Runs the commit at once, so the fragment is added before its adapter is used just
            // below rather than on a later main-thread pass.
            getSupportFragmentManager().executePendingTransactions();
        }
        //在这里设置pickerFragment的选择回调
        pickerFragment.getPhotoGridAdapter().setOnItemCheckListener(new OnItemCheckListener() {
            //在选择照片变化时调用
            @Override
            public boolean OnItemCheck(int position, Photo photo, final boolean isCheck, int selectedItemCount) {
                // isCheck true subtracts one and false adds one. With maxCount 9 and 9 selected, a
                // tap with isCheck false gives 10, which is rejected with a toast. With isCheck
                // true it gives 8, which is accepted.
                int total = selectedItemCount + (isCheck ? -1 : 1);
                //当选择的相片的数量大于设置的最大数量时
                if (total > maxCount) {
                    ToastUtil.refreshToast(PhotoPickerActivity.this, getString(R.string.__picker_over_max_count_tips, maxCount));
                    // Returning false rejects the change. Returning true after updating the title
                    // count accepts it.
                    return false;
                }
                //更新当前的item数量
                updateSelectIndex(total);
                return true;
            }
        });
    }

    private void exitForResult(ArrayList<String> selectedPhotos) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, selectedPhotos);
        // Also called from the avatar clip path, where pickerFragment has already been created.
        intent.putExtra("intent_condense", pickerFragment.isCondense());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // EasyPermission turns the raw result into the onPermissionGranted and onPermissionDenied
        // callbacks below.
        EasyPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionGranted(int requestCode, List<String> perms) {
        // The codes are checked separately. READ_EXTERNAL_STORAGE is storage, and CAMERA opens the
        // camera only if the grid fragment exists.
        if (requestCode == PermissionCode.READ_EXTERNAL_STORAGE) {
            doPermission(mShowCamera, mShowGif, mPreviewEnabled);
        }
        if (requestCode == PermissionCode.CAMERA && pickerFragment != null) {
            pickerFragment.openCamera();
        }
    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {
        // 存储权限被拒绝时提示用户，确认后关闭页面
        if (requestCode == PermissionCode.READ_EXTERNAL_STORAGE) {
            // The user can only confirm, and confirming closes the picker without a result.
            DialogFactory.createSimpleDialog(this,
                    getString(R.string.please_allow_permission, "存储卡读写"),
                    new BaseStyleDialog.OnBtClickListener() {
                        @Override
                        public void onBtClick(BaseStyleDialog baseStyleDialog) {
                            baseStyleDialog.dismiss();
                            finish();
                        }
                    }).setConfirmBtnText(getString(R.string.word_ok)).show();
        }
        if (requestCode == PermissionCode.CAMERA) {
            // A camera refusal only shows a toast, and the picker stays usable.
            ToastUtil.refreshToast(getString(R.string.please_allow_permission, getString(R.string.word_open_canera)));
        }
    }

    @Override
    public int onGetMaxCount() {
        return maxCount;
    }

    @Override
    public Titlebar getTitleBar() {
        return titlebar;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled clip leaves the picker open.
        if (resultCode == RESULT_OK) {
            // 裁剪图片返回
            if (requestCode == PhotoPickerFragment.SELECT_AVATAR_CLIP_REQ) {
                String resultPath = ClipImageActivity.getClipResultPath(data);
                // An invalid clip path shows a toast, and the picker stays open for another
                // choice.
                if (FileUtils.checkFileValidity(resultPath)) {
                    ArrayList<String> selectedPhotos = new ArrayList<>();
                    selectedPhotos.add(resultPath);
                    exitForResult(selectedPhotos);

                } else {
                    ToastUtil.refreshToast(R.string.tip_select_image_unvalid);
                }
            }
        }
    }

    @Override
    public PhotoPickerActivity getActivity() {
        return this;
    }


}
