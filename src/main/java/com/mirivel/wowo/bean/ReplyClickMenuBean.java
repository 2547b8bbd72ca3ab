/*
 * Entry for a reply's click menu whose text comes from a string resource id, with chainable
 * setters for the new flag and the adapter type.
 */
package com.mirivel.wowo.bean;

import android.content.Context;

import com.mirivel.wowo.ui.dialog.ISimplyTextItem;

public class ReplyClickMenuBean implements ISimplyTextItem{
    public boolean isNew;
    public int adapterType = 0;
    public int resId;

    public ReplyClickMenuBean(int resId){
        this.resId = resId;
    }

    public ReplyClickMenuBean setNew(boolean aNew){
        isNew = aNew;
        return this;
    }

    public ReplyClickMenuBean setAdapterType(int adapterType) {
        this.adapterType = adapterType;
        return this;
    }

    @Override
    public boolean isNew() {
        return isNew;
    }

    @Override
    public String getValue(Context context) {
        // Resolves the text from the given Context on every call; an unknown resId throws
        // Resources.NotFoundException.
        return context.getResources().getString(resId);
    }
}
