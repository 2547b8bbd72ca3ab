package com.mirivel.wowo.android.poster.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 海报列表的一个筛选菜单：option 为菜单类型，data 为其选项。
 */
public class PosterOderMenu implements Serializable {
    private String option;
    private List<String> data;

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
