// Stand-in for the Aliyun OSS Android SDK (com.alibaba.sdk.android.oss): objects are kept as files
// under a local folder that stands for the buckets: <oss.local.dir>/<bucket>/<key>, where the system
// property oss.local.dir defaults to <java.io.tmpdir>/oss. Nothing is sent over the network; a file
// written under a key is what a later read of that key finds.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.DeleteObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public class OSSClient implements OSS {

    private static final Pattern BUCKET_NAME = Pattern.compile("[a-z0-9][a-z0-9-]{1,61}[a-z0-9]");

    private final String endpoint;
    private final ClientConfiguration conf;
    private final ExecutorService executor;

    /**
     * The context and credential provider are ignored in this stub, and of the configuration only
     * the request limit and the retry count are used; the real OSS client signs each request with
     * the credentials and sends it to the endpoint over the network.
     */
    public OSSClient(Context context, String endpoint, OSSPlainTextAKSKCredentialProvider credentialProvider,
                     ClientConfiguration conf) {
        this.endpoint = endpoint;
        this.conf = conf != null ? conf : new ClientConfiguration();
        this.executor = Executors.newFixedThreadPool(Math.max(1, this.conf.getMaxConcurrentRequest()), r -> {
            Thread t = new Thread(r, "oss-local");
            t.setDaemon(true);
            return t;
        });
    }

    private static File rootDir() {
        String dir = System.getProperty("oss.local.dir");
        return dir != null ? new File(dir) : new File(System.getProperty("java.io.tmpdir"), "oss");
    }

    /** The file that holds bucket/key; refuses names OSS refuses and keys that leave the bucket. */
    private static File objectFile(String bucketName, String objectKey) throws ServiceException {
        if (bucketName == null || !BUCKET_NAME.matcher(bucketName).matches()) {
            throw new ServiceException(400, "The specified bucket is not valid: " + bucketName, "InvalidBucketName");
        }
        if (objectKey == null || objectKey.isEmpty() || objectKey.length() > 1023
                || objectKey.startsWith("/") || objectKey.startsWith("\\")) {
            throw new ServiceException(400, "The specified object is not valid: " + objectKey, "InvalidObjectName");
        }
        for (String part : objectKey.split("[/\\\\]")) {
            if (part.equals("..") || part.equals(".")) {
                throw new ServiceException(400, "The specified object is not valid: " + objectKey, "InvalidObjectName");
            }
        }
        return new File(new File(rootDir(), bucketName), objectKey);
    }

    @Override
    public PutObjectResult putObject(PutObjectRequest request) throws ClientException, ServiceException {
        File target = objectFile(request.getBucketName(), request.getObjectKey());
        String path = request.getUploadFilePath();
        if (path == null) {
            throw new ClientException("The upload file path is null");
        }
        File source = new File(path);
        if (!source.isFile() || !source.canRead()) {
            throw new ClientException("The upload file does not exist or cannot be read: " + path);
        }
        IOException last = null;
        for (int attempt = 0; attempt <= conf.getMaxErrorRetry(); attempt++) {
            try {
                // Each attempt copies the file into a folder on this machine, whereas the real
                // client uploads the bytes to the endpoint.
                copy(request, source, target);
                OSSLog.logDebug("put " + endpoint + " " + request.getBucketName() + "/" + request.getObjectKey()
                        + " (" + target.length() + " bytes) -> " + target);
                return new PutObjectResult();
            } catch (IOException e) {
                last = e;
            }
        }
        throw new ClientException("Upload failed: " + last.getMessage(), last);
    }

    private static void copy(PutObjectRequest request, File source, File target) throws IOException {
        File dir = target.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File tmp = new File(dir, "." + target.getName() + ".part");
        OSSProgressCallback<PutObjectRequest> progress = request.getProgressCallback();
        long total = source.length();
        long done = 0;
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(tmp)) {
            byte[] buf = new byte[64 * 1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                done += n;
                if (progress != null) {
                    progress.onProgress(request, done, total);
                }
            }
        }
        if (target.exists() && !target.delete()) {
            throw new IOException("cannot replace " + target);
        }
        if (!tmp.renameTo(target)) {
            throw new IOException("cannot write " + target);
        }
    }

    @Override
    public OSSAsyncTask<PutObjectResult> asyncPutObject(PutObjectRequest request,
                                                        OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback) {
        return new OSSAsyncTask<>(executor.submit(() -> {
            PutObjectResult result;
            try {
                result = putObject(request);
            } catch (ClientException e) {
                if (completedCallback != null) completedCallback.onFailure(request, e, null);
                return;
            } catch (ServiceException e) {
                if (completedCallback != null) completedCallback.onFailure(request, null, e);
                return;
            }
            if (completedCallback != null) completedCallback.onSuccess(request, result);
        }));
    }

    @Override
    public void deleteObject(DeleteObjectRequest request) throws ClientException, ServiceException {
        // Deleting removes a local file here, while the real client sends a delete request to the
        // endpoint.
        File target = objectFile(request.getBucketName(), request.getObjectKey());
        if (target.isFile() && !target.delete()) {
            throw new ClientException("Cannot delete " + target);
        }
        OSSLog.logDebug("delete " + request.getBucketName() + "/" + request.getObjectKey());
    }
}
