package com.mirivel.wowo.android.search.bean;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 综合搜索结果的一个分组：分组类型（1 联系人，2 聊天记录，3 功能，4 我的收藏，6 内容）、
 * 分组标题，以及组内的结果。
 */
public class EverySearchArrayList<T> extends ArrayList<T> {
    private int type;
    private String typeText;

    public EverySearchArrayList() {
    }

    public EverySearchArrayList(int type, String typeText) {
        this.type = type;
        this.typeText = typeText;
    }

    /** 内容分组的标题，带上搜索词 */
    public static String genTcTypeText(String searchKey) {
        return TextUtils.isEmpty(searchKey) ? "内容" : "“" + searchKey + "”相关内容";
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeText() {
        return typeText;
    }

    public void setTypeText(String typeText) {
        this.typeText = typeText;
    }
}
