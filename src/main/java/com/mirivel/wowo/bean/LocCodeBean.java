package com.mirivel.wowo.bean;

import android.text.TextUtils;

import com.mirivel.wowo.android.poster.bean.CitySortBean;

/**
 * A country or region with its phone area code, read from the country_code.json and
 * used_loc_code.json assets ({"name":"中国","engName":"China","code":"86"}). An entry made with
 * isFrag true is the header of a letter group; tag is the group letter ("[" for "#").
 */
public class LocCodeBean extends CitySortBean {

    public boolean isFrag;
    public String tag;

    private String engName;
    private String code;

    public LocCodeBean() {
    }

    /**
     * A group header; it sorts before the entries of its group.
     */
    public LocCodeBean(boolean isFrag, String tag) {
        this.isFrag = isFrag;
        this.tag = tag;
        this.adapterType = isFrag ? 1 : 0;
    }

    /**
     * Whether this is a group header.
     */
    public boolean isTag() {
        return isFrag;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getEngName() {
        return engName == null ? "" : engName;
    }

    public void setEngName(String engName) {
        this.engName = engName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String getName() {
        String name = super.getName();
        return name == null ? "" : name;
    }

    /**
     * The English name for language type 1 (English), the Chinese name otherwise.
     */
    public String getMultiLanguageName(int languageType) {
        if (languageType == 1 && !TextUtils.isEmpty(engName)) {
            return engName;
        }
        return getName();
    }
}
