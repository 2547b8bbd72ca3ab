/*
 * Builds a gallery entry from an image message: the Original image's URL plus a label for its send
 * time, which is either a fixed this-week label or the date formatted with the caller's
 * SimpleDateFormat.
 */
package com.tencent.qcloud.timchat.model;

import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMImageType;
import com.tencent.imsdk.TIMMessage;
import com.mirivel.wowo.util.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 聊天图片
 */

public class ChatPicture {

    private static final String TAG = "ChatPicture";
    private String url;
    private String time;

    /**
     * Only element 0 is read, and it is cast to an image element; if there is no Original image,
     * url and time both stay null. Example: timestamp 1700000000 s becomes 1700000000000 ms before
     * the week test.
     */
    public static ChatPicture toChatPicture(ImageMessage message, SimpleDateFormat sdf) {
        ChatPicture chatPicture = new ChatPicture();
        TIMMessage msg = message.getMessage();
        TIMImageElem elem = (TIMImageElem) msg.getElement(0);
        for (TIMImage image : elem.getImageList()) {//遍历所有的原图，也可以遍历所有类型的图片
            if (image.getType() != TIMImageType.Original) continue;
            chatPicture.setUrl(image.getUrl());
            long millis = 1000L * msg.timestamp();
            if (TimeUtil.inCurrentWeek(millis)) {
                chatPicture.setTime("本周");
            } else {
                Date date = new Date(millis);
                chatPicture.setTime(sdf.format(date));
            }
            break;
        }
        return chatPicture;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
