/*
 * Builds object keys for uploaded media, mostly as a fixed path prefix, the current user id and a
 * random name, then puts local files into one of three buckets and removes objects that a media
 * list refers to. Every upload and delete goes through getOss, which creates the single shared
 * client from the application context on first use when initOssClient has not already run. Key
 * builders and uploads are independent: a caller makes a key, passes it with a local path to a
 * bucket-specific upload method, and keeps the key to reference the object later. Async uploads
 * report progress and completion through UploadCallback, while sync ones return the result or
 * throw.
 */
package com.mirivel.wowo.util;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.DeleteObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.android.know.bean.ExtMedia;
import com.mirivel.wowo.util.sharepreference.UserUtils;

import java.util.ArrayList;
import java.util.UUID;

/**
 * OSS deal util
 */

public class OssUploadUtils {

    public static final String TAG = "OssUploadUtils";

    /**
     * Shared client, null until initOssClient runs; inside this class it is read only through
     * getOss, which fills it in when it is still null.
     */
    private static OSS mOss;

    // oss key

    public static final String ALIYUN_ACCESSKEY_ID = "YOUR_ACCESS_KEY_ID";
    /**
     * Paired with the id above to build the plain-text credential provider in initOssClient.
     */
    public static final String ALIYUN_ACCESSKEY_SCRECT = "YOUR_ACCESS_KEY_SECRET";

    private static final String ENDPOINT = "https://oss-cn-shenzhen.aliyuncs.com";  //oss API address

    // oss bucket

    public static final String I8PHOTO = "i8photo";
    /**
     * Bucket names: each upload and delete picks one of these three, and toDeleteObjectRequest
     * also targets I8AUDIO for video media and for files.
     */
    public static final String I8AVATAR = "i8avatar";
    public static final String I8AUDIO = "i8audio";

    /**
     * Each call replaces any existing client; timeouts are in milliseconds, so 15 * 1000 gives a
     * 15 s connect timeout and 60 * 1000 a 60 s socket timeout.
     */
    public static void initOssClient(Context context) {
        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(ALIYUN_ACCESSKEY_ID, ALIYUN_ACCESSKEY_SCRECT);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(60 * 1000); // socket超时60秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
        mOss = new OSSClient(context, ENDPOINT, credentialProvider, conf);
        OSSLog.enableLog();
    }

    // picture oss object key ,the format "task/userId/uuid_userid.jpeg"
    public static  String generateTaskImageKey(Context context) {
        // Calls Utils.getCurrentUserId twice, once for the folder and once for the file-name
        // suffix; the random UUID keeps keys distinct between calls.
        String fileName = "task/" +
                Utils.getCurrentUserId(context)  + "/" + UUID.randomUUID().toString() + "_" + Utils.getCurrentUserId(context) + DEFAULT_IMAGE_SUFFIX_JPEG;
        return fileName;
    }

    // report picture oss object key
    public static  String genReportImageKey(String localpath) {
        // No user folder here, unlike most builders; the name part comes from
        // FileUtils.genRandomFileName given the local path and the .jpeg suffix.
        return "report/image/" + FileUtils.genRandomFileName(localpath, DEFAULT_IMAGE_SUFFIX_JPEG);
    }

    public static String genSpaceCoverImageKey(Context context, String localpath) {
        return "spacestation/spacecover/" + FileUtils.genRandomFileName(localpath, DEFAULT_IMAGE_SUFFIX_JPEG);
    }

    /**
     * A compile-time constant, so the builders above can use it even though it is declared after
     * them.
     */
    public static final String DEFAULT_IMAGE_SUFFIX_JPEG = ".jpeg";
    public static String genPublishShowImageKey(Context context, String localpath) {
        // Shape is prefix, user id, then the generated name; the reply, video and file builders
        // below follow the same pattern with .jpeg, .mp4 or .txt.
        return "spacestation/show/image/" + Utils.getCurrentUserId(context) + "/" + FileUtils.genRandomFileName(localpath, DEFAULT_IMAGE_SUFFIX_JPEG);
    }

    public static String genReplyImageKey(Context context, String localpath) {
        return "comment/show/image/" + Utils.getCurrentUserId(context) + "/" + FileUtils.genRandomFileName(localpath, DEFAULT_IMAGE_SUFFIX_JPEG);
    }

    public static String genPublishShowVideoKey(Context context, String localpath) {
        return "spacestation/show/video/" + Utils.getCurrentUserId(context) + "/" + FileUtils.genRandomFileName(localpath, ".mp4");
    }

    public static String genPublishShowFileKey(Context context, String localpath) {
        return "spacestation/show/file/" + Utils.getCurrentUserId(context) + "/" + FileUtils.genRandomFileName(localpath, ".txt");
    }

    public static String genNewQuestionAudioKey(Context context) {
        // The know/question builders take no local path; the file name comes only from FileUtils'
        // UUID-name helpers for audio, photo or video.
        return "know/question/audio/" + Utils.getCurrentUserId(context) + "/" + FileUtils.getAudioFileUUIDName();
    }
    public static String genNewQuestionImageKey(Context context) {
        return "know/question/image/" + Utils.getCurrentUserId(context) + "/" + FileUtils.getPhotoFileUUIDName();
    }
    public static String genNewQuestionVideoKey(Context context) {
        return "know/question/video/" + Utils.getCurrentUserId(context) + "/" + FileUtils.getVideoFileUUIDName();
    }
    public static String genNewQuestionVideoThumbNailKey(Context context) {
        return "know/question/video/thumbNail/" + Utils.getCurrentUserId(context) + "/" + FileUtils.getPhotoFileUUIDName();
    }

    // feedback picture oss object key
    public static  String generateFeedBackImageKey(Context context,String filePath) {
        // Unlike the fixed-suffix builders, the ending is whatever ImageLoaderUtil.getFileFormat
        // returns for filePath, appended directly after the UUID.
        String fileName = "feedBack/image/" +
                Utils.getCurrentUserId(context)  + "/" + UUID.randomUUID().toString() + ImageLoaderUtil.getFileFormat(filePath);
        return fileName;
    }

    //chat picture oss object key
    public static  String generateChatImageKey(Context context,String filePath) {
        // The chat and chats builders differ only in the leading folder, so a change to one pair
        // member usually needs the same change in the other.
        String fileName = "chat/image/" +
                Utils.getCurrentUserId(context)  + "/" + UUID.randomUUID().toString() + ImageLoaderUtil.getFileFormat(filePath);
        return fileName;
    }

    //chats picture oss object key
    public static  String generateChatsImageKey(Context context,String filePath) {
        String fileName = "chats/image/" +
                Utils.getCurrentUserId(context)  + "/" + UUID.randomUUID().toString() + ImageLoaderUtil.getFileFormat(filePath);
        return fileName;
    }

    // chat audio record object key
    public static  String generateChatAudioKey(Context context) {
        String fileName = "chat/audio/" + Utils.getCurrentUserId(context)  + "/" + FileUtils.getAudioFileUUIDName();
        return fileName;
    }

    // chats audio record object key
    public static  String generateChatsAudioKey(Context context) {
        String fileName = "chats/audio/" + Utils.getCurrentUserId(context)  + "/" + FileUtils.getAudioFileUUIDName();
        return fileName;
    }

    // chat video record object key
    public static  String generateChatVideoKey(Context context) {
        String fileName = "chat/video/" + Utils.getCurrentUserId(context) + "/" + FileUtils.getVideoFileUUIDName();
        return fileName;
    }

    // chats video record object key
    public static  String generateChatsVideoKey(Context context) {
        String fileName = "chats/video/" + Utils.getCurrentUserId(context) + "/" + FileUtils.getVideoFileUUIDName();
        return fileName;
    }

    // chat video thumbNail record object key
    public static  String generateChatVideoThumbNailKey(Context context) {
        String fileName = "chat/video/thumbNail/" + Utils.getCurrentUserId(context) + "/" + FileUtils.getPhotoFileUUIDName();
        return fileName;
    }

    // chats video thumbNail record object key
    public static  String generateChatsVideoThumbNailKey(Context context) {
        String fileName = "chats/video/thumbNail/" + Utils.getCurrentUserId(context) + "/" + FileUtils.getPhotoFileUUIDName();
        return fileName;
    }

    // organizer avatar oss object key
    public static String generateOrganizerAvatarKey(Context context) {
        String fileName = "poster/organizer/avatar/" + FileUtils.getPhotoFileUUIDName();
        return fileName;
    }

    /**
     * background image oss object key
     *
     * @param context
     * @param localPath
     * @return
     */
    public static String generateUserBgIvKey(Context context, String localPath) {
        return "userpro/background/" + UserUtils.getUserId(context) + FileUtils.genRandomFileName(localPath, DEFAULT_IMAGE_SUFFIX_JPEG);
    }

    /**
     * 帖子内容图片
     *
     * @param context
     * @return
     */
    public static String generatePosterContentKey(Context context) {
        String fileName = "poster/content/" + Utils.getCurrentUserId(context) + "/" + FileUtils.getPhotoFileUUIDName();
        return fileName;
    }


    /**
     * The callback overloads delegate to the four-argument upload and return its task, which the
     * caller holds to manage the running request.
     */
    public static OSSAsyncTask uploadImage(String keyInIMAGE, String localChooseImagePath, UploadCallback callback) {
        return upload(I8PHOTO, keyInIMAGE, localChooseImagePath, callback);
    }

    // takes the local path first, then the object key
    public static OSSAsyncTask uploadAvatar(String localKeyInAVATAR, String keyInAVATAR, UploadCallback callback) {
        return upload(I8AVATAR, keyInAVATAR, localKeyInAVATAR, callback);
    }
    // takes the local path first, then the object key
    public static OSSAsyncTask uploadAudio(String localKeyInAuido, String keyInAUDIO, UploadCallback callback) {
        return upload(I8AUDIO, keyInAUDIO, localKeyInAuido, callback);
    }

    /**
     * The synchronous overloads block the calling thread until the put completes and report
     * failure by throwing ClientException or ServiceException.
     */
    public static PutObjectResult uploadImage(String keyInIMAGE, String localChooseImagePath) throws ClientException, ServiceException {
        return upload(I8PHOTO, keyInIMAGE, localChooseImagePath);
    }

    // takes the local path first, then the object key
    public static PutObjectResult uploadAvatar(String localKeyInAVATAR, String keyInAVATAR) throws ClientException, ServiceException {
        return upload(I8AVATAR, keyInAVATAR, localKeyInAVATAR);
    }
    /**
     * Unlike the async audio overload, the object key comes first here and the local path second.
     */
    public static PutObjectResult uploadAudio(String keyInAUDIO, String localKeyInAuido) throws ClientException, ServiceException {
        return upload(I8AUDIO, keyInAUDIO, localKeyInAuido);
    }

    /**
     * Shared by the three synchronous overloads; builds the put request and calls putObject on the
     * shared client.
     */
    static PutObjectResult upload(String bucketName, String objectKey, String localPath) throws ClientException, ServiceException {
        PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, localPath);
        PutObjectResult putObjectResult = getOss().putObject(put);
        return putObjectResult;
    }
    /**
     * Maps one media item to zero, one or two delete requests: a video adds its media key against
     * I8AUDIO and its cover against I8PHOTO, an image adds one against I8PHOTO, a file or audio
     * one against I8AUDIO, and any other type adds nothing. Keys are stored as given and rewritten
     * later in delObjectKey.
     */
    private static void toDeleteObjectRequest(ExtMedia extMedia, ArrayList<DeleteObjectRequest> deleteObjectRequestList){
        if(extMedia.isVideo()){
            deleteObjectRequestList.add(new DeleteObjectRequest(I8AUDIO,extMedia.getMediaUrl()));
            deleteObjectRequestList.add(new DeleteObjectRequest(I8PHOTO,extMedia.getCoverUrl()));
        }else if(extMedia.isImage()){
            deleteObjectRequestList.add(new DeleteObjectRequest(I8PHOTO,extMedia.getMediaUrl()));
        }else if(extMedia.isFile()||extMedia.isAudio()){
            deleteObjectRequestList.add(new DeleteObjectRequest(I8AUDIO,extMedia.getMediaUrl()));
        }
    }
    /**
     * 删除录音，图片，视频等
     * @param mediaList
     */
    public static void delObjectKey(ArrayList<ExtMedia> mediaList) {
        // Returns without touching the client when Utils.isEmpty reports the list as empty.
        if(Utils.isEmpty(mediaList)){
            return;
        }
        // Sized to the media count; videos can add two requests each, and the ArrayList grows to
        // hold them.
        ArrayList<DeleteObjectRequest> deleteObjectRequestList = new ArrayList<>(mediaList.size());
        for (ExtMedia extMedia:mediaList){
            toDeleteObjectRequest(extMedia,deleteObjectRequestList);
        }
        // Stops early when no item matched a known media type.
        if(deleteObjectRequestList.isEmpty()){
            return;
        }
        for(DeleteObjectRequest del:deleteObjectRequestList){
            // A null media or cover key is skipped; other keys go through
            // ImageLoaderUtil.reverseReplyOssDomain before the request is sent.
            if(del.getObjectKey()!=null){
                del.setObjectKey(ImageLoaderUtil.reverseReplyOssDomain(del.getObjectKey()));
                try {
                    // Deletes run one at a time and synchronously; an exception is only printed,
                    // so one failed key does not stop the rest of the list.
                    getOss().deleteObject(del);
                } catch (ClientException e) {
                    e.printStackTrace();
                } catch (ServiceException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * OSS assist upload method
     *
     * @param bucketName  bucket name
     * @param keyInOSS     Object key， subsequently can get  url to download  upload resource
     * @param localFileKey client address
     * @return
     */
    public static OSSAsyncTask upload(String bucketName, String keyInOSS, String localFileKey, UploadCallback callback) {
        LogUtils.v(TAG, "upload bucketName:" + bucketName);
        // create put request
        PutObjectRequest put = new PutObjectRequest(bucketName, keyInOSS, localFileKey);

        // Progress is forwarded unchanged from the SDK to callback.onProgress, which
        // UploadCallbackAdapter leaves empty.
        put.setProgressCallback((request, currentSize, totalSize) -> callback.onProgress(request, currentSize, totalSize));

        //异步上传
        OSSAsyncTask task = getOss().asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                LogUtils.v(TAG, "onSuccess");
                callback.onSuccess(request, result);
            }

            // Both exception arguments are forwarded as received, leaving the caller to check
            // which one is set.
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                LogUtils.e(TAG, "onFailure");
                callback.onFailure(request, clientExcepion, serviceException);
            }
        });
        // The task is returned before the upload finishes; results arrive only through the
        // callback.
        return task;
    }

    /**
     * The first call without a prior initOssClient builds the client from
     * MeiApplication.getContext(), and later calls reuse it.
     */
    public static OSS getOss() {
        if (mOss == null) {
            initOssClient(MeiApplication.getContext());
        }
        return mOss;
    }

    /**
     * Receives async upload events; implement all three methods, or extend UploadCallbackAdapter
     * to skip progress.
     */
    public interface UploadCallback {
        void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException);

        void onSuccess(PutObjectRequest request, PutObjectResult result);

        void onProgress(PutObjectRequest request, long currentSize, long totalSize);
    }

    /**
     * Still abstract, so subclasses supply onSuccess and onFailure; only onProgress gets an empty
     * default.
     */
    public static abstract class UploadCallbackAdapter implements UploadCallback {

        @Override
        public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
        }
    }

}
