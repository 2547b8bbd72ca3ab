/*
 * Reads and shapes lists of rich-text elements, where each MElement is text, image, video or link
 * according to its type code. A default list holds a cover image, a title and then body text, and
 * getCover and getTitle look in exactly those first two slots. The text methods run checkEmpty
 * first, so the MText and its style are never null when bindTextView switches on the style.
 * toMElementArrayList turns a published item into such a list, building one from plain content and
 * media when the item has no multi-text of its own.
 */
package com.mirivel.wowo.android.ext.multitext;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.ext.multitext.mode.MElement;
import com.mirivel.wowo.android.ext.multitext.mode.MText;
import com.mirivel.wowo.android.ext.multitext.mode.TextStyleType;
import com.mirivel.wowo.android.know.bean.ExtMedia;
import com.mirivel.wowo.android.spacestation.bean.PublishShowBean;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class MElementEditHelp {

    // element type: 0 text, 1 image, 2 video, 3 link

    public static boolean isText(MElement mElement) {
        return mElement != null && mElement.type == 0;
    }

    public static boolean isImage(MElement mElement) {
        return mElement != null && mElement.type == 1;
    }

    public static boolean isLink(MElement mElement) {
        return mElement != null && mElement.type == 3;
    }

    public static boolean isVideo(MElement mElement) {
        return mElement != null && mElement.type == 2;
    }

    public static boolean checkIsEmpty(MElement mElement) {
        // A null or invalid element counts as empty. Text counts as empty when it is blank after
        // trimming, an image when it has no cover path or url, and a video or link only when its
        // media is null. An unknown type code also returns true.
        if(mElement == null || !mElement.checkValid())
            return true;
        switch (mElement.type) {
            case 0:
                // Android TextUtils.isEmpty accepts null, so the first check keeps trim from
                // running on a null string.
                return TextUtils.isEmpty(mElement.getText()) ||
                        TextUtils.isEmpty(mElement.getText().trim());
            case 1:
                return mElement.media == null || TextUtil.isEmpty(mElement.media.getDisplayCoverPathOrUrl());
            case 2:
            case 3:
                return mElement.media == null;
        }
        return true;
    }

    public static void setMTextContent(MElement mElement, String text) {
        // Works on an element that has no MText yet, but a null mElement still throws a
        // NullPointerException.
        checkEmpty(mElement);
        mElement.text.text = text;
    }

    public static void setMTextStyleChange(MElement mElement, TextStyleType textStyleType) {
        checkEmpty(mElement);
        mElement.text.styleType = textStyleType;
    }

    public static void bindTextView(Context context, MElement mElement, TextView textView) {
        checkEmpty(mElement);
        // Maps each style to a color, weight and size: normal is 15sp and black, h2 21sp and bold,
        // h5 17sp and bold, blockQuote 15sp and grey. The text is set after the styling.
        switch (mElement.text.styleType) {
            case normal:
                textView.setTextColor(context.getResources().getColor(R.color.text_color_black));
                textView.setTypeface(Typeface.DEFAULT);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                break;
            case h2:
                textView.setTextColor(context.getResources().getColor(R.color.text_color_000000));
                textView.setTypeface(Typeface.DEFAULT_BOLD);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
                break;
            case h5:
                textView.setTextColor(context.getResources().getColor(R.color.text_color_black));
                textView.setTypeface(Typeface.DEFAULT_BOLD);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                break;
            case blockQuote:
                textView.setTextColor(0xFF6F6F6F);
                textView.setTypeface(Typeface.DEFAULT);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                break;
        }
        textView.setText(mElement.getText());
    }

    /**
     * Creates a missing MText and defaults a missing style to normal. The three text methods above
     * call this first, so they accept freshly constructed elements.
     */
    private static void checkEmpty(MElement mElement) {
        if (mElement.text == null)
            mElement.text = new MText();
        if (mElement.text.styleType == null)
            mElement.text.styleType = TextStyleType.normal;
    }

    /**
     * 获取封面图片,需要开发着注意话题是否有cover
     */
    public static MElement getCover(List<MElement> mElementList) {
        // Returns the first element only when it is a non-empty image, otherwise null. A list
        // whose first slot holds text yields null even if an image appears later in it.
        MElement mElement;
        if (!Utils.isEmpty(mElementList)) {//有封面图片
            mElement = mElementList.get(0);
            if (!isImage(mElement) || checkIsEmpty(mElement)) {
                mElement = null;
            }
        } else {
            mElement = null;
        }
        return mElement;
    }



    public static MElement getTitle(List<MElement> mElementList) {
        MElement mElement;
        // The element at index 1 must be non-empty text, and a list shorter than two gives null.
        // For example, [cover, title "Hi"] returns the title, while [cover] returns null.
        if (mElementList != null && mElementList.size() >= 2) {//有标题
            mElement = mElementList.get(1);
            if (!isText(mElement) || checkIsEmpty(mElement)) {
                mElement = null;
            }
        } else {
            mElement = null;
        }
        return mElement;
    }


    /**
     * Builds the starting layout of three elements. The cover gets no media, so checkIsEmpty
     * reports it as empty until media is attached.
     */
    public static ArrayList<MElement> initBaseElement() {
        ArrayList<MElement> list = new ArrayList<>();

        // adapter types: 2 cover, 3 title, 5 text line
        MElement cover = new MElement(2);
        cover.type = 1;
        list.add(cover);

        MElement title = new MElement(3);
        title.type = 0;
        title.text = new MText();
        title.text.styleType = TextStyleType.h2;
        list.add(title);

        MElement content = new MElement(5);
        content.type = 0;
        content.text = new MText();
        content.text.styleType = TextStyleType.normal;
        list.add(content);
        return list;
    }


    public static ArrayList<MElement> toMElementArrayList(PublishShowBean publishShowBean) {
        // Returns the stored multi-text list as it is when one exists. Otherwise, content alone
        // gives [cover, title, content]. Content with media gives [cover, title, content,
        // media..., empty text]. Media without content drops the base text line and gives [cover,
        // title, media..., empty text]. With neither, the three base elements remain and the body
        // is empty.
        if (publishShowBean == null ) {
            return null;
        }
        if (Utils.isEmpty(publishShowBean.getMultiText())) {
            ArrayList<MElement> list = initBaseElement();
            String content = publishShowBean.getContent();
            boolean isEmpty = TextUtil.isEmpty(content);
            if(!isEmpty) {
                // The last base element is the normal-style body line at index 2.
                list.get(list.size() - 1).text.text = content;
            }
            List<ExtMedia> medias = publishShowBean.getMedia();
            if(!Utils.isEmpty(medias)) {
                if(isEmpty) {
                    // Drops the unused body line so that the media follows the title directly.
                    list.remove(list.get(list.size() - 1));
                }
                for(ExtMedia item : medias) {
                    list.add(MElementInstanceHelp.createMediaMElement(item));
                }
                list.add(MElementInstanceHelp.createTextMElement(null));
            }

            return list;
        } else {
            return publishShowBean.getMultiText();
        }
    }

}
