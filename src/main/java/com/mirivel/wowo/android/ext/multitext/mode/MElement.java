/*
 * Models one block of rich content. The type field selects whether the text payload (MText) or the
 * media payload (ExtMedia) applies, and checkValid confirms that the matching field is set.
 * adapterType and needAutoFocus are left out of fastjson serialization, while toString renders the
 * element as fastjson JSON.
 */
package com.mirivel.wowo.android.ext.multitext.mode;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.mirivel.wowo.android.know.bean.ExtMedia;

import java.io.Serializable;
import java.util.Arrays;

public class MElement implements Serializable {
    public final static int TYPE_TEXT = 0;
    public final static int TYPE_IMAGE = 1;
    public final static int TYPE_VIDEO = 2;
    public final static int TYPE_LINK = 3;

    public int type;// type类型 针对不同的view 0 text 1 image 2 video 3 link
    public MText text;// text type对应view 如果type为0，不为空
    public ExtMedia media;// media type对应view 如果type 大于0 不为空

    public boolean isNewLineFlag;

    @JSONField(serialize = false)
    public boolean needAutoFocus;


    @JSONField(serialize = false)
    public int getAdapterType() {
        return adapterType;
    }

    public void setAdapterType(int adapterType) {
        this.adapterType = adapterType;
    }
    @JSONField(serialize = false)
    private int adapterType;

    public MElement() {

    }

    /**
     * Sets adapterType, not type, so type keeps its default 0 (TYPE_TEXT).
     */
    public MElement(int type) {
        this.adapterType = type;
    }

    @JSONField(serialize = false)
    public boolean checkValid() {
        switch (type) {
            case TYPE_TEXT:
                return text != null;
            case TYPE_IMAGE:
            case TYPE_VIDEO:
            case TYPE_LINK:
                return media != null;
        }
        // Any type outside 0..3, e.g. 5, falls through the switch and counts as invalid.
        return false;
    }

    @JSONField(serialize = false)
    public String getText() {
        return text != null ? text.text:null;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }

    @Override
    public int hashCode() {
        // Hashes only type, text and media, so isNewLineFlag, needAutoFocus and adapterType do not
        // change the hash.
        return Arrays.hashCode(new Object[] {type, text, media});
    }
}
