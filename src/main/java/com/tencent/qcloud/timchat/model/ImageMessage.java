/*
 * Chat message holding one image element. It is built either around an existing TIMMessage or from
 * a local file that is about to be sent. showMessage draws a proportionally sized thumbnail in the
 * bubble and opens the full picture on tap. For both, it prefers files that MessageFileUtil finds
 * for the element over the local path the picture was sent from. Both the summary and the content
 * text are "[图片]".
 */
package com.tencent.qcloud.timchat.model;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMImageType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.timchat.adapters.ChatAdapter;
import com.tencent.qcloud.timchat.cache.MessageFileUtil;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.view.media.PhotoShowActivity;

/**
 * 图片消息
 */
public class ImageMessage extends Message {

    public ImageMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * @param path  本地图片路径
     * @param isOri 是否发送原图
     */
    public ImageMessage(String path, boolean isOri) {
        message = new TIMMessage();
        TIMImageElem elem = new TIMImageElem();
        elem.setPath(path);
        elem.setLevel(isOri ? 0 : 1);
        message.addElement(elem);
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, final Context context) {
        clearView(viewHolder);
        // clearView runs first, so it also applies to revoked messages, which return early here.
        if (checkRevoke(viewHolder)) {
            return;
        }
        // The cast expects the first element to be an image element. Any other elements are not
        // read.
        TIMImageElem elem = (TIMImageElem) message.getElement(0);
        // Until the picture is stored by sending, it is shown from its local path.
        String thumb = MessageFileUtil.getImageFile(elem, TIMImageType.Thumb);
        final String original = MessageFileUtil.getImageFile(elem, TIMImageType.Original);
        String url = thumb != null ? thumb : "file://" + elem.getPath();

        // The longer side is 138dp; the other keeps the picture's proportions.
        int max = DisplayUtil.dip2px(context, 138f);
        int width = max;
        int height = max;
        // Integer arithmetic truncates the result. If max is 414px, a 400x300 thumbnail gives
        // 414x310, and a 300x400 one gives 310x414. With no sized thumbnail the view stays max by
        // max. If several thumbnails exist, the last one in the list wins.
        for (TIMImage image : elem.getImageList()) {
            if (image.getType() == TIMImageType.Thumb && image.getWidth() > 0 && image.getHeight() > 0) {
                if (image.getWidth() >= image.getHeight()) {
                    height = (int) (max * image.getHeight() / image.getWidth());
                } else {
                    width = (int) (max * image.getWidth() / image.getHeight());
                }
            }
        }
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        ImageLoaderUtil.displayImage(url, imageView);
        RelativeLayout bubble = getBubbleView(viewHolder, context);
        bubble.addView(imageView);
        bubble.setOnClickListener(v -> PhotoShowActivity.toNative(context,
                original != null ? original : "file://" + elem.getPath(), true));
        showStatus(viewHolder);
    }

    @Override
    public String getSummary() {
        return "[图片]";
    }

    @Override
    protected String getMessageContent() {
        return getSummary();
    }

    /**
     * 图片在大图界面里保存，这里不处理
     */
    @Override
    public void save() {
    }
}
