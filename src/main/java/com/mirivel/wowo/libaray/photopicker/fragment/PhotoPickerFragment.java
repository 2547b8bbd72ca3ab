/*
 * Shows the device's photos in a grid grouped by directory, and lets the user pick some, preview
 * them, switch directory from a popup anchored on the host's title bar, or take a new photo.
 * onCreate reads the arguments, builds the grid adapter and starts an asynchronous media-store
 * query. The query's callback fills the adapter's directory list, which the popup window also
 * shares once onCreateView creates it. Selection changes come back from the adapter into
 * updateSelectFileISize, which appends the total size of the selected files while the
 * original-picture toggle is on. The host must be a PhotoPickerActivity, since getActivity() is
 * cast to it in several places.
 */
package com.mirivel.wowo.libaray.photopicker.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.mirivel.wowo.R;
import com.mirivel.wowo.libaray.clipview.ClipImageActivity;
import com.mirivel.wowo.libaray.easypermissions.EasyPermission;
import com.mirivel.wowo.libaray.easypermissions.PermissionCode;
import com.mirivel.wowo.libaray.photopicker.PhotoPickerActivity;
import com.mirivel.wowo.libaray.photopicker.PhotoPreview;
import com.mirivel.wowo.libaray.photopicker.adapter.PhotoGridAdapter;
import com.mirivel.wowo.libaray.photopicker.entity.Photo;
import com.mirivel.wowo.libaray.photopicker.entity.PhotoDirectory;
import com.mirivel.wowo.libaray.photopicker.event.OnToggleSelectionListen;
import com.mirivel.wowo.libaray.photopicker.utils.ImageCaptureManager;
import com.mirivel.wowo.libaray.photopicker.utils.MediaStoreHelper;
import com.mirivel.wowo.libaray.photopicker.widget.DirectorySelectWindow;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.adapter.recyclerview.PickImageRecyclerItemDecoration;
import com.mirivel.wowo.view.base.BaseFragment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.bither.util.NativeUtil;

@Deprecated
public class PhotoPickerFragment extends BaseFragment implements DirectorySelectWindow.OnDirectorySelectEvent {
    /**
     * Request code passed to ClipImageActivity in OnAvatarModeItemClick and matched again in
     * onActivityResult.
     */
    public static final int SELECT_AVATAR_CLIP_REQ = 1020;
    public static final String INTENT_CONDENSE = "intent_condense";

    /**
     * Compression is the default: this is true whenever the original toggle is unselected. It
     * reads view state, so it only works after onCreateView has assigned mOrigView.
     */
    public boolean isCondense() {
        return !mOrigView.isSelected();
    }

    private static final String EXTRA_CAMERA = "camera";
    private static final String EXTRA_GIF = "gif";
    private static final String EXTRA_COLUMN = "column";
    private static final String EXTRA_COUNT = "count";
    private static final String EXTRA_ORIGIN = "origin";

    /**
     * Fallback maximum selection count, used only when the arguments lack the count key.
     * newInstance always writes that key.
     */
    public static int COUNT_MAX = 4;

    /**
     * The options go into the arguments bundle so they survive fragment recreation. Two keys are
     * string literals rather than constants, and onCreate must read them back with the same
     * literals.
     */
    public static PhotoPickerFragment newInstance(boolean isAvatarMode, boolean showCamera, boolean showGif, boolean previewEnable, int column, int maxCount, ArrayList<String> originalPhotos) {
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_CAMERA, showCamera);
        args.putBoolean("AVATAR_MODE", isAvatarMode);
        args.putBoolean(EXTRA_GIF, showGif);
        args.putBoolean("PREVIEW_ENABLED", previewEnable);
        args.putInt(EXTRA_COLUMN, column);
        args.putInt(EXTRA_COUNT, maxCount);
        args.putStringArrayList(EXTRA_ORIGIN, originalPhotos);
        PhotoPickerFragment fragment = new PhotoPickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private RequestManager mGlideRequestManager;
    private ImageCaptureManager captureManager;
    private PhotoGridAdapter photoGridAdapter;
    private List<PhotoDirectory> directories;
    private ArrayList<String> originalPhotos;
    private DirectorySelectWindow mDirectorySelectWindow;
    private Context mContext;
    private View mRootView;
    private TextView mOrigTv;
    private View mOrigView;
    private boolean isAvatarMode;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    /**
     * Span count read in onCreate and used by the grid layout manager in onCreateView, so it must
     * be set before the view is built.
     */
    int column;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance, its adapter and its loaded directories are kept across configuration
        // changes, so onCreate and the media-store query do not run again on rotation.
        setRetainInstance(true);

        mGlideRequestManager = Glide.with(this);
        originalPhotos = getArguments().getStringArrayList(EXTRA_ORIGIN);

        column = getArguments().getInt(EXTRA_COLUMN, 3);
        boolean showCamera = getArguments().getBoolean(EXTRA_CAMERA, true);
        getArguments().getBoolean("PREVIEW_ENABLED", true);
        isAvatarMode = getArguments().getBoolean("AVATAR_MODE", false);

        // The count falls back to COUNT_MAX when absent, and the column count is passed to the
        // adapter as well as to the layout manager.
        photoGridAdapter = new PhotoGridAdapter(getActivity(), mGlideRequestManager, originalPhotos, column, getArguments().getInt(EXTRA_COUNT, COUNT_MAX));
        // The adapter's own list, so filling it below also fills what the grid shows.
        directories = photoGridAdapter.getPhotoDirectories();
        photoGridAdapter.setShowCamera(showCamera);
        photoGridAdapter.setAvatarMode(isAvatarMode);

        Bundle mediaStoreArgs = new Bundle();
        mediaStoreArgs.putBoolean("SHOW_GIF", getArguments().getBoolean(EXTRA_GIF));
        // The query answers asynchronously, so the callback can arrive before or after
        // onCreateView; hence the null check on the popup window below.
        MediaStoreHelper.getPhotoDirs(
                getActivity(),
                mediaStoreArgs,
                new MediaStoreHelper.PhotosResultCallback() {
                    @Override
                    public void onResultCallback(List<PhotoDirectory> dirs) {
                        // A null result is treated as empty, so the list below is cleared rather
                        // than left with stale entries.
                        if (dirs == null) {
                            dirs = new ArrayList<>();
                        }

                        // Ignore a single-directory result once directories are already loaded
                        if (!Utils.isEmpty(directories)) {
                            // Example: three directories are already shown and a callback delivers
                            // one. That result is dropped and the three stay. If nothing is loaded
                            // yet, a one-directory result is accepted.
                            if (dirs.size() == 1) {
                                return;
                            }
                        }
                        // Filling the list in place, rather than assigning a new one, keeps the
                        // field, the adapter and the popup's initial reference on the same object.
                        directories.clear();
                        directories.addAll(dirs);
                        photoGridAdapter.notifyDataSetChanged();
                        if (mDirectorySelectWindow != null) {
                            mDirectorySelectWindow.reSetAndNotifyDatas(directories);
                        }
                    }
                });
        // Holds the path of the photo being taken. onActivityResult reads it back, and it is saved
        // with the instance state.
        captureManager = new ImageCaptureManager(getActivity());
    }

    /**
     * Vertical pixel distance of a single onScrolled callback above which image loading is paused.
     */
    public static final int SCROLL_THRESHOLD = 60;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.__picker_fragment_photo_picker, container, false);
        mOrigView = mRootView.findViewById(R.id.orig_button);
        mOrigTv = (TextView) mRootView.findViewById(R.id.orig_tv);
        mOrigView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag that both isCondense and updateSelectFileISize read, then
                // refreshes the size label to match.
                mOrigView.setSelected(!mOrigView.isSelected());
                updateSelectFileISize();

            }
        });
        RecyclerView photosRecyclerView = (RecyclerView) mRootView.findViewById(R.id.rv_photos);
        photosRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(column, StaggeredGridLayoutManager.VERTICAL));

        photosRecyclerView.setAdapter(photoGridAdapter);
        photosRecyclerView.addItemDecoration(new PickImageRecyclerItemDecoration(DisplayUtil.dip2px(getContext(), 4)));
        // This cast fails with a ClassCastException if the fragment is hosted by any other
        // activity.
        final PhotoPickerActivity activity = (PhotoPickerActivity) getActivity();
        View bottomLl = mRootView.findViewById(R.id.bottom_ll);
        // Avatar mode hides the whole bottom bar; otherwise the bar only gets a 5dp shadow
        // elevation.
        if (isAvatarMode) {
            bottomLl.setVisibility(View.GONE);
        } else {
            ViewCompat.setElevation(bottomLl, DisplayUtil.dip2px(getContext(), 5));
        }

        // The window receives the same directories list as the adapter, so both show one data set.
        mDirectorySelectWindow = new DirectorySelectWindow(getContext(), mGlideRequestManager, directories, this);
        final View titleLl = activity.getTitleBar().getTitleLl();
        TextView previewBtn = (TextView) mRootView.findViewById(R.id.btn_preview);
        mDirectorySelectWindow.setShowAsView(titleLl);
        // The title's selected state mirrors whether the popup is open: it is set true when shown
        // and cleared here on every dismissal.
        mDirectorySelectWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                activity.getTitleBar().getTitleLl().setSelected(false);
            }
        });
        photoGridAdapter.setOnCameraClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera opens from this click only when the permission call returns true.
                if (EasyPermission.autoReqPermissions(getActivity(), Manifest.permission.CAMERA, PermissionCode.CAMERA, getString(R.string.do_permission_notify, getString(R.string.permission_use_camera)))) {
                    openCamera();
                }
            }
        });
        photoGridAdapter.setOnToggleSelectionListen(new OnToggleSelectionListen() {

            @Override
            public void toggleSelection() {
                updateSelectFileISize();
            }
        });
        titleLl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mDirectorySelectWindow.isShowing()) {
                    mDirectorySelectWindow.dismiss();
                } else {
                    // A popup needs a live window, so it is not shown while the activity is
                    // finishing.
                    if (!getActivity().isFinishing()) {
                        mDirectorySelectWindow.show();
                        activity.getTitleBar().getTitleLl().setSelected(true);
                    }
                }
            }
        });

        previewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Preview opens on the first selected photo; an empty selection shows a toast
                // instead.
                if (photoGridAdapter.getSelectedPhotoPaths().size() > 0) {
                    PhotoPreview.builder()
                            .setPhotos(photoGridAdapter.getSelectedPhotoPaths())
                            .setCurrentItem(0)
                            .start(getActivity());
                } else {
                    ToastUtil.refreshToast(getContext(), R.string.tip_no_select_image);
                }

            }
        });
        // Pause image loading while scrolling fast
        photosRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: a frame that moves 80px pauses requests, and a later frame moving 30px
                // resumes them.
                if (Math.abs(dy) > SCROLL_THRESHOLD) {
                    mGlideRequestManager.pauseRequests();
                } else {
                    mGlideRequestManager.resumeRequests();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Resuming on idle covers a fling whose last onScrolled step was still above the
                // threshold.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mGlideRequestManager.resumeRequests();
                }
            }
        });

        return mRootView;
    }

    /**
     * Runs on each toggle click and each selection change, so the label always reflects the
     * current selection and toggle state.
     */
    public void updateSelectFileISize() {
        if (!mOrigView.isSelected()) {
            mOrigTv.setText(getString(R.string.word_ori_picture));
        } else {
            mOrigTv.setText(getString(R.string.word_ori_picture) + measureFileSize());
        }

    }

    /**
     * Sums the lengths of the selected files that exist; missing files add nothing. Example: files
     * of 1,000,000 and 500,000 bytes give 1,500,000, formatted and wrapped in parentheses. An
     * empty selection returns an empty string, leaving the bare label.
     */
    private String measureFileSize() {
        List<String> selectedPhotoPaths = getSelectedPhotoPaths();
        if (null == selectedPhotoPaths || selectedPhotoPaths.size() == 0) {
            return "";
        }
        long fileSize = 0;
        for (int i = 0; i < selectedPhotoPaths.size(); i++) {
            String photoPath = selectedPhotoPaths.get(i);
            File file = new File(photoPath);
            if (file.exists()) {
                fileSize = fileSize + file.length();
            }
        }
        return "(" + NativeUtil.getInstance().FormetFileSize(fileSize) + ")";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Code 1 is the request code used by openCamera.
            if (requestCode == 1) {
                captureManager.galleryAddPic();
                // The new photo goes to the front of the first directory and becomes its cover;
                // its id is the path's hashCode. If no directories are loaded yet, the grid is not
                // updated.
                if (directories.size() > 0) {
                    String path = captureManager.getCurrentPhotoPath();
                    PhotoDirectory directory = directories.get(0);
                    directory.getPhotos().add(0, new Photo(path.hashCode(), path));
                    directory.setCoverPath(path);
                    photoGridAdapter.notifyDataSetChanged();
                }
            } else if (requestCode == SELECT_AVATAR_CLIP_REQ) {
                // The clip result path is only logged here.
                String clipResultPath = ClipImageActivity.getClipResultPath(data);
                LogUtils.v(TAG, "select clipPath:" + clipResultPath);
            }

        }

    }

    public PhotoGridAdapter getPhotoGridAdapter() {
        return photoGridAdapter;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saving the capture manager's state lets the pending photo path outlive recreation while
        // the camera app is in front.
        captureManager.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        captureManager.onRestoreInstanceState(savedInstanceState);
        super.onViewStateRestored(savedInstanceState);
    }


    public ArrayList<String> getSelectedPhotoPaths() {
        return photoGridAdapter.getSelectedPhotoPaths();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Returns early if the list was already released.
        if (directories == null) return;
        // Each directory's lists are emptied before the references are dropped. The adapter shares
        // this list, so the grid is empty afterwards.
        for (PhotoDirectory photoDirectory : directories) {
            photoDirectory.getPhotoPaths().clear();
            photoDirectory.getPhotos().clear();
            photoDirectory.setPhotos(null);
        }
        directories.clear();
        directories = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Pushes the root view below the title bar with a top margin; a zero height leaves the
        // layout untouched.
        int titleViewHeight = ((PhotoPickerActivity) getActivity()).getTitleViewHeight();
        if (mRootView != null && titleViewHeight != 0) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0, titleViewHeight, 0, 0);
            mRootView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.v("photoGridAdapter", "" + photoGridAdapter);
        PhotoPickerActivity pa = (PhotoPickerActivity) getActivity();
        // Shows the title bar again on resume when the host reports it hidden.
        if (pa != null && !pa.isFinishing() && !pa.mTitleBarShow) {
            pa.showTitleBar();
        }
    }

    public void openCamera() {
        try {
            Intent intent = captureManager.dispatchTakePictureIntent();
            // Code 1 is matched in onActivityResult to add the new photo to the grid.
            startActivityForResult(intent, 1);
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtil.refreshToast(getContext(), R.string.uj_open_camera_failed);
        }
    }

    public PhotoPickerActivity getPhotoPickerActivity() {
        return ((PhotoPickerActivity) getActivity());
    }

    @Override
    public void onDirectorySelect(DirectorySelectWindow window, PhotoDirectory directory, int index) {
        window.dismiss();
        ((PhotoPickerActivity) getActivity())
                .getTitleBar()
                .getTvTitle().setText(directory.getName().toLowerCase());
        // The index is the directory's position in the shared list, which the adapter uses to
        // choose which photos to show.
        photoGridAdapter.setCurrentDirectoryIndex(index);
        photoGridAdapter.notifyDataSetChanged();
    }

    public void OnAvatarModeItemClick(String path) {
        ClipImageActivity.toNative(getActivity(), path, SELECT_AVATAR_CLIP_REQ);
    }
}
