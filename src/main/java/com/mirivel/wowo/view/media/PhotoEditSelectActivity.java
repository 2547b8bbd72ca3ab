/*
 * Lets the user page through a list of media items, crop the ones that support it, and hand the
 * edited list back to the caller. toNative packs the list and the start position into the intent.
 * The pager and updateIndex keep the counter and crop button in step with mCurposition. A crop
 * makes a round trip through ImageCropActivity and writes its output back into the current item.
 * Pressing next promotes any edit paths, then returns the same list under the "photo" key that
 * getResult reads.
 */
package com.mirivel.wowo.view.media;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.know.bean.ExtMedia;
import com.mirivel.wowo.libaray.bigimg.biv.loader.AbsImageLoaderCallback;
import com.mirivel.wowo.libaray.easypermissions.EasyPermission;
import com.mirivel.wowo.libaray.easypermissions.PermissionCode;
import com.mirivel.wowo.ui.radius.RadiusTextView;
import com.mirivel.wowo.util.FileUtils;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.base.LifeActivity;
import com.mirivel.wowo.view.media.adapter.ImageSelectPageAdapter;
import com.mirivel.wowo.view.media.edit.ImageCropActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoEditSelectActivity extends LifeActivity implements View.OnClickListener, EasyPermission.PermissionCallback {
    private ImageSelectPageAdapter mAdapter;
    private ArrayList<ExtMedia> mDatas;
    private ViewPager mViewPager;
    private TextView mIndexTv;
    private RadiusTextView mNextTv;
    private ImageView mCropIv;
    private ImageView mBackIv;
    private String mOutputPath;

    /**
     * A null list starts nothing, and a negative position or one above the list size falls back to
     * 0.
     */
    public static void toNative(Activity from, ArrayList<ExtMedia> datas, int position, int requestCode) {
        if (datas == null) return;
        if (position < 0 || position > datas.size()) {
            position = 0;
        }
        Intent intent = new Intent(from, PhotoEditSelectActivity.class);
        intent.putExtra("photo", datas);
        intent.putExtra("position", position);
        from.startActivityForResult(intent, requestCode);
    }

    /**
     * Returns null when no result intent came back; otherwise returns the list stored under the
     * same key that toNative uses.
     */
    public static ArrayList<ExtMedia> getResult(Intent data) {
        return data != null ? (ArrayList<ExtMedia>) data.getSerializableExtra("photo") : null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullscreen(false);
        hideStatusBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_edit);
        adjustTopLayoutParams(findViewById(R.id.title_bar_ll));
        mDatas = (ArrayList<ExtMedia>) getIntent().getSerializableExtra("photo");
        mCurposition = getIntent().getIntExtra("position", 0);
        initView();
        // Called here so the counter and crop button match the start position even when no
        // page-change event fires, as with position 0.
        updateIndex();
        processDataView();
    }

    private void processDataView() {
        // With a single item, the counter is hidden and the back icon switches to the delete
        // drawable.
        if (mDatas.size() == 1) {
            mIndexTv.setVisibility(View.GONE);
            mBackIv.setImageResource(R.drawable.ic_while_del);
        }
    }

    private void initView() {
        mViewPager = findViewById(R.id.view_pager);
        mIndexTv = findViewById(R.id.index_tv);
        mNextTv = findViewById(R.id.next_tv);
        mCropIv = findViewById(R.id.crop_iv);
        mBackIv = findViewById(R.id.back_iv);
        mNextTv.setOnClickListener(this);
        mCropIv.setOnClickListener(this);
        mAdapter = new ImageSelectPageAdapter(getContext(), mDatas);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurposition = position;
                updateIndex();
                // The adapter is told which page is now shown.
                mAdapter.onPageChange(position);
            }
        });
        // The pager starts at item 0, so only other positions need an explicit move.
        if (mCurposition != 0) {
            mViewPager.setCurrentItem(mCurposition);
        }
    }

    private int mCurposition;

    private void updateIndex() {
        // Shows a one-based counter; for example, position 2 in a list of 5 reads 3/5.
        mIndexTv.setText(String.format("%d/%d", mCurposition + 1, mDatas.size()));
        ExtMedia extMedia = mAdapter.getItem(mCurposition);
        // Crop is offered only for an existing item that supports it, so a null item hides the
        // button.
        boolean visible = extMedia != null && extMedia.isSupportCrop();
        ViewUtils.setViewVisible(mCropIv, visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_tv:
                // Edits are folded in first because the returned intent carries this same list
                // object.
                confirmHandleCropData();
                setResult(RESULT_OK, new Intent().putExtra("photo", mDatas));
                finish();
                break;
            case R.id.crop_iv:
                attemptCrop();
                break;
        }
    }

    private void confirmHandleCropData() {
        // An item whose editPath names a valid file takes that file as its path and drops its
        // media URL. editPath is cleared on every item either way.
        for (ExtMedia extMedia : mDatas) {
            if (FileUtils.checkFileValidity(extMedia.editPath)) {
                extMedia.setPath(extMedia.editPath);
                extMedia.setMediaUrl(null);
            }
            extMedia.editPath = null;
        }
    }

    private void attemptCrop() {
        ExtMedia extMedia = mAdapter.getItem(mCurposition);
        if (extMedia == null || !extMedia.isSupportCrop()) {
            ToastUtil.refreshToast(R.string.tip_quest_select_unvalid);
        } else {
            // Cropping continues only when this call returns true. onPermissionGranted re-enters
            // attemptCrop for the same request code.
            if (EasyPermission.autoReqPermissions(this, PermissionCode.WRITE_EXTERNAL_STORAGE, getString(R.string.permission_read_storage), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                // Each attempt gets a fresh output file in the app cache directory, kept in
                // mOutputPath until the crop result arrives.
                mOutputPath = new File(getCacheDir(), FileUtils.genRandomFileName(FileUtils.genTempImageFile(false), "jpeg")).getAbsolutePath();
                // A local file is cropped directly. Otherwise the media URL is downloaded first
                // and the downloaded file is cropped, with a dialog shown from onStart to
                // onFinish.
                if (FileUtils.checkFileValidity(extMedia.getPath())) {
                    ImageCropActivity.toNative(getContext(), extMedia.getPath(), mOutputPath, REQ_CODE_CROP);
                } else {
                    ImageLoaderUtil.downImageByGlide(getContext(), extMedia.getMediaUrl(), new AbsImageLoaderCallback() {
                        @Override
                        public void onStart() {
                            showDialog();
                        }

                        @Override
                        public void onSuccess(File file) {
                            ImageCropActivity.toNative(getContext(), file.getAbsolutePath(), mOutputPath, REQ_CODE_CROP);
                        }

                        @Override
                        public void onFail(Exception e) {
                            ToastUtil.refreshToast("加载图片失败,请重试");
                        }

                        @Override
                        public void onFinish() {
                            dismissDialog();
                        }
                    });
                }
            }
        }
    }

    public static final int REQ_CODE_CROP = 100;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled crops and other request codes are ignored.
        if (resultCode == RESULT_OK && requestCode == REQ_CODE_CROP) {
            handleCropResult();
        }
    }

    // 处理裁剪的数据
    private void handleCropResult() {
        // The output is applied only if the crop produced a valid file. In that case the item on
        // the current page takes the new path, loses its URL and is redrawn, and mOutputPath is
        // cleared.
        if (FileUtils.checkFileValidity(mOutputPath)) {
            ExtMedia extMedia = mAdapter.getItem(mCurposition);
            extMedia.setPath(mOutputPath);
            extMedia.setMediaUrl(null);
            mAdapter.onPageChange(mCurposition);
            mOutputPath = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        EasyPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionGranted(int requestCode, List<String> perms) {
        if (requestCode == PermissionCode.WRITE_EXTERNAL_STORAGE) {
            attemptCrop();
        }
    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {
        if (requestCode == PermissionCode.WRITE_EXTERNAL_STORAGE) {
            // A denial only shows a toast naming the storage permission, and no crop is attempted.
            ToastUtil.refreshToast(getString(R.string.please_allow_permission, getString(R.string.permission_read_storage)));
        }
    }
}
