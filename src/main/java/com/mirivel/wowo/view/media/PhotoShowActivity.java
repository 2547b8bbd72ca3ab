/*
 * Full-screen image viewer: static toNative overloads pack image URLs or ExtMedia items, a start
 * index, a menu flag and an optional report id into an Intent, and initData turns them into one
 * ExtMedia list behind a ViewPager. ImgsAdapter builds one holder per page, either a
 * TouchImageView-based GifHolder or a BigImageView-based NormalHolder. It binds only the start
 * page when pages are built, and onPageSelected binds each later page as it is reached. Both
 * holders drive one shared sector progress bar and sit in a drag layout that fades the top bar;
 * the GifHolder reports through messages to WeakHandler, the NormalHolder directly. Unless the
 * menu is turned off, long press opens a share menu with save, optional report and a QR item added
 * after a background scan of the current image. Saving picks a local copy, a GIF download or a
 * Glide download, and reports back through saveState on the main thread.
 */
package com.mirivel.wowo.view.media;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.know.bean.ExtMedia;
import com.mirivel.wowo.android.share.ShareActionBuild;
import com.mirivel.wowo.android.share.ShareDialog;
import com.mirivel.wowo.android.share.ShareMenuBean;
import com.mirivel.wowo.android.share.ShareUtils;
import com.mirivel.wowo.bean.ReportReq;
import com.mirivel.wowo.bean.XArrayList;
import com.mirivel.wowo.libaray.bigimg.biv.BigImageViewer;
import com.mirivel.wowo.libaray.bigimg.biv.indicator.ProgressIndicator;
import com.mirivel.wowo.libaray.bigimg.biv.loader.AbsImageLoaderCallback;
import com.mirivel.wowo.libaray.bigimg.biv.loader.ImageLoader;
import com.mirivel.wowo.libaray.bigimg.biv.loader.ImageLoaderResult;
import com.mirivel.wowo.libaray.bigimg.biv.view.BigImageView;
import com.mirivel.wowo.libaray.easypermissions.EasyPermission;
import com.mirivel.wowo.libaray.easypermissions.PermissionCode;
import com.mirivel.wowo.libaray.photopicker.widget.TouchImageView;
import com.mirivel.wowo.net.ThreadManager;
import com.mirivel.wowo.ui.DragDismissLayout;
import com.mirivel.wowo.ui.SectorProgressView;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.BitmapUtils;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.FileUtils;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.IoUtils;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.TimeUtil;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.base.LifeActivity;
import com.mirivel.wowo.view.qrcode.WebActivity;
import com.mirivel.wowo.view.setting.ReportActivity;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.bither.util.NativeUtil;

public class PhotoShowActivity extends LifeActivity implements View.OnClickListener, ImageLoaderUtil.ISaveFileCallBack, ViewPager.OnPageChangeListener, EasyPermission.PermissionCallback {
    private final String TAG = "PhotoShowActivity";
    public static final String INTENT_CURRENT_INDEX = "intent_current_index";
    public static final String INTENT_IMG_URLS_ARR = "intent_img_urls_arr";
    /**
     * Kept private, so ExtMedia lists reach the viewer only through the ArrayList toNative
     * overloads; when present it takes priority over the URL array in initData.
     */
    private static final String INTENT_IMG_MEDIA = "medias";
    /**
     * Holds the negation of the caller's notMenu argument; initData reads it into mNotMenu, where
     * true hides the menu icon and turns off long press in both holders.
     */
    public static final String INTENT_NOT_MENU = "intent_not_menu";
    /**
     * What codes GifHolder sends through WeakHandler to handleMessage; progress messages carry the
     * percent in arg1, 100 in arg2 and the path in obj.
     */
    public static final int LOAD_IMG_START = 300;
    public static final int LOAD_IMG_PROGRESS = 301;
    public static final int LOAD_IMG_FINISH = 302;
    private ArrayList<ExtMedia> mDatas;
    private ViewPager mViewpager;
    private TextView phoneshowIndicatorTv;
    /**
     * Only the start index from the Intent. It is not updated on page changes, so it only decides
     * which page binds inside instantiateItem; the live page always comes from
     * mViewpager.getCurrentItem().
     */
    private int mCurrentImgIndex = 0;
    private boolean mNotMenu = false;
    private int mScWidth;
    private int mScHeight;
    /**
     * Created in onCreate on the main thread, so posted save results, QR menu updates and loader
     * messages all run there.
     */
    private WeakHandler mHandler;
    private ArrayList<CachePhoto> mCacheFile;
    private ImgsAdapter mAdapter;
    /**
     * One bar shared by all pages; whichever holder is loading drives it, and onPageSelected
     * resets it.
     */
    private SectorProgressView progress_bar;
    private View mBgIv;
    private View mTopTipLayout;
    /**
     * Non-empty only when a report id was passed; it adds the report item to the menu and goes
     * into the ReportReq.
     */
    String mReportId;

    /**
     * Single-image entry; wraps the URL in a one-element array starting at index 0.
     */
    public static void toNative(Context context, String url, boolean notMenu) {
        toNative(context, new String[]{url}, 0, notMenu);
    }

    public static void toNative(Context context, List<String> urls, int currentIndex, boolean notMenu) {
        toNative(context, Utils.toArray(urls), currentIndex, notMenu);
    }

    /**
     * Passes notMenu false, which stores true in the Intent, so this entry shows no menu.
     */
    public static void toNative(Context context, String[] urls, int currentIndex) {
        toNative(context, urls, currentIndex, false);
    }
    /**
     * Passes notMenu true, which stores false, so the menu is shown and a non-empty id adds its
     * report item.
     */
    public static void toNative(Context context, String[] urls, int currentIndex, String reportId) {
        toNative(context, urls, currentIndex, true, reportId);
    }


    public static void toNative(Context context, String[] urls, int currentIndex, boolean notMenu) {
        toNative(context, urls, currentIndex, notMenu, null);
    }
    /**
     * Every URL-array overload ends here. The context must be an Activity, since it is cast to set
     * the scale-in transition after starting. The flag is inverted on storage, and the report id
     * is stored even when null.
     */
    public static void toNative(Context context, String[] urls, int currentIndex, boolean notMenu, String reportId) {
        Intent in = new Intent(context, PhotoShowActivity.class);
        in.putExtra(INTENT_IMG_URLS_ARR, urls);
        in.putExtra(INTENT_CURRENT_INDEX, currentIndex);
        in.putExtra(INTENT_NOT_MENU, !notMenu);
        in.putExtra("reportId", reportId);
        context.startActivity(in);
        ((Activity) context).overridePendingTransition(R.anim.activity_enter_scale, R.anim.activity_enter_nothing);
    }

    public static void toNative(Context context, ArrayList<ExtMedia> medias, int currentIndex, boolean notMenu) {
        toNative(context, medias, currentIndex, notMenu, null);
    }
    /**
     * Same as the array overload, but the report id is put only when non-null, and the list goes
     * under the private media key, which initData prefers.
     */
    public static void toNative(Context context, ArrayList<ExtMedia> medias, int currentIndex, boolean notMenu, String reportId) {
        Intent in = new Intent(context, PhotoShowActivity.class);
        in.putExtra(INTENT_IMG_MEDIA, medias);
        in.putExtra(INTENT_CURRENT_INDEX, currentIndex);
        in.putExtra(INTENT_NOT_MENU, !notMenu);
        if (reportId != null) {
            in.putExtra("reportId", reportId);
        }
        context.startActivity(in);
        ((Activity) context).overridePendingTransition(R.anim.activity_enter_scale, R.anim.activity_enter_nothing);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestFeature has to run before content is set, so it comes before setContentView and
        // here before super.onCreate as well.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setFullscreen(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photoshow);
        // The handler must exist before initData builds the adapter, because holder callbacks send
        // messages to it.
        mHandler = new WeakHandler(this);
        mScHeight = DisplayUtil.getScreenHeight(this);
        mScWidth = DisplayUtil.getScreenWidth(this);
        initView();
        initData();
    }

    private void initView() {
        mBgIv = findViewById(R.id.bg_iv);
        mViewpager = (ViewPager) findViewById(R.id.phoneshow_show_img_viewpager);
        progress_bar = (SectorProgressView) findViewById(R.id.progress_bar);
        phoneshowIndicatorTv = (TextView) findViewById(R.id.phoneshow_indicator_tv);
        findViewById(R.id.phoneshow_left_iv).setOnClickListener(this);
        mTopTipLayout = findViewById(R.id.mei_user_layout);
        adjustTopLayoutParams(mTopTipLayout);
    }

    private void initData() {
        mNotMenu = getIntent().getBooleanExtra(INTENT_NOT_MENU, false);
        mReportId = getIntentStringValue("reportId");
        if (mNotMenu) {
            findViewById(R.id.phoneshow_menu_iv).setVisibility(View.INVISIBLE);
        }
        String[] imgUrls = getIntent().getStringArrayExtra(INTENT_IMG_URLS_ARR);
        mCurrentImgIndex = getIntent().getIntExtra(INTENT_CURRENT_INDEX, mCurrentImgIndex);
        // mDatas is null on first run; this makes the empty list to fill.
        checkDatasNull();
        // A media list wins; URLs are used only when no media extra is present. With neither, the
        // pager has zero pages and the indicator reads "1/0".
        if (getIntent().hasExtra(INTENT_IMG_MEDIA)) {
            ArrayList<ExtMedia> medias = (ArrayList<ExtMedia>) getIntent().getSerializableExtra(INTENT_IMG_MEDIA);
            mDatas.addAll(medias);
        } else if (imgUrls != null && imgUrls.length != 0) {
            for (String path : imgUrls) {
                ExtMedia media = ExtMedia.genImageExt(path);
                media.setPath(null);
                mDatas.add(media);
            }

        }


        // Shown 1-based: start index 2 with five items reads "3/5".
        updateIndicatorTv(mCurrentImgIndex + 1);

        mAdapter = new ImgsAdapter();
        mViewpager.setAdapter(mAdapter);
        // Index 0 is the pager's default, so a move is only made for other values.
        if (mCurrentImgIndex != 0) {
            mViewpager.setCurrentItem(mCurrentImgIndex);
        }
        mViewpager.addOnPageChangeListener(this);
        // Glide manager tied to this activity; holders, destroyItem and the QR scan all load
        // through it.
        mGlider = Glide.with(this);
    }



    /**
     * Lazily creates the list; methods that may run before initData call this first.
     */
    private void checkDatasNull() {
        if (mDatas == null) {
            mDatas = new XArrayList<>();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Holders stop their loads and release their views before the activity's other resources.
        if (mAdapter != null) {
            mAdapter.destroy();
        }
        // Drops all queued messages and posted Runnables, so no save toast or QR menu update runs
        // after destroy.
        mHandler.removeCallbacksAndMessages(null);
        // Releases the share SDK state held for this activity.
        UMShareAPI.get(this).release();
        if (mCacheFile != null && !mCacheFile.isEmpty()) {
            for (CachePhoto cacheFile : mCacheFile) {
                if (cacheFile != null && cacheFile.cacheFile != null) {
                    FileUtils.deleteFiledata(cacheFile.cacheFile.getAbsolutePath());
                }
            }
        }
    }


    /**
     * 显示菜单
     *
     * @param v
     */
    public void showMenu(View v) {
        // The menu is built fresh on each long press.
        if (isFinishing()) {
            return;
        }
        List<ShareMenuBean> list = new ArrayList<>();
        // Report appears only with a report id; save is always offered.
        if(!TextUtils.isEmpty(mReportId)){
            list.add(ShareMenuBean.genReportMenu());
        }
        list.add(ShareMenuBean.genSaveImageMenu());
        // Menu choices other than platform shares come back through ShareMenuCallback.doOther,
        // which dispatches on the item id.
        final ShareDialog dialog = ShareUtils.openSharePlat(this, ShareMenuBean.genShareMenu()
                , list, platform -> ShareUtils.share(this, platform,
                        ShareActionBuild.genImageShareAC(this, ShareUtils.formatPlatform(platform), getCurrentImgUrl(), null),
                        new ShareMenuCallback(this)));
        // Cleared first so the QR menu item cannot act on a result from an earlier image while the
        // new scan runs.
        mReadQRUrl = null;
        // Read on the main thread before the worker starts, so the scan uses the image shown at
        // the long press even if the page changes meanwhile.
        final String url = getCurrentImgUrl();
        ThreadManager.execute(() -> {
            try {

                LogUtils.v(TAG, "尝试识别二维码:" + url);
                SystemClock.sleep(600);
                // The bitmap is kept in a local variable, since it is owned by the image cache and
                // must not be dropped or recycled by the main thread while it is scanned.
                Bitmap qrBitmap = ImageLoaderUtil.getBitmap(mGlider, url, 0, 0);
                String result = BitmapUtils.getResult(qrBitmap);
                // An empty or null result leaves mReadQRUrl null, so the QR item is never added.
                if (!TextUtils.isEmpty(result)) {
                    mReadQRUrl = result;
                    LogUtils.v(TAG, "识别到二维码信息:" + result);
                    // Id 10 is the same value ShareMenuCallback.doOther checks for the QR item.
                    ShareMenuBean bean = new ShareMenuBean(R.drawable.ic_qrcode_recg, getString(R.string.qr_recognition), 10);
                    // The dialog can only be changed on the main thread. A posted Runnable
                    // bypasses WeakHandler.handleMessage, so it checks for finishing itself.
                    mHandler.post(() -> {
                        if (isFinishing()) {
                            return;
                        }
                        dialog.addItem2LL2(this, bean, view -> WebActivity.toNative(this, result, false));
                    });
                } else {
                    LogUtils.i(TAG, "--------------尝试识别二维码失败");
                }
            } catch (Exception e) {
                // Any failure while loading or scanning is only logged; the menu stays without the
                // QR item.
                e.printStackTrace();
            }
        });
    }

    /**
     * Uses the pager's live page, not mCurrentImgIndex, and returns null when that entry is null.
     * mDatas must hold the current index, so this needs at least one page.
     */
    private String getCurrentImgUrl() {
        ExtMedia media = mDatas.get(mViewpager.getCurrentItem());
        String path = null;
        if(media != null){
            path = media.getDisplayCoverPathOrUrl();
        }
        return path;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.phoneshow_left_iv:// 返回
                finish();
                break;

        }
    }

    /**
     * Saves the current page's image into FileUtils.getSaveImgDir(); a null path does nothing.
     */
    final void saveImage() {
        final String currentPath = getCurrentImgUrl();
        if(currentPath == null){
            return;
        }
        // A path that exists on disk is copied on a worker thread, whatever its form.
        if(new File(currentPath).exists()){
            ThreadManager.execute(() -> {
                File outFile = new File(FileUtils.getSaveImgDir(), getFileName(currentPath));
                boolean succ = ImageLoaderUtil.copyFile(new File(currentPath), outFile);
                Utils.notifyMediaUpdate(getContext(), outFile);
                // saveState posts to the main thread, so calling it from the worker is allowed.
                saveState(succ, succ ? "图片保存成功" : "图片保存失败");
            });

        }else if (currentPath.startsWith("http") && NativeUtil.isGif(currentPath)) {
            ThreadManager.execute(() -> ImageLoaderUtil.saveGifToSD(this, currentPath, getFileName(currentPath), this));
        } else {
            // Everything else is downloaded through Glide and copied when the callback delivers
            // the file.
            ImageLoaderUtil.downImageByGlide(getContext(), currentPath, new AbsImageLoaderCallback() {
                @Override
                public void onSuccess(File file) {
                    try {
                        // The target name comes from the original URL, not the cached file, so its
                        // extension follows the URL.
                        File outFile = new File(FileUtils.getSaveImgDir(), PhotoShowActivity.this.getFileName(currentPath));
                        IoUtils.copyFile(file, outFile);
                        Utils.notifyMediaUpdate(PhotoShowActivity.this.getContext(), outFile);
                        ToastUtil.refreshToast("图片保存成功");
                    } catch (IOException e) {
                        ToastUtil.refreshToast("图片保存失败,请重试!");
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(Exception e) {
                    ToastUtil.refreshToast("图片保存失败,请重试!");
                }
            });
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation has to be set right after super.finish to take effect.
        overridePendingTransition(0,
                R.anim.activity_exit_scale);
    }

    @Override
    public void saveState(final boolean success, final String path) {
        mHandler.postDelayed(() -> {
            LogUtils.v(TAG, "保存文件结果:" + path);
            ToastUtil.refreshToast(this, success ? getString(R.string.tip_save_image_success_the_path) : path);
        }, 10);
    }


    /**
     * Names the saved copy by the current time, pattern yyyyMMdd_HHmmssSSS. If
     * ImageLoaderUtil.isImagePath accepts the URL, the extension is everything from its last dot,
     * so "a/b.png" gives "<time>.png"; otherwise ".jpg" is used.
     */
    String getFileName(String url) {
        String name = null;
        if (!ImageLoaderUtil.isImagePath(url)) {
            name = TimeUtil.formatTime("yyyyMMdd_HHmmssSSS") + ".jpg";
        } else {
            name = TimeUtil.formatTime("yyyyMMdd_HHmmssSSS") + url.substring(url.lastIndexOf("."));
        }
        return name;
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        updateIndicatorTv(position + 1);
        progress_bar.setPercent(0);
        setBgAlpha(1);
        ViewUtils.setViewVisible(progress_bar, View.GONE);
        mAdapter.loadItem(position);
    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        EasyPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionGranted(int requestCode, List<String> perms) {
        switch (requestCode){
            // This is the same request code ShareMenuCallback uses when asking for storage access
            // before saving.
            case PermissionCode.WRITE_EXTERNAL_STORAGE:
                saveImage();
                break;
        }
    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {
        ToastUtil.refreshToast(this, getString(R.string.please_allow_permission, getString(R.string.permission_read_storage)));
    }

    /**
     * Holds the activity only weakly, so messages queued by holders do not keep it alive. Messages
     * are dropped once the activity is gone or finishing; posted Runnables skip this check.
     */
    private static class WeakHandler extends Handler{
        private WeakReference<PhotoShowActivity> weak;

        private WeakHandler(PhotoShowActivity activity) {
            weak = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (weak == null || weak.get() == null || weak.get().isFinishing()) {
                return;
            }
            weak.get().handleMessage(msg);
        }

    }

    private RequestManager mGlider;
    /**
     * 0 means not computed yet; filled lazily in canShowInTextTrue.
     */
    private int mMaxTextureSize;

    public String getItem(int position) {
        ExtMedia extMedia = getExtMediaItem(position);
        if(extMedia != null){
            return extMedia.getDisplayCoverPathOrUrl();
        }else{
            return null;
        }
    }

    public ExtMedia getExtMediaItem(int position) {
        checkDatasNull();
        return mDatas.get(position);
    }

    /**
     * Feeds the holder choice in instantiateItem. The limit is one third of
     * PhotoDisplay.getMaxTextureSize(), computed on first use; the comparison itself is done by
     * PhotoDisplay.canShowInTextTrue.
     */
    private boolean canShowInTextTrue(int width, int height) {
        if(mMaxTextureSize == 0){
            mMaxTextureSize = PhotoDisplay.getMaxTextureSize() / 3;
        }
        return PhotoDisplay.canShowInTextTrue(mMaxTextureSize,width,height);
    }

    /**
     * QR text from the last scan, written on the worker thread in showMenu and read by the QR menu
     * item; null until a scan succeeds.
     */
    String mReadQRUrl;

    class ImgsAdapter extends PagerAdapter {
        /**
         * Holders are kept by position so onPageSelected can bind the one already built for a
         * page.
         */
        private SparseArray<ItemHolder> mHolderArray = new SparseArray<>();


        /**
         * destroyItem leaves entries in place, so this reaches the latest holder for every
         * position ever built, including pages already destroyed.
         */
        public void destroy() {
            for (int i = 0;i < mHolderArray.size(); i++) {
                ItemHolder holder = mHolderArray.valueAt(i);
                if (holder != null) {
                    holder.destroy();
                }
            }
        }

        @Override
        public int getCount() {
            return mDatas == null ? 0 : mDatas.size();
        }

        private void loadItem(int position) {
            ItemHolder holder = mHolderArray.get(position);
            if (holder != null) {
                holder.bindView();
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ExtMedia extMedia = getExtMediaItem(position);
            String url = extMedia.getDisplayCoverPathOrUrl();
            boolean canShowInTextTrue = canShowInTextTrue(extMedia.getWidth(), extMedia.getHeight());
            ItemHolder holder;
            if(canShowInTextTrue || NativeUtil.isGif(url) || NativeUtil.isWebp(url)){
                holder = new GifHolder(container, position);
            }else {
                holder = new NormalHolder(container, position);
            }

            holder.initView();
            // Only the start page binds on creation; others wait for onPageSelected. Since
            // mCurrentImgIndex never changes, a page rebuilt later binds here only if it is the
            // start page.
            if (position == mCurrentImgIndex) {
                holder.bindView();
            }
            // A rebuilt page replaces the earlier holder at the same position.
            mHolderArray.put(position, holder);
            container.addView(holder.getRootView());
            // The root view is the page key that isViewFromObject compares by identity.
            return holder.getRootView();
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {

            View view = ((View) object);
            container.removeView(view);
            // Without a holder only the Glide request on the view is cleared.
            ItemHolder holder = mHolderArray.get(position);
            if (holder != null) {
                holder.destroy();
            } else {
                mGlider.clear(view);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    abstract class ItemHolder {
        protected DragDismissLayout root;
        /**
         * Each subclass sets this at its own point: NormalHolder when showImage starts, GifHolder
         * when a download succeeds. Until then the drag checkers refuse to scroll.
         */
        protected boolean isAlready;

        public View getRootView() {
            return root;
        }

        public abstract void initView();

        public abstract void bindView();
        /**
         * 释放资源
         */
        public abstract void destroy();

        /**
         * Makes the page drag downward on black; checker decides per touch whether a drag may
         * start, and each subclass passes one that refuses while its image is zoomed or not yet
         * loaded.
         */
        void bindDragLayout(DragDismissLayout.OnCheckCanScrollListen checker) {
            root.setMode(DragDismissLayout.MODE_NONE);
            root.setBackgroundColor(Color.BLACK);
            root.setScrollDirection(DragDismissLayout.SCROLL_BOTTOM);
            root.setOnDragListen(new DragDismissLayout.OnDragListen() {
                @Override
                public boolean onDragAlphaChange(DragDismissLayout layout, float alpha) {
                    // Top bar and page background fade together: alpha 0.5 gives the top bar 0.5
                    // and the background alpha (int)(250 * 0.5) = 125.
                    setBgAlpha(alpha);
                    layout.setBackgroundColor(Color.argb((int) (250f * alpha), 0, 0, 0));
                    return true;
                }

                @Override
                public void onDragFinish(boolean finish) {

                }
            });
            root.setOnCheckCanScrollListen(checker);
        }
    }

    /**
     * onPageSelected resets this to 1, undoing a fade left by a drag on the previous page.
     */
    private void setBgAlpha(float alpha) {
        mTopTipLayout.setAlpha(alpha);
    }

    class NormalHolder extends ItemHolder {
        private BigImageView mBigImageView;
        private int position;

        public NormalHolder(ViewGroup container, int position) {
            this.position = position;
            root = (DragDismissLayout) LayoutInflater.from(PhotoShowActivity.this).inflate(R.layout.adapter_photo_show_item2, container, false);
        }

        @Override
        public void initView() {
            mBigImageView = (BigImageView) root.findViewById(R.id.big_img);
        }

        @Override
        public void bindView() {
            // Drag starts only after showImage has begun and while the image is not zoomed.
            bindDragLayout(event -> isAlready && !mBigImageView.isZooming());

            final String url = getItem(position);
            LogUtils.v(TAG, "NormalHolder加载图片" + url);
            mBigImageView.setImageLoaderCallback(new ImageLoaderResult() {
                @Override
                public void onCompleted() {
                    if (mBigImageView.getSSIV() != null) {
                        ExtMedia extMedia = getExtMediaItem(position);
                        // Double-tap zoom is turned off for tall images: height / width must stay
                        // below 1.9, so 1080 x 1920 (about 1.78) keeps it and 1000 x 2000 (2.0)
                        // loses it. A zero size keeps it on.
                        boolean zoomEnable = true;
                        if (extMedia != null && extMedia.getHeight() != 0 && extMedia.getWidth() != 0 ) {
                             zoomEnable = (extMedia.getHeight() * 1f / (extMedia.getWidth() * 1f)) < 1.9f;
                            LogUtils.v(TAG, "doubleTapZoomEnabled value:"+extMedia.getHeight() * 1f / (extMedia.getWidth() * 1f));
                        }
                        mBigImageView.getSSIV().setDoubleTapZoomEnabled(zoomEnable);
                    }
                }

            });
            if(!TextUtil.isEmpty(url)) {
                // The indicator view is inflated per page, while its start, progress and finish
                // events drive the shared progress_bar.
                mBigImageView.setProgressIndicator(new ProgressIndicator() {
                    @Override
                    public View getView(BigImageView parent) {
                        return LayoutInflater.from(PhotoShowActivity.this.getContext()).inflate(R.layout.show_progress_view, parent, false);
                    }

                    @Override
                    public void onStart() {
                        progress_bar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onProgress(int progress) {
                        progress_bar.setPercent(progress);
                    }

                    @Override
                    public void onFinish() {
                        progress_bar.setVisibility(View.GONE);
                    }
                });
                Uri uri = ImageLoaderUtil.toUri(url);
                // Rebinding the same URI does not reload it. An empty URL or a null URI leaves the
                // view empty and isAlready false.
                if (uri != null && !uri.equals(mBigImageView.getUri())) {
                    isAlready = true;
                    mBigImageView.setTag(url);
                    mBigImageView.showImage(uri);
                }
            }
            mBigImageView.setOnClickListener(v -> finish());
            // Long-press menu only when mNotMenu is false.
            if (!mNotMenu) {
                mBigImageView.setOnLongClickListener(v -> {
                    showMenu(null);
                    return true;
                });
            }
        }

        @Override
        public void destroy() {
            if (mBigImageView != null) {
                // Stops the pending load, then recycles the SSIV when one exists.
                mBigImageView.cancel();
                if (mBigImageView.getSSIV() != null) {
                    mBigImageView.getSSIV().recycle();
                }
            }
        }
    }

    class GifHolder extends ItemHolder {
        int position;
        TouchImageView imageView;

        public GifHolder(ViewGroup container, int position) {
            this.position = position;
            root = (DragDismissLayout) LayoutInflater.from(PhotoShowActivity.this).inflate(R.layout.adapter_photo_show_item_gif, container, false);
        }

        @Override
        public void initView() {
            imageView = (TouchImageView) root.findViewById(R.id.iv_pager);
            imageView.setMinZoom(1f);
            // Unlike NormalHolder, the drag layout and click handlers are set once here, not on
            // each bind.
            bindDragLayout(event -> isAlready && !imageView.isScale());
            imageView.setOnClickListener(v -> finish());
            if (!mNotMenu) {
                imageView.setOnLongClickListener(v -> {
                    showMenu(null);
                    return true;
                });
            }

        }

        @Override
        public void bindView() {
            final String path = getItem(position);
            if(TextUtils.isEmpty(path)){
                return;
            }
            LogUtils.v(TAG, "GifHolder加载图片:" + path);

            // A path not on disk is fetched through BigImageViewer's loader, passing
            // path.hashCode(); a local file is shown straight through Glide.
            if (!new File(path).exists()) {
                BigImageViewer.imageLoader().loadImage(path.hashCode(), ImageLoaderUtil.toUri(path), new ImageLoader.Callback() {
                    @Override
                    public void onCacheHit(int imageType, File image) {

                    }

                    @Override
                    public void onCacheMiss(int imageType, File image) {

                    }

                    @Override
                    public void onStart() {
                        // Loader events become messages so they reach the main thread through
                        // WeakHandler and are dropped after the activity finishes.
                        Message.obtain(mHandler, LOAD_IMG_START).sendToTarget();
                    }

                    @Override
                    public void onProgress(int progress) {
                        // arg2 is fixed at 100, so the percent handleMessage computes equals the
                        // raw progress; the path lets it ignore progress for pages no longer
                        // shown.
                        Message.obtain(mHandler, LOAD_IMG_PROGRESS,progress, 100, path).sendToTarget();
                    }

                    @Override
                    public void onFinish() {
                        Message.obtain(mHandler, LOAD_IMG_FINISH).sendToTarget();
                    }

                    @Override
                    public void onSuccess(final File image) {
                        // Only a successful download enables dragging.
                        isAlready = true;
                        Message.obtain(mHandler, LOAD_IMG_FINISH).sendToTarget();
                        ImageLoaderUtil.displayImage(mGlider, Uri.fromFile(image), imageView, false);
                    }

                    @Override
                    public void onFail(Exception error) {
                        // A failure only hides the progress bar; the page stays empty.
                        onFinish();
                    }
                });
            } else {
                Uri uri = Uri.fromFile(new File(path));
                ImageLoaderUtil.displayImage(mGlider, uri, imageView, false);
            }
        }

        @Override
        public void destroy() {
            if (imageView != null) {
                // Cancels Glide work on this view.
                mGlider.clear(imageView);
            }
        }
    }

    /**
     * Runs on the main thread for messages that passed WeakHandler's checks.
     */
    private void handleMessage(Message msg) {
        switch (msg.what) {
            case LOAD_IMG_START:
                ViewUtils.setViewVisible(progress_bar,View.VISIBLE);
                break;
            case LOAD_IMG_PROGRESS:
                String path = (String) msg.obj;
                // Percent is arg1 * 100 / arg2; with arg1 = 40 and arg2 = 100 it is 40.
                int progress = (msg.arg1 * 100) / msg.arg2;
                if (isCurrent(path)) {
                    // Progress only moves forward: 40 arriving after 55 is ignored. This return
                    // leaves the whole method, not just the switch.
                    if (progress <= progress_bar.getPercent()) return;
                    progress_bar.setPercent(progress);
                    // At 100 or more the bar hides; otherwise it stays visible.
                    if (progress >= 100) {
                        ViewUtils.setViewVisible(progress_bar, View.GONE);
                    } else {
                        ViewUtils.setViewVisible(progress_bar, View.VISIBLE);
                    }
                }
                break;
            case LOAD_IMG_FINISH:
                // Hides the bar whichever page sent it, since this message carries no path.
                ViewUtils.setViewVisible(progress_bar, View.GONE);
                break;
        }
    }

    void updateIndicatorTv(int progress) {
        checkDatasNull();
        // The argument is 1-based; the total is the list size at call time.
        phoneshowIndicatorTv.setText(progress + "/" + mDatas.size());
    }

    private boolean isCurrent(String path) {
        checkDatasNull();
        // Compares with the display path of the pager's live page; a null path never matches.
        return path != null && path.equals(getItem(mViewpager.getCurrentItem()));
    }

    /**
     * Holds the activity strongly and routes platform share results and the non-share menu items.
     */
    static class ShareMenuCallback implements ShareUtils.OnShareResponse
    {
        final PhotoShowActivity activity;

        ShareMenuCallback(PhotoShowActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(int share_media, SHARE_MEDIA platform) {
            // Platform results go to ShareUtils.
            ShareUtils.onResponse(share_media, platform);
        }

        @Override
        public void doOther(int id) {
            // The save-image item: a true result saves at once. Otherwise a later grant
            // reaches onPermissionGranted with the same code, which saves then.
            if(id == ShareMenuBean.PLATFORM_DOWNLOAD){
                if(EasyPermission.autoReqPermissions(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, PermissionCode.WRITE_EXTERNAL_STORAGE, activity.getString(R.string.do_permission_notify, "读取存储卡"))){
                    activity.saveImage();
                }
            }else if(id == 10){
                if (!TextUtils.isEmpty(activity.mReadQRUrl)) {
                    ActivityUtils.startActivity(activity, WebActivity.class, "RESULT", activity.mReadQRUrl);
                }else{
                    ToastUtil.refreshToast(activity, R.string.tip_recognition_qr_failed);
                }
            }else if(id == ShareMenuBean.PLATFORM_REPORT){
                // A true result from needLoginAlter stops the report here.
                if(Utils.needLoginAlter(activity.getActivity())){
                    return;
                }
                // The report carries the fixed type "2001" and this viewer's report id.
                ReportActivity.toNative(activity, activity.getString(R.string.word_report_image), new ReportReq("2001", activity.mReportId));
            }
        }
    }
}
