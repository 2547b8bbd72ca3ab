package com.mirivel.wowo.android.poster.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 城市列表的一行。tag 为排序用的拼音首字母（由 CharacterParser 按 getTagName 写入），adapterType 为
 * 0 表示普通城市行，其它值为定位行/热门城市行；isFirst 的行固定排在最前（当前定位城市）。
 */
public class CitySortBean implements Serializable {
    public int adapterType;
    public boolean isFirst;
    private String name;
    private String tag;

    public CitySortBean() {
    }

    public CitySortBean(String name) {
        this.name = name;
    }

    public CitySortBean(int adapterType) {
        this.adapterType = adapterType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * 显示及取拼音用的名称。
     */
    public String getTagName() {
        return name;
    }

    /**
     * 名称包含输入，或拼音首字母以输入开头（不区分大小写）时算匹配。
     */
    public boolean matchInput(String input) {
        if (TextUtils.isEmpty(input)) return true;
        if (name != null && name.contains(input)) return true;
        return tag != null && tag.toLowerCase().startsWith(input.toLowerCase());
    }
}
