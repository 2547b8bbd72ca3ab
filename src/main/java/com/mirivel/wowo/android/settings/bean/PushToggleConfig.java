package com.mirivel.wowo.android.settings.bean;

import android.text.TextUtils;

import com.mirivel.wowo.bean.IUnique;

/**
 * One server-side push switch of the user, filled by fastjson: the parameter it is set by, its
 * state and its name in the app's languages.
 */
public class PushToggleConfig implements IUnique {

    private String paramName;//设置时提交的参数名
    private boolean value;//是否开启
    private String name;//中文名称
    private String enName;//英文名称
    private String jaName;//日文名称

    public String getParamName() {
        return paramName;
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public boolean isValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEnName() {
        return enName;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public String getJaName() {
        return jaName;
    }

    public void setJaName(String jaName) {
        this.jaName = jaName;
    }

    /**
     * Language types as MultiLanguageUtil keeps them: 1 English, 4 Japanese, others Chinese. A
     * missing translation falls back to the Chinese name.
     */
    public String getShowName(int languageType) {
        String showName = null;
        if (languageType == 1) {
            showName = enName;
        } else if (languageType == 4) {
            showName = jaName;
        }
        return TextUtils.isEmpty(showName) ? name : showName;
    }

    @Override
    public String getUniqueId() {
        return paramName;
    }
}
