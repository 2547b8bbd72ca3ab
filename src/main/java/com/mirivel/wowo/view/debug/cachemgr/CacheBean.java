/*
 * Describes one cache source for the debug cache manager: its name, description, entry count, and
 * whether it comes from a database table, a SharedPreferences file or a disk LRU cache. Each
 * setter returns this, so a bean can be built in one chained expression.
 */
package com.mirivel.wowo.view.debug.cachemgr;

import java.io.Serializable;

public class CacheBean implements Serializable {
    /**
     * Allowed values for fromType; CacheListActivity switches on them to choose which detail
     * screen to open.
     */
    public static final int FROM_TYPE_DB = 1;
    public static final int FROM_TYPE_SP = 2;
    public static final int FROM_TYPE_DISK_LRU = 3;

    public String name;
    public String description;
    public long count;
    public int fromType;
    /**
     * Set only for database sources; it is the entity class whose table gets counted.
     */
    public Class clz;

    public CacheBean(int fromType) {
        setFromType(fromType);
    }

    public CacheBean setName(String name) {
        this.name = name;
        return this;
    }

    public CacheBean setCount(long count) {
        this.count = count;
        return this;
    }

    public CacheBean setDescription(String description) {
        this.description = description;
        return this;
    }

    public CacheBean setFromType(int fromType) {
        this.fromType = fromType;
        return this;
    }

    public CacheBean setClz(Class clz) {
        this.clz = clz;
        return this;
    }
}
