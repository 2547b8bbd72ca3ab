/*
 * Shows the device's photos or videos as a grid grouped by folder, lets the user pick, shoot, clip
 * or crop, and hands the choice back to the caller as an activity result. A serialized
 * PhotoPicker.PhotoPickerBuilder under "config" sets the column count, selection limit, avatar
 * mode, video mode, camera tile and GIF display. onCreate runs initViews, initData and loadData in
 * that order: the adapter needs the RecyclerView, and the media load fills the adapter and
 * directory window. Permission requests go through EasyPermission, whose grant callback re-enters
 * loadData or openCamera, while camera, clip and crop screens report back through
 * onActivityResult. The picker ends either with "SELECTED_PHOTOS" paths plus the "intent_condense"
 * flag or with a single "SELECTED_VIDEO".
 */
package com.mirivel.wowo.libaray.photopicker;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.qiniu.pili.droid.shortvideo.PLMediaFile;
import com.qiniu.pili.droid.shortvideo.PLVideoFrame;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.callback.RecyclerViewScrollPauseLoad;
import com.mirivel.wowo.android.ireader.utils.IOUtils;
import com.mirivel.wowo.android.ireader.utils.RxUtils;
import com.mirivel.wowo.android.know.bean.ExtMedia;
import com.mirivel.wowo.libaray.clipview.ClipImageActivity;
import com.mirivel.wowo.libaray.easypermissions.EasyPermission;
import com.mirivel.wowo.libaray.easypermissions.PermissionCode;
import com.mirivel.wowo.libaray.jcvideoplayer_lib.JCUtils;
import com.mirivel.wowo.libaray.photopicker.adapter.PhotoGridAdapter;
import com.mirivel.wowo.libaray.photopicker.entity.Photo;
import com.mirivel.wowo.libaray.photopicker.entity.PhotoDirectory;
import com.mirivel.wowo.libaray.photopicker.entity.Video;
import com.mirivel.wowo.libaray.photopicker.event.OnItemCheckListener;
import com.mirivel.wowo.libaray.photopicker.event.OnToggleSelectionListen;
import com.mirivel.wowo.libaray.photopicker.utils.ImageCaptureManager;
import com.mirivel.wowo.libaray.photopicker.utils.MediaStoreHelper;
import com.mirivel.wowo.libaray.photopicker.utils.VideoCaptureManager;
import com.mirivel.wowo.libaray.photopicker.widget.DirectorySelectWindow;
import com.mirivel.wowo.libaray.photopicker.widget.Titlebar;
import com.mirivel.wowo.ui.dialog.DialogFactory;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.FileUtils;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.NumberUtils;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.sharepreference.AppConfigUtils;
import com.mirivel.wowo.view.adapter.recyclerview.PickImageRecyclerItemDecoration;
import com.mirivel.wowo.view.base.LifeActivity;
import com.mirivel.wowo.view.media.PhotoShowActivity;
import com.mirivel.wowo.view.media.VideoCropActivity;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.bither.util.NativeUtil;

public class PhotoPickerActivity2 extends LifeActivity implements EasyPermission.PermissionCallback, View.OnClickListener, PhotoGridAdapter.OnEvent
        , OnToggleSelectionListen, OnItemCheckListener, DirectorySelectWindow.OnDirectorySelectEvent {

    /**
     * Read from the launching intent in onCreate; every init step dereferences it, so the "config"
     * extra must be present.
     */
    private PhotoPicker.PhotoPickerBuilder mPickerBuilder;

    private LinearLayout mOrigLl;
    private TextView mOrigTv;
    private Titlebar mTitleBar;
    private LinearLayout mBottomInfoLl;

    private RecyclerView mRecyclerView;

    private PhotoGridAdapter mAdapter;
    private DirectorySelectWindow mDirectorySelectWindow;

    /**
     * Created only in loadData once read-storage permission is held, so both managers stay null
     * before that; the save and restore hooks check for null.
     */
    private ImageCaptureManager mImageCaptureManager;
    private VideoCaptureManager mVideoCaptureManager;

    /**
     * Passed to ClipImageActivity when an item is tapped in avatar mode; a valid clip path coming
     * back under this code ends the picker.
     */
    public static final int SELECT_AVATAR_CLIP_REQ = 1020;//剪裁图片
    private static final int SELECT_VIDEO_CROP_REQ = 1021;//剪裁视频

    /**
     * Puts the builder under "config" and uses builder.reqCode as the request code, so the
     * caller's onActivityResult sees its own code. The builder must be Serializable because
     * onCreate reads it with getSerializableExtra.
     */
    public static void toNative(Activity activity, PhotoPicker.PhotoPickerBuilder builder) {
        Intent intent = new Intent(activity, PhotoPickerActivity2.class);
        intent.putExtra("config", builder);
        activity.startActivityForResult(intent, builder.reqCode);
    }

    /**
     * Same as the Activity variant, but the result is delivered to the fragment's
     * onActivityResult.
     */
    public static void toNative(Fragment fragment, PhotoPicker.PhotoPickerBuilder builder) {
        Intent intent = new Intent(fragment.getContext(), PhotoPickerActivity2.class);
        intent.putExtra("config", builder);
        fragment.startActivityForResult(intent, builder.reqCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setWhileMode();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picker_photo);
        // A missing extra leaves mPickerBuilder null, and initViews fails on its first use.
        mPickerBuilder = (PhotoPicker.PhotoPickerBuilder) getIntent().getSerializableExtra("config");
        initViews();
        initData();
        loadData();
    }

    /**
     * Builds the adapter from the builder's preselected paths, column count and limit, and routes
     * its callbacks back to this activity. It then sets up the folder window and hides the bottom
     * bar in modes that finish on a single tap.
     */
    private void initData() {
        RequestManager glide = Glide.with(this);
        ArrayList<String> originalUrls = mPickerBuilder.getSelected();
        boolean avatarMode = mPickerBuilder.isAvatarMode();
        // The preselected paths let a caller reopen the picker with an earlier selection already
        // checked.
        mAdapter = new PhotoGridAdapter(getContext(), glide, originalUrls, mPickerBuilder.getColumn(), mPickerBuilder.getPhotoCount());
        mAdapter.setAvatarMode(avatarMode);
        mAdapter.setVideoMode(mPickerBuilder.isVideoMode());
        mAdapter.setShowCamera(mPickerBuilder.isShowCamera());
        // The camera tile goes through openCamera, which asks for any permissions that are missing
        // before starting capture.
        mAdapter.setOnCameraClickListener(view -> openCamera());
        mAdapter.setOnEvent(this);
        mAdapter.setOnToggleSelectionListen(this);
        mAdapter.setOnItemCheckListener(this);

        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new PickImageRecyclerItemDecoration(DisplayUtil.dip2px(getContext(), 2)));
        mRecyclerView.addOnScrollListener(new RecyclerViewScrollPauseLoad(glide));

        // The window starts from the adapter's directory list; loadData later pushes fresh data
        // into it through reSetAndNotifyDatas.
        mDirectorySelectWindow = new DirectorySelectWindow(getContext(), glide, mAdapter.getPhotoDirectories(), this);
        View titleLl = mTitleBar.getTitleLl();

        mDirectorySelectWindow.setShowAsView(titleLl);
        // While the window is open, onClick forces the Done button off, so dismissing it
        // recomputes the button from the adapter's current selection count.
        mDirectorySelectWindow.setOnDismissListener(() -> {
            mTitleBar.getTitleLl().setSelected(false);
            updateSelectIndex(mAdapter.getSelectedItemCount());
        });
        // Avatar and video modes finish on an item tap, so the bottom bar and the Done button are
        // hidden.
        if (avatarMode || mPickerBuilder.isVideoMode()) {
            mBottomInfoLl.setVisibility(View.GONE);
            mTitleBar.getRightClickTv().setVisibility(View.INVISIBLE);
        } else {
            ViewCompat.setElevation(mBottomInfoLl, DisplayUtil.dip2px(getContext(), 5));
        }

    }

    /**
     * Must run before initData, which uses mRecyclerView, mTitleBar and mBottomInfoLl found here.
     */
    private void initViews() {
        mTitleBar = findViewById(R.id.title_bar);
        mRecyclerView = findViewById(R.id.recycler_view);
        // The same column count is passed to the adapter in initData, so grid spans and adapter
        // sizing agree.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), mPickerBuilder.getColumn());
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mBottomInfoLl = findViewById(R.id.bottom_info_ll);
        View previewTv = findViewById(R.id.preview_tv);
        mOrigLl = findViewById(R.id.orig_ll);
        mOrigTv = findViewById(R.id.orig_tv);

        mTitleBar.init(getActivity());
        mTitleBar.getRightClickTv().setOnClickListener(this);
        mTitleBar.getTitleLl().setOnClickListener(this);
        mOrigLl.setOnClickListener(this);
        previewTv.setOnClickListener(this);

        ViewCompat.setElevation(mTitleBar, DisplayUtil.dip2px(getContext(), 1));
    }

    private void loadData() {
        // Media is loaded only when read-storage permission is already held. Otherwise a grant
        // comes back through PermissionCode.READ_EXTERNAL_STORAGE and calls loadData again.
        if (EasyPermission.autoReqPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE, PermissionCode.READ_EXTERNAL_STORAGE
                , getString(R.string.do_permission_notify, getString(R.string.permission_read_storage)))) {
            Bundle b = new Bundle();
            b.putBoolean("SHOW_GIF", mPickerBuilder.isShowGif());
            // The callback receives the folder list and replaces the adapter's directories, then
            // refreshes the grid, the folder window and the title.
            MediaStoreHelper.loadMediaDia(this, b, mPickerBuilder.isVideoMode(), mPickerBuilder.videoNeedThumbPath, list -> {
                // A null result is treated as an empty list so the steps below need no null
                // checks.
                if (list == null) {
                    list = new ArrayList<>();
                }
                List<PhotoDirectory> photoDirectories = mAdapter.getPhotoDirectories();
                // Keeps what is already shown when a reload returns just one folder with no
                // photos. For example, a populated grid is not wiped by a result of size 1 whose
                // only folder is empty.
                if (!Utils.isEmpty(photoDirectories) && list.size() == 1 && Utils.isEmpty(list.get(0).getPhotos())) {
                    return;
                }
                // Clears and refills the list the adapter returned rather than swapping in a new
                // list.
                photoDirectories.clear();
                photoDirectories.addAll(list);
                mAdapter.notifyDataSetChanged();

                if (mDirectorySelectWindow != null) {
                    mDirectorySelectWindow.reSetAndNotifyDatas(photoDirectories);
                }

                // The first folder's name becomes the title; with an empty list the title is left
                // as it was.
                PhotoDirectory directory = photoDirectories.isEmpty() ? null : photoDirectories.get(0);
                if (directory != null && directory.getName() != null) {
                    mTitleBar.getTvTitle().setText(directory.getName());
                }
            });

            // A later call after a permission grant builds new managers here, replacing any
            // earlier instances.
            mImageCaptureManager = new ImageCaptureManager(getActivity());
            mVideoCaptureManager = new VideoCaptureManager(getActivity());
        }
    }

    /**
     * Lets each existing capture manager write its state into outState before the framework saves
     * the rest.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (mImageCaptureManager != null) {
            mImageCaptureManager.onSaveInstanceState(outState);
        }
        if (mVideoCaptureManager != null) {
            mVideoCaptureManager.onSaveInstanceState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * onCreate has already run loadData by this point, so the managers exist only if read
     * permission is held; otherwise nothing is restored.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (mImageCaptureManager != null) {
            mImageCaptureManager.onRestoreInstanceState(savedInstanceState);
        }
        if (mVideoCaptureManager != null) {
            mVideoCaptureManager.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // EasyPermission reports the outcome through this activity's onPermissionGranted and
        // onPermissionDenied.
        EasyPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionGranted(int requestCode, List<String> perms) {
        // READ_EXTERNAL_STORAGE is storage read for loading media, CAMERA is the camera for photos,
        // and RECORD_VIDEO is camera, audio and storage write for video.
        switch (requestCode) {
            case PermissionCode.READ_EXTERNAL_STORAGE:
                loadData();
                break;
            case PermissionCode.CAMERA:
            case PermissionCode.RECORD_VIDEO:
                // Both camera codes come back to openCamera, which checks the mode again and
                // starts the matching capture.
                openCamera();
                break;
        }
    }

    /**
     * Video mode needs camera, audio and storage-write permissions under RECORD_VIDEO, while photo
     * mode needs only the camera under CAMERA. When autoReqPermissions returns false, a request is
     * sent, and a grant calls this method again.
     */
    public void openCamera() {
        if (mPickerBuilder.isVideoMode()) {
            if (EasyPermission.autoReqPermissions(this, PermissionCode.RECORD_VIDEO, getString(R.string.do_permission_notify, getString(R.string.permission_camera_with_audio))
                    , Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                try {
                    Intent takePictureIntent = mVideoCaptureManager.dispatchTakePictureIntent();
                    // REQUEST_TAKE_VIDEO is video capture and 1 is photo capture;
                    // onActivityResult reads the matching manager for each.
                    startActivityForResult(takePictureIntent, VideoCaptureManager.REQUEST_TAKE_VIDEO);
                } catch (IOException e) {
                    // If building the capture intent fails, no activity is started and the user
                    // sees a toast.
                    e.printStackTrace();
                    ToastUtil.refreshToast(R.string.uj_open_camera_failed);
                }
            }
        } else {
            if (EasyPermission.autoReqPermissions(getActivity(), Manifest.permission.CAMERA, PermissionCode.CAMERA, getString(R.string.do_permission_notify, getString(R.string.permission_use_camera)))) {
                try {
                    Intent takePictureIntent = mImageCaptureManager.dispatchTakePictureIntent();
                    startActivityForResult(takePictureIntent, 1);
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastUtil.refreshToast(R.string.uj_open_camera_failed);
                }
            }
        }

    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> deniedPerms) {
        switch (requestCode) {
            case PermissionCode.READ_EXTERNAL_STORAGE:
                DialogFactory.createSimpleDialog(this, getString(R.string.please_allow_permission, getString(R.string.permission_read_storage)), dialog -> {
                    dialog.dismiss();
                    finish();
                }).setConfirmBtnText(getString(R.string.word_ok)).show();
                break;
            case PermissionCode.CAMERA:
                ToastUtil.refreshToast(getString(R.string.please_allow_permission, getString(R.string.word_open_canera)));
                break;
            case PermissionCode.RECORD_VIDEO:
                ToastUtil.refreshToast(getString(R.string.please_allow_permission, getString(R.string.permission_sound_sd_write_camera)));
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled or failed results are ignored, leaving the grid and the selection unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // The new file is added to the grid only if checkFileValidity accepts the path
                    // the manager reports.
                    mImageCaptureManager.galleryAddPic();
                    if (mAdapter != null) {
                        String currentPhotoPath = mImageCaptureManager.getCurrentPhotoPath();
                        if (FileUtils.checkFileValidity(currentPhotoPath)) {
                            mAdapter.addCaptureManagerPhoto(currentPhotoPath);
                        }
                    }
                    break;
                case VideoCaptureManager.REQUEST_TAKE_VIDEO:
                    // Mirrors the photo case, using the video manager's current path and
                    // addCaptureManagerVideo.
                    mVideoCaptureManager.galleryAddPic();
                    if (mAdapter != null) {
                        String currentVideoPath = mVideoCaptureManager.getCurrentVideoPath();
                        if (FileUtils.checkFileValidity(currentVideoPath)) {
                            mAdapter.addCaptureManagerVideo(currentVideoPath);
                        }
                    }
                    break;
                case SELECT_AVATAR_CLIP_REQ:
                    // A clipped avatar returns as a one-item path list through exitForResult, so
                    // the "intent_condense" flag is sent with it too.
                    String clipResultPath = ClipImageActivity.getClipResultPath(data);
                    if (FileUtils.checkFileValidity(clipResultPath)) {
                        ArrayList<String> strings = new ArrayList<>();
                        strings.add(clipResultPath);
                        exitForResult(strings);
                    } else {
                        ToastUtil.refreshToast(R.string.tip_select_image_unvalid);
                    }
                    break;
                case SELECT_VIDEO_CROP_REQ://视频重新剪裁
                    // A null crop result keeps the picker open.
                    ExtMedia resultVideo = VideoCropActivity.getResultVideo(data);
                    if (resultVideo != null) {
                        Video video = new Video();
                        // Both length and duration are filled from the crop result's length.
                        video.setLength(resultVideo.getLength());
                        video.setDuration(resultVideo.getLength());
                        video.setCoverPath(resultVideo.getCoverPath());
                        video.setHeight(resultVideo.getHeight());
                        video.setWidth(resultVideo.getWidth());
                        video.setPath(resultVideo.getPath());
                        Intent intent = new Intent();
                        // Same result key that toNext uses when no crop step runs, so callers read
                        // either path the same way.
                        intent.putExtra("SELECTED_VIDEO", video);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;
            }

        }
    }

    private void exitForResult(ArrayList<String> paths) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("SELECTED_PHOTOS", paths);
        // Carries whether the original-size toggle is selected at the moment of exit.
        intent.putExtra("intent_condense", mOrigLl.isSelected());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.preview_tv://预览
                // Preview opens at index 0 and only when at least one photo is selected.
                ArrayList<String> selectedPhotoPaths = mAdapter.getSelectedPhotoPaths();
                if (!Utils.isEmpty(selectedPhotoPaths)) {
                    PhotoShowActivity.toNative(getContext(), selectedPhotoPaths, 0, false);
                }
                break;
            case R.id.title_ll://相册列表
                // The title acts as a toggle: a second tap closes the folder window.
                if (mDirectorySelectWindow.isShowing()) {
                    mDirectorySelectWindow.dismiss();
                } else {
                    // Skips showing the popup when the activity is already finishing.
                    if (!getActivity().isFinishing()) {
                        mDirectorySelectWindow.show();
                        mTitleBar.getTitleLl().setSelected(true);
                        // Done is disabled while the window is open; the window's dismiss listener
                        // restores it through updateSelectIndex.
                        mTitleBar.getRightClickTv().setSelected(true);
                        mTitleBar.getRightClickTv().setClickable(false);
                    }
                }
                break;
            case R.id.tv_right:
                ArrayList<String> paths = mAdapter.getSelectedPhotoPaths();
                // A null or empty selection shows a toast instead of returning an empty result.
                if (paths != null && paths.size() > 0) {
                    exitForResult(paths);
                } else {
                    ToastUtil.refreshToast(R.string.tip_no_select_image);
                }
                break;
            case R.id.orig_ll:
                // Flips the original-size toggle, then refreshes the label so the total file size
                // appears or disappears.
                mOrigLl.setSelected(!mOrigLl.isSelected());
                updateSelectFileISize();
                break;
        }
    }

    @Override
    public void OnAvatarModeItemClick(String path) {
        ClipImageActivity.toNative(getActivity(), path, SELECT_AVATAR_CLIP_REQ);
    }

    @Override
    public void onVideoItemClick(Video video) {
        if (video.getWidth() == 0 && video.getHeight() == 0) {//视频高宽为0时重新读取宽高和封面
            // The progress dialog is dismissed in both onSuccess and onError.
            showDialog();
            // The work runs inside a Single composed through RxUtils.toSimpleSingle, and its
            // subscription is kept in mSubscribe.
            Single.create((SingleOnSubscribe<Video>) emitter -> {
                String coverPath;
                int height = 0;
                int width = 0;
                boolean shouldRotate = false;
                android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();
                try {
                    // Reads the file through a content Uri built by FileUtils.getUri rather than
                    // the raw path.
                    retriever.setDataSource(MeiApplication.getContext(), FileUtils.getUri(MeiApplication.getContext(), new File(video.getPath())));

                    // Missing or unparsable metadata falls back to 0 through NumberUtils.valueOf.
                    height = NumberUtils.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT), 0);
                    width = NumberUtils.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH), 0);

                    // The rotation metadata key exists only from API 17, so older devices never
                    // swap sides.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        String ratation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                        shouldRotate = "90".equals(ratation) || "270".equals(ratation);
                    }
                } catch (Exception e) {//读取失败时改用PLMediaFile
                    e.printStackTrace();
                    // Fallback reads width, height and rotation from PLMediaFile when
                    // MediaMetadataRetriever throws.
                    PLMediaFile mediaFile = new PLMediaFile(video.getPath());
                    width = mediaFile.getVideoWidth();
                    height = mediaFile.getVideoHeight();
                    shouldRotate = 90 == mediaFile.getVideoRotation() || 270 == mediaFile.getVideoRotation();
                } finally {
                    // The retriever is released on both the success path and the fallback path.
                    retriever.release();
                }

                // A rotation of 90 or 270 swaps the sides. For example, a 1920x1080 stream
                // tagged 90 is stored as width 1080, height 1920.
                if (shouldRotate) {
                    int temp = width;
                    width = height;
                    height = temp;
                }

                Cursor cursor = null;
                String path = null;
                try {
                    ContentResolver cr = getContext().getContentResolver();
                    // The returned bitmap is discarded; the call asks the system for the micro
                    // thumbnail so the query below can find a stored one.
                    MediaStore.Video.Thumbnails.getThumbnail(cr, video.getId(), MediaStore.Images.Thumbnails.MICRO_KIND, null);
                    String[] columns = new String[]{MediaStore.Video.Thumbnails._ID, MediaStore.Images.Thumbnails.DATA};
                    String where = MediaStore.Video.Thumbnails.VIDEO_ID + "=?";
                    String[] selectionArgs = new String[]{"" + video.getId()};
                    // Looks up thumbnail rows for this video id and uses the DATA path of the
                    // first row only.
                    cursor = cr.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, columns, where, selectionArgs, null);
                    if (cursor != null && cursor.moveToNext()) {
                        path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after the try block, so the cursor is closed whether or not the query
                // threw.
                IOUtils.close(cursor);

                coverPath = path;
                if (path == null) {//没有系统缩略图时取视频帧保存为封面
                    PLMediaFile mediaFile = new PLMediaFile(video.getPath());
                    int frameCount = mediaFile.getVideoFrameCount(true);
                    if (0 != frameCount) {
                        // Picks frame 1 when there are at least two frames, else frame 0. For
                        // example, 300 frames give index min(299, 1) = 1, and one frame gives
                        // min(0, 1) = 0.
                        PLVideoFrame videoFrame = mediaFile.getVideoFrameByIndex(Math.min((frameCount - 1), 1), true);
                        if (null != videoFrame) {
                            Bitmap bitmap = videoFrame.toBitmap();
                            if (bitmap != null) {
                                // The cover gets a new unique file name under the media directory.
                                coverPath = FileUtils.getMediaDir() + "/" + FileUtils.getPhotoFileUUIDName();
                                if (!ImageLoaderUtil.saveBitmapToSD(getContext(), bitmap, coverPath, false, (b, p) -> {
                                    // do nothing
                                })) {
                                    // A failed save puts coverPath back to path, which is null
                                    // here, so the check below reports an error.
                                    coverPath = path;
                                }
                            }
                        }
                    }
                }

                // Success needs a nonzero height and a cover path; otherwise the error message is
                // shown as a toast in onError.
                if (height != 0 && coverPath != null) {
                    video.setHeight(height);
                    video.setWidth(width);
                    video.setCoverPath(coverPath);
                    emitter.onSuccess(video);
                } else {
                    emitter.onError(new Exception("无法选择该视频!"));
                }
            }).compose(RxUtils::toSimpleSingle).subscribe(new SingleObserver<Video>() {
                @Override
                public void onSubscribe(Disposable d) {
                    // Kept so onDestroy can dispose the pending work.
                    mSubscribe = d;
                }

                @Override
                public void onSuccess(Video t) {
                    dismissDialog();
                    // video is the same object the Single updated and emitted, so it now carries
                    // the new size and cover.
                    toNext(video);
                }

                @Override
                public void onError(Throwable e) {
                    dismissDialog();
                    ToastUtil.refreshToast(e.getMessage());
                }
            });
        } else {
            toNext(video);
        }
    }

    /**
     * If cropping is supported, the crop screen takes over and its result comes back under
     * SELECT_VIDEO_CROP_REQ. Otherwise the length is checked against the configured maximum, where
     * 0 means no limit. For example, a maximum of 30 rejects a length of 45 with a toast, while a
     * maximum of 0 accepts any length.
     */
    private void toNext(Video video) {
        if (VideoCropActivity.SUPPORT_CROP) {//视频裁剪
            VideoCropActivity.toNative4Result(this, video.getPath(), video.getCoverPath(), SELECT_VIDEO_CROP_REQ);
        } else {
            long maxDuration = AppConfigUtils.get().getSpaceVideoMaxDuration();
            if (maxDuration != 0 && video.getLength() > maxDuration) {
                ToastUtil.refreshToast(String.format("请选择%s以内的视频", JCUtils.stringForTime4Tip((int) maxDuration)));
            } else {
                Intent intent = new Intent();
                intent.putExtra("SELECTED_VIDEO", video);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * Holds only the latest metadata subscription; another tap on an unmeasured video replaces it.
     */
    private Disposable mSubscribe;

    @Override
    public void toggleSelection() {
        updateSelectFileISize();//实现toggle 更新文件总大小
    }

    /**
     * Shows the plain "original" label when the toggle is off, and the label with the selection's
     * total size appended when it is on.
     */
    public void updateSelectFileISize() {
        if (!mOrigLl.isSelected()) {
            mOrigTv.setText(getString(R.string.word_ori_picture));
        } else {
            String s = measureFileSize();
            mOrigTv.setText(getString(R.string.word_ori_picture) + s);
        }
    }

    /**
     * Adds up the lengths of the selected files that exist on disk and skips missing ones. For
     * example, files of 300 and 700 bytes give 1000, which is formatted and wrapped in
     * parentheses; an empty selection gives "".
     */
    private String measureFileSize() {
        String fileSize;
        long fileS = 0;
        List<String> strings = mAdapter.getSelectedPhotoPaths();

        if (strings == null || strings.size() == 0) {
            return "";
        }

        String fileName;
        for (int i = 0; i < strings.size(); i++) {
            fileName = strings.get(i);
            File f = new File(fileName);

            if (f.exists()) {
                fileS = fileS + f.length();
            }
        }
        fileSize = "(" + NativeUtil.getInstance().FormetFileSize(fileS) + ")";
        return fileSize;
    }

    @Override
    public void onDirectorySelect(DirectorySelectWindow window, PhotoDirectory item, int position) {
        // Dismissing here also fires the window's dismiss listener, which refreshes the Done
        // button.
        window.dismiss();
        mTitleBar.getTvTitle().setText(item.getName());
        // The adapter switches to the chosen folder's index, and the whole grid is redrawn.
        mAdapter.setCurrentDirectoryIndex(position);
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public boolean OnItemCheck(int position, Photo photo, boolean isChecked, int selectedItemCount) {
        // isChecked is the item's state before the tap, so unchecking lowers the count by one and
        // checking raises it. With a limit of 9 and 9 selected, checking another gives 10, which
        // shows a toast and returns false; unchecking gives 8.
        int total = selectedItemCount + (isChecked ? -1 : 1);
        if (total > mPickerBuilder.getPhotoCount()) {
            ToastUtil.refreshToast(getString(R.string.__picker_over_max_count_tips, mPickerBuilder.getPhotoCount()));
            return false;
        }
        updateSelectIndex(total);
        return true;
    }

    private void updateSelectIndex(int selectedItemCount) {
        // With nothing selected, the Done button is marked selected and made unclickable; any
        // selection makes it clickable again.
        mTitleBar.getRightClickTv().setSelected(selectedItemCount == 0);
        mTitleBar.getRightClickTv().setClickable(selectedItemCount != 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops the pending metadata Single from calling back into the destroyed
        // activity.
        if (mSubscribe != null) {
            mSubscribe.dispose();
        }
    }
}
