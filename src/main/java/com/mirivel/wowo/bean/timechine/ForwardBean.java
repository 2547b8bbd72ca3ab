/*
 * Holds a forwarded item's type, link, title, avatar, media page and a length, and implements
 * Serializable.
 */
package com.mirivel.wowo.bean.timechine;

import java.io.Serializable;

public class ForwardBean implements Serializable {

    private String forwardType;
    private String forwardLink;
    private String forwardTitle;
    private String forwardAvatar;
    private String mediaWeb;
    private long length;

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public String getMediaWeb() {
        return mediaWeb;
    }

    public void setMediaWeb(String mediaWeb) {
        this.mediaWeb = mediaWeb;
    }

    /**
     * Compares forwardType ignoring case, so "Video" and "VIDEO" both match, and a null
     * forwardType gives false rather than throwing.
     */
    public boolean isVideo() {
        return "video".equalsIgnoreCase(forwardType);
    }

    /**
     * Follows the same rule as isVideo but for "voice", and a type that is neither leaves both
     * checks false.
     */
    public boolean isVoice() {
        return "voice".equalsIgnoreCase(forwardType);
    }

    public String getForwardType() {
        return forwardType;
    }

    public void setForwardType(String forwardType) {
        this.forwardType = forwardType;
    }

    public String getForwardLink() {
        return forwardLink;
    }

    public void setForwardLink(String forwardLink) {
        this.forwardLink = forwardLink;
    }

    public String getForwardTitle() {
        return forwardTitle;
    }

    public void setForwardTitle(String forwardTitle) {
        this.forwardTitle = forwardTitle;
    }

    public String getForwardAvatar() {
        return forwardAvatar;
    }

    public void setForwardAvatar(String forwardAvatar) {
        this.forwardAvatar = forwardAvatar;
    }
}
