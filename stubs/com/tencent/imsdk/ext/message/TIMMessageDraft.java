// Stand-in for the Tencent IM SDK class com.tencent.imsdk.ext.message.TIMMessageDraft: unsent input kept
// with a conversation.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMElem;

import java.util.ArrayList;
import java.util.List;

public class TIMMessageDraft {
    private final List<TIMElem> elems = new ArrayList<>();

    public List<TIMElem> getElems() {
        return elems;
    }

    public void addElem(TIMElem elem) {
        if (elem != null) {
            elems.add(elem);
        }
    }
}
