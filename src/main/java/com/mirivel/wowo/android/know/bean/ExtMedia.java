/*
 * Describes one media attachment (link, image, audio, file or video) with its remote URL, cover,
 * local path, size, dimensions and length. The static gen* factories build local entries. Image
 * and audio put the local path into both path and mediaUrl, file sets only path, and link sets
 * mediaUrl and needParse. Members marked serialize=false, such as local paths, the edit path,
 * index and the derived flags, are left out when fastjson writes the object, which toString relies
 * on. Equality uses index when both sides have a nonzero one, and otherwise compares type,
 * mediaUrl, coverUrl, path and coverPath.
 */
package com.mirivel.wowo.android.know.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;

import java.io.File;
import java.io.Serializable;

import net.bither.util.NativeUtil;

public class ExtMedia implements Serializable {

    @JSONField(serialize = false)
    public String editPath; // 编辑后的图片
    @JSONField(serialize = false)
    public boolean needParse;
    @JSONField(serialize = false)
    public int index;

    private String type;//link、image、audio、file、video
    private String mediaUrl;
    private String coverUrl;
    @JSONField(serialize = false)
    private String coverPath;
    @JSONField(serialize = false)
    private String path;
    private int width;
    private int height;
    private long length;
    private long size;// 文件大小
    private String title;// 附件fileName
    private String url;

    public String getUrl() {
        return url;
    }

    /**
     * Writes both url and mediaUrl. setMediaUrl changes only mediaUrl, so the two can later
     * differ.
     */
    public void setUrl(String url) {
        this.url = url;
        this.mediaUrl = url;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * Size is reset to 0 first, so an empty path or a missing file leaves 0. Otherwise it becomes
     * the file's length in bytes.
     */
    public void applyFileSize(String filePath) {
        size = 0;
        if (!TextUtil.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                size = file.length();
            }
        }
    }

    @JSONField(serialize = false)
    public String getEditDisplayPath() {
        // Falls back in this order: editPath, then path, then mediaUrl.
        return editPath == null ? getDisplayCoverPathOrUrl() : editPath;
    }

    /**
     * The local path takes priority over mediaUrl for the GIF check, and the result is false when
     * both are null. A non-GIF path returns true even if mediaUrl points to a GIF.
     */
    public boolean isSupportCrop() {
        if (path != null) {
            return !NativeUtil.isGif(path);
        }

        if (mediaUrl != null) {
            return !NativeUtil.isGif(mediaUrl);
        }

        return false;
    }

    @JSONField(serialize = false)
    public static ExtMedia genImageExt(String path) {
        ExtMedia extMedia = new ExtMedia();
        extMedia.setType("image");
        extMedia.setPath(path);
        extMedia.setMediaUrl(path);

        return extMedia;
    }

    public void setIndex(int index) {
        // Zero is reserved to mean no index in equals, so it cannot be assigned.
        if (index == 0) {
            throw new IllegalArgumentException("The index can not be 0!");
        }
        this.index = index;
    }

    @JSONField(serialize = false)
    public static ExtMedia genAudioExt(String path, long length) {
        ExtMedia extMedia = new ExtMedia();
        extMedia.setType("audio");
        extMedia.setMediaUrl(path);
        extMedia.setPath(path);
        extMedia.setLength(length);

        return extMedia;
    }

    @JSONField(serialize = false)
    public static ExtMedia genFileExt(String path, String title, long length) {
        ExtMedia extMedia = new ExtMedia();
        extMedia.setType("file");
        extMedia.setTitle(title);
        extMedia.setPath(path);
        extMedia.setLength(length);

        return extMedia;
    }

    @JSONField(serialize = false)
    public static ExtMedia genLinkExt(String link) {
        ExtMedia extMedia = new ExtMedia();
        extMedia.setType("link");
        extMedia.setMediaUrl(link);
        // Marks the link for later parsing; genLinkExt is the only factory that sets this flag.
        extMedia.needParse = true;
        return extMedia;
    }

    public String getTitle() {
        // A link without a title shows its URL instead.
        if (isLink() && TextUtil.isEmpty(title)) {
            return getMediaUrl();
        }
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @JSONField(serialize = false)
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    @JSONField(serialize = false)
    public String getShowCoverUrl() {
        // An image is its own cover, so its mediaUrl is used; all other types use coverUrl.
        return isImage() ? mediaUrl : coverUrl;
    }

    @JSONField(serialize = false)
    public String getDisplayCoverPathOrUrl() {
        return getPath() != null ? getPath() : getMediaUrl();
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    @JSONField(serialize = false)
    public boolean isImage() {
        return "image".equals(type);
    }

    @JSONField(serialize = false)
    public boolean isAudio() {
        return "audio".equals(type);
    }

    @JSONField(serialize = false)
    public boolean isLink() {
        return "link".equals(type);
    }

    @JSONField(serialize = false)
    public boolean isFile() {
        return "file".equals(type);
    }

    @JSONField(serialize = false)
    public boolean isVideo() {
        return "video".equals(type);
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }

    @JSONField(serialize = false)
    public boolean isUpload() {
        // A video without coverUrl reports false even when it has a mediaUrl. A link reports true
        // regardless; any other type reports true once mediaUrl is non-empty.
        if (isVideo() && TextUtil.isEmpty(getCoverUrl())) {
            return false;
        }
        return "link".equals(type) || !TextUtil.isEmpty(getMediaUrl());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ExtMedia)) {
            return false;
        }

        ExtMedia extMedia = (ExtMedia) o;

        // Index decides equality only when both sides have a nonzero index. If either is 0, the
        // five fields below are compared instead.
        if (index != 0 && extMedia.index != 0) {
            return index == extMedia.index;
        }

        if (type != null ? !type.equals(extMedia.type) : extMedia.type != null) return false;
        if (mediaUrl != null ? !mediaUrl.equals(extMedia.mediaUrl) : extMedia.mediaUrl != null)
            return false;
        if (coverUrl != null ? !coverUrl.equals(extMedia.coverUrl) : extMedia.coverUrl != null)
            return false;
        if (path != null ? !path.equals(extMedia.path) : extMedia.path != null) return false;
        return coverPath != null ? coverPath.equals(extMedia.coverPath) : extMedia.coverPath == null;
    }

    @Override
    public int hashCode() {
        // Combines the same five fields with the usual multiplier of 31; index is not included.
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (mediaUrl != null ? mediaUrl.hashCode() : 0);
        result = 31 * result + (coverUrl != null ? coverUrl.hashCode() : 0);
        result = 31 * result + (path != null ? path.hashCode() : 0);
        result = 31 * result + (coverPath != null ? coverPath.hashCode() : 0);
        return result;
    }

}
