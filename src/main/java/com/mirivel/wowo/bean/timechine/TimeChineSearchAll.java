/*
 * Carries a search result whose list holds groups, each group itself a list of BaseSearchBean
 * entries.
 */
package com.mirivel.wowo.bean.timechine;

import java.util.List;

public class TimeChineSearchAll {
    private List<List<BaseSearchBean>> list;
    public List<List<BaseSearchBean>> getList() {
        return list;
    }
    public void setList(List<List<BaseSearchBean>> list) {
        this.list = list;
    }
}
