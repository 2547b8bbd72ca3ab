/*
 * Holds the member-level price table for tasks. name, key and value are the three header strings,
 * and list holds one row per level. The nested row type is Serializable too, so the whole table
 * serializes together.
 */
package com.mirivel.wowo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 会员等级的任务单价表：表头三列与各等级单价。
 */
public class VipTaskPriceBean implements Serializable {
    private String name;
    private String key;
    private String value;
    /**
     * Null when the payload has no list, and the getter returns this same list instance.
     */
    private List<ListBean> list;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * 某一会员等级的任务单价。
     */
    public static class ListBean implements Serializable {
        /**
         * The level as an int, 0 when absent; VIPPrice holds that level's price as text.
         */
        private int level;
        private String VIPPrice;

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public String getVIPPrice() {
            return VIPPrice;
        }

        public void setVIPPrice(String VIPPrice) {
            this.VIPPrice = VIPPrice;
        }
    }
}
