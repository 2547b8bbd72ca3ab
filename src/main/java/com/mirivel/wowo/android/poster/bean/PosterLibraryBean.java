package com.mirivel.wowo.android.poster.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 海报库的一个分类及其海报图片地址。
 */
public class PosterLibraryBean implements Serializable {
    private String classify;
    private List<String> posters;

    public String getClassify() {
        return classify;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public List<String> getPosters() {
        return posters;
    }

    public void setPosters(List<String> posters) {
        this.posters = posters;
    }
}
