/*
 * Crops an image file given by the caller and writes the result as a JPEG to an output path, using
 * a UCropFragment placed in crop_frame. The screen has its own bar with ratio choices, rotate,
 * reset, cancel and done, and each of these calls a method on the fragment. The fragment reports
 * back through onCropFinish, which sets the result and closes the screen, and through onChange,
 * which enables or disables reset. Done shows a dialog and asks the fragment to crop; onCropFinish
 * dismisses that dialog.
 */
package com.mirivel.wowo.view.media.edit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropFragment;
import com.yalantis.ucrop.UCropFragmentCallback;
import com.yalantis.ucrop.callback.ViewChangeObserver;
import com.mirivel.wowo.R;
import com.mirivel.wowo.net.ResponeErrorCode;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.view.base.LifeActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImageCropActivity extends LifeActivity implements View.OnClickListener, UCropFragmentCallback, ViewChangeObserver {
    private LinearLayout mRotateLl;
    private ImageView mRotateIv;
    private TextView mRotateTv;
    private LinearLayout mResetLl;
    private ImageView mResetIv;
    private TextView mResetTv;
    private TextView mCancelTv;
    private TextView mDoneTv;
    private LinearLayout mRotateItemsLl;
    private List<CropRatioItem> mRatioControl;

    private boolean mShowLoader;
    private String mInputPath;
    private String mOutPutPath;
    /**
     * True while the crop view differs from its starting state. onChange compares against it so it
     * only acts when the state changes.
     */
    private boolean mViewChange = false;

    UCropFragment mUCropFragment;

    /**
     * On success the caller gets RESULT_OK with no data intent and reads the cropped image from
     * the outPut path it passed in. Cancelling finishes without a result, which the caller sees as
     * RESULT_CANCELED.
     */
    public static void toNative(Activity activity, String input, String outPut, int requestCode){
        Intent intent = new Intent(activity, ImageCropActivity.class);
        intent.putExtra("inputPath", input);
        intent.putExtra("outPutPath", outPut);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullscreen(true);
        hideStatusBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);

        // The keys must match those written in toNative. attemptCrop builds files from both paths,
        // so both extras are required.
        mInputPath = getIntentStringValue("inputPath");
        mOutPutPath = getIntentStringValue("outPutPath");
        initView();
        // attemptCrop creates mUCropFragment, which every click handler uses; after recreation the
        // restored fragment is reused instead.
        if (savedInstanceState != null) {
            mUCropFragment = (UCropFragment) getSupportFragmentManager().findFragmentByTag("UCropFragment");
        }
        if (mUCropFragment == null) {
            attemptCrop();
        }
    }

    private void attemptCrop() {
        Uri source = Uri.fromFile(new File(mInputPath));
        Uri out = Uri.fromFile(new File(mOutPutPath));
        File file;
        // Any old output is deleted and an empty file is created, so the crop is written to a
        // fresh file.
        if ((file = new File(mOutPutPath)).exists()) {
            //noinspection ResultOfMethodCallIgnored
            file.delete();
        }
        if (!file.exists()) {
            try {
                //noinspection ResultOfMethodCallIgnored
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                finish();
            }
        }

        UCrop uCrop = UCrop.of(source, out);
        UCrop.Options options = new UCrop.Options();
        options.setAllowedGestures(3, 0, 3);// 第一个参数从缩放转换，水平方向手势从第二个图片角度转换的 垂直方向的手势
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(100);//裁剪后图片压缩比列
        options.setFreeStyleCropEnabled(true);
        // UCrop's own bottom controls are hidden. Ratio, rotate and reset come from this
        // activity's bar, through the fragment calls in onClick.
        options.setHideBottomControls(true);
        options.setShowCropGrid(false);
        uCrop.withOptions(options);
        // The fragment is built from the extras that UCrop puts in its intent, which carry the
        // source, the output and the options above.
        mUCropFragment = uCrop.getFragment(uCrop.getIntent(this).getExtras());
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.crop_frame, mUCropFragment, "UCropFragment");
        // The fragment is added even if the activity's state has already been saved.
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void initView() {
        mRotateLl = (LinearLayout) findViewById(R.id.rotate_ll);
        mRotateIv = (ImageView) findViewById(R.id.rotate_iv);
        mRotateTv = (TextView) findViewById(R.id.rotate_tv);
        mRotateItemsLl = (LinearLayout) findViewById(R.id.rotate_item_ll);
        mResetLl = (LinearLayout) findViewById(R.id.reset_ll);
        // Reset starts dimmed and not clickable until onChange reports a change.
        mResetLl.setAlpha(0.6f);
        mResetIv = (ImageView) findViewById(R.id.reset_iv);
        mResetTv = (TextView) findViewById(R.id.reset_tv);
        mCancelTv = (TextView) findViewById(R.id.cancel_tv);
        mDoneTv = (TextView) findViewById(R.id.done_tv);

        fillRotate();

        mRotateLl.setOnClickListener(this);
        mResetLl.setOnClickListener(this);
        mResetLl.setClickable(false);
        mCancelTv.setOnClickListener(this);
        mDoneTv.setOnClickListener(this);
    }

    private void fillRotate() {
        mRotateItemsLl.removeAllViews();
        // Ids 16 to 20 become the item views' ids, and onClick tests exactly that range. Adding a
        // ratio means changing both places.
        mRatioControl = new ArrayList<>(5);
        mRatioControl.add(new CropRatioItem(16,0, getString(R.string.crop_free_style), R.drawable.ic_crop_ratio_freestyle));
        mRatioControl.add(new CropRatioItem(17,1, "1:1", R.drawable.ic_crop_ratio_1_1));
        mRatioControl.add(new CropRatioItem(18,0.75f, "3:4", R.drawable.ic_crop_ratio_3_4));
        mRatioControl.add(new CropRatioItem(19,1.33f, "4:3", R.drawable.ic_crop_ratio_4_3));
        mRatioControl.add(new CropRatioItem(20,1.78f, "16:9", R.drawable.ic_crop_ratio_16_9));
        View contentView;
        LinearLayout.LayoutParams layoutParams;
        for (CropRatioItem ratioItem : mRatioControl) {
            contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_crop_item,null,false);
            ratioItem.bindView(contentView);
            contentView.setId(ratioItem.id);
            contentView.setOnClickListener(this);
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            mRotateItemsLl.addView(contentView, layoutParams);
        }
        // Free style is selected first, which matches the free-style cropping enabled in
        // attemptCrop.
        mRatioControl.get(0).setSelect(true);
    }

    @Override
    public void onClick(View v) {
        // Selects only the tapped item and passes its ratio to the fragment. For example, tapping
        // "4:3" (id 19) sets 1.33.
        if(v.getId() >= 16 && v.getId() <= 20){
            for (CropRatioItem ratioItem : mRatioControl) {
                ratioItem.setSelect(ratioItem.id == v.getId());
                if(ratioItem.id == v.getId()){
                    mUCropFragment.setAspectRatio(ratioItem.aspectRatio);
                }
            }
            return;
        }
        switch (v.getId()){
            case R.id.cancel_tv:
                finish();
                break;
            case R.id.done_tv:
                // The dialog stays up until the fragment calls onCropFinish.
                showDialog();
                mUCropFragment.done();
                break;
            case R.id.reset_ll:
                LogUtils.v(TAG,"重置 onclick->");
                mUCropFragment.reset();
                break;
            case R.id.rotate_ll:
                mUCropFragment.rotate();
                break;
        }
    }

    /**
     * Called when loading progress state is changed for handled GestureImageView image
     *
     * @param showLoader - true = progress is shown, false - hidden
     */
    @Override
    public void loadingProgress(boolean showLoader) {
        mShowLoader = showLoader;
        supportInvalidateOptionsMenu();
    }

    @Override
    public void onCropFinish(UCropFragment.UCropResult result) {
        dismissDialog();
        // Any other result code only removes the fragment and leaves the activity open.
        switch (result.mResultCode) {
            case Activity.RESULT_OK:
                handleCropResult(result.mResultData);
                break;
            case UCrop.RESULT_ERROR:
                handleCropError(result.mResultData);
                break;
        }
        removeFragmentFromScreen();
    }

    public void removeFragmentFromScreen() {
        getSupportFragmentManager().beginTransaction().remove(mUCropFragment).commitAllowingStateLoss();
    }

    private void handleCropResult(Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            setResult(RESULT_OK);
            finish();
        } else {
            // If no output URI comes back, a generic error toast is shown and the activity
            // finishes without setting a result.
            ToastUtil.refreshToast(ResponeErrorCode.getClientError());
            finish();
        }
    }

    private void handleCropError(Intent result) {
        final Throwable cropError = UCrop.getError(result);
        ToastUtil.refreshToast("图片编辑失败,请稍后重试!");
        if (cropError != null) {
            cropError.printStackTrace();
        }
        finish();
    }

    @Override
    public void onChange(boolean modify) {
        // Repeated reports are ignored, so the look of reset changes only when the state changes.
        if(mViewChange == modify)
            return;
        mViewChange = modify;
        // When the crop is changed, reset is fully opaque and clickable. When it is back to the
        // start, it returns to the dimmed, unclickable state set in initView.
        mResetLl.setAlpha(modify ? 1.0f : 0.6f);
        mResetLl.setClickable(modify);
    }
}
