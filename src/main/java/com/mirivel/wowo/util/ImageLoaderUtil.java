/*
 * Builds and rewrites remote image URLs, loads images into ImageViews through Glide, works out
 * display sizes, and saves or copies image files to local storage. String paths pass through
 * toUri, which expands "{i8...}" placeholders into full domains, puts the photo domain in front of
 * bare keys, and maps files that exist on disk to local Uris. Most display overloads then end in
 * the private loadImage, which applies center crop, a size override and an error drawable. The one
 * shared mutable state read here is the network flag in CMReveiver, which swaps the error drawable
 * while offline. Saving resolves a target directory, adds an image suffix when needed, and reports
 * the outcome through ISaveFileCallBack.
 */
package com.mirivel.wowo.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.StringDef;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.know.bean.ExtMedia;
import com.mirivel.wowo.broadcast.CMReveiver;
import com.mirivel.wowo.libaray.bigimg.biv.loader.AbsImageLoaderCallback;
import com.mirivel.wowo.libaray.bigimg.loader.glide.GlideCustomImageLoader;
import com.mirivel.wowo.net.HttpUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.ExecutionException;

public class ImageLoaderUtil {

    private static final String TAG = "ImageLoaderUtil";

    /**
     * The user id is placed between the avatar host and a fixed processing suffix, so every avatar
     * comes back at one size; a null id becomes the text "null" in the path.
     */
    public static String appendUserIconByUserId(String userId) {
        return "https://avatar.app-host.example/" + userId + ".jpg@1e_120w_120h_0c_0i_0o_90q_1x.jpg";
    }

    ////----------------------------------- 图片路径--------------------------------////
    private static final String IMAGE_RESIZE = "?x-oss-process=image/resize,w_%s,h_%s";

    /**
     * The resize query is appended as-is with width first, e.g. ("p.jpg", 300, 200) gives
     * "p.jpg?x-oss-process=image/resize,w_300,h_200", so url is expected to carry no query of its
     * own.
     */
    public static String resetImgSize(String url,int width,int height){
        String image;
        image = url + String.format(IMAGE_RESIZE, width, height);
        return image;
    }

    /**
     * 剪裁一张图片
     * @param file
     * @return
     */
    public static String cropUrl(ExtMedia file,int [] whs) {
        // The original URL is returned unless every guard below passes; only then is a resize
        // query attached.
        String url = file.getMediaUrl();

        if (file.getWidth() == 0 || file.getHeight() == 0) {//宽或高为0时不处理
            return url;
        }

        // whs holds the requested width at index 0 and height at index 1, and a non-positive value
        // in either keeps the original URL.
        if(whs[0] <= 0 || whs[1] <= 0){
            return url;
        }

        // Height over width, e.g. a 400x1200 image gives 3.0, which reaches the 2.5 limit, so it
        // is returned unchanged.
        float r1 = file.getHeight() * 1.0f / (file.getWidth() * 1.0f);

        if(r1 >= 2.5f){//长图，不处理
            return url;
        }

        // This null check also keeps new File from being given a null path; any path that exists
        // on disk counts as local.
        if (url == null || new File(url).exists()) {//是本地图片则不处理
            return url;
        }

        // Only URLs ending exactly in these lowercase suffixes are resized, so an uppercase suffix
        // or a trailing query string falls through to the unchanged return below.
        if(url.endsWith(".png") || url.endsWith(".jpg") || url.endsWith(".jpeg")){
            whs[0] = (int) (whs[0] * 1f);
            whs[1] = (int) (whs[1] * 1f);

            // Resizing is skipped only when both requested sides exceed the source; e.g. source
            // 800x600 with request 1000x500 still gets the query, because 500 is not above 600.
            if(whs[0] > file.getWidth() && whs[1] > file.getHeight()){//裁剪的宽高大于图片的宽高，不处理
                return url;
            }

            LogUtils.v(TAG, "cropUrl before:" + url);
            LogUtils.v(TAG, "cropUrl after:" + resetImgSize(file.getMediaUrl(), whs[0],whs[1]));
            return resetImgSize(file.getMediaUrl(), whs[0],whs[1]);
        }

        return url;
    }

    /**
     * Each "{i8...}/" placeholder stands for the full domain declared next to it; replyOssDomain
     * expands placeholders and reverseReplyOssDomain strips either form back to a path.
     */
    public static final String AUDIO_DOMAIN = "https://audio.media-host.example/";
    public static final String PHOTO_DOMAIN = "https://photo.media-host.example/";
    public static final String AVATAR_DOMAIN = "https://avatar.media-host.example/";
    public static final String AUDIO_DOMAIN_REPLACE = "{i8audio}/";
    public static final String PHOTO_DOMAIN_REPLACE = "{i8photo}/";
    public static final String AVATAR_DOMAIN_REPLACE = "{i8avatar}/";

    public static final String DEFAULT_GRAY = "";
    /**
     * These values are matched in displayFaceImage and limited by the defaultSex annotation.
     */
    public static final String SEX_BOY = "0";//性别常量
    public static final String SEX_GIRL = "1";

    /**
     * 替换oss域名
     * @param url
     * @return
     */
    public static String replyOssDomain(String url) {
        // Only the first placeholder found, checked as audio, then photo, then avatar, is
        // expanded, and every occurrence of it is replaced; e.g. "{i8photo}/a/b.jpg" becomes
        // PHOTO_DOMAIN + "a/b.jpg".
        if (url == null) {
            return null;
        }

        if(url.contains(AUDIO_DOMAIN_REPLACE)) {
            return url.replace(AUDIO_DOMAIN_REPLACE, AUDIO_DOMAIN);
        }else if(url.contains(PHOTO_DOMAIN_REPLACE)) {
            return url.replace(PHOTO_DOMAIN_REPLACE, PHOTO_DOMAIN);
        }else if(url.contains(AVATAR_DOMAIN_REPLACE)){
            return url.replace(AVATAR_DOMAIN_REPLACE, AVATAR_DOMAIN);
        }

        return url;
    }

    /**
     * 替换回oss域名
     * @param url
     * @return
     */
    public static String reverseReplyOssDomain(String url){
        if (url == null) {
            return null;
        }

        // Markers are tried in array order and the first present wins, so the placeholders beat
        // host suffixes and the broad ".com/" and ".co/" come last; e.g. "{i8photo}/a.jpg" becomes
        // "a.jpg".
        String[] ossDomains = new String[]{AUDIO_DOMAIN_REPLACE, PHOTO_DOMAIN_REPLACE, AVATAR_DOMAIN_REPLACE, ".media-host.example/", ".aliyuncs.com/", ".com/", ".co/"};
        int index = -1;
        int length = -1;
        for (String ossDomain : ossDomains) {
            index = url.indexOf(ossDomain);
            if(index != -1){
                length = ossDomain.length();
                break;
            }
        }

        if(index != -1){
            // Everything after the matched marker is kept; with no match the URL is returned as
            // given.
            url = ViewUtils.safeSubString(url, index + length, url.length());
        }
        return url;
    }
    //---------------------------------------------- 图片路径 end-------------------------////

    /**
     * 是否是http链接
     *
     * @param access_token_url
     * @return
     */
    public static boolean isUrl(String access_token_url) {
        // The check is a prefix test, so both http and https pass, as does the photo placeholder,
        // while audio and avatar placeholders and null give false.
        return access_token_url != null && (access_token_url.startsWith("http") || access_token_url.startsWith(PHOTO_DOMAIN_REPLACE));
    }

    public static void displayImage(String url, ImageView imv) {
        // The request is bound to the view's own context, and a null view does nothing.
        if (imv != null) displayImage(Glide.with(imv.getContext()), url, imv);
    }

    public static void displayImageWithSetErrorImage(RequestManager manager, String url, ImageView imv){
        // The default image is used as the error drawable.
        if(imv != null) loadImage(manager, toUri(url), imv, R.drawable.ic_default_img);
    }

    public static void displayUserAvatar(String url, ImageView imv) {
        if(imv == null) return;
        displayUserIcon(Glide.with(imv.getContext()), url, imv);
    }

    public static void displayImage(String url, ImageView imv, boolean cropCenter) {
        if (imv != null) displayImage(Glide.with(imv.getContext()), url, imv);
    }

    public static void displayImage(RequestManager manager, String url, ImageView imv, int thumbRes) {
        loadImage(manager, toUri(url), imv, thumbRes);
    }

    public static void displayImage(RequestManager manager, String url, ImageView imv) {
        displayImage(manager, toUri(url), imv);
    }

    /**
     * A null Uri, which toUri gives for an empty string, loads nothing and leaves the view's
     * current image in place.
     */
    public static void displayImage(RequestManager manager, Uri uri, ImageView imv) {
        if (uri == null) return;
        // -1 means no error drawable is set.
        loadImage(manager, uri, imv, -1);
    }

    /**
     * With cropCenter false, Glide's own scaling for the view is used.
     */
    public static void displayImage(RequestManager manager, Uri uri, ImageView imv, boolean cropCenter){
        if(uri == null) return;
        loadImage(manager, uri, cropCenter, imv);
    }

    @Deprecated
    public static void displayUserIcon(RequestManager manager, Uri url, ImageView imv) {
        loadImage(manager, url, imv, R.drawable.ic_register_boy);
    }

    /**
     * A failed load shows the boy placeholder.
     */
    public static void displayUserIcon(RequestManager manager, String url, ImageView imv) {
        loadImage(manager, toUri(url), imv, R.drawable.ic_register_boy);
    }

    /**
     * Height comes before width here and is passed on in that order; loadImage then calls override
     * with width first.
     */
    public static void displayImage(RequestManager manager, String url, ImageView target, int height,
            int width) {
        if(TextUtils.isEmpty(url)){
            return;
        }

        Uri uri;
        if(url.startsWith("http") && (url.contains("app-host.example") || url.contains("media-host.example"))){
            // 服务端图片直接在链接上指定尺寸，本地不再缩放
            url = resetImgSize(url,width, height);
            // Zeroed sizes make loadImage skip override, e.g. width 200 and height 100 end up only
            // as "w_200,h_100" in the query.
            width = 0;
            height = 0;
            uri = toUri(url);
        }else{
            uri = toUri(url);
        }

        loadImage(manager,uri,target, -1, height, width);
    }

    /**
     * Sizes of 0 mean the image is not resized locally.
     */
    public static void loadImage(RequestManager manager, Uri url, ImageView target, int thumbRes) {
        loadImage(manager, url, target, thumbRes, 0, 0);
    }

    /**
     * Center crop is on for every load that goes through this overload.
     */
    public static void loadImage(RequestManager manager, Uri url, ImageView target, int thumbRes, int height, int width) {
        loadImage(manager, url, target, thumbRes, true, height, width);
    }

    public static void loadImage(RequestManager manager, Uri url, boolean cropCenter, ImageView target) {
        loadImage(manager,url, target, -1, cropCenter, 0, 0);
    }

    @SuppressLint("CheckResult")
    private static void loadImage(RequestManager manager, Uri url, ImageView target, int thumbRes, boolean cropCenter, int height, int width) {
        // A null Uri skips Glide and shows thumbRes straight away.
        if (url == null) {
            target.setImageResource(thumbRes);
            return;
        }

        // 无网络时错误图换成默认图
        if(thumbRes != -1 && !CMReveiver.NET_IS_CONNECT){
            thumbRes = R.drawable.ic_default_img;
        }

        // The result of each options call is reassigned, which keeps the chain correct whichever
        // instance Glide returns.
        RequestBuilder<Drawable> requestBuilder = manager.load(url);
        RequestOptions options = new RequestOptions();

        if(cropCenter){
            options = options.centerCrop();
        }

        // Both sides must be non-zero for the override to apply.
        if(height != 0 && width != 0){
            options = options.override(width, height);
        }

        if (thumbRes != -1) {
            options = options.error(thumbRes);
        }
        // Glide ties the request to the view, so a later load into the same view replaces this
        // one.
        requestBuilder.apply(options).into(target);
    }

    /**
     * 转化string to uri
     * @param url
     * @return
     */
    public static Uri toUri(String url){
        // Null or empty input gives a null Uri; e.g. "avatar/1.jpg" not on disk becomes
        // PHOTO_DOMAIN + "avatar/1.jpg", and "{i8audio}/x.mp3" becomes an audio-domain URL.
        Uri uri = null;
        if(!TextUtils.isEmpty(url)) {
            File file = new File(url);
            // The disk check runs first, so a path that exists locally is never treated as a
            // remote key.
            if (!file.exists()) {
                if(url.startsWith("{i8")){
                    url = replyOssDomain(url);
                }
                if(!url.startsWith("http")){
                   url = PHOTO_DOMAIN + url;
                }

                uri = Uri.parse(url);
            }else{
                // FileUtils.getUri turns the existing file into a Uri using the application
                // context.
                uri = FileUtils.getUri(MeiApplication.getContext(), file);
            }
        }
        return uri;
    }

    public static void displayImage(Activity activity, String url, ImageView target) {
        // Glide.with on an activity or fragment binds the request to its lifecycle, so the load
        // stops when that screen is destroyed.
        displayImage(Glide.with(activity), toUri(url),target);
    }

    public static void displayImage(Fragment fragment, String url, ImageView target) {
        displayImage(Glide.with(fragment), toUri(url), target);
    }

    public static void displayImage(android.app.Fragment fragment, String url, ImageView target) {
        displayImage(Glide.with(fragment), toUri(url), target);
    }


    public static void displayImage(FragmentActivity activity, String url, ImageView target) {
        displayImage(Glide.with(activity), toUri(url), target);
    }

    @Deprecated
    public static void displayUserIcon(String url, ImageView target) {
        // The argument is treated as a user id and turned into the fixed-size avatar URL before
        // loading.
        displayImage(appendUserIconByUserId(url), target, true);
    }

    public static void getSafeBitmap(RequestManager manager, String url, OnGetBitmap onGetBitmap){
        // The raw string is loaded without toUri, so placeholders are not expanded; onGetBitmap
        // must be non-null and is called only on success, never on failure.
        manager.asBitmap() .load(url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                onGetBitmap.getBitmap(resource);
            }
        });
    }

    public interface OnGetBitmap{
        void getBitmap(Bitmap resource);
    }

    public static void downImageByGlide(Context context, String imgurl, final AbsImageLoaderCallback callback) {
        // An empty URL still gets the full callback sequence, start, fail and finish, in that
        // order and on the calling thread.
        if(Utils.isEmpty(new String[]{imgurl})){
            callback.onStart();
            callback.onFail(new NullPointerException("Url can not be null"));
            callback.onFinish();
            return;
        }
        // The key comes from the URL's hash code, so the same URL always maps to the same key.
        int key = imgurl.hashCode();
        GlideCustomImageLoader.with(context, HttpUtils.get().getOkHttpClient())
                .loadImage(key, toUri(imgurl), callback);
    }

    /**
     * 显示人的默认头像
     * @param url
     * @param imageView
     * @param sex 0、男孩 1、女孩，其它显示默认图
     */
    public static void displayFaceImage(String url, ImageView imageView, @defaultSex String sex){
        // imageView must be non-null, since its context is read first.
        displayFaceImage(imageView.getContext(), url, imageView, sex);
    }

    /**
     * 显示人的默认头像
     * @param context
     * @param url
     * @param imageView
     * @param sex 0、男孩 1、女孩，其它显示默认图
     */
    public static void displayFaceImage(Context context, String url, ImageView imageView, @defaultSex String sex){
        // A null context falls back to the application context.
        displayFaceImage(Glide.with(context == null ? MeiApplication.getContext() : context), url, imageView, sex);
    }

    /**
     * 显示人的默认头像
     * @param manager
     * @param url
     * @param imageView
     * @param sex 0、男孩 1、女孩，其它显示默认图
     */
    public static void displayFaceImage(RequestManager manager, String url, ImageView imageView, @defaultSex String sex){
        int icRegisterModel;
        // A switch on a String throws NullPointerException for null, so sex must be non-null; any
        // value other than "0" or "1" gets the default image.
        switch (sex){
            case SEX_BOY:
                icRegisterModel = R.drawable.ic_register_boy;
                break;
            case SEX_GIRL:
                icRegisterModel = R.drawable.ic_register_girl;
                break;
            default:
                icRegisterModel = R.drawable.ic_default_img;
                break;
        }
        loadImage(manager, toUri(url), imageView, icRegisterModel);
    }

    public static Bitmap getBitmap(RequestManager manager, String url, int width, int height){
        // The raw string is loaded without toUri, and the override applies only when both sides
        // are positive.
        RequestBuilder<Bitmap> requestBuilder = manager.asBitmap().load(url);
        RequestOptions options = new RequestOptions();
        if (width > 0 && height > 0) {
            options = options.override(width, height);
        }
        // FutureTarget.get blocks until Glide finishes, so this must run off the main thread;
        // failure or interruption returns null.
        FutureTarget<Bitmap> into = requestBuilder.apply(options).submit();
        Bitmap bitmap = null;
        try {
            bitmap = into.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Worked example with max 400x400 and min 100x100: 1000x500 scales by 2.5 to 400x200, fits in
     * height, and fixMinImageWhs returns 400x200 because the width is already at the max.
     * Non-positive input sizes are first replaced by the minimums.
     */
    public static int[] calcShowImageWhs(int mWidth, int mHeight, int maxWidth, int maxHeight, int minWidth, int minHeight){
        mWidth = mWidth > 0 ? mWidth : minWidth;
        mHeight = mHeight > 0 ? mHeight : minHeight;

        if(mWidth > maxWidth ){//修复图片尺寸
            float mscaleW = mWidth / (float) maxWidth;
            mWidth = (int) (mWidth / mscaleW);
            mHeight = (int) (mHeight / mscaleW);

            if(mHeight >= maxHeight){
                float mscaleH = mHeight / (float) maxHeight;
                mWidth = (int) (mWidth / mscaleH);
                mHeight = (int) (mHeight / mscaleH);
            }

            return fixMinImageWhs(mWidth, mHeight,  minWidth, minHeight, maxWidth, maxHeight);
        }else if(mHeight > maxHeight){
            // e.g. 300x900 with max 400x400 scales by 2.25 to 133x400; the width check below then
            // leaves it alone.
            float mscaleH = mHeight / (float) maxHeight;
            mWidth = (int) (mWidth / mscaleH);
            mHeight = (int) (mHeight / mscaleH);

            if(mWidth >= maxWidth){
                float mscaleW = mWidth / (float) maxWidth;
                mWidth = (int) (mWidth / mscaleW);
                mHeight = (int) (mHeight / mscaleW);
            }

            return fixMinImageWhs(mWidth, mHeight, minWidth, minHeight, maxWidth, maxHeight);
        }else {
            return fixMinImageWhs(mWidth, mHeight, minWidth, minHeight, maxWidth, maxHeight);
        }
    }

    /**
     * A side below its minimum is raised to it and the other side scaled by the same factor; e.g.
     * 50x80 with min 100x100 becomes 100x160.
     */
    private static int[] fixMinImageWhs(int mWidth, int mHeight, int minWidth, int minHeight, int maxWidth, int maxHeight) {
        if(mWidth < minWidth){//修复图片尺寸
            float mscaleW = minWidth / (float) mWidth;
            mHeight = (int) (mHeight * mscaleW);
            mWidth = minWidth;
        }

        if(mHeight < minHeight){//修复图片尺寸
            float mscaleH = minHeight / (float) mHeight;
            mWidth = (int) (mWidth * mscaleH);
            mHeight = minHeight;
        }

        if(mWidth < maxWidth){
            // The factor uses integer division, e.g. 1080 / 480 = 2, so 133x400 becomes 266x400
            // after each side is capped at its max.
            int sc = DisplayUtil.getScreenWidth(MeiApplication.getContext()) / 480;//按屏幕宽度缩放图片
            mWidth = Math.min(mWidth * sc, maxWidth);
            mHeight = Math.min(mHeight * sc, maxHeight);
        }else{
            // At or over max width only the width is capped, and the height is returned as
            // computed.
            return new int[]{Math.min(mWidth, maxWidth),mHeight};
        }

        return new int[]{mWidth, mHeight};
    }

    /**
     * Lint limits sex arguments to the two constants; source retention means nothing is checked at
     * run time.
     */
    @StringDef({SEX_GIRL, SEX_BOY})
    @Retention(RetentionPolicy.SOURCE)
    public @interface defaultSex{}

    public static void saveImage(String url, String filePath){

    }

    /**
     * 释放imageview占用的bitmap内存资源
     * @param imageView
     */
    public static void releaseImageViewResource(ImageView imageView) {
        // Only a BitmapDrawable is touched, and the view must get a new drawable before it draws
        // again, since drawing a recycled bitmap throws. System.gc is only a hint.
        if (imageView == null) return;
        Drawable drawable = imageView.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bmpDrawable = (BitmapDrawable) drawable;
            Bitmap bmp = bmpDrawable.getBitmap();
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
                System.gc();
            }
        }
    }

    //------------------------------------保存SD卡---------------------------------//

    public static void saveGifToSD(Context context, String gifUrl, String fileName, final ISaveFileCallBack callBack){
        // A null path means the save directory could not be created, which is reported as a
        // storage permission message.
        String filePath = getSaveImgFilePath(context, fileName);
        if (TextUtils.isEmpty(filePath)) {
            callBack.saveState(false, "保存失败," + context.getString(R.string.please_allow_permission, "存储卡读写"));
            return;
        }

        try {
            File file = new File(filePath);
            // The success callback runs before the media scan notice; only IOException is caught
            // and reported with its message.
            FileOperationsTools.downloadFile(gifUrl, file);
            callBack.saveState(true, filePath);
            Utils.notifyMediaUpdate(context, file, "image/gif");
        } catch (IOException e) {
            e.printStackTrace();
            callBack.saveState(false, e.getMessage());
        }
    }

    public static void saveImageToSD(ImageView imageView, String fileName, final ISaveFileCallBack callBack) {
        // The view's drawable must be a BitmapDrawable, or the cast throws ClassCastException.
        saveImageToSD(imageView.getContext(), ((BitmapDrawable) imageView.getDrawable()).getBitmap(), fileName, callBack);
    }

    /**
     * The directory is created when missing, and the name gets ".jpg" if it has no image suffix,
     * e.g. "cat" gives "<dir>/cat.jpg"; null means the directory could not be made.
     */
    public static final String getSaveImgFilePath(Context context, String fileName){
        File destDir = new File(FileUtils.getSaveImgDir());
        if(!destDir.exists()){
            if(!destDir.mkdirs()){
                LogUtils.v(TAG, "创建文件夹失败");
                return null;
            }
        }
        fileName = appendImageName(fileName);
        return destDir.getAbsolutePath() + File.separator + fileName;
    }

    public static void saveImageToSD(Context context, Bitmap bitmap, String fileName, final ISaveFileCallBack callBack) {
        if(!TextUtils.isEmpty(fileName)) {
            fileName = appendImageName(fileName);//文件名没有图片后缀时补上.jpg后缀

            File destDir = new File(FileUtils.getSaveImgDir());
            if(!destDir.exists()){
                if(!destDir.mkdirs() && callBack != null){
                    callBack.saveState(false, context.getString(R.string.save_file_dir_make_failed));
                    return;
                }
            }

            // The media library is told about the new file once it is written.
            ImageLoaderUtil.saveBitmapToSD(context, bitmap, destDir.getAbsolutePath() + File.separator + fileName, true, callBack);
        }else {
            callBack.saveState(false, context.getString(R.string.save_file_name_empty_errmsg));
        }
    }

    /**
     * A name without an image suffix gets ".jpg" added, e.g. "a.txt" becomes "a.txt.jpg" while
     * "a.png" stays.
     */
    static String appendImageName(String fileName) {
        if(!ImageLoaderUtil.isImagePath(fileName)){
            fileName += ".jpg";
        }
        return fileName;
    }

    public static boolean isImagePath(String cropImagePath) {
        if(TextUtils.isEmpty(cropImagePath)) return false;

        String[] suffixs = new String[]{".jpg", ".jpeg", ".png", ".gif", ".webp"};

        String fileSuffix = "";
        // The suffix runs from the last dot and is compared ignoring case, so "photo.JPG" passes
        // while "archive.tar" and names with no dot fail.
        int startPosition = cropImagePath.lastIndexOf(".");
        if(startPosition != -1){
            fileSuffix = ViewUtils.safeSubString(cropImagePath, startPosition, cropImagePath.length());
        }

        boolean isImagePath = false;
        for(int i = 0;i < suffixs.length;++i){
            String suffix = suffixs[i];
            if(fileSuffix != null && fileSuffix.equalsIgnoreCase(suffix)){
                isImagePath = true;
                break;
            }
        }

        return isImagePath;
    }

    public static String getFileFormat(String fileName) {
        // lastIndexOf with the length as start searches back from the end, so "a.b.png" gives
        // ".png"; a non-image name is returned whole.
        return isImagePath(fileName) ? fileName.substring(fileName.lastIndexOf("." , fileName.length())) : fileName;
    }

    /**
     * 文件拷贝
     * @param src
     * @param dec
     * @return
     */
    public static boolean copyFile(File src, File dec) {
        // The source must be an existing regular file.
        if (!src.exists()|| !src.isFile()) {
            return false;
        }

        //判断目标文件路径是否存在？
        if (dec != null && !dec.exists()) {
            //不存在就创建它
            boolean newFile = true;
            try{
                // Parent folders and an empty target are created first; the mkdirs result is not
                // checked, only createNewFile's.
                new File(dec.getParent()).mkdirs();
                newFile = dec.createNewFile();
            }catch (IOException e){
                e.printStackTrace();
                return false;
            }

            //不可以创建就退出
            if (!newFile) {
                return false;
            }
        }

        // Opening the output stream would empty a file copied onto itself, so identical paths are
        // refused.
        if (src.getAbsolutePath().equals(dec.getAbsolutePath())) return false;

        InputStream inputStream = null;
        OutputStream outputStream = null;
        Exception exception = null;

        try {
            //拷贝操作＋读取流，准备好目标文件
            inputStream = new FileInputStream(src);
            outputStream = new FileOutputStream(dec);
            // The file is copied in 1 KB chunks, each flushed; returning inside try still runs the
            // finally block that closes both streams.
            byte[] temp = new byte[1024];
            int len = 0;

            //循环读取并写入目标文件
            while ((len = inputStream.read(temp)) > 0) {
                outputStream.write(temp, 0, len);
                outputStream.flush();
            }

            return true;
        } catch (Exception e) {
            exception = e;
        } finally {
            Utils.closeIO(outputStream,inputStream);
        }

        // Any exception is logged and gives false, and a partly written target may remain.
        if(exception != null){
            LogUtils.e(exception);
        }

        return false;
    }

    /**
     * 保存bitmap到本地
     * @param bitmap	需要保存的bitmap
     * @return {@link boolean}
     */
    public static boolean saveBitmapToSD(Context context, Bitmap bitmap, String destImgPath, boolean notifyMediaUpdate, ISaveFileCallBack callBack) {
        // An existing non-empty file is not overwritten and reports "already exists", while an
        // empty one is written over. The bitmap is written as PNG, which is lossless and ignores
        // the quality value.
        FileOutputStream iopen = null;
        boolean result = false;
        String errMsg;
        if (FileUtils.isExistSDCard()) {
            File file = new File(destImgPath);
            if (file.exists() && file.length() > 0) {
                errMsg = Common.getString(context, R.string.save_file_file_already_exist);
            } else {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    callBack.saveState(false, Common.getString(context, R.string.save_file_dir_make_failed));
                    return false;
                }

                if (!file.exists()) {
                    callBack.saveState(false, Common.getString(context, R.string.save_file_dir_make_failed));
                    return false;
                }

                try {
                    iopen = new FileOutputStream(file);
                    result = bitmap.compress(Bitmap.CompressFormat.PNG, 100, iopen);
                    if(callBack != null) {
                        if (result) {
                            callBack.saveState(true, destImgPath);
                            if(notifyMediaUpdate) {
                                Utils.notifyMediaUpdate(context, file);
                            }
                        }else{
                            callBack.saveState(false, Common.getString(context, R.string.save_file_failed_msg));
                        }
                    }
                    // The return inside try still runs finally, which closes the stream.
                    return result;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    errMsg = Common.getString(context, R.string.save_file_file_already_exist);
                } catch (Exception e) {
                    e.printStackTrace();
                    errMsg = Common.getString(context, R.string.save_file_failed_msg);
                } finally {
                    Utils.closeIO(iopen);
                }
            }
        } else {
            errMsg = Common.getString(context, R.string.save_file_sd_invalid);
        }

        // Every failure that reaches this point reports errMsg once, when a callback is present.
        if(callBack != null) {
            callBack.saveState(false, errMsg);
        }

        return false;
    }

    public static void setColorFilter(ImageView img, int id) {
        ColorMatrix matrix = new ColorMatrix(); //首先new一个保留图像原色的ColorMatrix对象

        // A saturation of 1 leaves colors as they are; the new filter replaces any filter already
        // on the view.
        matrix.setSaturation(id); //设置饱和度   0灰色    100过度彩色，根据需求自己设置

        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(matrix); //用上面的对象构建一个颜色过滤对象

        img.setColorFilter(colorFilter); //设置ImageView的颜色过滤
    }

    public interface ISaveFileCallBack {
        /**
         * On success msg is the saved file path, and on failure it is the error text.
         */
        void saveState(boolean result, String msg);
    }
}
