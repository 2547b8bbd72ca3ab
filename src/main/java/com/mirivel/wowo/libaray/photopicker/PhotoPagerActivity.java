/*
 * Full-screen preview of a list of photo paths that lets the user add or remove photos from a
 * selection. The caller starts it with paths, the current selection, a start index and a max
 * count. onCreate hosts an ImagePagerFragment in R.id.container and registers itself for the
 * fragment's add and remove events. Those events edit mSelects, and back press returns mSelects
 * under PhotoPicker.KEY_SELECTED_PHOTOS with RESULT_OK.
 */
package com.mirivel.wowo.libaray.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mirivel.wowo.R;
import com.mirivel.wowo.libaray.photopicker.entity.Photo;
import com.mirivel.wowo.libaray.photopicker.fragment.ImagePagerFragment;
import com.mirivel.wowo.libaray.photopicker.widget.Titlebar;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览
 */

public class PhotoPagerActivity extends PhotoActivity implements ImagePagerFragment.OnEvent {
    private static final String TAG = "PhotoPagerActivity";
    private ImagePagerFragment pagerFragment;
    private int maxCount;
    private ArrayList<String> mSelects;
    private Titlebar titlebar;

    /**
     * Converts the Photo lists to path lists with PhotoPickUtils.toStringList, then delegates.
     */
    public static void toNativeForResult2(Activity activity, int reqeusCode, List<Photo> photos, List<Photo> selects, int current, int maxCount) {
        toNativeForResult(activity, reqeusCode, PhotoPickUtils.toStringList(photos), PhotoPickUtils.toStringList(selects), current, maxCount);
    }

    public static void toNativeForResult(Activity activity, int reqeusCode, ArrayList<String> photos, ArrayList<String> selects, int current, int maxCount) {
        Intent intent = new Intent(activity, PhotoPagerActivity.class);
        // The extra keys "photos", "selector", "current" and "maxCount" must match the keys
        // onCreate reads.
        intent.putStringArrayListExtra("photos", photos);
        intent.putStringArrayListExtra("selector", selects);
        intent.putExtra("current", current);
        intent.putExtra("maxCount", maxCount);
        activity.startActivityForResult(intent, reqeusCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.__picker_activity_photo_picker);
        ArrayList<String> photos = getIntent().getStringArrayListExtra("photos");
        mSelects = getIntent().getStringArrayListExtra("selector");
        int current = getIntent().getIntExtra("current", 0);
        // Falls back to 0 when the caller set no max count.
        maxCount = getIntent().getIntExtra("maxCount", 0);
        // After recreation the fragment manager already holds the fragment. Both branches call
        // setOnEvent so that add and remove events reach this instance's mSelects.
        pagerFragment = (ImagePagerFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (pagerFragment == null) {
            pagerFragment = ImagePagerFragment.newInstance(photos, mSelects, current);
            pagerFragment.setOnEvent(this);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, pagerFragment)
                    .commit();
        } else {
            pagerFragment.setOnEvent(this);
        }
        titlebar = (Titlebar) findViewById(R.id.titlebar);
        titlebar.init(this);
        titlebar.setTitle(getString(R.string.__picker_title));
        // Must come after titlebar is assigned, because changeTitleViewHeight resizes it through
        // getTitleBar().
        setTranslucentState();
    }

    @Override
    public void onBackPressed() {
        // Always reports RESULT_OK with the current selection, even if nothing changed.
        Intent returnIntent = new Intent();
        returnIntent.putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, mSelects);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every finish, so there is no enter animation and the activity exits with the
        // scale animation.
        this.overridePendingTransition(0, R.anim.activity_exit_scale);
    }

    @Override
    public int onGetMaxCount() {
        return maxCount;
    }

    @Override
    public void onAddPhoto(String path) {
        // Appends to the list read from the intent without checking for duplicates. onRemovePhoto
        // drops only the first equal path.
        mSelects.add(path);
    }

    @Override
    public void onRemovePhoto(String path) {
        mSelects.remove(path);
    }

    @Override
    public Titlebar getTitleBar() {
        return titlebar;
    }
}
